/*
 * Collects the host app's ad ids in one shared instance and turns ad outcomes into custom
 * key-value events sent through StatService. loadAdIds reads every supplier id from ConfigUtil and
 * keeps the application context that trackEvent later sends with. The site-id setters fill in
 * per-placement values. The static report methods map each placement to a fixed position code, and
 * reportAdResult uses that code and the supplier name to pick the site id and ad id for the event.
 * Ids not yet loaded are null and are left out of events.
 */
package com.bridetra.alone.ssp.obf;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Properties;

public class AdConfigReporter
{
	/**
	 * Created lazily by the synchronized getInstance, so all static report methods share one set
	 * of ids and site ids.
	 */
	private static AdConfigReporter instance;

	private String wanzhuanAppId;
	private String wanzhuanBlockId;
	private String wanzhuanSplashId;
	private String wanzhuanVideoId;

	private String appKey;

	private String yumiAppId;
	private String yumiBlockId;
	private String appVersion;
	private String yumiSplashId;
	private String yumiVideoId;
	
	private String yeziBannerKey;
	private String yeziBlockKey;
	private String yeziSplashKey;
	private String yeziVideoKey;

	private String guangdBannerKey;
	private String guangdBlockKey;
	private String guangdSplashKey;
	private String guangdVideoKey;
	private String guangdNativeKey;

	/**
	 * Site ids start as empty strings, so an unset one is still sent as an empty "siteid".
	 * nativeSiteId starts null and is left out of the event until setNativeSiteId runs.
	 */
	private String bannerSiteId = "";
	private String blockSiteId = "";
	private String splashSiteId = "";
	private String videoSiteId = "";
	private String nativeSiteId;
	
	/**
	 * Lanmei and hemedia have a single app-level id, which is used for every placement they serve.
	 */
	private String lanmeiAppId = "";// 蓝媒appId

	private String hemediaAppId = "";

	private Context context;

	private AdConfigReporter()
    {
    }
	
    /**
     * Uses the passed context directly, so it does not depend on loadAdIds having run. The
     * sdk_version value is a fixed string.
     */
    public void trackInitEvent(Context context) {
        Properties properties = new Properties();
        properties.setProperty("app_id", ChannelInfo.getInstance(context).getAppId(context));
        properties.setProperty("sdk_version", "3.1.6");
        properties.setProperty("package_name", context.getPackageName());
        StatService.trackCustomKVEvent(context, "ad_sdk_init", properties);
    }
	
	public void loadAdIds(Context context){
		// Keeping the application context lets the singleton hold it beyond any one Activity, and
		// trackEvent sends every later event with it.
		this.context = context.getApplicationContext();
		this.wanzhuanAppId = ConfigUtil.getWanzhuanAppId(context);
		this.wanzhuanBlockId = ConfigUtil.getWanzhuanBlockId(context);
		this.wanzhuanSplashId = ConfigUtil.getWanzhuanSplashId(context);
		this.wanzhuanVideoId = ConfigUtil.getWanzhuanVideoId(context);
		
		this.appKey = ConfigUtil.getAppKey(context);
		
		this.yumiAppId = ConfigUtil.getYumiAppId(context);
		this.yumiBlockId = ConfigUtil.getYumiBlockId(context);
		this.appVersion = ConfigUtil.getAppVersion(context);
		this.yumiSplashId = ConfigUtil.getYumiSplashId(context);
		this.yumiVideoId = ConfigUtil.getYumiVideoId(context);
		
		this.lanmeiAppId = ConfigUtil.getLanmeiAppId(context);
		
		this.hemediaAppId = ConfigUtil.getHemediaAppId(context);
		
		// The yezi and guangd keys come from generic lookups by name. If a lookup yields null,
		// trackEvent drops it from the event.
		this.yeziBannerKey = ConfigUtil.getConfigValue(context, "yz_banner_key");
		this.yeziBlockKey = ConfigUtil.getConfigValue(context, "yz_block_key");
		this.yeziSplashKey = ConfigUtil.getConfigValue(context, "yz_splash_key");
		this.yeziVideoKey = ConfigUtil.getConfigValue(context, "yz_video_key");
		
		this.guangdBannerKey = ConfigUtil.getConfigValue(context, "gd_banner_key");
		this.guangdBlockKey =ConfigUtil.getConfigValue(context, "gd_block_key");
		this.guangdSplashKey = ConfigUtil.getConfigValue(context, "gd_splash_key");
		this.guangdVideoKey = ConfigUtil.getConfigValue(context, "gd_video_key");
		this.guangdNativeKey = ConfigUtil.getConfigValue(context, "gd_native_key");
	}

	public static synchronized AdConfigReporter getInstance() {
		if (instance == null) {
			instance = new AdConfigReporter();
		}
		return instance;
	}

	public void setBannerSiteId(String siteid){
		bannerSiteId = siteid;
	}

	public void setBlockSiteId(String siteid){
		blockSiteId = siteid;
	}

	public void setSplashSiteId(String siteid){
		splashSiteId = siteid;
	}

	public void setVideoSiteId(String siteid){
		videoSiteId = siteid;
	}
	
