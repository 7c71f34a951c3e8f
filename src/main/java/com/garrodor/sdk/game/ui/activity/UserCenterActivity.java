/*
 * Builds the account center screen, where a left menu list picks which content list fills the
 * right side, and each content item starts a binding, switching, deleting or contact flow.
 * setupView builds the menu tree from four fixed account items, plus the web menus in SdkState's
 * init result. Each menu gets a layout manager and an adapter, stored in maps keyed by the same
 * Menu.Main objects, and setSelectedMenu swaps them into the content RecyclerView. reloadBindMenus
 * rebuilds the account binding list from the registered login providers, the user's current
 * relations and the methods the init result allows. Between onCreate and onDestroy the activity
 * listens on NotificationCenter for finish and reload requests, and it forwards activity results
 * to every login provider.
 */
package com.garrodor.sdk.game.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.notification.Notification;
import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.component.notification.NotificationObserver;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.login.LoginCallback;
import com.garrodor.sdk.game.login.LoginProvider;
import com.garrodor.sdk.game.login.LoginProviderRegistry;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.adapter.BaseUcAdapter;
import com.garrodor.sdk.game.ui.adapter.UcAccountAdapter;
import com.garrodor.sdk.game.ui.adapter.UcMenuAdapter;
import com.garrodor.sdk.game.ui.adapter.UcSocialMenuAdapter;
import com.garrodor.sdk.game.ui.dialog.AccountRegisterDialog;
import com.garrodor.sdk.game.ui.dialog.BindEmailDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own menu click listener, notification observer and third-party login callback, so
 * the content adapters, NotificationCenter and LoginProviderRegistry all call back into this one
 * instance.
 */
public final class UserCenterActivity extends AppCompatActivity implements BaseUcAdapter.OnMenuClickListener, NotificationObserver, LoginCallback {
    // 通知事件
    public static final String ACTION_FINISH = "finish";
    /**
     * Posting this name makes the screen rebuild its binding list on the main thread; posting
     * ACTION_FINISH closes the screen.
     */
    public static final String ACTION_RELOAD_BIND_MENUS = "reload_bind_menus";
    /**
     * The view fields are filled by ViewBinder.bind in initView, matched by layout id name, and
     * stay null until then.
     */
    @ViewBinder.Bind(name = "btn_back")
    private ImageView mBackButton;

    @ViewBinder.Bind(name = "btn_close")
    private ImageView mCloseButton;

    @ViewBinder.Bind(name = "tv_title")
    private TextView mTitleTextView;

    @ViewBinder.Bind(name = "rv_menu")
    private RecyclerView mMenuRecyclerView;

    @ViewBinder.Bind(name = "layout_content")
    private LinearLayout mContentLayout;

    @ViewBinder.Bind(name = "rv_content")
    private RecyclerView mContentRecyclerView;

    @ViewBinder.Bind(name = "tv_footer")
    private TextView mFooterTextView;

    @ViewBinder.Bind(name = "space")
    private Space mSpace;

    // 我的账号
    private Menu.Main mAccountMenu;
    // 账号功能
    private final int ACCOUNT_TAG_BIND = 101;
    private final int ACCOUNT_TAG_BIND_EMAIL = 102;
    private final int ACCOUNT_TAG_UPDATE_BIND_EMAIL = 103;
    private final int ACCOUNT_TAG_SWITCH = 104;
    private final int ACCOUNT_TAG_DELETE = 105;
    private final int ACCOUNT_TAG_CONTACT_US = 106;

    /**
     * Holds one entry per left-menu item, in display order. The account menu is always added
     * first, so index 0 is the default selection.
     */
    private final List<Menu.Map> mMenuMaps = new ArrayList<>();
    /**
     * The layout manager and adapter that the content list switches to for each top-level menu,
     * keyed by the same Menu.Main instances held in mMenuMaps.
     */
    private final Map<Menu.Main, LinearLayoutManager> mContentLayoutManagerMap = new HashMap<>();
    private final Map<Menu.Main, BaseUcAdapter> mContentAdapterMap = new HashMap<>();

    /**
     * Set to true when the contact-us item hands off to the SDK's contact callback.
     */
    private boolean isGotoAiHelper = false;

