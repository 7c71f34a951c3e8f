/*
 * Robolectric tests of the SDK's component layer: HTTP requests with global params and signing,
 * error paths, URL host mapping, download failure, response parsing and field checks, the loading
 * HUD, notification and language listeners, and the alert dialog. Network tests run against
 * GameServer or a local JDK HttpServer and wait for callbacks with await, which keeps the main
 * looper running. setUp points AppContext at each test's new Application, and tearDown waits for
 * every request a test started.
 */
package com.garrodor.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.SdkWork;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.component.notification.NotificationObserver;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.GameServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    /**
     * Signing key used both by the request hook and by the tests that recompute the expected sign.
     */
    private static final String KEY = "component-test-key";

    @Before
    public void setUp() {
        // Robolectric creates a new Application per test, so the SDK context is set again before
        // each one.
        AppContext.setup(RuntimeEnvironment.getApplication());
    }

    /** A test ends only when the requests it sent have been answered and their callbacks have run. */
    @After
    public void tearDown() {
        // GameServer is passed so awaitFinished can also count requests it has not answered yet.
        SdkWork.awaitFinished(GameServer.startForTests());
    }

    /** A global callback that signs every request with KEY, as the SDK's global callbacks do. */
    private static HttpService signingService(String host) {
        return new HttpService.Builder()
                .host(host)
                .timeout(10)
                .addGlobalParams(new AppParams(AppContext.get()), new DeviceParams(AppContext.get()))
                .globalCallback(new IRequestCallback() {
                    @Override
                    public void onWillStart(Request request) {
                        // Runs before each request is sent; the first test recomputes this sign
                        // from the params the server received.
                        request.params.put("sign", HttpSigner.sign(request.params, KEY));
                    }

                    @Override
                    public void onResponse(Request request, String result) {
                    }

                    @Override
                    public void onError(Request request, Throwable throwable) {
                    }
                })
                .build();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; each round runs the main looper first so
        // callbacks posted to it can run.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On timeout this fails with a clear message instead of returning null.
        assertNotNull("no callback within 10 s", ref.get());
        return ref.get();
    }

    private static HttpCallback recorder(AtomicReference<HttpEntity> entity, AtomicReference<Throwable> error) {
        // Records whichever callback fires; tests check that the other reference stayed null.
        return new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity httpEntity) {
                entity.set(httpEntity);
            }

            @Override
            public void onError(Request request, Throwable throwable) {
                error.set(throwable);
            }
        };
    }

    @Test
    public void requestCarriesGlobalParamsAndSignAndParsesResponse() throws Exception {
        GameServer server = GameServer.startForTests();
        // Clears requests recorded by earlier tests, so get(0) below is this test's request.
        server.reset();
        AtomicReference<HttpEntity> entity = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        signingService("https://sdk-api.example").requestWithPath("sdk/init")
                .addParam("scene", "1").build().execute(recorder(entity, error));

        HttpEntity result = await(entity);
        assertTrue(result.getDetailMessage(), result.isOk());
        assertNotNull(result.getJSONObjectData().getJSONArray("login_list"));
        // GameServer keys requests by their path under account/, not by the path given to
        // requestWithPath.
        Map<String, String> sent = server.received("account/sdk/init").get(0);
        assertEquals("1", sent.get("scene"));
        // The test added neither os_type nor uuid, so their presence shows the global params
        // arrived.
        assertEquals("android", sent.get("os_type"));
        assertNotNull(sent.get("uuid"));
        // The sign received matches one recomputed from the received params, and changing scene to
        // 2 gives a different sign, so the sign depends on param values.
        assertEquals(HttpSigner.sign(sent, KEY), sent.get("sign"));
        Map<String, String> changed = new HashMap<>(sent);
        changed.put("scene", "2");
        assertFalse(HttpSigner.sign(changed, KEY).equals(sent.get("sign")));
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AtomicReference<HttpEntity> entity = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        signingService("http://127.0.0.1:" + port).requestWithPath("sdk/init").build()
                .execute(recorder(entity, error));
        Throwable throwable = await(error);
        // The error message begins with the localized lr_network_error text, and onResponse never
        // ran.
        assertTrue(throwable.getMessage(), throwable.getMessage().startsWith(StringUtil.get("lr_network_error")));
        assertNull(entity.get());
    }

    @Test
    public void postCarriesItsHeadersAndTheLoggedUrlIsEncoded() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        // A JDK HttpServer on a free local port that records the X-Token header and answers with
        // code 200.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            token.set(String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        local.start();
        try {
            Request request = signingService("http://127.0.0.1:" + local.getAddress().getPort())
                    .requestWithPath("role/set").addHeader("X-Token", "t1").addParam("role_name", "Red & Blue").build();
            // Space becomes %20 and & becomes %26, so the & in the value cannot be read as a
            // parameter separator.
            assertTrue(request.getUrl(), request.getUrl().contains("role_name=Red%20%26%20Blue"));
            AtomicReference<HttpEntity> entity = new AtomicReference<>();
            request.execute(recorder(entity, new AtomicReference<>()));
            assertTrue(await(entity).isOk());
            assertEquals("t1", token.get());
        } finally {
            // stop(0) shuts the server down at once, even when an assertion failed.
            local.stop(0);
        }
    }

    @Test
    public void downloadAnsweredWithAnErrorStatusFails() throws Exception {
        GameServer server = GameServer.startForTests();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.apk");
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<String> saved = new AtomicReference<>();
        // GameServer has no such file and answers with 404.
        signingService(server.baseUrl()).downloadWithUrl(server.baseUrl() + "/account/no-such-file")
                .savePath(target.getPath()).build().execute(new IDownloadCallback() {
                    @Override
                    public void onDownloadFailure(Download download, Throwable t) {
                        error.set(t);
                    }

                    @Override
                    public void onDownloadSuccess(Download download, String savePath) {
                        saved.set(savePath);
                    }

                    @Override
                    public void onDownloading(Download download, long current, long total) {
                    }
                });
        // The second await returns at once, since error is already set.
        assertTrue(await(error).getMessage(), await(error).getMessage().contains("404"));
        assertNull(saved.get());
        // A failed download must never call onDownloadSuccess and must leave no file at the save
        // path.
        assertFalse(target.exists());
    }

    @Test
    public void responseParsesIntoEntityAndFieldsAreChecked() throws Exception {
        final AtomicReference<HttpEntity> entity = new AtomicReference<>();
        // Calls the String overload of onResponse directly, with no request and no network: it
        // parses the body and passes the entity to the HttpEntity overload.
        new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity httpEntity) {
                entity.set(httpEntity);
            }

            @Override
            public void onError(Request request, Throwable throwable) {
            }
        }.onResponse(null, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_id\":\"42\",\"token\":\"t\",\"real_name_enabled\":1}}");
        assertTrue(entity.get().isOk());
        // The detail message is msg followed by the code in parentheses.
        assertEquals("ok(200)", entity.get().getDetailMessage());
        UserInfo user = entity.get().getDataEntity(UserInfo.class);
        assertEquals("42", user.getId());
        // real_name_enabled 1 reads as true.
        assertTrue(user.isRealNameEnabled());

        // Level -1 breaks the level rule, whose message quotes the bad value; the count of 4 pins
        // every rule that fails for a role with only level and name set.
        RoleInfo role = new RoleInfo.Builder().setLevel(-1).setName("hero").build();
        List<String> errors = FieldChecker.getFieldErrors(role);
        assertTrue(errors.toString(), errors.toString().contains("角色等级值无效(level=-1)"));
        assertEquals(4, errors.size());
    }

    @Test
    public void unparsableBodyGoesToOnError() {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(Request request, HttpEntity httpEntity) {
                throw new AssertionError("parsed " + httpEntity);
            }

            @Override
            public void onError(Request request, Throwable throwable) {
                error.set(throwable);
            }
        };
        // An HTML error page is not JSON, so parsing fails and onError gets the localized
        // parse-fail message; the throwing onResponse proves the entity overload is never reached.
        callback.onResponse(null, "<html>502 Bad Gateway</html>");
        assertEquals(StringUtil.get("lr_network_error_parse_fail"), error.get().getMessage());
        assertFalse(error.get().getMessage().isEmpty());
    }

    @Test
    public void hostSettingReplacesSchemeAndHostAndKeepsBasePath() {
        // A system property named by the prefix plus a host maps that host to another base URL;
        // the previous value is saved and restored in finally so other tests keep theirs.
        String property = HttpService.HOST_PROPERTY_PREFIX + "sdk-api.example";
        String before = System.getProperty(property);
        try {
            System.setProperty(property, "http://127.0.0.1:8123/account/");
            // Path and query follow the base after one slash: base .../account/ and user/login?a=1
            // give .../account/user/login?a=1, while a bare host gives the base without its
            // trailing slash.
            assertEquals("http://127.0.0.1:8123/account/user/login?a=1",
                    HttpService.resolveUrl("https://sdk-api.example/user/login?a=1"));
            assertEquals("http://127.0.0.1:8123/account",
                    HttpService.resolveUrl("https://sdk-api.example"));
            // Other hosts pass through unchanged.
            assertEquals("https://other.example/sdk/init",
                    HttpService.resolveUrl("https://other.example/sdk/init"));
            System.clearProperty(property);
            // Without the property the URL comes back as given, explicit port included.
            assertEquals("https://sdk-api.example:443/user/login",
                    HttpService.resolveUrl("https://sdk-api.example:443/user/login"));
        } finally {
            if (before == null) System.clearProperty(property); else System.setProperty(property, before);
        }
    }

    @Test
    public void loadingHudShowsMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message must appear in tv_status, which must be visible.
        Hud.showLoading(activity, "Loading…");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView status = dialog.findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Loading…", status.getText().toString());
        Hud.dismissLoading(activity);
        assertFalse(dialog.isShowing());

        // shown and dismissed from another thread: nothing is left up
        Thread worker = new Thread(() -> {
            // From a worker thread: once the worker ends and the main looper runs what it queued,
            // the latest dialog must be hidden, so the show never lands after the dismiss.
            Hud.showLoading(activity);
            Hud.dismissLoading(activity);
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notifiedObserversAndLanguageListenersMayRemoveThemselves() throws Exception {
        // First part: once sees only the first post and always sees both, in that order, so an
        // observer removing itself during dispatch neither skips the next observer nor breaks the
        // post.
        NotificationCenter center = NotificationCenter.getInstance();
        List<String> seen = new ArrayList<>();
        NotificationObserver once = new NotificationObserver() {
            @Override
            public void onReceived(com.garrodor.sdk.component.notification.Notification notification) {
                seen.add("once");
                center.remove(this);
            }
        };
        NotificationObserver always = notification -> seen.add("always");
        center.addObserver("finish", once);
        center.addObserver("finish", always);
        center.post("finish");
        center.post("finish");
        center.remove(always);
        assertEquals(Arrays.asList("once", "always", "always"), seen);

        // a new process, before init: the stored lowercase code still gives the locale; then init's
        // listener removes itself
        Field instance = LanguageManager.class.getDeclaredField("sInstance");
        // Setting the private singleton to null makes getInstance build a new manager, as a new
        // process would; the original is put back in finally.
        instance.setAccessible(true);
        Object started = instance.get(null);
        instance.set(null, null);
        try {
            SPUtil.standard().set("lang", "zh_cn");
            LanguageManager fresh = LanguageManager.getInstance();
            Context attached = fresh.attachBaseContext(RuntimeEnvironment.getApplication());
            // Lowercase zh_cn stored under lang maps to zh-CN in the attached context's
            // configuration.
            assertEquals(Locale.SIMPLIFIED_CHINESE, attached.getResources().getConfiguration().getLocales().get(0));
            fresh.addChangedListener(new LanguageManager.OnChangedListener() {
                @Override
                public void onChanged(String newLanguage) {
                    seen.add(newLanguage);
                    fresh.removeChangedListener(this);
                }
            });
            // init notifies the listener with the stored code; the listener removing itself during
            // that notification must not throw.
            fresh.init(RuntimeEnvironment.getApplication());
            assertEquals("zh_cn", seen.get(seen.size() - 1));
        } finally {
            instance.set(null, started);
            SPUtil.standard().remove("lang");
        }
    }

    @Test
    public void alertDialogButtonDismissesThenCallsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Boolean> stillShowing = new AtomicReference<>();
        final AlertDialog[] shown = new AlertDialog[1];
        // The array lets the listener reach the dialog that show returns; the listener records
        // whether the dialog was still up when the click reached it.
        shown[0] = AlertDialog.show(activity, null, "Please enter your name", null,
                v -> stillShowing.set(shown[0].isShowing()));
        assertTrue(shown[0].isShowing());
        // A null title hides the title view.
        assertEquals(View.GONE, shown[0].findViewById(ResUtil.getId("tv_title")).getVisibility());
        TextView message = shown[0].findViewById(ResUtil.getId("tv_message"));
        assertEquals("Please enter your name", message.getText().toString());
        TextView button = shown[0].findViewById(ResUtil.getId("btn_default"));
        assertFalse(button.getText().toString().isEmpty());
        button.performClick();
        assertFalse(shown[0].isShowing());
        // FALSE rather than null: the listener did run, and only after the dismiss.
        assertEquals(Boolean.FALSE, stillShowing.get());
    }
}
