/*
 * Checks the statistics events that AdConfigReporter sends, read back from the StatService log tag
 * through GdtNativeAdLoaderTest.logs. Each test starts from a fresh singleton with ad ids loaded
 * from the test manifest's meta-data, which is where ids such as host-7788 and hm-app-01 come
 * from. Each expected string is the event id, a space, then the Properties text.
 */
package com.bridetra.alone.ssp.obf;

import static com.bridetra.alone.ssp.obf.GdtNativeAdLoaderTest.logs;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdConfigReporter reporter;

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance by reflection, so site ids set in one test cannot
        // leak into the next.
        Field instance = AdConfigReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        reporter = AdConfigReporter.getInstance();
        reporter.loadAdIds(context);
    }

    @Test
    public void initEventCarriesTheHostsAppId() {
        reporter.trackInitEvent(context);
        assertEquals(List.of("ad_sdk_init {sdk_version=3.1.6, package_name=com.example.host, app_id=host-7788}"),
                logs("StatService"));
    }

    @Test
    public void eachPositionReportsTheSuppliersId() {
        reporter.setBannerSiteId("s0");
        reporter.setBlockSiteId("s1");
        reporter.setSplashSiteId("s2");
        reporter.setVideoSiteId("s4");
        reporter.setNativeSiteId("s3");
        AdConfigReporter.reportBanner("guangd", true);
        AdConfigReporter.reportBlock("yumi", false);
        AdConfigReporter.reportSplash("yezi", true);
        AdConfigReporter.reportVideo("wanzhuan", true);
        AdConfigReporter.reportNative("guangd", false);
        assertEquals(List.of(
                "adResult {ad_supplier=guangd, ad_id=2000629912, success=1, siteid=s0}",
                "adResult {ad_supplier=yumi, ad_id=ym-block-01, success=0, siteid=s1}",
                "adResult {ad_supplier=yezi, ad_id=yz-splash-01, success=1, siteid=s2}",
                "adResult {ad_supplier=wanzhuan, ad_id=wz-video-01, success=1, siteid=s4}",
                "adResult {ad_supplier=guangd, ad_id=2000629913, success=0, siteid=s3}"), logs("StatService"));
    }

    @Test
    public void initReportsCarrySuccess() {
        // initStart carries no properties, and the init result maps true to 1 and false to 0.
        AdConfigReporter.reportInitStart();
        AdConfigReporter.reportInitResult(true);
        AdConfigReporter.reportInitResult(false);
        assertEquals(List.of("initStart {}", "initResult {success=1}", "initResult {success=0}"), logs("StatService"));
    }

    @Test
    public void supplierRulesAndUnsetIds() {
        AdConfigReporter.reportSplash("hemedia", true);
        AdConfigReporter.reportVideo("lanmei", true);
        AdConfigReporter.reportBanner("unknown", true);
        AdConfigReporter.reportBanner("wanzhuan", true);
        AdConfigReporter.reportNative("yumi", true);
        assertEquals(List.of(
                "adResult {ad_supplier=hemedia, ad_id=hm-app-01, success=1, siteid=}",
                "adResult {ad_supplier=lanmei, ad_id=lm-app-01, success=1, siteid=}",
                "adResult {ad_supplier=unknown, ad_id=, success=1, siteid=}",
                "adResult {ad_supplier=wanzhuan, success=1, siteid=}",
                "adResult {ad_supplier=yumi, ad_id=, success=1}"), logs("StatService"));
    }
}
