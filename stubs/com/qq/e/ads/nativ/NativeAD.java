// Stand-in for Tencent's ad SDK (not served by any registry), not the ad service itself. Its inventory
// is a system property per position id, "gdt.ad.<posId>" = "<pattern type> <image url>"; a position
// without one, or an empty app or position id, answers onNoAD. Clicks and exposures are recorded in
// the Android log under the tag "GDT", as the service's record of them.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeAD {
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeADDataRef> ads);

        void onADError(NativeADDataRef ad, AdError error);

        void onADStatusChanged(NativeADDataRef ad);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        String ad = TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) ? null : System.getProperty("gdt.ad." + posId);
        if (ad == null) {
            listener.onNoAD(new AdError(501, "no ad for position " + posId));
            return;
        }
        final String[] fields = ad.split(" ", 2);
        listener.onADLoaded(Collections.<NativeADDataRef>singletonList(new NativeADDataRef() {
            public int getAdPatternType() {
                return Integer.parseInt(fields[0]);
            }

            public String getImgUrl() {
                return fields[1];
            }

            public void onClicked(View view) {
                Log.i("GDT", "click " + posId);
            }

            public void onExposured(View view) {
                Log.i("GDT", "exposure " + posId);
            }
        }));
    }
}
