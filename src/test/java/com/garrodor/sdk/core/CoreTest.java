/*
 * Robolectric tests that drive the SDK end to end against the local stub GameServer. They cover
 * init and its result queue, module loading, lifecycle forwarding, update install, real-name
 * decisions and the server flow, login error codes, role updates, field checks and payment.
 * Results reach the test through LRSdk.setCallback into the results list. Helpers poll that list,
 * the SDK's action queue, the requests the server recorded, and the latest dialog or toast, idling
 * the main looper as they go. Most tests first go through init() or login(), which wait for the
 * server's answer before the test goes on.
 */
package com.garrodor.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.garrodor.sdk.SdkWork;
import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.InitInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.share.LRShare;
import com.garrodor.sdk.core.framework.share.LRShareConst;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.core.platform.aas.LogoffAlertDialog;
import com.garrodor.sdk.core.platform.aas.NonageWarningDialog;
import com.garrodor.sdk.core.platform.aas.RealNameDialog;
import com.garrodor.sdk.core.platform.handler.AasHandler;
import com.garrodor.sdk.core.platform.handler.LoginCallback;
import com.garrodor.sdk.core.platform.handler.PlatformLoginHandler;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Name of the system property that holds the SDK's API host; one test points it elsewhere for
     * a while to make sdk/init fail, then puts the old value back.
     */
    private static final String API_HOST = "lrsdk.host.api.game-sdk.example";
    /**
     * One stub server shared by every test in the class; it is started once and reset before each
     * test, so the requests it records belong to the running test only.
     */
    private static GameServer server;

    /**
     * Synchronized because SDK callbacks may add results from worker threads while waitFor polls
     * from the test thread; count and find iterate inside synchronized (results), as a
     * synchronized list requires.
     */
    private final List<ActionResult> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * A fresh, fully set-up activity per test, passed to init and to the wrapper calls.
     */
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        // Started here and not in setUp, so one server instance lives for the whole class.
        server = GameServer.startForTests();
    }

    @Before
    public void setUp() {
        // Clears what the previous test left on the server, such as recorded requests and settings
        // like setUpdate or setRealNameEnabled.
        server.reset();
        // setup() runs the activity through create, start and resume, so code that needs a live
        // activity can use it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** SdkContext is a process singleton: none of this test's work reaches the next test. */
    @After
    public void tearDown() {
        SdkWork.awaitFinished(server);
    }

    // ------------------------------------------------------------ init, result queue, modules

    @Test
    public void initResultWaitsInQueueUntilCallbackIsSet() {
        // No callback is set yet, so the init result must wait in SdkContext's action queue
        // instead of reaching results.
        init();
        assertTrue(queued(100));
        assertTrue(results.isEmpty());

        // Setting the callback delivers the queued results right away, which is why results.get(0)
        // can be read on the next line without waiting.
        LRSdk.setCallback(results::add);
        // The first delivered result is the init answer: module 1, action 100, carrying an
        // InitInfo with the two policies the stub server returns.
        ActionResult init = results.get(0);
        assertEquals(1, init.module);
        assertEquals(100, init.action);
        assertEquals(2, ((InitInfo) init.data).policies.size());
        assertTrue(SdkContext.getInstance().actionQueue.isEmpty());

        // With a callback set, the exit-from-app result (112) is delivered directly and becomes
        // the last entry.
        platform().onActionExitFromApp();
        assertEquals(112, results.get(results.size() - 1).action);

        // without a callback results queue again and come out in order
        LRSdk.setCallback(null);
        // onActionExitSuccess gives 111 and onActionExitFromApp gives 112; both are held while the
        // callback is null.
        platform().onActionExitSuccess();
        platform().onActionExitFromApp();
        List<ActionResult> later = new ArrayList<>();
        LRSdk.setCallback(later::add);
        assertEquals(111, later.get(0).action);
        assertEquals(112, later.get(1).action);
    }

    /**
     * Checks that LRSdk.init validates the GameInfo before it replaces what SdkContext already
     * holds.
     */
    @Test
    public void initRejectsGameInfoWithoutKeyBeforeTouchingState() {
        GameInfo before = new GameInfo.Builder().setId("1").setKey("k").build();
        // Seeds SdkContext directly with a valid GameInfo, so the assertSame below can show it
        // survived the rejected call.
        SdkContext.getInstance().init(activity, before, false);
        try {
            // This GameInfo has an id but no key, so init must throw IllegalArgumentException with
            // a message naming GameKey; reaching fail() means it did not throw.
            LRSdk.init(activity, new GameInfo.Builder().setId("1").build(), false);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("GameKey"));
        }
        assertSame(before, SdkContext.getInstance().getGameInfo());
    }

    /**
     * Expects modules 1 to 6 from config, the main module's app_id param, and the late install of
     * the service module when sdk/init fails.
     */
    @Test
    public void modulesComeFromConfigAndSafeModulesGetTheActivity() {
        ModuleManager manager = ModuleManager.getInstance();
        for (int id = 1; id <= 6; id++) {
            // Each id from 1 to 6 must resolve to a loaded module.
            assertNotNull("module " + id, manager.getModule(id));
        }
        assertEquals("10001", manager.getMainModule().getModuleParams().optString("app_id"));
        // a module method with parameters is reached through its facade
        assertEquals(LRShareConst.ReturnCode.CLIENT_NOT_INSTALLED,
                LRShare.getInstance().callFunction("show", activity, LRShareConst.Platform.FACEBOOK, null));

        // sdk/init fails: 101 for the game, and safe_modules installs the service module late; with
        // no analytics module yet, init skips its consent start
        manager.modules.remove(manager.getModule(2));
        // With modules 2 and 3 taken out of the manager, init runs with no analytics module, and
        // module 3 can only come back through safe_modules.
        manager.modules.remove(manager.getModule(3));
        String api = System.getProperty(API_HOST);
        // A loopback address on port 1, where nothing is expected to answer, so sdk/init fails and
        // the game gets 101.
        System.setProperty(API_HOST, "http://127.0.0.1:1");
        try {
            LRSdk.setCallback(results::add);
            init();
            // Waits for both the failure result and module 3 being installed again; either alone
            // is not enough.
            assertTrue(waitFor(() -> has(101) && manager.getModule(3) != null));
        } finally {
            // Restored in finally, so later tests reach the stub server again even if the wait
            // fails.
            System.setProperty(API_HOST, api);
        }
        BaseModule service = manager.getModule(3);
        // The re-added service module is marked delayed and has been handed the test's activity.
        assertTrue(service.getModuleInfo().isDelayed());
        assertSame(activity, service.getActivity());
    }

    /**
     * Checks that lifecycle callbacks of a separately built activity, and results passed through
     * LRActivityWrapper, reach an observer added to ActivityEventManager.
     */
    @Test
    public void lifecycleEventsReachObservers() {
        final List<Object[]> events = new ArrayList<>();
        // Stores each event as {activity, event, args}; the seen helper matches on the first two.
        IActivityEvent observer = (a, event, args) -> events.add(new Object[]{a, event, args});
        ActivityEventManager.getInstance().addObserver(observer);
        try {
            // A second activity, so the check shows events are reported for the activity that
            // emits them, not only the test's own.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            controller.pause();
            Activity other = controller.get();
            assertTrue(seen(events, other, IActivityEvent.ActivityEventEnum.ON_START));
            assertTrue(seen(events, other, IActivityEvent.ActivityEventEnum.ON_PAUSE));

            Intent data = new Intent("x");
            LRActivityWrapper.onActivityResult(activity, 7, Activity.RESULT_OK, data);
            // The wrapper forwards synchronously, so the last recorded event is this one; its args
            // are the request code, result code and the same Intent instance, in that order.
            Object[] args = (Object[]) events.get(events.size() - 1)[2];
            assertEquals(IActivityEvent.ActivityEventEnum.ON_ACTIVITY_RESULT, events.get(events.size() - 1)[1]);
            assertEquals(7, ((Integer) args[0]).intValue());
            assertEquals(Activity.RESULT_OK, ((Integer) args[1]).intValue());
            assertSame(data, args[2]);
        } finally {
            // Removed in finally, because ActivityEventManager outlives the test and the observer
            // would otherwise keep collecting events.
            ActivityEventManager.getInstance().removeObserver(observer);
        }
    }

    /**
     * Checks that an update offered by the init answer is downloaded and installed through the
     * app's file provider.
     */
    @Test
    public void updateFromInitIsDownloadedAndInstalledThroughProvider() {
        // Makes the stub's init answer offer an update; its two arguments are passed through to
        // the server as they are.
        server.setUpdate(100000, false);
        init();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The download runs in the background, so the test polls until an activity start has been
        // recorded.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The install request is an ACTION_VIEW with the APK MIME type, and its data URI's
        // authority is the provider's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.garrodor.goc.glo.provider", install.getData().getAuthority());
    }

    // ------------------------------------------------------------ real name (AasHandler)

    @Test
    public void realNameDecisions() throws Exception {
        // AasHandler is tested without the server, but SdkContext still needs a GameInfo with a
        // key.
        SdkContext.getInstance().init(activity, new GameInfo.Builder().setId("1").setKey("k").build(), false);
        List<String> seen = new ArrayList<>();

        // adult: one result however often the info arrives, no timers
        AasHandler adult = aasHandler(seen);
        // The same adult info is handled twice on one handler and must still give a single result.
        AasHandler.handleAasInfo(adult, aas("{\"age_group\":4}"));
        AasHandler.handleAasInfo(adult, aas("{\"age_group\":4}"));
        assertEquals(Collections.singletonList("result"), seen);
        assertNull(adult.countdownTask);

        // minor with time left: result, warning toast, countdown; sync only while time exceeds the interval
        seen.clear();
        AasHandler minor = aasHandler(seen);
        // In this minor case alive_time is 1800 and refresh_interval is 300; since 1800 > 300, a
        // syncTask is scheduled along with the countdown.
        AasHandler.handleAasInfo(minor, aas("{\"age_group\":2,\"alive_time\":1800,\"refresh_interval\":300,\"warning_tips\":\"30 min left\"}"));
        // The toast is posted to the main looper, so it must be idled before the toast text is
        // read.
        idle();
        assertEquals(Collections.singletonList("result"), seen);
        assertEquals("30 min left", ShadowToast.getTextOfLatestToast());
        assertNotNull(minor.countdownTask);
        assertNotNull(minor.syncTask);
        AasHandler shortTime = aasHandler(seen);
        // Here alive_time is 200, less than the 300 interval, so no syncTask is made. The seen
        // list is not checked after this case; it is cleared next.
        AasHandler.handleAasInfo(shortTime, aas("{\"age_group\":2,\"alive_time\":200,\"refresh_interval\":300}"));
        assertNull(shortTime.syncTask);

        // no time left: no result, the offline notice, whose button means exit
        seen.clear();
        AasHandler noTime = aasHandler(seen);
        AasHandler.handleAasInfo(noTime, aas("{\"age_group\":2,\"alive_time\":0,\"end_tips\":\"time is up\"}"));
        idle();
        // The offline notice shows end_tips in tv_message; confirming it reports exit, and no
        // result is reported for this info.
        assertEquals("time is up", text(ShadowDialog.getLatestDialog(), "tv_message"));
        click(ShadowDialog.getLatestDialog(), "btn_default");
        assertEquals(Collections.singletonList("exit"), seen);

        // not verified: the real-name form; a failed query reports its message
        seen.clear();
        AasHandler unknown = aasHandler(seen);
        AasHandler.handleAasInfo(unknown, aas("{\"age_group\":0,\"real_name_tips\":\"verify\"}"));
        idle();
        // age_group 0 with real_name_tips opens a RealNameDialog, the real-name form.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // notifyFailure reports through the same listener, prefixed "failure:" by aasHandler's
        // recorder.
        AasHandler.notifyFailure(unknown, "down");
        assertEquals(Collections.singletonList("failure:down"), seen);
    }

    /**
     * Checks the full real-name login against the stub server, first for an adult, then for a
     * minor with the nonage warning and the play-time countdown.
     */
    @Test
    public void realNameLoginThroughServer() throws Exception {
        server.setRealNameEnabled(true);
        LRSdk.setCallback(results::add);
        init();
        platform().doLoginVerify("p-adult", "t1");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog));
        RealNameDialog form = (RealNameDialog) ShadowDialog.getLatestDialog();
        // The login result 103 is held back while the real-name form is open.
        assertFalse(has(103));
        form.nameView.setText("Li Lei");
        form.idCardView.setText("110101199001011234");
        // The form's submit goes to the server, and the confirmation dialog appears
        // asynchronously, hence the polling wait.
        click(form, "btn_submit");
        assertTrue(waitFor(() -> "恭喜您通过实名认证！".equals(text(ShadowDialog.getLatestDialog(), "tv_message"))));
        click(ShadowDialog.getLatestDialog(), "btn_default");
        // Only after the confirmation is dismissed does the login result 103 arrive.
        assertTrue(waitFor(() -> has(103)));
        // the game's own query for the logged-in user answers 114, with no second login
        platform().queryRealNameInfo();
        assertTrue(waitFor(() -> has(114)));
        // Exactly one 103 so far shows the query answered 114 without a second login.
        assertEquals(1, count(103));

        // a minor: the nonage warning, whose continue resubmits with confirmed=1; then play time counts
        platform().doLoginVerify("p-minor", "t2");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog
                && ShadowDialog.getLatestDialog() != form));
        RealNameDialog minorForm = (RealNameDialog) ShadowDialog.getLatestDialog();
        minorForm.nameView.setText("Han Meimei");
        // The year in the id number is the current year minus ten, so the form holds a minor's age
        // whatever year the test runs.
        minorForm.idCardView.setText("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234");
        click(minorForm, "btn_submit");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof NonageWarningDialog));
        click(ShadowDialog.getLatestDialog(), "btn_continue");
        assertTrue(waitFor(() -> "恭喜您通过实名认证！".equals(text(ShadowDialog.getLatestDialog(), "tv_message"))));
        // Index 2 is the third real_name_set request: the adult's submit, the minor's submit, then
        // the resubmit from btn_continue, which carries confirmed=1.
        assertEquals("1", server.received("platform/aas/real_name_set").get(2).get("confirmed"));
        click(ShadowDialog.getLatestDialog(), "btn_default");
        assertTrue(waitFor(() -> count(103) == 2));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("seconds of play time left"));
        // Moves the main looper's clock 61 seconds forward so scheduled play-time work runs
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(waitFor(() -> server.received("platform/aas/alive_time_query").size() == 1));

        // time used up: confirming the offline notice is the exit (111)
        minorForm.listener.onSuccess(aas("{\"age_group\":1,\"alive_time\":0}"));
        idle();
        click(ShadowDialog.getLatestDialog(), "btn_default");
        assertTrue(has(111));
    }

    /**
     * While the new account's real-name form is open after an account switch, getUserInfo must
     * still return the same UserInfo object as before.
     */
    @Test
    public void accountSwitchKeepsTheUserWhileTheNewAccountsRealNameCheckRuns() {
        BasePlatform platform = login("p-keep");
        UserInfo user = platform.getUserInfo();
        server.setRealNameEnabled(true);
        // The third argument true marks this login as an account switch; real name is turned on
        // only after the first login, so only this login opens the form.
        platform.doLoginVerify("p-other", "t-other", true);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog));
        assertSame(user, platform.getUserInfo());
    }

    // ------------------------------------------------------------ login, role, pay rules

    @Test
    public void loginErrorCodesEndInFailure() {
        // PlatformLoginHandler needs an initialized SdkContext; the server is not used, since
        // responses are passed straight to LoginCallback.
        SdkContext.getInstance().init(activity, new GameInfo.Builder().setId("1").setKey("k").build(), false);
        List<String> seen = new ArrayList<>();
        PlatformLoginHandler handler = new PlatformLoginHandler(platform());
        // Records successes as "ok" and failures by message only; the messages arrive as
        // msg(code), as the list asserted below shows.
        handler.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                seen.add("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                seen.add(msg);
            }
        };
        // 2002: an alert, then failure (the codes come from LoginCallback as user/login answers them)
        new LoginCallback(handler, handler.callback).onResponse(null, "{\"code\":2002,\"msg\":\"banned\"}");
        idle();
        assertEquals("banned", text(ShadowDialog.getLatestDialog(), "tv_message"));
        click(ShadowDialog.getLatestDialog(), "btn_default");
        // 2004: the logoff alert; confirm is failure too
        new LoginCallback(handler, handler.callback).onResponse(null, "{\"code\":2004,\"msg\":\"deleted\"}");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoffAlertDialog);
        click(ShadowDialog.getLatestDialog(), "btn_default");
        // 2001: one more login is tried, a second 2001 fails
        new LoginCallback(handler, handler.callback).onResponse(null, "{\"code\":2001,\"msg\":\"busy\"}");
        // Two 2001 answers in a row give only one "busy(2001)" entry, because the first triggers a
        // retry and only the second ends in failure.
        new LoginCallback(handler, handler.callback).onResponse(null, "{\"code\":2001,\"msg\":\"busy\"}");
        idle();
        // Nothing reached onSuccess, and the entries keep the order in which the codes were sent.
        assertEquals(Arrays.asList("banned(2002)", "deleted(2004)", "busy(2001)"), seen);
        // 2007: an alert whose button logs out (105) and starts a new login
        LRSdk.setCallback(results::add);
        new LoginCallback(handler, handler.callback).onResponse(null, "{\"code\":2007,\"msg\":\"expired\"}");
        idle();
        click(ShadowDialog.getLatestDialog(), "btn_default");
        assertTrue(has(105));
        // loginRequested is set on the platform by the new login that the 2007 button starts.
        assertTrue(platform().loginRequested);
    }

    /**
     * Checks that role updates reach the server only when a value really changes.
     */
    @Test
    public void roleUpdateSendsOnlyRealChanges() {
        BasePlatform platform = login("p-role");
        platform.setRoleInfo(new RoleInfo.Builder().setId("r1").setName("hero").setZoneId("z1").setZoneName("Zone 1").setLevel(10).build());
        // setRoleInfo sends one platform/role/set request.
        assertTrue(waitFor(() -> server.received("platform/role/set").size() == 1));

        // Of these calls, the unchanged level 10, the lower level 9 and the unchanged name send
        // nothing; only level 11 and name hero2 go out.
        platform.updateRoleInfo(RoleInfo.Property.ROLE_LEVEL, "10");
        platform.updateRoleInfo(RoleInfo.Property.ROLE_LEVEL, "9");
        platform.updateRoleInfo(RoleInfo.Property.ROLE_NAME, "hero");
        platform.updateRoleInfo(RoleInfo.Property.ROLE_LEVEL, "11");
        assertEquals(11, platform.getRoleInfo().level);
        platform.updateRoleInfo(RoleInfo.Property.ROLE_NAME, "hero2");
        assertTrue(waitFor(() -> server.received("platform/role/update").size() == 2));
        // Waits a further 300 ms and counts again, so that a late third request would also fail
        // the test.
        sleep(300);
        List<Map<String, String>> sent = server.received("platform/role/update");
        assertEquals(2, sent.size());
        assertTrue(sent.toString(), sent.toString().contains("role_level=11") && sent.toString().contains("role_name=hero2"));
    }

    @Test
    public void fieldChecksStopRoleAndPay() {
        BasePlatform platform = login("p-check");
        // This role has no zone id, so it is refused: getRoleInfo stays null and a toast names the
        // missing field.
        platform.setRoleInfo(new RoleInfo.Builder().setId("r1").setName("hero").setZoneName("Zone 1").build());
        idle();
        assertNull(platform.getRoleInfo());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("区服Id"));

        platform.setRoleInfo(new RoleInfo.Builder().setId("r1").setName("hero").setZoneId("z1").setZoneName("Zone 1").build());
        // This PayInfo has no extra, unlike the one in the test below, so pay is refused before
        // anything is kept.
        platform.pay(new PayInfo.Builder().setProductId("gem_60").setProductPrice(1).build());
        idle();
        assertNull(platform.getPayInfo());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("透传信息"));
    }

    @Test
    public void payForProductNotOnSaleShowsAlertThenFails() {
        BasePlatform platform = login("p-pay");
        platform.setRoleInfo(new RoleInfo.Builder().setId("r1").setName("hero").setZoneId("z1").setZoneName("Zone 1").build());
        // A product id the stub server does not sell, so the order request comes back with code
        // 4000.
        platform.pay(new PayInfo.Builder().setProductId("no_such").setProductPrice(1).setExtra("x").build());
        assertTrue(waitFor(() -> "product no_such is not on sale".equals(text(ShadowDialog.getLatestDialog(), "tv_message"))));
        click(ShadowDialog.getLatestDialog(), "btn_default");
        // Pay failure is reported as 110, with the message and code joined as msg(code) in data.
        assertEquals("product no_such is not on sale(4000)", find(110).data);
    }

    @Test
    public void paySuccessSendsPaymentEventToBi() throws Exception {
        BasePlatform platform = login("p-bi");
        platform.setRoleInfo(new RoleInfo.Builder().setId("r1").setName("hero").setZoneId("z1").setZoneName("Zone 1").build());
        // Sets the parsed order directly, so onActionPaySuccess runs without a real payment.
        platform.payOrder = JsonParser.parse(new JSONObject("{\"order_id\":\"LR9\",\"amount\":99}"), PayOrder.class);
        platform.onActionPaySuccess();
        assertTrue(has(109));
        // The event is sent in the background; its recorded parameters are checked only for the
        // payment event.
        assertTrue(waitFor(() -> server.received("event/sdk").toString().contains("event_name=payment")));
        for (Map<String, String> event : server.received("event/sdk")) {
            if ("payment".equals(event.get("event_name"))) {
                assertEquals("LR9", event.get("order_id"));
                assertEquals("99", event.get("amount"));
                // server_id is the role's zone id z1.
                assertEquals("z1", event.get("server_id"));
            }
        }
    }

    // ------------------------------------------------------------ helpers

    /** LRSdk.init, then waits for sdk/init's answer (100 or 101), so its messages are handled in this test. */
    private void init() {
        LRSdk.init(activity, new GameInfo.Builder().setId("1").setKey("k").build(), false);
        // Any of four conditions ends the wait, because the answer stays in the queue when no
        // callback is set and goes to results when one is.
        assertTrue(waitFor(() -> queued(100) || queued(101) || has(100) || has(101)));
    }

    /**
     * Sets the callback, inits, logs in with the given platform user id, and waits for 103
     * carrying a UserInfo; it returns the main module for the test to use.
     */
    private BasePlatform login(String puid) {
        LRSdk.setCallback(results::add);
        init();
        platform().doLoginVerify(puid, "token-" + puid);
        assertTrue(waitFor(() -> has(103)));
        assertEquals(UserInfo.class, find(103).data.getClass());
        return platform();
    }

    /**
     * The main module is the platform; the cast holds only while the configured main module
     * extends BasePlatform.
     */
    private static BasePlatform platform() {
        return (BasePlatform) ModuleManager.getInstance().getMainModule();
    }

    /**
     * Builds a handler for a fixed user. It records into seen: "action" from the builder's
     * listener, and "result", "failure:msg" or "exit" from the platform state listener.
     */
    private static AasHandler aasHandler(final List<String> seen) throws Exception {
        UserInfo user = JsonParser.parse(new JSONObject("{\"user_id\":\"1\",\"token\":\"t\"}"), UserInfo.class);
        AasHandler.AasHandlerBuilder builder = new AasHandler.AasHandlerBuilder(user);
        builder.tips = "取消";
        builder.listener = () -> seen.add("action");
        AasHandler handler = new AasHandler(builder);
        handler.platformStateListener = new AasHandler.PlatformStateListener() {
            @Override
            public void onResult(AasInfo info) {
                seen.add("result");
            }

            @Override
            public void onFailure(String msg) {
                seen.add("failure:" + msg);
            }

            @Override
            public void onExit() {
                seen.add("exit");
            }
        };
        return handler;
    }

    private static AasInfo aas(String json) throws Exception {
        return JsonParser.parse(new JSONObject(json), AasInfo.class);
    }

    /**
     * Counts every result with the given action, unlike find, which stops at the first.
     */
    private int count(int action) {
        int count = 0;
        synchronized (results) {
            for (ActionResult result : results) {
                count += result.action == action ? 1 : 0;
            }
        }
        return count;
    }

    private boolean has(int action) {
        return find(action) != null;
    }

    /**
     * Returns the first matching result or null; has and the data checks build on it.
     */
    private ActionResult find(int action) {
        synchronized (results) {
            for (ActionResult result : results) {
                if (result.action == action) {
                    return result;
                }
            }
        }
        return null;
    }

    private static boolean queued(int action) {
        // The queue may be null, and it is copied before scanning, so changes made to it during
        // the scan do not disturb the loop.
        List<ActionResult> queue = SdkContext.getInstance().actionQueue;
        if (queue != null) {
            for (ActionResult result : new ArrayList<>(queue)) {
                if (result.action == action) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by identity on activity and event; the args are ignored.
     */
    private static boolean seen(List<Object[]> events, Activity activity, IActivityEvent.ActivityEventEnum event) {
        for (Object[] e : events) {
            if (e[0] == activity && e[1] == event) {
                return true;
            }
        }
        return false;
    }

    private static String text(Dialog dialog, String id) {
        // Returns null when there is no dialog or no such view, so waitFor can poll before the
        // dialog exists.
        TextView view = dialog == null ? null : dialog.findViewById(ResUtil.getId(id));
        return view == null ? null : view.getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        // Idles after the click, so work the click posts to the main looper has run before the
        // next assertion.
        dialog.findViewById(ResUtil.getId(id)).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything already due on the main looper; unlike idleFor, it does not move the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of ignoring it.
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 200 times, idling the looper and sleeping 50 ms each time, so it gives up after
     * about 10 s; a final idle and check decide the result.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            sleep(50);
        }
        idle();
        return condition.getAsBoolean();
    }
}
