/*
 * Robolectric tests that drive the SDK's framework facades (analytics, consent banner, customer
 * service, share and push) against the local GameServer, then check what reached the server or the
 * Android shadows. setUp starts and resets the server and clears the event store's database
 * handle. It then builds an activity and runs LRSdk.init with a callback that appends every
 * ActionResult to results, and waits until the platform module reports action 100 or 101; every
 * test relies on that init having answered. Waiting goes through await, which pumps the main
 * looper between polls. tearDown waits for the SDK's outstanding work against the server, so none
 * of it leaks into the next test.
 */
package com.garrodor.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.garrodor.sdk.SdkWork;
import com.garrodor.sdk.component.network.HttpSigner;
import com.facebook.internal.FacebookInitProvider;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.cmp.LRCmp;
import com.garrodor.sdk.core.framework.platform.LRPlatformConst;
import com.garrodor.sdk.core.framework.push.LRPush;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.core.framework.share.LRShare;
import com.garrodor.sdk.core.framework.share.LRShareConst;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;
import com.garrodor.sdk.core.framework.share.entity.WebpageShareContent;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.impl.analytics.modle.BITraceFailEventModel;
import com.garrodor.sdk.impl.share.ShareImpl;
import com.usercentrics.sdk.UsercentricsServiceConsent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.analytics.AnalyticsManager;
import app.analytics.EventStore;
import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ImplTest {
    /**
     * Local HTTP stub. Tests read back the parameters of every request it received for a path, and
     * switch refusal of BI events on and off.
     */
    private GameServer server;
    private Activity activity;
    /**
     * Synchronized so the SDK callback can append while the test thread reads. Readers copy it
     * before iterating, because iterating a synchronized list is not itself locked.
     */
    private final List<ActionResult> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = GameServer.startForTests();
        // Drops whatever earlier tests left on the server, so received() only sees this test's
        // requests.
        server.reset();
        // the process-wide store reopens from the dbHelper this test's Application set
        EventStore.getInstance().database = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRSdk.setCallback(results::add);
        // "game-key" is the key the BI test later recomputes the request signature with.
        LRSdk.init(activity, new GameInfo.Builder().setId("10001").setKey("game-key").build(), true);
        // Init answers through the callback. Either platform action 100 or 101 ends the wait; the
        // test does not require one in particular.
        await(() -> results.stream().anyMatch(r -> r.module == LRPlatformConst.MODULE_ID && (r.action == 100 || r.action == 101)));
    }

    /** SdkContext outlives the Application Robolectric makes per test: none of this test's work reaches the next test. */
    @After
    public void tearDown() {
        // Blocks until the SDK has no pending work with the server, so requests from this test
        // cannot land in the next test's received lists.
        SdkWork.awaitFinished(server);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all. It idles the main looper each
     * round so posted callbacks and dialogs run. The final idle and assertion turn a timeout into
     * a test failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first request to path whose key parameter equals value, or null if there is
     * none. It scans a copy so a concurrent append cannot disturb the loop. value must be
     * non-null, since equals is called on it.
     */
    private Map<String, String> received(String path, String key, String value) {
        for (Map<String, String> p : new ArrayList<>(server.received(path))) {
            if (value.equals(p.get(key))) {
                return p;
            }
        }
        return null;
    }

    /**
     * Keeps the action of the last share-module entry in a copy of results; 0 means no share
     * result arrived. For results [share 1, platform 100, share 2] it returns 2.
     */
    private int lastShareAction() {
        int action = 0;
        for (ActionResult result : new ArrayList<>(results)) {
            action = result.module == LRShareConst.MODULE_ID ? result.action : action;
        }
        return action;
    }

    /**
     * Builds a mutable single-entry map, the shape trackEvent takes for event properties.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Counts rows with that name in the events table of EventStore's database. Refused BI events
     * wait there until they are resent.
     */
    private static long stored(String name) {
        return DatabaseUtils.queryNumEntries(EventStore.getInstance().dbHelper.getReadableDatabase(),
                "events", "name = ?", new String[]{name});
    }

    @Test
    public void biEventIsSignedAndARefusedOneIsStoredAndResentOnceWithItsPrefix() throws Exception {
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "role_login", map("role_id", "r1"));
        await(() -> received("event/sdk", "event_name", "role_login") != null);
        // Copied so that removing sign below leaves the server's own record intact.
        Map<String, String> sent = new HashMap<>(received("event/sdk", "event_name", "role_login"));
        assertEquals("r1", sent.get("role_id"));
        // Arguments run left to right, so sign is computed over the map while it still holds the
        // sign entry, and remove then yields the value the server got. The assertion holds only
        // when those two agree.
        assertEquals(HttpSigner.sign(sent, "game-key"), sent.remove("sign"));

        // config "event_name_prefix" of the BI vendor
        AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.LR_BI).eventNamePrefix = "glo_";
        // With refusal on, the event never reaches event/sdk; it is kept in the store under
        // glo_payment, so the prefix is applied before storing.
        server.setRefuseBi(true);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "payment", map("amount", "4.99"));
        await(() -> stored("glo_payment") == 1);
        assertNull(received("event/sdk", "event_name", "glo_payment"));

        server.setRefuseBi(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Firing onAvailable on every registered network callback simulates the network returning,
        // which is what triggers the resend of stored events.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        // The stored row is deleted once it has been resent.
        await(() -> stored("glo_payment") == 0);
        Map<String, String> resent = received("event/sdk", "event_name", "glo_payment");
        assertEquals("4.99", resent.get("amount"));
        // The resent event keeps the single prefix, so the prefix is not applied again on resend.
        assertNull(received("event/sdk", "event_name", "glo_glo_payment"));
        // The vendor object is process-wide, so its prefix goes back to empty for later tests.
        AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.LR_BI).eventNamePrefix = "";
    }

    @Test
    public void thinkingDataGetsEventsWithTheUserUntilLogoutAndTheMarketGroupSkipsIt() throws Exception {
        // the vendor entry sdk/init's config builds (UpdateHandler)
        JSONObject td = new JSONObject().put("id", 2).put("app_id", "td-10001")
                .put("server_url", server.baseUrl() + "/td").put("timezone", "UTC");
        // Installing module 2 with a vendors array builds the THINKING_DATA vendor, pointed at the
        // stub's /td path.
        ModuleManager.getInstance().install(new ModuleInfo(2,
                new JSONObject().put("vendors", new org.json.JSONArray().put(td)), true));
        assertNotNull(AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.THINKING_DATA));

        LRAnalytics.getInstance().setUserId("u42");
        // Sent to the MARKET group with null properties; the last two asserts show that neither
        // td/sync nor event/sdk ever receives it.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.Group.MARKET, "market_only", (Map<String, Object>) null);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_level_up", map("lr_level", "3"));
        await(() -> received("td/sync", "#event_name", "lr_level_up") != null);
        Map<String, String> event = received("td/sync", "#event_name", "lr_level_up");
        // The user id set before tracking travels as #account_id, while the event properties
        // arrive as a JSON string under properties.
        assertEquals("u42", event.get("#account_id"));
        assertEquals("3", new JSONObject(event.get("properties")).getString("lr_level"));

        LRAnalytics.getInstance().logout();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "after_logout");
        await(() -> received("td/sync", "#event_name", "after_logout") != null);
        // After logout the same vendor still sends events, but without #account_id.
        assertNull(received("td/sync", "#event_name", "after_logout").get("#account_id"));
        assertNull(received("td/sync", "#event_name", "market_only"));
        assertNull(received("event/sdk", "event_name", "market_only"));
    }

    @Test
    public void firebaseLevelUpTakesANumberLevelOrNone() throws Exception {
        // Firebase sends are checked only through the LRSdk log tag. Both lr_level_up calls are
        // logged as level_up, one with an integer level and one with no level at all, and only the
        // first logs level=12.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.FIRE_BASE, "lr_level_up", map("lr_level", 12));
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.FIRE_BASE, "lr_level_up", map("lr_role_id", "r1"));
        assertEquals(2, ShadowLog.getLogsForTag("LRSdk").stream()
                .filter(l -> l.msg.startsWith("Analytics=> Firebase eventName:level_up")).count());
        assertTrue(ShadowLog.getLogsForTag("LRSdk").stream().anyMatch(l -> l.msg.contains("level=12")));
    }

    @Test
    public void aFailedEventReadFromTextIsWrittenAndReadBack() {
        BITraceFailEventModel model = BITraceFailEventModel.fromJson(
                "{\"biEventName\":\"lr_login\",\"biId\":\"lr_login1700000000\",\"biMapValue\":{\"role_id\":\"r1\"}}");
        // Round trip through toJson and fromJson. The id and the value map survive, and a time
        // absent from the input stays null rather than getting a default.
        BITraceFailEventModel back = BITraceFailEventModel.fromJson(model.toJson());
        assertEquals("lr_login1700000000", back.getId());
        assertEquals("r1", back.getValue().get("role_id"));
        assertNull(back.getTime());
    }

    @Test
    public void aVendorWithBadConfigDoesNotStopTheOthers() throws Exception {
        // sdk/init's Adjust entry comes without event_tokens
        JSONObject params = new JSONObject().put("vendors", new org.json.JSONArray()
                .put(new JSONObject().put("id", 4).put("app_token", "token1"))
                .put(new JSONObject().put("id", 5)));
        // A new AnalyticsManager instead of the singleton, so the bad config never touches the
        // shared instance the other tests use.
        AnalyticsManager manager = new AnalyticsManager();
        manager.init(RuntimeEnvironment.getApplication(), new ModuleInfo(2, params, true));
        // The ADJUST vendor is left out while LR_BI still exists, even though params has no entry
        // for it.
        assertNull(manager.getVendor(LRAnalyticsConst.Vendor.ADJUST));
        assertNotNull(manager.getVendor(LRAnalyticsConst.Vendor.LR_BI));
    }

    @Test
    public void consentBannerAnswerDecidesTheConsentsAndIsKept() throws Exception {
        AtomicReference<List<UsercentricsServiceConsent>> consents = new AtomicReference<>();
        // showBanner answers through its callback. The first call shows an AlertDialog, found
        // through ShadowAlertDialog.
        LRCmp.getInstance().showBanner(consents::set);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog banner = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the refusal: every service consent in the answer then has status
        // false.
        banner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consents.get().isEmpty());
        for (UsercentricsServiceConsent consent : consents.get()) {
            assertFalse(consent.toString(), consent.getStatus());
        }
        CmpModel model = new CmpModel();
        model.setServiceConsents(consents.get());
        // Hands the refused consents to analytics, as the game would after the banner.
        LRAnalytics.getInstance().startCmp(model);

        // answered once: the stored consents come back without a banner
        consents.set(null);
        LRCmp.getInstance().showBanner(consents::set);
        await(() -> consents.get() != null);
        // The latest dialog is still the first banner, so the second answer came from stored
        // consents and no new dialog was built.
        assertTrue(banner == ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(consents.get().get(0).getStatus());
    }

    @Test
    public void customerServiceOpensItsPageWithTheLatestParams() throws Exception {
        assertTrue(LRService.getInstance().isAvailable());
        // Before any module config arrives, show opens WebViewActivity with the host, app_key and
        // title the SDK starts with.
        LRService.getInstance().show();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(WebViewActivity.URL));
        assertEquals("help.game-sdk.example", url.getHost());
        assertEquals("placeholder-service-key", url.getQueryParameter("app_key"));
        assertEquals("Customer Service", intent.getStringExtra(WebViewActivity.DEFAULT_TITLE));

        // sdk/init hands in the aihelp_* config later
        ModuleManager.getInstance().install(new ModuleInfo(3, new JSONObject().put("app_key", "k2")
                .put("app_domain", server.baseUrl() + "/web/help").put("app_id", "a2"), true));
        // The page URL is built at each show, so it picks up the domain and app_id installed just
        // above.
        LRService.getInstance().show();
        url = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.URL));
        assertEquals("/web/help", url.getPath());
        assertEquals("a2", url.getQueryParameter("app_id"));
    }

    @Test
    public void shareOpensTheSheetOrTheAppAndReportsTheOutcome() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        // An empty file is enough, because only its path goes into the share content.
        new FileOutputStream(image).close();
        ImageShareContent content = new ImageShareContent.Builder().setTitle("").setText("").setImagePath(image.getPath()).build();

        // ANY opens a chooser wrapping an ACTION_SEND whose stream is a content Uri from the app's
        // file provider.
        assertEquals(LRShareConst.ReturnCode.SUCCESS, LRShare.getInstance().show(activity, LRShareConst.Platform.ANY, content));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garrodor.goc.glo.fileProvider", stream.getAuthority());
        // The share request code routed through LRActivityWrapper turns RESULT_OK into
        // SHARE_SUCCESS on the game callback.
        LRActivityWrapper.onActivityResult(activity, ShareImpl.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(LRShareConst.Action.SHARE_SUCCESS, lastShareAction());

        WebpageShareContent page = new WebpageShareContent.Builder().setText("Play").setUrl("https://game.example").build();
        // TWITTER returns CLIENT_NOT_INSTALLED until the package is added to the shadow
        // PackageManager. After that, the send intent targets that package, with text and URL
        // joined by one space.
        assertEquals(LRShareConst.ReturnCode.CLIENT_NOT_INSTALLED, LRShare.getInstance().show(activity, LRShareConst.Platform.TWITTER, page));
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        assertEquals(LRShareConst.ReturnCode.SUCCESS, LRShare.getInstance().show(activity, LRShareConst.Platform.TWITTER, page));
        send = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("Play https://game.example", send.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_CANCELED for the same request code gives SHARE_CANCEL.
        LRActivityWrapper.onActivityResult(activity, ShareImpl.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(LRShareConst.Action.SHARE_CANCEL, lastShareAction());
    }

    @Test
    public void pushTokenIsAnsweredWithoutPlayServices() throws Exception {
        // Starts at "unset" so the wait can tell an answered null from no answer at all.
        AtomicReference<String> token = new AtomicReference<>("unset");
        LRPush.getInstance().getToken(token::set);
        // no Play services here: the fetch fails and the callback still answers, without a token
        await(() -> !"unset".equals(token.get()));
        assertNull(token.get());
    }
}