  	public void setNativeSiteId(String siteid){
		nativeSiteId = siteid;
	}
	
	/**
	 * Position codes used by reportAdResult: 0 banner, 1 block, 2 splash, 3 native, 4 video. The
	 * numbers do not follow the order of these methods.
	 */
	public static void reportBanner(String adSupplier, boolean success){
		getInstance().reportAdResult(adSupplier, success, 0);
	}
	
	public static void reportSplash(String adSupplier, boolean success){
		getInstance().reportAdResult(adSupplier, success, 2);
	}
	
	public static void reportVideo(String adSupplier, boolean success){
		getInstance().reportAdResult(adSupplier, success, 4);
	}
	
	public static void reportBlock(String adSupplier, boolean success){
		getInstance().reportAdResult(adSupplier, success, 1);
	}
	
	public static void reportNative(String adSupplier, boolean success){
		getInstance().reportAdResult(adSupplier, success, 3);
	}

	/**
	 * For example, reportSplash("yumi", true) arrives as position 2, takes splashSiteId and
	 * yumiSplashId, and sends adResult with success "1". An unknown supplier leaves adId as ""
	 * while siteId is still set. A position outside 0 to 4 leaves both as "".
	 */
	private void reportAdResult(String adSupplier, boolean success, int position) {
		String siteId = "";
		String adId = "";
		
		if(position == 0){
			siteId = bannerSiteId;
			if("wanzhuan".equals(adSupplier)){
				adId = wanzhuanAppId;
			} else if("yumi".equals(adSupplier)){
				adId = yumiAppId;
			} else if("hemedia".equals(adSupplier)){
				adId = hemediaAppId;
			} else if("lanmei".equals(adSupplier)){
				adId = lanmeiAppId;
			} else if("guangd".equals(adSupplier)){
				adId = guangdBannerKey;
			} else if("yezi".equals(adSupplier)){
				adId = yeziBannerKey;
			}
		} else if(position == 1){
			siteId = blockSiteId;
			
			if("wanzhuan".equals(adSupplier)){
				adId = wanzhuanBlockId;
			} else if("yumi".equals(adSupplier)){
				adId = yumiBlockId;
			} else if("hemedia".equals(adSupplier)){
				adId = hemediaAppId;
			} else if("lanmei".equals(adSupplier)){
				adId = lanmeiAppId;
			} else if("guangd".equals(adSupplier)){
				adId = guangdBlockKey;
			} else if("yezi".equals(adSupplier)){
				adId = yeziBlockKey;
			}
		} else if(position == 2){
			siteId = splashSiteId;
			
			if("wanzhuan".equals(adSupplier)){
				adId = wanzhuanSplashId;
			} else if("yumi".equals(adSupplier)){
				adId = yumiSplashId;
			} else if("hemedia".equals(adSupplier)){
				adId = hemediaAppId;
			} else if("lanmei".equals(adSupplier)){
				adId = lanmeiAppId;
			} else if("guangd".equals(adSupplier)){
				adId = guangdSplashKey;
			} else if("yezi".equals(adSupplier)){
				adId = yeziSplashKey;
			}
		} else if(position == 4){
			siteId = videoSiteId;
			
			if("wanzhuan".equals(adSupplier)){
				adId = wanzhuanVideoId;
			} else if("yumi".equals(adSupplier)){
				adId = yumiVideoId;
			} else if("hemedia".equals(adSupplier)){
				adId = hemediaAppId;
			} else if("lanmei".equals(adSupplier)){
				adId = lanmeiAppId;
			} else if("guangd".equals(adSupplier)){
				adId = guangdVideoKey;
			} else if("yezi".equals(adSupplier)){
				adId = yeziVideoKey;
			}
		} else if (position == 3) {
			siteId = nativeSiteId;
			
			if("hemedia".equals(adSupplier)){
				adId = hemediaAppId;
			} else if("guangd".equals(adSupplier)){
				adId = guangdNativeKey;
			}
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ad_id", adId);
		params.put("siteid", siteId);
		// A null adSupplier matches no branch and is dropped by trackEvent, so the event then has
		// no ad_supplier key.
		params.put("ad_supplier", adSupplier);
		params.put("success", success ? "1" : "0");
		trackEvent("adResult", params);
	}

	public static void reportInitStart(){
		// Sent with no properties at all, because trackEvent accepts a null map.
		getInstance()
				.trackEvent("initStart", null);
	}

	public static void reportInitResult(boolean success){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("success", success ? "1" : "0");
		getInstance()
				.trackEvent("initResult", params);
	}

	/**
	 * A null params, or a null value (an id the host did not set, a native site id not yet set),
	 * leaves it out of the event.
	 */
	private void trackEvent(String evt, HashMap<String, String> params) {
		Properties properties = new Properties();
		// Properties is a Hashtable and throws NullPointerException on a null value, which is why
		// each value is checked before put.
		if (params != null) {
			for (String key : params.keySet()) {
				if (params.get(key) != null) {
					properties.put(key, params.get(key));
				}
			}
		}
		StatService.trackCustomKVEvent(context, evt, properties);
	}

}
