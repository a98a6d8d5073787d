package com.bridetra.alone.ssp.obf;

import android.content.Context;

/**
 * The host app's id for this library, from the "app_id" meta-data in its manifest.
 */
public class ChannelInfo {
    private static ChannelInfo instance;

    public static synchronized ChannelInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelInfo();
        }
        return instance;
    }

    public String getAppId(Context context) {
        return ConfigUtil.getConfigValue(context, "app_id");
    }
}
