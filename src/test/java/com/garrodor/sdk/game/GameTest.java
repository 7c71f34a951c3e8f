/*
 * Drives the game SDK end to end under Robolectric: each test logs in, registers, switches, binds,
 * pays or queries prices through LRPlatform and the SDK's dialogs. It then checks two things: the
 * ActionResult codes that reach the callback, and the request bodies the GameServer recorded by
 * path. setUp resets the server, the SDK singletons and saved preferences, then initialises the
 * SDK and waits for action 100, so every test starts from a fresh init with no user. Server
 * replies arrive asynchronously, so the helpers advance the main looper, lay lists out so their
 * rows exist, press alert buttons and poll with waitFor. Tests that need a session call
 * loginAsVisitor first, which clears results afterwards.
 */
package com.garrodor.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import com.garrodor.sdk.SdkWork;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.SkuInfo;
import com.garrodor.sdk.game.login.FacebookLoginProvider;
import com.garrodor.sdk.game.login.GoogleLoginProvider;
import com.garrodor.sdk.game.login.LoginProviderRegistry;
import com.garrodor.sdk.game.pay.BillingManager;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.adapter.UcAccountAdapter;
import com.garrodor.sdk.game.ui.dialog.AccountLoginDialog;
import com.garrodor.sdk.game.ui.dialog.AccountRegisterDialog;
import com.garrodor.sdk.game.ui.dialog.BindEmailDialog;
import com.garrodor.sdk.game.ui.dialog.DialogManager;
import com.garrodor.sdk.game.ui.dialog.ResetPwdDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;
import com.garrodor.sdk.game.ui.entity.Menu;
import com.garrodor.sdk.game.ui.weight.AgreeControl;
import com.garrodor.sdk.game.ui.weight.LoginButton;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.GameServer;

