/*
 * Robolectric tests of the Unity-facing plugins that GameActivity creates: SDK, NativePlatform,
 * Push, Share and ThinkingDataLRN. start swaps System.out so every line beginning "Unity <-
 * GameSDK." is recorded in unity as Method(args). It then starts the stub server, empties
 * FileProvider's cache, builds GameActivity and waits for the agreement URL message. Tests call
 * plugin methods as Unity would and assert on recorded messages, server requests, started intents
 * and shadows, reading asynchronous outcomes through waitFor and message. stop waits for pending
 * SDK work, logs out any user still signed in, and restores System.out.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.garrodor.sdk.SdkWork;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.GameServer;

/**
 * The bridge through the start: GameActivity, the launcher, creates the bridge objects and the
 * calls play Unity's part; Unity's messages are read from what the UnityPlayer stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * The real System.out, kept so stop can restore it and so the recording stream still prints
     * through to it.
     */
    private static final PrintStream OUT = System.out;
    /**
     * Copy-on-write so lines can be added while test code iterates or clears the list. Entries
     * stay in the order they were printed.
     */
    private final List<String> unity = new CopyOnWriteArrayList<>();
    private GameServer server;
    private GameActivity game;
    private SDK sdk;
    private NativePlatform nativePlatform;

    @Before
    public void start() {
        System.setOut(new PrintStream(OUT, true) {
            @Override
            public void println(String line) {
                // Only println(String) is intercepted. The prefix is stripped, so "Unity <-
                // GameSDK.ActionInitStart()" is stored as "ActionInitStart()", and every line
                // still reaches the console.
                if (line != null && line.startsWith("Unity <- GameSDK.")) {
                    unity.add(line.substring("Unity <- GameSDK.".length()));
                }
                super.println(line);
            }
        });
        server = GameServer.startForTests();
        server.reset();
        // FileProvider keeps each authority's roots in a static cache, while each test gets new dirs
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = (SDK) game.getPlugin("SDK");
        nativePlatform = (NativePlatform) game.getPlugin("NativePlatform");
        // Tests begin only after this startup message, so later unity checks never race the
        // activity's own messages.
        waitFor(() -> message("OnGetUserAgreementUrl") != null);
    }

    @After
    public void stop() {
        // the test's own SDK work ends first; the SDK's singletons outlive the test's Application: leave them logged out
        SdkWork.awaitFinished(server);
        // Logs out only if a user is still signed in. The second awaitFinished lets the logout's
        // own requests finish before the next test.
        if (LRPlatform.getInstance().getUserInfo() != null) {
            sdk.logout();
            waitFor(() -> message("ActionLogoutSuccess") != null);
        }
        SdkWork.awaitFinished(server);
        System.setOut(OUT);
    }

    private void waitFor(BooleanSupplier condition) {
        // 10 s deadline with 30 ms sleeps and looper idling. An interrupt becomes an
        // AssertionError because waitFor declares no checked exceptions. The failure message lists
        // every Unity message received so far.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 10 s; Unity got " + unity, condition.getAsBoolean());
    }

    /**
     * Returns the argument text of the first recorded call, or null: for
     * "ActionSwitchAccountSuccess(True)" it returns "True". Matching method plus "(" keeps a name
     * from matching a longer one. Later repeats are ignored, which is why tests clear unity before
     * repeating a flow.
     */
    private String message(String method) {
        for (String m : unity) {
            if (m.startsWith(method + "(")) {
                return m.substring(method.length() + 1, m.length() - 1);
            }
        }
        return null;
    }

    /**
     * Clicks a view in the latest dialog, resolving the id name in the app first and in android
     * second; "button2" resolves in android as the AlertDialog negative button. If neither has the
     * id, findViewById gets 0 and the click throws.
     */
    private void press(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        dialog.findViewById(id != 0 ? id : game.getResources().getIdentifier(idName, "id", "android")).performClick();
    }

    /**
     * Login shows the login dialog, playAsGuest picks the visitor button and accepts the notice,
     * and the ActionLoginSuccess payload is returned as JSON.
     */
    private JSONObject loginAsVisitor() throws Exception {
        sdk.login();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        playAsGuest();
        waitFor(() -> message("ActionLoginSuccess") != null);
        return new JSONObject(message("ActionLoginSuccess"));
    }

    private void playAsGuest() {
        press("btn_visitor");
        confirmAlert(); // "Continue" past the guest notice
    }

    private void confirmAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        press("button2");
    }

    /**
     * True once any log line under Utils.TAG contains the text.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogsForTag(Utils.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void sdkInitLoginSwitchLogout() throws Exception {
        // Both URLs point at the stub server's /web paths.
        assertEquals(server.baseUrl() + "/web/privacy", message("OnGetUserPrivacyUrl"));
        assertEquals(server.baseUrl() + "/web/agreement", message("OnGetUserAgreementUrl"));
        sdk.init();
        // Checked without waiting, so both messages are already recorded when init returns.
        assertTrue(unity.contains("ActionInitStart()") && unity.contains("ActionInitSuccess()"));

        JSONObject user = loginAsVisitor();
        assertEquals(LRPlatform.getInstance().getUserInfo().getId(), user.getString("userId"));
        assertEquals(LRPlatform.getInstance().getUserInfo().getToken(), user.getString("token"));
        assertFalse(user.getString("token").isEmpty());
        // a second login reuses the platform's user without a dialog
        unity.clear();
        // Clearing unity and the dialog shadow means message and getLatestDialog only see this
        // second login, answered with no wait.
        ShadowDialog.reset();
        sdk.login();
        assertEquals(user.toString(), message("ActionLoginSuccess"));
        assertNull(ShadowDialog.getLatestDialog());

        unity.clear();
        // the user center's "Switch account", then a Facebook sign-in to a new account
        LRPlatform.getInstance().accountSwitch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SwitchDialog);
        Map<String, String> facebook = new HashMap<>();
        facebook.put("union_id", "fb-7");
        facebook.put("id_token", "token-fb-7");
        ((SwitchDialog) ShadowDialog.getLatestDialog()).onLoginSuccess(4, facebook);
        confirmAlert();
        waitFor(() -> message("ActionSwitchAccountSuccess") != null);
        assertEquals("True", message("ActionSwitchAccountSuccess"));
        // The old account's logout is reported before the switch result.
        assertTrue(unity.indexOf("ActionLogoutSuccess()") < unity.indexOf("ActionSwitchAccountSuccess(True)"));

        unity.clear();
        sdk.logout();
        // Waits for ActionAccountChanged, then checks that logout reported both start and success
        // and that the platform user is gone.
        waitFor(() -> message("ActionAccountChanged") != null);
        assertTrue(unity.contains("ActionLogoutStart()") && unity.contains("ActionLogoutSuccess()"));
        assertNull(LRPlatform.getInstance().getUserInfo());

        // back press opens the platform's exit flow and leaves the activity running
        game.onBackPressed();
        // The exit flow is detected only through its log line under Utils.TAG.
        waitFor(() -> logged("App退出"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void payStartsOnlyFromCompleteJson() throws Exception {
        loginAsVisitor();
        sdk.onEvent("SetRoleInfo", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"One\"}");
        // Neither this call, which has no PayNotifyUrl, nor the non-JSON one sends anything. A
        // fixed 300 ms sleep is used because the check is for absence.
        sdk.pay("{\"ProductId\":\"gem_60\",\"OrderId\":\"o-1\"}");
        sdk.pay("not json");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(server.received("order/create").isEmpty());

        sdk.pay("{\"ProductId\":\"gem_60\",\"OrderId\":\"o-2\",\"PayNotifyUrl\":\"http://game.example/notify\"}");
        waitFor(() -> !server.received("order/create").isEmpty());
        Map<String, String> order = server.received("order/create").get(0);
        // With PayNotifyUrl present an order is created, and the product and order id appear among
        // the request values.
        assertTrue(order.toString(), order.containsValue("gem_60") && order.containsValue("o-2"));
    }

    @Test
    public void onEventKeysAndUserCenter() throws Exception {
        loginAsVisitor();
        // SetRoleInfo returns an empty string and sends role/set.
        assertEquals("", sdk.onEvent("SetRoleInfo", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,"
                + "\"serverId\":\"s1\",\"serverName\":\"One\",\"isCreateRole\":true,\"region\":\"eu\"}"));
        waitFor(() -> !server.received("role/set").isEmpty());
        assertTrue(server.received("role/set").get(0).containsValue("r1"));
        // A key without a value is ignored, while "role_level,5" sends one role/update, so exactly
        // one arrives.
        sdk.onEvent("EventKey_UpdateRoleInfo", "role_level");
        sdk.onEvent("EventKey_UpdateRoleInfo", "role_level,5");
        waitFor(() -> !server.received("role/update").isEmpty());
        assertEquals(1, server.received("role/update").size());

        // Product ids are separated by "|"; the details reach Unity as JSON under
        // OnGetProductDetails.
        sdk.onEvent("EA_SendGetProductsInfo", "gem_60|gem_330");
        waitFor(() -> message("OnGetProductDetails") != null);
        assertTrue(message("OnGetProductDetails").contains("\"productId\":\"gem_60\""));

        // The answer is String.valueOf of LRService's availability, so "true" or "false".
        assertEquals(String.valueOf(LRService.getInstance().isAvailable()),
                sdk.onEvent("EventKeyHasCustomerService", ""));
        assertEquals("", sdk.onEvent("EventKeySetLanguage", "zh-cn"));

        assertTrue(sdk.hasUserCenter());
        // Opens UserCenterActivity from the game activity.
        sdk.onEvent("EventKeyOpenUserCenter", "");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void uploadInfoAndThinkingEvents() {
        // An empty eventType with type 5, and an eventType with no type, are both sent with
        // nothing usable; only the typeless one's absence is checked.
        sdk.uploadInfo("{\"type\":5,\"eventType\":\"\"}");
        sdk.uploadInfo("{\"eventType\":\"lr_no_type\"}");
        // Each params entry becomes a request parameter of the event, so stage=7 is seen on
        // event/sdk.
        sdk.uploadInfo("{\"type\":5,\"eventType\":\"lr_custom\",\"params\":{\"stage\":\"7\"}}");
        waitFor(() -> server.received("event/sdk").stream().anyMatch(p -> "lr_custom".equals(p.get("event_name"))));
        assertTrue(server.received("event/sdk").stream().anyMatch(p -> "7".equals(p.get("stage"))));
        assertFalse(server.received("event/sdk").stream().anyMatch(p -> "lr_no_type".equals(p.get("event_name"))));

        ThinkingDataLRN thinking = (ThinkingDataLRN) game.getPlugin("ThinkingDataLRN");
        // Only ThinkD_level reaches td/sync and OtherKey does not. "a=b;c" arrives whole, so the
        // Content value is not split on "=" or ";".
        thinking.onEvent("OtherKey", "a=1");
        thinking.onEvent("ThinkD_level", "lvl=3;Content=a=b;c");
        waitFor(() -> server.received("td/sync").toString().contains("ThinkD_level"));
        assertFalse(server.received("td/sync").toString().contains("OtherKey"));
        assertTrue(server.received("td/sync").toString().contains("a=b;c"));
    }

    @Test
    public void nativePlatformDeviceFeatures() throws Exception {
        // Model, API level and release are joined by commas; 35 is the level this run reports, as
        // getAPILevel confirms.
        assertEquals(Build.MODEL + ",35," + Build.VERSION.RELEASE, nativePlatform.getOSVersion());
        assertEquals(35, nativePlatform.getAPILevel());
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, " a1b2 ");
        // The Android ID is trimmed: " a1b2 " comes back as "a1b2".
        assertEquals("a1b2", nativePlatform.getUUID());
        nativePlatform.setBrightness(0.25f);
        assertEquals(0.25f, nativePlatform.getBrightness(), 0.001);
        File obbDir = game.getObbDir();
        // main.0.<package>.obb inside the OBB dir, or empty when there is no OBB dir.
        assertEquals(obbDir == null ? "" : obbDir + "/main.0." + game.getPackageName() + ".obb", nativePlatform.getOBBPath());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L * 1024 * 1024;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Reported in MiB: 4096 * 1024 * 1024 bytes gives 4096.
        assertEquals(4096, nativePlatform.getTotalMemory());

        // getLevel is overridden to return 3, so the signal level needs no radio data.
        SignalStrength strength = new SignalStrength() {
            @Override
            public int getLevel() {
                return 3;
            }
        };
        shadowOf(game.getSystemService(TelephonyManager.class)).setSignalStrength(strength);
        assertEquals(3, nativePlatform.getSingalStrength());

        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // With a camera feature the device counts as real; the generic fingerprint set next makes
        // it count as an emulator anyway.
        assertFalse(nativePlatform.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:13/TE1A/1:userdebug/dev-keys");
        assertTrue(nativePlatform.isEmulator());

        assertFalse(nativePlatform.hasNotchInScreen());
        Display display = game.getSystemService(WindowManager.class).getDefaultDisplay();
        shadowOf(display).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null,
                new Rect(400, 0, 680, 80), null, null));
        assertTrue(nativePlatform.hasNotchInScreen());
        // 80 equals both the top inset and the cutout rect's height, 80 - 0.
        assertEquals(80, nativePlatform.getNotchSize());
    }

    @Test
    public void permissionsAskedHeldAndRejectedForGood() {
        String camera = Manifest.permission.CAMERA;
        assertFalse(nativePlatform.hasPermission(camera));
        assertFalse(nativePlatform.isRejectPermanently(camera));
        nativePlatform.requestPermission(camera);
        // After a request with no grant, the permission counts as rejected for good; once granted,
        // it is neither missing nor rejected.
        assertTrue(nativePlatform.isRejectPermanently(camera));
        shadowOf(game.getApplication()).grantPermissions(camera);
        assertTrue(nativePlatform.hasPermission(camera));
        assertFalse(nativePlatform.isRejectPermanently(camera));

        // XiaoMi answers from AppOps, under the op of the permission asked about
        ShadowBuild.setManufacturer("Xiaomi");
        // On that manufacturer the answer comes from AppOps. READ_SMS's op set to MODE_IGNORED
        // makes it rejected, while SEND_SMS, whose op was left unset, is not.
        shadowOf(game.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_READ_SMS,
                Process.myUid(), game.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(nativePlatform.isRejectPermanently(Manifest.permission.READ_SMS));
        assertFalse(nativePlatform.isRejectPermanently(Manifest.permission.SEND_SMS));
    }

    @Test
    public void photoSavedSharedAndTaken() throws Exception {
        File src = new File(game.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        // Saving moves the file: the source is gone and a 3-byte copy sits under DCIM/LightOfThel.
        assertTrue(nativePlatform.savePhoto2Gallery(src.getPath(), "shot.png"));
        assertFalse(src.exists());
        File saved = new File(nativePlatform.getSavePhotoPath());
        assertTrue(saved.getPath().endsWith("DCIM/LightOfThel/shot.png") && saved.length() == 3);
        // Fails because the source was already moved away.
        assertFalse(nativePlatform.savePhoto2Gallery(src.getPath(), "none.png"));

        nativePlatform.sharePhoto(saved.getPath());
        Intent chooser = shadowOf(game).getNextStartedActivity();
        // The chooser's inner intent streams a content Uri from <package>.fileProvider, not a file
        // path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(game.getPackageName() + ".fileProvider", shared.getAuthority());

        nativePlatform.takePhoto();
        Intent camera = shadowOf(game).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content Uri as its output target.
        assertEquals("content", output.getScheme());
    }

    @Test
    public void fileDownloaderChecksSizeAndMd5() throws Exception {
        String url = server.baseUrl() + "/download/game-9.apk";
        File first = new File(game.getCacheDir(), "dl/first.bin");
        // Size 0 and no MD5 check: success alone means the whole file arrived, with progress at 1.
        LRFileDownloader plain = nativePlatform.createLRFileDownloader(url, first.getPath(), 0, false, "");
        plain.start();
        waitFor(() -> plain.getState() != LRFileDownloader.STATE_DOWNLOADING);
        assertEquals(LRFileDownloader.STATE_SUCCESS, plain.getState());
        assertEquals(1f, plain.getProgress(), 0);
        // Uppercase hex MD5 of the first download, the form the checked downloader is given.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(first.toPath()))) {
            md5.append(String.format("%02X", b));
        }

        File checked = new File(game.getCacheDir(), "dl/checked.bin");
        // Correct size and MD5, so it succeeds.
        LRFileDownloader good = nativePlatform.createLRFileDownloader(url, checked.getPath(), (int) first.length(), true, md5.toString());
        File bad = new File(game.getCacheDir(), "dl/bad.bin");
        // Checked against a wrong MD5 with no size, so it fails.
        LRFileDownloader wrong = nativePlatform.createLRFileDownloader(url, bad.getPath(), 0, true, "0123");
        File shortFile = new File(game.getCacheDir(), "dl/short.bin");
        // Expects one byte more than the file has, so it fails on size alone.
        LRFileDownloader size = nativePlatform.createLRFileDownloader(url, shortFile.getPath(), (int) first.length() + 1, false, "");
        good.start();
        wrong.start();
        size.start();
        // The wait ends once every state exceeds 1; the asserts show these end states are success
        // or failure.
        waitFor(() -> good.getState() > 1 && wrong.getState() > 1 && size.getState() > 1);
        assertEquals(LRFileDownloader.STATE_SUCCESS, good.getState());
        assertEquals(LRFileDownloader.STATE_FAILED, wrong.getState());
        assertEquals(LRFileDownloader.STATE_FAILED, size.getState());
        // Only the successful target remains; both failed downloads leave no file behind.
        assertTrue(checked.exists() && !bad.exists() && !shortFile.exists());
    }

    @Test
    public void pushTopics() {
        Push push = (Push) game.getPlugin("Push");
        push.subscribe("news", "x");
        push.subscribe("sale", "x");
        push.subscribe("news", "x");
        // The duplicate "news" is kept once; topics come back comma-joined in the order first
        // subscribed.
        assertEquals("news,sale", push.getAllTopic());
        push.unsubscribe("news", "x");
        // Unsubscribing removes just that topic.
        assertEquals("sale", push.getAllTopic());
    }

    @Test
    public void sharePhotoOutcomes() throws Exception {
        Share share = (Share) game.getPlugin("Share");
        File image = new File(game.getExternalFilesDir(null), "share.png");
        Files.write(image.toPath(), new byte[] {1});

        share.sharePhoto(2, image.getPath());
        // Platform 2 answers at once with OnShareResult(3) and starts nothing.
        assertEquals("3", message("OnShareResult"));

        share.sharePhoto(0, image.getPath());
        // Platform 0 reports ActionMobShare success as soon as it starts the share activity.
        assertEquals("success", message("ActionMobShare"));
        Intent started = shadowOf(game).getNextStartedActivity();
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, null);
        // contains is used because message would still return the earlier "3".
        waitFor(() -> unity.contains("OnShareResult(1)"));

        share.sharePhoto(0, image.getPath());
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED for the share activity gives OnShareResult(2).
        waitFor(() -> unity.contains("OnShareResult(2)"));
    }
}
