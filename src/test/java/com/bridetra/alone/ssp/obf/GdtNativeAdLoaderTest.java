/*
 * Drives GdtNativeAdLoader against an inventory set per test in the system property
 * gdt.ad.<BLOCK>, which NativeAD reads when the load runs. Each test checks three records: the
 * Recorder's callback list, the GDT log of exposures and clicks, and the StatService event log.
 * showAd serves a 40x30 PNG from a loopback server and polls the main looper until the image
 * arrives. tearDown clears the property and stops the server, so neither outlives a test. The
 * xhdpi qualifier fixes the density at 2 for the pixel sizes asserted.
 */
package com.bridetra.alone.ssp.obf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GdtNativeAdLoaderTest {
    /**
     * The position id the loader is expected to request, so the property key and every recorded id
     * use it.
     */
    private static final String BLOCK = "2000629911";

    /**
     * Records each callback in order as text, and its retry lambda appends to the same list. That
     * lets a test see whether a failure went to onFailure or to the RetryListener.
     */
    static class Recorder extends TimeOutListener {
        final List<String> calls = new ArrayList<>();
        final RetryListener retry = supplier -> calls.add("retry " + supplier);

        public void onSuccess(String adId) {
            calls.add("success " + adId);
        }

        public void onClick(int type) {
            calls.add("click " + type);
        }

        public void onFailure(int errorCode) {
            calls.add("failure " + errorCode);
        }
    }

    private final Recorder host = new Recorder();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("gdt.ad." + BLOCK);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Returns the messages logged under a tag, in order. ShadowLog is reset between Robolectric
     * tests, so each test sees only its own entries.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private void load(String ad, Recorder listener, RetryListener retry, int retryType) {
        // Set before the load, because NativeAD reads the property when loadAD runs.
        System.setProperty("gdt.ad." + BLOCK, ad);
        GdtNativeAdLoader.getInstance().loadNativeAd(activity, listener, retry, retryType);
    }

    private ImageView showAd() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // At 40x30 the decoded bitmap's width can be checked and is distinct from the 700x500
        // card.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        load("1 http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png", host, host.retry, 0);
        ImageView image = activity.findViewById(GdtNativeAdLoader.IMAGE_VIEW_ID);
        // Up to 100 waits of 50 ms, each followed by idling the main looper so that any work
        // posted to the UI thread runs.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image;
    }

    @Test
    public void patternTypeOneShowsTheCardWithItsImage() throws Exception {
        ImageView image = showAd();
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        RelativeLayout card = (RelativeLayout) image.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        assertEquals(700, params.width);
        assertEquals(500, params.height);
        // The card must be centered in its parent; a nonzero rule value means the rule is set.
        assertTrue(params.getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
        // Child 1 is the label and child 2 the CloseButton, and closingRemovesTheOverlay relies on
        // that index.
        assertEquals("广告", ((TextView) card.getChildAt(1)).getText().toString());
        assertTrue(card.getChildAt(2) instanceof CloseButton);
        assertEquals(List.of("success " + BLOCK), host.calls);
        // The success is also sent as event 1051302 with the supplier and position id, and the ad
        // service records exactly one exposure.
        assertTrue(logs("StatService").contains("1051302 {ad_supplier=guangd, ad_id=" + BLOCK + "}"));
        assertEquals(List.of("exposure " + BLOCK), logs("GDT"));
    }

    @Test
    public void clickingTheImageRecordsTheClick() throws Exception {
        showAd().performClick();
        assertTrue(logs("GDT").contains("click " + BLOCK));
        // calls[0] is the success, so the click is the second callback; per TimeOutListener, type
        // 2 means a click.
        assertEquals("click 2", host.calls.get(1));
        assertTrue(logs("StatService").contains("1051410 {ad_supplier=guangd, ad_id=" + BLOCK + "}"));
    }

    @Test
    public void closingRemovesTheOverlay() throws Exception {
        ViewGroup card = (ViewGroup) showAd().getParent();
        // Child 2 is the CloseButton; closing gives type 1, sends event 1051502 and detaches the
        // card, so the id lookup then returns null.
        card.getChildAt(2).performClick();
        assertEquals("click 1", host.calls.get(1));
        assertTrue(logs("StatService").contains("1051502 {ad_supplier=guangd, ad_id=" + BLOCK + "}"));
        assertNull(activity.findViewById(GdtNativeAdLoader.IMAGE_VIEW_ID));
    }

    @Test
    public void noAdIsHandedToTheRetryListenerOnceElseFails() {
        // With no property, NativeAD answers onNoAD with code 501, yet the listeners below are
        // expected to see 10004.
        System.clearProperty("gdt.ad." + BLOCK);
        // retryType 0 with a RetryListener: the failure goes to onRetry with supplier guangd and
        // sets hadRetry, and onFailure is not called.
        GdtNativeAdLoader.getInstance().loadNativeAd(activity, host, host.retry, 0);
        assertEquals(List.of("retry guangd"), host.calls);
        assertTrue(host.hadRetry);

        Recorder retried = new Recorder();
        // retryType 1 and a null RetryListener both end in onFailure 10004.
        GdtNativeAdLoader.getInstance().loadNativeAd(activity, retried, retried.retry, 1);
        Recorder alone = new Recorder();
        GdtNativeAdLoader.getInstance().loadNativeAd(activity, alone, null, 0);
        assertEquals(List.of("failure 10004"), retried.calls);
        assertEquals(List.of("failure 10004"), alone.calls);
        // All three no-ad loads send event 1051303, whether they were retried or failed.
        assertEquals(3, logs("StatService").stream().filter(m -> m.startsWith("1051303 ")).count());
    }

    @Test
    public void patternTypesOtherThanOneFailWithoutSuccess() {
        // Pattern types 2 to 4 load but end in failure 10021 with no other callback, and no server
        // is started for them.
        for (String type : new String[] {"2", "3", "4"}) {
            Recorder listener = new Recorder();
            load(type + " http://127.0.0.1/ad.png", listener, listener.retry, 0);
            assertEquals(List.of("failure 10021"), listener.calls);
        }
        // No event of any kind is sent for a rejected pattern type.
        assertTrue(logs("StatService").isEmpty());
        assertNull(activity.findViewById(GdtNativeAdLoader.IMAGE_VIEW_ID));
    }
}
