package com.bridetra.alone.ssp.obf;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    /**
     * An ad id whose key the host did not set is left out of the event.
     */
    public void report(Context context, int eventCode, String adId, String supplier) {
        Properties properties = new Properties();
        if (adId != null) {
            properties.setProperty("ad_id", adId);
        }
        properties.setProperty("ad_supplier", supplier);
        StatService.trackCustomKVEvent(context, String.valueOf(eventCode), properties);
    }
}