    /**
     * Wraps the base context through LanguageManager so resources resolve in the SDK's chosen
     * language, and falls back to the plain context when that returns null.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = LanguageManager.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(context != null ? context : newBase);
    }

    /**
     * Third-party logins are started with this activity as host, so their results arrive here;
     * every registered provider receives every result, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 回调第三方登录的onActivityResult
        for (LoginProvider provider : LoginProviderRegistry.getInstance().providers.values()) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Observers are added only after initView and setupView, so a reload notification always finds
     * bound views and the account adapter in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupView();
        NotificationCenter.getInstance().addObserver(ACTION_FINISH, this);
        NotificationCenter.getInstance().addObserver(ACTION_RELOAD_BIND_MENUS, this);
    }

    /**
     * Drops every observer registration held by this instance, and clears the reset-password
     * callback set by accountSwitch so it no longer points at this activity's finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().remove(this);
        SdkCallbackManager.getInstance().setResetPassWordCallback(null);
    }

    @Override
    public void onLoginFailure(String error) {
        Hud.showToast(this, error);
    }

    /**
     * A third-party login finished; its method id and params go to AccountApi.bind to attach that
     * login to the current account.
     */
    @Override
    public void onLoginSuccess(int loginMethod, Map<String, String> loginParams) {
        Hud.showLoading(this);
        AccountApi.bind(loginMethod, loginParams, new com.garrodor.sdk.game.callback.LoginCallback() {
            @Override
            public void onError(Request request, Throwable t) {
                Hud.dismissLoading(UserCenterActivity.this);
                Hud.showToast(UserCenterActivity.this, t.getMessage());
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(UserCenterActivity.this);
                // The list is rebuilt through runOnUiThread so the view changes run on the main
                // thread, whichever thread delivers the response.
                runOnUiThread(UserCenterActivity.this::reloadBindMenus);
                Hud.showToast(UserCenterActivity.this, R.string.lrg_bind_success);
            }
        });
    }

    /**
     * Handles clicks from the account and social content adapters; clicks on the left menu go to
     * setSelectedMenu instead.
     */
    @Override
    public void onMenuClick(Menu.BaseMenu menu) {
        if (menu instanceof Menu.Account) {
            // Account items are routed by tag; a tag with no case here does nothing.
            int tag = ((Menu.Account) menu).tag;
            switch (tag) {
                case ACCOUNT_TAG_BIND:
                    // The account-bind item replaces the four account items with the binding list.
                    reloadBindMenus();
                    break;
                case ACCOUNT_TAG_SWITCH:
                    accountSwitch();
                    break;
                case ACCOUNT_TAG_DELETE:
                    accountDelete();
                    break;
                case ACCOUNT_TAG_CONTACT_US:
                    contactUs();
                    break;
            }
        } else if (menu instanceof Menu.Bind) {
            Menu.Bind bind = (Menu.Bind) menu;
            // Method 2 is handled inside the app. With no relation yet, it opens the register
            // dialog in bind mode; once related, it binds an email if the user has none, or else
            // starts the change-email flow.
            if (2 == bind.method) {
                if (SdkState.getInstance().getRelationItem(bind.method) == null) {
                    // 未绑定
                    bindAccount();
                } else {
                    if (TextUtils.isEmpty(AccountStore.getInstance().user.getEmail())) {
                        // 未绑定邮箱
                        bindEmail();
                    } else {
                        // 已绑定邮箱，显示绑定邮箱修改
                        updateBindEmail();
                    }
                }
                // Returning here keeps method 2 out of the provider login below; every other
                // method starts a provider login only while it has no relation, so tapping a bound
                // row does nothing.
                return;
            }
            // 绑定
            if (SdkState.getInstance().getRelationItem(bind.method) == null) {
                // 未绑定
                LoginProviderRegistry.getInstance().login(this, bind.method, this);
            }
        } else if (menu instanceof Menu.Social) {
            // Social items open their URL in WebViewActivity; an empty URL is ignored by
            // openWebView.
            openWebView(((Menu.Social) menu).webUrl);
        }
    }

    /**
     * Notifications may arrive on any thread, so both actions are re-posted to the UI thread. A
     * null notification is ignored.
     */
    @Override
    public void onReceived(Notification notification) {
        if (notification == null) {
            return;
        }

        String name = notification.getName();
        switch (name) {
            case ACTION_RELOAD_BIND_MENUS:
                runOnUiThread(this::reloadBindMenus);
                break;
            case ACTION_FINISH:// 结束页面
                runOnUiThread(this::finish);
                break;
            default:
                break;
        }
    }