/** The game SDK's jobs, driven through LRSdk/LRPlatform against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Records each request body by path; the tests read it back through received(path), last(path)
     * and lastEmailCode(email).
     */
    private GameServer server;
    private Activity activity;
    /**
     * Every ActionResult reported through LRSdk's callback, in arrival order; a
     * CopyOnWriteArrayList lets result() iterate a snapshot while the callback appends.
     */
    private final List<ActionResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is started and reset before LRSdk.init, so this test's own init request is
        // recorded after the reset.
        server = GameServer.startForTests();
        server.reset();
        // the game SDK keeps its state in singletons that outlive a test's application
        AccountStore.sAccountStore = null;
        // These singletons are cleared before init so that init and the first getInstance() calls
        // build new ones for this test's activity.
        SdkState.sSdkState = null;
        BillingManager.instance = null;
        LoginProviderRegistry.instance = null;
        // These two classes keep their instance in a private sInstance field, so it is nulled by
        // reflection; if the field is missing, getDeclaredField throws and setUp fails.
        for (Class<?> c : new Class<?>[]{com.garrodor.sdk.game.callback.SdkCallbackManager.class, DialogManager.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Removing these preference keys keeps saved state, such as the last_user entry that the
        // quick-login test relies on, from carrying into the next test.
        for (String key : new String[]{"last_user", "accounts", "is_use_local", "service_clause_is_checked", "privacy_policy_is_checked"}) {
            SPUtil.standard().remove(key);
        }
        // setup() takes the activity through create, start and resume, so the SDK's dialogs and
        // started activities have a live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRSdk.init(activity, new GameInfo.Builder().setId("1").setKey("k").build(), true);
        // Each reported result is appended to results; result(action) later picks the newest one
        // with a given action.
        LRSdk.setCallback(results::add);
        // Setup is only complete once action 100 has arrived and SdkState holds initResult,
        // because later tests use what init returned, such as the user-center web menus.
        waitFor(() -> result(100) != null && SdkState.getInstance().initResult != null);
    }

    @After
    public void tearDown() {
        // Logout runs between two awaitFinished calls on the server, so the next test begins only
        // after what these calls wait on is done.
        SdkWork.awaitFinished(server);
        LRPlatform.getInstance().logout();
        SdkWork.awaitFinished(server);
    }

    // ------------------------------------------------------------------ login dialog and platform login

    @Test
    public void visitorLoginWarnsThenLogsInTo103() throws Exception {
        LRPlatform.getInstance().login();
        LoginDialog dialog = (LoginDialog) latestDialog();
        // The visitor button does not log in directly; it first shows an alert whose message must
        // end with the lose-role tip.
        dialog.visitorLoginButton.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(warning).getMessage().toString();
        assertTrue(message, message.endsWith(activity.getString(R.string.lrg_lose_game_role_tips)));
        // Only confirming the alert sends the requests that lead to action 103.
        confirm(warning);
        waitFor(() -> result(103) != null);
        // The visitor path sends account/user/login with type "1", followed by exactly one
        // platform/user/login.
        assertEquals("1", server.received("account/user/login").get(0).get("type"));
        assertEquals(1, server.received("platform/user/login").size());
        assertNotNull(AccountStore.getInstance().user);
        // Login success also closes the login dialog that started it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountRegisterSkipsEmailThenLogsInFromHistory() throws Exception {
        AccountRegisterDialog register = openRegister();
        register.userNameEditText.setText("player01");
        register.passwordEditText.setText("secret1");
        register.confirmButton.performClick();
        // Registering is a server round trip; on success the SDK offers a BindEmailDialog, which
        // the test skips and then confirms before action 103 arrives.
        waitFor(() -> latestDialog() instanceof BindEmailDialog);
        click(latestDialog(), "btn_skip");
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> result(103) != null);
        // The password is sent as the MD5 of the typed text, so the server never receives
        // "secret1" itself.
        assertEquals(Security.md5("secret1"), server.received("account/user/register").get(0).get("password"));

        LRPlatform.getInstance().logout();
        // Cleared so that the result(103) awaited below can only come from the second login.
        results.clear();
        LRPlatform.getInstance().login();
        ((LoginDialog) latestDialog()).accountLoginButton.performClick();
        AccountLoginDialog login = (AccountLoginDialog) latestDialog();
        // The account dialog is pre-filled with the name just registered.
        assertEquals("player01", login.userNameEditText.getText().toString());
        click(login, "btn_account_history");
        // The history alert lists exactly one saved account, the one from the registration.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        login.confirmButton.performClick();
        waitFor(() -> result(103) != null);
        // Logging in from the account dialog sends type "2", unlike the visitor path's "1".
        assertEquals("2", last("account/user/login").get("type"));
    }

    @Test
    public void accountRulesRejectBadInputBeforeAnyRequest() throws Exception {
        AccountRegisterDialog register = openRegister();
        // With both fields empty, the empty-name check is the first one that fires.
        register.confirmButton.performClick();
        assertToast(R.string.lrg_input_user_name_empty_tips);
        register.userNameEditText.setText("abc");
        register.confirmButton.performClick();
        // "abc" has 3 characters, below the 6 to 20 range.
        assertEquals("The user name must have 6 to 20 characters", ShadowToast.getTextOfLatestToast());
        register.userNameEditText.setText("player01");
        register.passwordEditText.setText("12345");
        register.confirmButton.performClick();
        // "12345" has 5 characters, one short of the password minimum.
        assertEquals("The password must have 6 to 20 characters", ShadowToast.getTextOfLatestToast());
        register.userNameEditText.getText().append("#中");   // a typed character outside the allowed set is taken back
        assertEquals("player01", register.userNameEditText.getText().toString());
        assertToast(R.string.lrg_can_not_container_spe_char);
        register.userNameEditText.setText("player 01");      // a replaced text is not filtered, the rule still holds
        register.passwordEditText.setText("secret1");
        register.confirmButton.performClick();
        // The space fails the name rule at submit time even though no input filter removed it.
        assertToast(R.string.lrg_input_user_name_invalid_tips);
        register.userNameEditText.setText("player01");
        ((AgreeControl) register.findViewById(ResUtil.getId("ac_privacy_policy"))).setChecked(false);
        register.confirmButton.performClick();
        assertToast(R.string.lrg_privacy_policy_uncheck_tips);
        // Every rejection above happens on the client, so the server recorded no register request.
        assertTrue(server.received("account/user/register").isEmpty());
    }

    @Test
    public void savedUserLogsInQuicklyAndAStaleOneGetsTheDialog() throws Exception {
        loginAsVisitor();
        AccountStore.sAccountStore = null;                      // the game starts again: only the saved user is left
        LRPlatform.getInstance().login();
        waitFor(() -> result(103) != null);
        // A saved user logs in with type "0" and shows no dialog; the test waits only for action
        // 103.
        assertEquals("0", last("account/user/login").get("type"));

        // Copies the saved user's JSON but replaces its token, so the server will reject it.
        JSONObject stale = AccountStore.getInstance().user.toJSONObject().put("token", "stale");
        AccountStore.sAccountStore = null;
        // Written as last_user so that the new AccountStore loads the stale user.
        SPUtil.standard().set("last_user", stale.toString());
        // Kept so the wait below needs a different LoginDialog, not the one already shown.
        Dialog before = latestDialog();
        LRPlatform.getInstance().login();
        waitFor(() -> latestDialog() != before && latestDialog() instanceof LoginDialog);
        // The rejected token produces an expiry toast and falls back to the full login dialog.
        assertEquals("login expired, please log in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLoginReachesTheSignInServiceAndItsResultLogsIn() throws Exception {
        LRPlatform.getInstance().login();
        LoginDialog dialog = (LoginDialog) latestDialog();
        dialog.googleLoginButton.performClick();
        // no Google Play services here: the provider stops at the services' own error dialog
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The registry holds the GoogleLoginProvider at index 3, as the cast requires.
        GoogleLoginProvider google = (GoogleLoginProvider) LoginProviderRegistry.getInstance().providers.get(3);
        // The login dialog registered itself as the provider's callback, so calling onLoginSuccess
        // on it stands in for a finished sign-in.
        assertSame(dialog, google.callback);
        google.callback.onLoginSuccess(3, signIn("g-100"));
        waitFor(() -> result(103) != null);
        // The union_id from the sign-in map is forwarded unchanged, with login type "3".
        assertEquals("g-100", last("account/user/login").get("union_id"));
        assertEquals("3", last("account/user/login").get("type"));
    }

    // ------------------------------------------------------------------ switch and logout

    @Test
    public void switchAsksToCreateAnAccountThenReports107() throws Exception {
        loginAsVisitor();
        LRPlatform.getInstance().accountSwitch();
        SwitchDialog dialog = (SwitchDialog) latestDialog();
        dialog.facebookLoginButton.performClick();
        // The Facebook button starts an activity for result whose class lies in the com.facebook
        // package.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(signIn.getComponent().getClassName(), signIn.getComponent().getClassName().startsWith("com.facebook."));
        FacebookLoginProvider facebook = (FacebookLoginProvider) LoginProviderRegistry.getInstance().providers.get(4);
        facebook.callback.onLoginSuccess(4, signIn("fb-7"));
        // The switch waits on an alert naming Facebook; nothing is reported until it is confirmed.
        confirm(alertSaying("Facebook"));
        waitFor(() -> result(107) != null);
        // A switch login is sent with scene "3"; its success is reported as action 107, not 103.
        assertEquals("3", last("account/user/login").get("scene"));
        assertFalse(dialog.isShowing());

        // Switching again to the same union_id does not report 107; it shows the not-switched
        // toast.
        LRPlatform.getInstance().accountSwitch();
        ((SwitchDialog) latestDialog()).onLoginSuccess(4, signIn("fb-7"));
        waitFor(() -> activity.getString(R.string.lrg_account_not_switched).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutReports105AndForgetsTheUser() throws Exception {
        loginAsVisitor();
        LRPlatform.getInstance().logout();
        // Checked without waitFor: logout reports action 105 before it returns, with no server
        // wait.
        assertNotNull(result(105));
        assertNull(AccountStore.getInstance().user);
        // Logout also deletes the saved last_user, so the next start will not log in quickly.
        assertNull(SPUtil.standard().getString("last_user"));
    }

    // ------------------------------------------------------------------ user center

    @Test
    public void userCenterBindsAnAccountAndAnEmailThenChangesTheEmail() throws Exception {
        loginAsVisitor();
        UserCenterActivity center = openUserCenter();
        RecyclerView content = center.findViewById(ResUtil.getId("rv_content"));
        clickRow(content, 0);                                   // bind account -> the methods
        clickRow(content, content.getAdapter().getItemCount() - 1);   // method 2, the account name
        AccountRegisterDialog register = (AccountRegisterDialog) latestDialog();
        register.userNameEditText.setText("binder01");
        register.passwordEditText.setText("secret1");
        register.confirmButton.performClick();
        waitFor(() -> latestDialog() instanceof BindEmailDialog);
        bindEmail((BindEmailDialog) latestDialog(), "a@example.com");
        // After binding, the last row's subtitle changes to the update-e-mail text, so the next
        // click on it starts a change, not a bind.
        assertEquals(activity.getString(R.string.lrg_update_bind_email), subTitle(content, content.getAdapter().getItemCount() - 1));

        clickRow(content, content.getAdapter().getItemCount() - 1);   // change: confirm the old e-mail first
        BindEmailDialog confirm = (BindEmailDialog) latestDialog();
        bindEmail(confirm, "a@example.com");
        // Confirming the old address opens a second BindEmailDialog, for the new one.
        waitFor(() -> latestDialog() != confirm && latestDialog() instanceof BindEmailDialog);
        bindEmail((BindEmailDialog) latestDialog(), "b@example.com");
        assertEquals("b@example.com", AccountStore.getInstance().user.getEmail());
        // The change is sent with scene "2" and updates the stored user's e-mail.
        assertEquals("2", last("account/user/bind/email").get("scene"));
    }

    @Test
    public void userCenterBindsGoogleThenDeletesTheAccount() throws Exception {
        loginAsVisitor();
        UserCenterActivity center = openUserCenter();
        RecyclerView content = center.findViewById(ResUtil.getId("rv_content"));
        clickRow(content, 0);
        GoogleLoginProvider google = (GoogleLoginProvider) LoginProviderRegistry.getInstance().providers.get(3);
        // The Google row is found by its title, because its position depends on which methods are
        // listed.
        int row = rowOf(content, "Google");
        clickRow(content, row);
        // Here the user center, not a dialog, is the provider's callback.
        assertSame(center, google.callback);
        google.callback.onLoginSuccess(3, signIn("g-9"));
        // Binding succeeds when that row's subtitle turns into the bound text.
        waitFor(() -> activity.getString(R.string.lrg_bound).equals(subTitle(content, row)));

        // Back returns to the main rows, where row 2 deletes the account.
        center.findViewById(ResUtil.getId("btn_back")).performClick();
        clickRow(content, 2);                                   // delete account
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog reconfirm = ShadowAlertDialog.getLatestAlertDialog();
        // The second alert needs the delete word typed into its EditText before confirming;
        // editTextIn finds that field inside the alert's view tree.
        editTextIn(reconfirm.getWindow().getDecorView()).setText(activity.getString(R.string.lrg_account_delete));
        confirm(reconfirm);
        // The deleted-tips alert must be confirmed too, before action 115 is reported and the
        // center finishes.
        confirm(alertSaying(activity.getString(R.string.lrg_account_deleted_tips)));
        assertNotNull(result(115));
        assertTrue(center.isFinishing());
        // The delete request carries abolish_type "2".
        assertEquals("2", last("account/user/reset").get("abolish_type"));
    }

    @Test
    public void userCenterSwitchesAndContactUsAndItsScreensOpen() throws Exception {
        loginAsVisitor();
        UserCenterActivity center = openUserCenter();
        RecyclerView content = center.findViewById(ResUtil.getId("rv_content"));
        // A visitor's main list has four rows; row 3 opens help and row 1 switches.
        assertEquals(4, content.getAdapter().getItemCount());
        clickRow(content, 3);                                   // contact us: the platform opens the help pages
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("help.game-sdk.example"));
        clickRow(center.findViewById(ResUtil.getId("rv_menu")), 1);   // the web menus from sdk/init
        clickRow(content, 0);
        // After the second menu is selected, row 0 opens a web page whose URL ends with
        // /web/community.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/web/community"));
        // Menu 0 brings back the account rows, so row 1 is the switch entry.
        clickRow(center.findViewById(ResUtil.getId("rv_menu")), 0);
        clickRow(content, 1);                                   // switch
        SwitchDialog dialog = (SwitchDialog) latestDialog();
        // Calling the switch dialog's onLoginSuccess directly skips the Google sign-in.
        dialog.onLoginSuccess(3, signIn("g-2"));
        confirm(alertSaying("Google"));
        waitFor(() -> result(107) != null);
        assertTrue(center.isFinishing());                       // the switch closes the center
    }

    @Test
    public void registeredAccountBindsItsEmailAndResetsThePassword() throws Exception {
        AccountRegisterDialog register = openRegister();
        register.userNameEditText.setText("player02");
        register.passwordEditText.setText("secret1");
        register.confirmButton.performClick();
        waitFor(() -> latestDialog() instanceof BindEmailDialog);
        bindEmail((BindEmailDialog) latestDialog(), "p2@example.com");
        waitFor(() -> result(103) != null);
        LRPlatform.getInstance().logout();
        results.clear();

        LRPlatform.getInstance().login();
        ((LoginDialog) latestDialog()).accountLoginButton.performClick();
        AccountLoginDialog login = (AccountLoginDialog) latestDialog();
        // The reset flow needs the e-mail bound at registration, because the code is mailed to
        // that address.
        click(login, "btn_forgot_password");
        ResetPwdDialog reset = (ResetPwdDialog) latestDialog();
        edit(reset, "et_user_name", "player02");
        click(reset, "btn_get_email_code");
        waitFor(() -> server.lastEmailCode("p2@example.com") != null);
        edit(reset, "et_email_code", server.lastEmailCode("p2@example.com"));
        edit(reset, "et_password", "secret2");
        click(reset, "btn_confirm");
        // A successful reset closes its dialog and shows the success toast.
        waitFor(() -> !reset.isShowing());
        assertToast(R.string.lrg_reset_password_success);
        // The reset fills the new password into the still-open account dialog, so pressing confirm
        // logs in with it.
        waitFor(() -> "secret2".equals(login.passwordEditText.getText().toString()));
        login.confirmButton.performClick();
        waitFor(() -> result(103) != null);
    }

    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        LRPlatform.getInstance().login();
        LoginDialog dialog = (LoginDialog) latestDialog();
        // The click target is the text view inside the service-clause AgreeControl, not the
        // checkbox.
        dialog.findViewById(ResUtil.getId("ac_service_clause")).findViewById(R.id.tv_text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the intent, so the WebViewActivity is built from it here to
        // check its title and loaded URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.lrg_service_clause_link),
                ((TextView) web.findViewById(ResUtil.getId("tv_title"))).getText().toString());
        assertEquals(activity.getString(R.string.lrg_service_clause_url), shadowOf(web.webView).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ pay and prices

    @Test
    public void payCreatesBothOrdersThenTheBillingClientAnswersUnpaid() throws Exception {
        loginAsVisitor();
        // Type 0 here; the purchase test uses type 1.
        pay("gem_60", 0);
        waitFor(() -> result(110) != null);
        // No Play billing answers under Robolectric, so the flow ends in action 110 whose data
        // starts with the product-query failure text.
        assertTrue(String.valueOf(result(110).data).startsWith(activity.getString(R.string.lrg_query_product_info_fail)));
        Map<String, String> create = last("account/pay/create");
        // The create request carries the SDK's own product id for "gem_60" and an extra starting
        // with "LR", not the game's "game-order-1".
        assertEquals("com.garrodor.goc.glo.gem60", create.get("product_id"));
        assertTrue(create.get("extra").startsWith("LR"));
    }

    @Test
    public void aPurchaseHandedToBillingIsVerifiedTo109AndARefusedOneTo110() throws Exception {
        loginAsVisitor();
        pay("vip_month", 1);
        waitFor(() -> result(110) != null);
        results.clear();
        String order = BillingManager.getInstance().payOrder.getOrderId();
        purchase("GPA.1", order);
        waitFor(() -> result(109) != null);
        // The verify request sends the Play order id as trans_id and ends in action 109.
        assertEquals("GPA.1", last("account/pay/verify").get("trans_id"));

        purchase("GPA.2", order);                               // the server refuses a second payment
        waitFor(() -> result(110) != null);
        assertTrue(String.valueOf(result(110).data).contains("already paid"));
    }

    @Test
    public void productPricesAreQueriedAndReportedAs113() throws Exception {
        loginAsVisitor();
        LRPlatform.getInstance().queryProductInfo(Arrays.asList("gem_60", "vip_month"));
        waitFor(() -> result(113) != null);
        // Action 113 carries a list with one entry for each of the two requested ids.
        assertEquals(2, ((List<?>) result(113).data).size());
        Thread.sleep(300);                                      // both Play queries fail at once here: one report
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.stream().filter(r -> r.action == 113).count());
    }

    // ------------------------------------------------------------------ mends

    @Test
    public void subscriptionPriceComesFromItsOffer() throws Exception {
        // ProductDetails only has a non-public String constructor, so reflection builds one from
        // JSON.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        ProductDetails subs = c.newInstance("{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"name\":\"VIP\","
                + "\"description\":\"d\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"t\",\"basePlanId\":\"m\",\"offerTags\":[],"
                + "\"pricingPhases\":[{\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$9.99\","
                + "\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}]}]}");
        SkuInfo info = new SkuInfo(subs);
        assertEquals("$9.99", info.price);
        // 9990000 micros divided by 10000 gives 999, the amount the test expects.
        assertEquals(999, info.priceAmount);
    }

    @Test
    public void confirmingAnEmailWithoutAnAccountNameClosesTheLoading() throws Exception {
        loginAsVisitor();
        BindEmailDialog dialog = new BindEmailDialog(activity);
        // A visitor has no account name, so confirming an e-mail cannot send a request.
        dialog.setUse(BindEmailDialog.BindEmailUse.ForConfirmEmail);
        dialog.show();
        edit(dialog, "et_email", "a@example.com");
        click(dialog, "btn_get_email_code");
        assertToast(R.string.lrg_system_error);
        // After the system-error toast, the loading Hud shown for the code request is closed
        // again.
        assertFalse(latestDialog().isShowing());                // the loading Hud
    }

    @Test
    public void accountHistoryDrawsWithoutRedrawingAndKeepsTheSelectionOnDelete() throws Exception {
        for (String name : new String[]{"carol003", "bobby002", "alice001"}) {   // the last saved is listed first
            AccountStore.getInstance().saveAccount(new AccountInfo(name, name, "secret1"));
        }
        LRPlatform.getInstance().login();
        ((LoginDialog) latestDialog()).accountLoginButton.performClick();
        AccountLoginDialog login = (AccountLoginDialog) latestDialog();
        click(login, "btn_account_history");
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // An array, so the anonymous observer can count into it.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.invalidateViews();                                 // drawing the rows does not change the list again
        layOut(list);
        // Zero means that drawing the rows did not notify a data change again.
        assertEquals(0, changes[0]);

        list.getChildAt(1).findViewById(R.id.rb).performClick();    // bobby002
        layOut(list);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();   // a row above the selected one
        layOut(list);
        // Deleting carol003 moves bobby002 to row 0, and it stays checked.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.rb)).isChecked());
        assertEquals("bobby002", login.userNameEditText.getText().toString());
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();   // the selected row
        layOut(list);
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.rb)).isChecked());
        // Deleting the checked row clears both the selection and the name field.
        assertEquals("", login.userNameEditText.getText().toString());
    }

    @Test
    public void userCenterAccountRowsTurnIntoBindRows() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        UcAccountAdapter adapter = new UcAccountAdapter(Collections.singletonList(new Menu.Account(101, "Bind account")));
        list.setAdapter(adapter);
        // Laying out creates holders of the account view type before the adapter switches type.
        layOut(list);
        // After setMenus with VIEW_TYPE_BIND, the same position renders as a bind row with a
        // subtitle.
        adapter.setMenus(Collections.singletonList(new Menu.Bind(2, "Account", "Bind")), UcAccountAdapter.VIEW_TYPE_BIND);
        assertEquals("Bind", subTitle(list, 0));
    }

    @Test
    public void loginButtonMarksItselfBoundOnceAndUnmarksWhenEnabled() {
        LoginButton button = new LoginButton(activity);
        button.setText("Google");
        button.setEnabled(false);
        // Disabling twice must add the bound suffix only once.
        button.setEnabled(false);
        assertFalse(button.isEnabled());
        assertEquals("Google(已绑定)", button.getText());
        button.setEnabled(true);
        assertTrue(button.isEnabled());
        // Enabling removes the suffix and restores the plain text.
        assertEquals("Google", button.getText());
    }

    @Test
    public void closingTheResetPasswordDialogEndsItsCountdown() throws Exception {
        AccountRegisterDialog register = openRegister();
        register.userNameEditText.setText("player03");
        register.passwordEditText.setText("secret1");
        register.confirmButton.performClick();
        waitFor(() -> latestDialog() instanceof BindEmailDialog);
        bindEmail((BindEmailDialog) latestDialog(), "p3@example.com");
        ResetPwdDialog reset = new ResetPwdDialog(activity);
        reset.show();
        edit(reset, "et_user_name", "player03");
        // Timer threads that already exist are recorded, so only the countdown's own threads
        // remain after removeAll.
        Set<Thread> before = timerThreads();
        click(reset, "btn_get_email_code");
        TextView getCode = reset.findViewById(ResUtil.getId("btn_get_email_code"));
        // The button text ends with the retry-after text once the countdown is running.
        waitFor(() -> getCode.getText().toString().endsWith(activity.getString(R.string.lrg_retry_after_x_seconds)));
        Set<Thread> countdown = timerThreads();
        countdown.removeAll(before);
        assertFalse(countdown.isEmpty());
        // Closing the dialog must stop the countdown; each of its threads gets 3 seconds to end.
        click(reset, "btn_right");
        for (Thread thread : countdown) {
            thread.join(3000);
            assertFalse(thread.isAlive());
        }
    }

    // ------------------------------------------------------------------ helpers

    private void loginAsVisitor() throws Exception {
        // After the visitor warning is confirmed, the test waits for action 103; results is
        // cleared at the end, so callers see only their own reports.
        LRPlatform.getInstance().login();
        ((LoginDialog) latestDialog()).visitorLoginButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> result(103) != null);
        results.clear();
    }

    /**
     * Reaches the register dialog from login through the account dialog's register button; each
     * latestDialog() idles the looper first.
     */
    private AccountRegisterDialog openRegister() {
        LRPlatform.getInstance().login();
        ((LoginDialog) latestDialog()).accountLoginButton.performClick();
        click(latestDialog(), "btn_register");
        return (AccountRegisterDialog) latestDialog();
    }

    private UserCenterActivity openUserCenter() {
        // The user center opens as an activity; Robolectric only records the intent, so the
        // activity is built from it and the looper is idled so its lists fill.
        LRPlatform.getInstance().callFunction("showUserCenter");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    /** Fetches a code for the e-mail typed in, then enters it and confirms. */
    private void bindEmail(BindEmailDialog dialog, String email) throws Exception {
        // The code is read from the server's record of what it mailed to this address.
        edit(dialog, "et_email", email);
        click(dialog, "btn_get_email_code");
        waitFor(() -> server.lastEmailCode(email) != null);
        edit(dialog, "et_email_code", server.lastEmailCode(email));
        click(dialog, "btn_confirm");
        waitFor(() -> !dialog.isShowing());
    }

    private void pay(String product, int type) {
        // A role is set before every pay call, so the order request always has role data.
        LRPlatform.getInstance().setRoleInfo(new RoleInfo.Builder().setId("r1").setName("Hero").setZoneId("z1").setZoneName("Zone 1").build());
        // The price is always 99 and the extra always "game-order-1"; only the product and its
        // type vary.
        LRPlatform.getInstance().pay(new com.garrodor.sdk.core.entity.PayInfo.Builder().setProductId(product)
                .setProductName(product).setProductDesc(product).setProductPrice(99).setProductType(type).setExtra("game-order-1").build());
    }

    private void purchase(String playOrderId, String order) throws Exception {
        String json = new JSONObject().put("orderId", playOrderId).put("productId", "com.garrodor.goc.glo.vipmonth")
                .put("purchaseState", 0).put("purchaseToken", "token-" + playOrderId).put("acknowledged", true)
                .put("obfuscatedProfileId", order).toString();
        // Calling the listener directly with an OK result stands in for a purchase update from
        // Play.
        BillingManager.getInstance().purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "signature")));
    }

    /**
     * The same map feeds every provider callback; id_token is derived from unionId so each sign-in
     * is distinct.
     */
    private static Map<String, String> signIn(String unionId) {
        Map<String, String> data = new HashMap<>();
        data.put("union_id", unionId);
        data.put("id_token", "id-token-" + unionId);
        return data;
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so the prefix selects them from
     * all live threads.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> list = server.received(path);
        // Throws if nothing was received on the path, which fails the test.
        return list.get(list.size() - 1);
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResUtil.getId(id)).performClick();
        // Idling after the click runs the handlers it posted, such as a new dialog being shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void edit(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResUtil.getId(id))).setText(text);
    }

    private static void clickRow(RecyclerView list, int position) {
        // Rows exist only after a layout pass; findViewHolderForAdapterPosition returns null for a
        // row that was not laid out.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String subTitle(RecyclerView list, int position) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(ResUtil.getId("tv_sub_title"))).getText().toString();
    }

    private static int rowOf(RecyclerView list, String title) {
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = list.findViewHolderForAdapterPosition(i).itemView.findViewById(ResUtil.getId("tv_title"));
            if (title.equals(t.getText().toString())) {
                return i;
            }
        }
        // Reached only when no laid-out row has that title.
        throw new AssertionError("no row " + title);
    }

    private static void layOut(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 800 by 1200 size with EXACTLY, because a detached or unmeasured list would lay
        // out no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
    }

    private static AlertDialog alertSaying(String text) throws Exception {
        // Polls until the newest alert is showing and its message contains the text, because the
        // alert appears only after a server reply.
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && String.valueOf(shadowOf(alert).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses an alert's confirm button (its negative slot here); alert buttons act through a posted message. */
    private static void confirm(AlertDialog alert) {
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search that returns the first EditText found, or null when the tree has
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void assertToast(int resId) {
        // Idles first, because the toast may be posted instead of shown at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the newest result with the action, or null if none has arrived since the last clear.
     */
    private ActionResult result(int action) {
        ActionResult last = null;
        for (ActionResult r : results) {
            if (r.action == action) {
                last = r;
            }
        }
        return last;
    }

    private static Dialog latestDialog() {
        // Idling first makes a dialog whose show() was posted count as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds, idling the looper each round so posted
        // replies run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The condition is checked once more after the last idle, so a result from the final round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
