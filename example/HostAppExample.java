/*
 * Drives the library end to end inside a Robolectric activity, with a loopback HTTP server
 * supplying the ad image, and only prints what happened. Ad ids are loaded and init is reported
 * first. Then the gdt.ad.<gd_block_key> system property is set, which NativeAD reads as its
 * inventory, so it has to be in place before loadNativeAd runs. The image arrives asynchronously,
 * so the main looper is idled in a polling loop before anything is clicked. The server is stopped
 * only after the card has been clicked and closed.
 */
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.obf.AdConfigReporter;
import com.bridetra.alone.ssp.obf.ConfigUtil;
import com.bridetra.alone.ssp.obf.GdtNativeAdLoader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app, played under Robolectric with example/AndroidManifest.xml: it loads its ad ids,
 * reports the library's start, shows a native ad whose image a loopback server serves, clicks it,
 * closes the card, reports the ad's result and prints each callback and each event that the
 * stand-ins recorded. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    @Test
    public void run() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 350x250 RGB PNG, encoded once in memory and served unchanged for every request
        // to /ad.png.
        ImageIO.write(new BufferedImage(350, 250, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the OS pick a free port, and the URL below reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            // The declared length is the exact byte count, so the client reads the whole body
            // before the exchange closes.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfigReporter.getInstance().loadAdIds(activity);
        AdConfigReporter.getInstance().trackInitEvent(activity);
        AdConfigReporter.reportInitStart();
        AdConfigReporter.reportInitResult(true);
        // The ad service's inventory: a pattern type 1 ad for the host's gd_block_key.
        System.setProperty("gdt.ad." + ConfigUtil.getConfigValue(activity, "gd_block_key"),
                "1 http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");
        // With retryType 0 and a RetryListener, the tests show that a load with no ad goes to
        // onRetry instead of onFailure.
        GdtNativeAdLoader.getInstance().loadNativeAd(activity, new TimeOutListener() {
            public void onSuccess(String adId) {
                System.out.println("onSuccess " + adId);
            }

            public void onClick(int type) {
                System.out.println("onClick " + type);
            }

            public void onFailure(int errorCode) {
                System.out.println("onFailure " + errorCode);
            }
        }, supplier -> System.out.println("onRetry " + supplier), 0);

        // Looked up straight after the load, and the loop below dereferences it at once, so the
        // card is expected to be attached before its image has downloaded.
        ImageView image = activity.findViewById(GdtNativeAdLoader.IMAGE_VIEW_ID);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper on each
        // pass so that work posted to the UI thread runs. It stops early once a drawable appears.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("image shown: " + (image.getDrawable() != null));
        // The tests expect onClick 2 for this click. Clicking child 2 of the card, the close
        // control, gives onClick 1 and detaches the card.
        image.performClick();
        ((ViewGroup) image.getParent()).getChildAt(2).performClick();
        // Prints false once the close has removed the card from the view tree.
        System.out.println("card still shown: " + (activity.findViewById(GdtNativeAdLoader.IMAGE_VIEW_ID) != null));
        server.stop(0);
        // The site id set here is the one the native result report carries as siteid.
        AdConfigReporter.getInstance().setNativeSiteId("site-1");
        AdConfigReporter.reportNative("guangd", true);

        // Prints, in log order per tag, the clicks and exposures the ad service recorded and every
        // statistics event.
        for (String tag : new String[] {"GDT", "StatService"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                System.out.println(tag + ": " + item.msg);
            }
        }
    }
}