    /**
     * First of two confirmations. The Confirm text sits on the negative button and opens the typed
     * reconfirm dialog; Cancel just closes. The dialog is not cancelable, so the back key and
     * outside taps do not dismiss it.
     */
    private void accountDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(R.string.lrg_ask_delete_account);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
            showAccountDeleteReconfirmDialog();
        });
        builder.setNeutralButton(R.string.lrg_cancel, null);
        builder.show();
    }

    /**
     * Sets finish as the reset-password callback before showing the switch dialog, so that
     * callback closes this screen; onDestroy clears it again.
     */
    private void accountSwitch() {
        SdkCallbackManager.getInstance().setResetPassWordCallback(this::finish);
        new SwitchDialog(this).show();
    }

    /**
     * Rebuilds the binding list on every dismissal, whether or not the binding succeeded, so the
     * row label reflects the latest relation state.
     */
    private void bindAccount() {
        AccountRegisterDialog registerDialog = new AccountRegisterDialog(this);
        registerDialog.setMode(AccountRegisterDialog.AccountRegisterMode.ForBind);
        registerDialog.setOnDismissListener(dialog -> reloadBindMenus());
        registerDialog.show();
    }

    /**
     * Shown only when method 2 is related but the user has no email; the list is rebuilt on
     * dismissal so the label can change to the update text.
     */
    private void bindEmail() {
        BindEmailDialog dialog = new BindEmailDialog(this);
        dialog.setUse(BindEmailDialog.BindEmailUse.ForBindOnly);
        dialog.setOnDismissListener(dialogInterface -> reloadBindMenus());
        dialog.show();
    }

    private void contactUs() {
        isGotoAiHelper = true;
        SdkCallbackManager.getInstance().onContactUs();
    }

    /**
     * Returns, as map keys, those of methods 2, 3 and 4 that the init result does not list; the
     * values are always 1 and unused. With no init result or no item list, the map is empty and
     * every method is shown. Example: items with ids 2 and 4 leave only key 3, which hides method
     * 3; ids outside 2–4 are ignored.
     */
    private Map<Integer, Integer> getNotSupportLoginMethod() {
        Map<Integer, Integer> map = new HashMap<>(3);
        // 初始化结果不为空时，移除当前用户不支持的登录方式
        if (SdkState.getInstance().initResult != null && SdkState.getInstance().initResult.getLoginMethodItems() != null) {
            // 初始化map，先全部不可用
            map.put(3, 1);
            map.put(4, 1);
            map.put(2, 1);
            // 更新map实现某些可用
            for (InitResult.LoginMethodItem loginMethodItem : SdkState.getInstance().initResult.getLoginMethodItems()) {
                switch (loginMethodItem.id) {
                    case 2:
                        map.remove(2);
                        break;
                    case 3:
                        map.remove(3);
                        break;
                    case 4:
                        map.remove(4);
                        break;
                    default:
                        break;
                }
            }
        }
        return map;
    }

    /**
     * ViewBinder.bind runs after setContentView so the annotated fields can be found in the
     * inflated layout.
     */
    private void initView() {
        //设置沉浸式状态栏
        ImmersionBar.with(this).init();

        setContentView(R.layout.lrg_activity_user_center);
        ViewBinder.bind(this);

        //竖屏修复
        Configuration configuration = getResources().getConfiguration();
        // In portrait the content area takes all the spare height (weight 1) and the spacer takes
        // none (weight 0).
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
            layoutParams.weight = 1;
            mContentLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams spaceLayoutParams = (LinearLayout.LayoutParams) mSpace.getLayoutParams();
            spaceLayoutParams.weight = 0;
            mSpace.setLayoutParams(spaceLayoutParams);
        }
        // Back returns from the binding list to the account menu's top-level items.
        mBackButton.setOnClickListener(v -> setSelectedMenu(mAccountMenu));
        mCloseButton.setOnClickListener(v -> finish());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMenuRecyclerView.setLayoutManager(layoutManager);
    }

    private void openWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        startActivity(intent);
    }

    /**
     * Turns the account content area into the binding list. The back button is shown, the title
     * becomes the method-2 relation's nickname if it has one, and the footer shows the UID. A row
     * is added for each registered provider, then one for method 2, skipping any method that
     * getNotSupportLoginMethod excludes.
     */
    private void reloadBindMenus() {
        mBackButton.setVisibility(View.VISIBLE);
        // The cast relies on setupView storing a UcAccountAdapter under mAccountMenu.
        UcAccountAdapter ucAccountAdapter = (UcAccountAdapter) mContentAdapterMap.get(mAccountMenu);
        mContentRecyclerView.setAdapter(ucAccountAdapter);
        Relationship.Item relationItemEmail = SdkState.getInstance().getRelationItem(2);
        if (relationItemEmail != null && !TextUtils.isEmpty(relationItemEmail.nickName)) {
            mTitleTextView.setText(relationItemEmail.nickName);
        }
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setText("UID:" + AccountStore.getInstance().user.getId());
        List<Menu.BaseMenu> menuList = new ArrayList<>();
        Map<Integer, LoginProvider> providers = LoginProviderRegistry.getInstance().providers;
        // 添加其他支持的登录方式
        if (!providers.isEmpty()) {
            for (Map.Entry<Integer, LoginProvider> providerEntry : providers.entrySet()) {
                int key = providerEntry.getKey();
                // The row label is bind by default and bound once a relation exists; for example,
                // a related provider 3 shows bound, and tapping it starts no login.
                String desc = getString(R.string.lrg_bind);
                if (SdkState.getInstance().getRelationItem(key) != null) {
                    desc = getString(R.string.lrg_bound);
                }
                // 当前用户不支持的登录方式不显示
                if (!getNotSupportLoginMethod().containsKey(key)) {
                    // The row title comes from the string named "lrg_login_method_" plus the id,
                    // so key 3 reads lrg_login_method_3.
                    menuList.add(new Menu.Bind(key, StringUtil.get("lrg_login_method_" + key), desc));
                }
            }
        }
        // The method-2 label has three states: bind with no relation, bind email when related
        // without an email, and update bind email when an email is present.
        String desc = getString(R.string.lrg_bind);
        if (SdkState.getInstance().getRelationItem(2) != null) {
            desc = TextUtils.isEmpty(AccountStore.getInstance().user.getEmail()) ? getString(R.string.lrg_bind_email) :
                    getString(R.string.lrg_update_bind_email);
        }
        // 当前用户不支持的登录方式不显示
        if (!getNotSupportLoginMethod().containsKey(2)) {
            menuList.add(new Menu.Bind(2, getString(R.string.lrg_login_method_2), desc));
        }
        // Replaces the adapter's items with the newly built rows.
        ucAccountAdapter.setMenus(menuList, 1);
    }

    /**
     * Sends user/reset with abolish_type set to delete. A non-ok response only shows its detail
     * message; an ok one clears the local account and then asks the user to exit.
     */
    private void sendUserDeleteRequest() {
        Hud.showLoading(this);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable t) {
                Hud.dismissLoading(UserCenterActivity.this);
                Hud.showToast(UserCenterActivity.this, t.getMessage());
            }

            @Override
            public void onResponse(Request request, HttpEntity response) {
                Hud.dismissLoading(UserCenterActivity.this);
                if (response.isOk()) {
                    // 删除当前账号数据
                    final String userId = AccountStore.getInstance().user.getId();
                    AccountStore.getInstance().removeAccount(userId);
                    // The id is read before removeAccount and the user is nulled afterwards,
                    // because removeAccount needs that id.
                    AccountStore.getInstance().user = null;
                    // 删除上次登录的用户
                    // Clearing "last_user" stops the deleted account from being offered again at
                    // the next launch.
                    SPUtil.standard().remove("last_user");
                    // 提示退出
                    HandlerUtil.defaultHandler.post(UserCenterActivity.this::showExitAppDialog);
                } else {
                    Hud.showToast(UserCenterActivity.this, response.getDetailMessage());
                }
            }
        };

        HttpRequests.createRequest("user/reset")
                .userObject(String.valueOf(1))
                .addParam("abolish_type", String.valueOf(InitResult.ACCOUNT_ABOLISH_TYPE_DELETE))
                .build()
                .execute(httpCallback);
    }

    /**
     * Switches the content area to selectedMenu's list. It is called both from the left menu and
     * from the back button, and it matches by reference against mMenuMaps. A null menu is ignored;
     * a menu not in the list only hides the back button and the footer.
     */
    private void setSelectedMenu(Menu.BaseMenu selectedMenu) {
        if (selectedMenu == null) {
            return;
        }
        // Resets to the top-level state: the back button is hidden, and the footer stays hidden
        // unless the account menu is chosen.
        mBackButton.setVisibility(View.INVISIBLE);
        mFooterTextView.setVisibility(View.GONE);
        for (Menu.Map menuMap : mMenuMaps) {
            // 返回上级菜单，或选中菜单项，都会执行该方法。需判断选中项的菜单是否在当前map中
            if (selectedMenu != menuMap.menu) {
                continue;
            }

            String title = menuMap.menu.title;
            // 切换到“我的账号”栏目，显示关联昵称及UID
            if (menuMap.menu == mAccountMenu) {
                Relationship.Item relationItemEmail = SdkState.getInstance().getRelationItem(2);
                if (relationItemEmail != null && !TextUtils.isEmpty(relationItemEmail.nickName)) {
                    title = relationItemEmail.nickName;
                }
                mFooterTextView.setVisibility(View.VISIBLE);
                // With no current user the footer is shown but keeps whatever text it had before.
                if (AccountStore.getInstance().user != null) {
                    mFooterTextView.setText("UID:" + AccountStore.getInstance().user.getId());
                }
            }
            mTitleTextView.setText(title);
            mContentRecyclerView.setLayoutManager(mContentLayoutManagerMap.get(selectedMenu));
            BaseUcAdapter contentAdapter = mContentAdapterMap.get(selectedMenu);
            mContentRecyclerView.setAdapter(contentAdapter);
            // Loading subMenus means that going back to the account menu replaces the binding list
            // with the four account items.
            contentAdapter.setMenus(menuMap.subMenus);
            break;
        }
    }

    /**
     * Builds the menu tree. The account menu is added first with a vertical list; a web center
     * menu with a three-column grid is added only when the init result has a non-empty web menu
     * list. The first entry is then selected.
     */
    private void setupView() {

        mAccountMenu = new Menu.Main(getString(R.string.lrg_menu_account), R.mipmap.lrg_menu_account);
        ArrayList<Menu.BaseMenu> accountItems = new ArrayList<>();//账号绑定,账号切换,账号注销,联系我们
        // Logs one localized string together with the current locale, which shows which language
        // the resources resolved to.
        String logMessage = "userCenter " + "language" + getResources().getString(R.string.lrg_account_bind)
                + "  lang " + getResources().getConfiguration().locale;
        AccountApi.getLogger().d(logMessage);
        accountItems.add(new Menu.Account(ACCOUNT_TAG_BIND, getString(R.string.lrg_account_bind)));
        accountItems.add(new Menu.Account(ACCOUNT_TAG_SWITCH, getString(R.string.lrg_account_switch)));
        accountItems.add(new Menu.Account(ACCOUNT_TAG_DELETE, getString(R.string.lrg_account_delete)));
        accountItems.add(new Menu.Account(ACCOUNT_TAG_CONTACT_US, getString(R.string.lrg_contact_us)));
        mMenuMaps.add(new Menu.Map(mAccountMenu, accountItems));
        mContentLayoutManagerMap.put(mAccountMenu, new LinearLayoutManager(this));
        // Content adapters start with no items; setSelectedMenu or reloadBindMenus fills them.
        BaseUcAdapter ucAccountAdapter = new UcAccountAdapter(null);
        ucAccountAdapter.setOnMenuClickListener(this);
        mContentAdapterMap.put(mAccountMenu, ucAccountAdapter);
        // Web 中心
        InitResult initResult = SdkState.getInstance().initResult;
        if (initResult != null && initResult.getWebMenus() != null && !initResult.getWebMenus().isEmpty()) {
            List<InitResult.WebMenu> webMenus = initResult.getWebMenus();
            Menu.Main webCenterMenu = new Menu.Main(getString(R.string.lrg_menu_social), R.mipmap.lrg_menu_social);
            List<Menu.BaseMenu> subMenu = new ArrayList<>();
            for (InitResult.WebMenu webMenu : webMenus) {
                subMenu.add(new Menu.Social(webMenu.getTitle(), webMenu.getWebUrl(), webMenu.getIconUrl()));
            }
            mMenuMaps.add(new Menu.Map(webCenterMenu, subMenu));
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mContentLayoutManagerMap.put(webCenterMenu, layoutManager);
            BaseUcAdapter socialMenuAdapter = new UcSocialMenuAdapter(null);
            socialMenuAdapter.setOnMenuClickListener(this);
            mContentAdapterMap.put(webCenterMenu, socialMenuAdapter);
        }

        // 添加菜单，设置菜单适配器
        List<Menu.BaseMenu> baseMenus = new ArrayList<>(mMenuMaps.size());
        for (Menu.Map map : mMenuMaps) {
            baseMenus.add(map.menu);
        }
        BaseUcAdapter menuAdapter = new UcMenuAdapter(baseMenus, true);
        // Left-menu clicks go straight to setSelectedMenu and do not pass through onMenuClick.
        menuAdapter.setOnMenuClickListener(this::setSelectedMenu);
        // 设置第一个菜单为默认选中
        Menu.Map defaultSelectedMenuMap = mMenuMaps.get(0);
        mMenuRecyclerView.setAdapter(menuAdapter);
        mContentRecyclerView.setAdapter(mContentAdapterMap.get(defaultSelectedMenuMap.menu));
        setSelectedMenu(defaultSelectedMenuMap.menu);
    }

    /**
     * Asks the user to type the localized delete-account label exactly, with the same case; the
     * hint shows the expected text. A mismatch builds and shows a fresh dialog, so only an exact
     * match or Cancel leaves the loop.
     */
    private void showAccountDeleteReconfirmDialog() {
        final String deleteAccountConfirmInput = getString(R.string.lrg_account_delete);
        final EditText editText = new EditText(this);
        editText.setHint(deleteAccountConfirmInput);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setLines(1);
        String tips = getString(R.string.lrg_delete_account_warning);

        SpannableString spannableString = new SpannableString(tips + getString(R.string.lrg_delete_account_warning_tips));
        // The message joins the warning and the tips, and only the warning part is red. For
        // example, a 12-character warning colors characters 0 to 11.
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.RED);

        // 设置红色字体span到第一个指定字符串
        spannableString.setSpan(redColorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(spannableString);
        builder.setView(editText);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
            String input = editText.getText().toString();
            if (deleteAccountConfirmInput.equals(input)) {
                sendUserDeleteRequest();
            } else {
                showAccountDeleteReconfirmDialog();
            }
        });
        builder.setNeutralButton(R.string.lrg_cancel, null);
        builder.show();
    }

    /**
     * The dialog cannot be dismissed without Confirm, which closes this screen and then reports
     * the deletion through SdkCallbackManager.onAccountDeleted.
     */
    private void showExitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(R.string.lrg_account_deleted_tips);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
            finish();
            SdkCallbackManager.getInstance().onAccountDeleted();
        });
        builder.show();
    }

    /**
     * Changing the email takes two steps. The first dialog confirms the current email; when that
     * succeeds, its listener opens a second dialog for the new address on the UI thread.
     * Dismissing either dialog rebuilds the binding list.
     */
    private void updateBindEmail() {
        BindEmailDialog bindEmailDialog = new BindEmailDialog(this);
        bindEmailDialog.setUse(BindEmailDialog.BindEmailUse.ForConfirmEmail);
        bindEmailDialog.setOnDismissListener(dialog -> reloadBindMenus());
        bindEmailDialog.setConfirmEmailListener(() -> UserCenterActivity.this.runOnUiThread(() -> {
            // 原邮箱确认成功后显示输入新邮箱地址框
            BindEmailDialog dialog = new BindEmailDialog(UserCenterActivity.this);
            dialog.setUse(BindEmailDialog.BindEmailUse.ForUpdateConfirm);
            dialog.setOnDismissListener(dialogInterface -> reloadBindMenus());
            dialog.show();
        }));
        bindEmailDialog.show();
    }

    /**
     * Logs the locale when the screen stops, with language and country joined, so en and US appear
     * as enUS.
     */
    @Override
    public void onStop() {
        super.onStop();
        Locale locale = getResources().getConfiguration().locale;
        String logMessage = "userCenter " + "onStop" + getResources().getString(R.string.lrg_account_bind)
                + "  lang " + locale + " " + locale.getLanguage() + locale.getCountry();
        AccountApi.getLogger().i(logMessage);
    }
}
