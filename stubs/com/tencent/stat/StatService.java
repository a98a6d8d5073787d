// Stand-in for Tencent's statistics SDK (not served by any registry): each event, its id and its
// properties, is recorded in the Android log under the tag "StatService".
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i("StatService", eventId + " " + properties);
    }
}
