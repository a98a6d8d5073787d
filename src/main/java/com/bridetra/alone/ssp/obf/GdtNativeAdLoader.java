/*
 * Loads one native ad through the com.qq.e NativeAD SDK for an Activity. If the ad has pattern
 * type 1, it is drawn as a centered 350 by 250 dp card over the Activity's content. loadNativeAd
 * reads the app and block keys into shared fields and builds a NativeAD whose listener turns each
 * SDK outcome into one of three things: a retry handoff, a failure through AdCallbackDispatcher,
 * or a success on the TimeOutListener. Stats go through StatReporter. showNativeAd builds the
 * overlay, wires click and close handlers that read the shared block id, and then reports exposure
 * to the SDK.
 */
package com.bridetra.alone.ssp.obf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * NativeAD相关
 */
public class GdtNativeAdLoader {
    /**
     * 大图广告View的id
     */
    public static final int IMAGE_VIEW_ID = 100002;
    /**
     * Tag passed to AdLog for every message logged here.
     */
    private static final String TAG = "Custom";
    private static final int RETRY_NONE = 0;
    private static final int RETRY_ONCE = 1;
    /**
     * Created eagerly, so the load fields below are shared by every caller.
     */
    private static final GdtNativeAdLoader INSTANCE = new GdtNativeAdLoader();
    /**
     * Overwritten by each loadNativeAd call. The click and close handlers read it when tapped, so
     * an earlier ad's stats use whatever the latest load stored.
     */
    private String gdBlockId;
    private String gdAppId;

