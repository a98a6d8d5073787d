// Stand-in for Tencent's ad SDK (not served by any registry): one native ad that NativeAD loaded.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    int getAdPatternType();

    String getImgUrl();

    void onClicked(View view);

    void onExposured(View view);
}