    public static GdtNativeAdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * retryType below RETRY_ONCE (0) allows one handoff to rListener. The retried load must pass
     * RETRY_ONCE or higher, or failures keep retrying.
     */
    public void loadNativeAd(final Activity context, final TimeOutListener listener, final RetryListener rListener,
                             final int retryType){
    	// Keys are reread on every load, so a config change takes effect on the next call.
    	gdBlockId = ConfigUtil.getConfigValue(context, "gd_block_key");
    	gdAppId = ConfigUtil.getConfigValue(context, "gd_app_key");
    	
        final NativeAD nativeAD = new NativeAD(context, gdAppId, gdBlockId,
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        AdLog.log(TAG, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        // A first attempt with retryType 0 and a retry listener hands off once and
                        // marks hadRetry. With retryType 1, or with no retry listener, the failure
                        // goes to the dispatcher with code 10004.
                        if (rListener != null && retryType < RETRY_ONCE) {
                            rListener.onRetry("guangd");
                            if (listener != null) {
                                listener.hadRetry = true;
                            }
                        } else {
                            AdCallbackDispatcher.getInstance().notifyFailure(listener, 10004, retryType);
                        }
                        // This stat is sent on both the retry path and the failure path.
                        StatReporter.getInstance().report(context, 1051303,
                                gdBlockId, "guangd");
                    }

                    @Override
                    public void onADLoaded(List<NativeADDataRef> nativeADs) {
                        // 检测到加载广告有通过SDK返回
                        if (nativeADs != null && nativeADs.size() > 0) {
                            // Only the first ad is used, matching the single ad requested by
                            // loadAD(1).
                            NativeADDataRef nativeAD = nativeADs.get(0);
                            try {
                                // Only pattern type 1 is rendered. Any other type reports failure
                                // and returns before the success report and stat.
                                if (nativeAD.getAdPatternType() == 3) {
                                    AdLog.log(TAG, "展示类型为1");
                                    AdCallbackDispatcher.getInstance().notifyFailure(listener, 10021, retryType);
                                    return;
                                } else if (nativeAD.getAdPatternType() == 1) {
                                    AdLog.log(TAG, "展示类型为2");
                                    // Any exception thrown while building the overlay reaches the
                                    // catch below, which retries or fails as onNoAD does.
                                    showNativeAd(context, nativeAD, listener, RETRY_ONCE);
                                } else {
                                    AdCallbackDispatcher.getInstance().notifyFailure(listener, 10021, retryType);
                                    return;
                                }
                                AdLog.log(TAG, "exposure");
                                // hadReturned limits onSuccess to one call per listener, even if
                                // the SDK reports loaded more than once.
                                if (listener != null && !listener.hadReturned) {
                                    listener.hadReturned = true;
                                    listener.onSuccess(gdBlockId);
                                }
                                StatReporter.getInstance().report(context,
                                        1051302, gdBlockId, "guangd");
                            } catch (Exception e) {
                                // Retry handling mirrors onNoAD, but no 1051303 stat is sent on
                                // this path.
                                if (rListener != null && retryType < RETRY_ONCE) {
                                    if (listener != null) {
                                        listener.hadRetry = true;
                                    }
                                    rListener.onRetry("guangd");
                                } else {
                                    AdCallbackDispatcher.getInstance().notifyFailure(listener, 10004, retryType);
                                }
                            }
                        }
                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        // Errors here always report failure 10021, whatever retryType is, and
                        // never trigger a retry.
                        AdCallbackDispatcher.getInstance().notifyFailure(listener, 10021, retryType);
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                        // 当广告状态发生变化会调用此方法
                    }
                });
        // 加载1条广告
        nativeAD.loadAD(1);
    }

    private void showNativeAd(final Activity context, final NativeADDataRef nativeAD, final TimeOutListener listener, final int retryType) {
        // Full-screen root that holds the card. The close button removes this whole view.
        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Card size is given in dp and converted to pixels, so the card keeps its size across
        // screen densities.
        int viewWidth = DensityUtil.dpToPx(context, 350);
        int viewHeight = DensityUtil.dpToPx(context, 250);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final RelativeLayout newsLayout = new RelativeLayout(context);
        newsLayout.setLayoutParams(viewParams);
        newsLayout.bringToFront();


        ImageView adImageView = new ImageView(context);
        adImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                viewWidth, viewHeight));
        adImageView.setId(IMAGE_VIEW_ID);
        // FIT_XY stretches the image to fill the whole card, ignoring its aspect ratio.
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        newsLayout.addView(adImageView);

        TextView adLabel = new TextView(context);
        RelativeLayout.LayoutParams adLabelLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLabelLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLabelLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adLabel.setLayoutParams(adLabelLP);
        adLabel.setText("广告");
        adLabel.setTextColor(Color.BLACK);
        adLabel.setTextSize(10);

        newsLayout.addView(adLabel, adLabelLP);

        CloseButton mClose = new CloseButton(context);

        int circleHeight = DensityUtil.dpToPx(context, 25);
        int circleWidth = DensityUtil.dpToPx(context, 25);
        // The close button background is a 25 dp square bitmap filled with white at alpha 0xB3
        // (about 70% opaque), then rounded by BitmapUtil.
        Bitmap mBitmapCircle = BitmapUtil.toRoundBitmap(5,
                BitmapUtil.createColorBitmap(Color.parseColor("#B3ffffff"), circleWidth, circleHeight), 0);

        Drawable mDrawableCircle = new BitmapDrawable(mBitmapCircle);
        mClose.setBackgroundDrawable(mDrawableCircle);
        mClose.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams closeParams =
                new RelativeLayout.LayoutParams(circleWidth, circleHeight);
        closeParams.topMargin = DensityUtil.dpToPx(context, 2);
        closeParams.rightMargin = DensityUtil.dpToPx(context, 2);
        // Added after the image and aligned top right with 2 dp margins, so it draws above the
        // image.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newsLayout.addView(mClose, closeParams);

        // AQuery loads the image URL into adImageView with memory caching off and file caching on.
        new AQuery(context).id(adImageView).image(nativeAD.getImgUrl(),
                false, true);

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the SDK with the clicked view, then tells the listener
                // with code 2. The close button uses code 1.
                nativeAD.onClicked(v);
                if (listener != null)
                    listener.onClick(2);
                StatReporter.getInstance().report(context, 1051410,
                        gdBlockId, "guangd");
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(1);
                StatReporter.getInstance().report(context, 1051502,
                        gdBlockId, "guangd");

                // Removing the root takes the whole overlay off the screen. The listener and the
                // 1051502 stat are notified first.
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeView(layout);
            }
        });

        layout.addView(newsLayout, viewParams);
        // A clickable root consumes touches outside the card, so the Activity under the overlay
        // does not receive them.
        layout.setClickable(true);
        // addContentView adds the overlay on top of the Activity's existing content without
        // replacing it.
        context.addContentView(layout, layoutParams);

        // Exposure is reported only after the card has been added to the Activity.
        nativeAD.onExposured(newsLayout);

    }

}
