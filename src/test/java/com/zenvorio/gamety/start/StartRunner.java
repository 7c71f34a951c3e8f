/*
 * Plays a command script against the app inside Robolectric: run reads the lines, builds
 * GameActivity on the first line that is not a server command, hands each line to execute, then
 * calls settle and prints the front window. The fields carry state from line to line: the activity
 * stack (first entry the launcher, last entry the front), the last return value and the toasts
 * already reported. settle must follow every command so that posted work, answers from GameServer
 * and activity starts are handled before the window is read. frontDialog, frontRoot and findView
 * decide which window back, press, type and the printout act on.
 */
package com.zenvorio.gamety.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvorio.gamety.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.GameServer;

/**
 * The program's start: runs the launcher (GameActivity) in its host, Robolectric, with the server
 * stand-in, and plays Unity's part from the command file named by -Dscript, one command a line:
 * <pre>
 *   SDK.pay {"ProductId":"gem_1",...}  call a bridge method (SDK, NativePlatform, Push, Share,
 *                                      ThinkingDataLRN); arguments are split by spaces, the last
 *                                      one takes the rest of the line
 *   it.getProgress                     call a method on the object the last call returned
 *   server.setUpdate 3 false           call a method of the server stand-in (GameServer); those
 *                                      before the first other line run before the launcher starts
 *   press &lt;id name&gt;                    click that view in the window in front
 *   type &lt;id name&gt; &lt;text&gt;              put text into that view
 *   back                               press back
 * </pre>
 * $it in a line stands for the last value returned, as text. Lines starting with # are skipped.
 * Prints each Unity message (the UnityPlayer stand-in does), each return value, each toast,
 * activities started outside the app, and the window in front with its texts. Not a test: surefire's default includes leave it out of "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /**
     * Activities in launch order; index 0 is always the launcher, which receives every plugin
     * call, and the last entry counts as the front window.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Toasts already reported, so settle prints only when the count has grown; if several appeared
     * since, only the latest text is shown.
     */
    private int toasts;
    /**
     * Last value a non-void call returned; receiver of it. calls and the text put in for $it,
     * which reads null before any such call.
     */
    private Object it;
    private GameServer server;

    @Test
    public void run() throws Exception {
        // Started before any script line, so server. lines at the top configure it before the
        // launcher exists.
        server = GameServer.startForTests();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/example.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Any line that is not a server. line starts the launcher first, back and press
            // included.
            if (activities.isEmpty() && !line.startsWith("server.")) {
                activities.add(Robolectric.buildActivity(GameActivity.class).setup().get());
                settle();
            }
            System.out.println("> " + line);
            try {
                // $it is replaced before splitting, so the last value can stand in any argument; a
                // failing line is only printed and the script goes on.
                execute(line.trim().replace("$it", String.valueOf(it)));
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            if (!activities.isEmpty()) {
                settle();
                printWindow();
            }
        }
    }

    private void execute(String line) throws Exception {
        // At most three parts, so typed text keeps its spaces: type search red fox gives the id
        // name search and the text red fox.
        String[] words = line.split(" ", 3);
        if (words[0].equals("back")) {
            Activity front = activities.get(activities.size() - 1);
            Dialog dialog = frontDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                front.onBackPressed();
            }
        } else if (words[0].equals("press")) {
            findView(words[1]).performClick();
        } else if (words[0].equals("type")) {
            ((TextView) findView(words[1])).setText(words.length > 2 ? words[2] : "");
        } else {
            String[] call = line.split(" ", 2);
            String[] target = call[0].split("\\.");
            // Names other than it and server are plugin names looked up on the launcher at index
            // 0, even while another activity is in front.
            Object obj = target[0].equals("it") ? it : target[0].equals("server") ? server
                    : ((GameActivity) activities.get(0)).getPlugin(target[0]);
            Method method = findMethod(obj.getClass(), target[1]);
            Class<?>[] types = method.getParameterTypes();
            // findMethod matches by name only, so the first overload found fixes the parameters;
            // the arguments are cut into that many pieces, the last taking the rest. A JSON text
            // with spaces thus stays whole, and for two parameters 3 false gives 3 and false.
            // Missing pieces become "", which convert turns into false for a boolean.
            String[] raw = types.length == 0 ? new String[0] : call[1].split(" ", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], i < raw.length ? raw[i] : "");
            }
            Object result = method.invoke(obj, args);
            // Void calls leave it unchanged, so it. still reaches the last value-returning call; a
            // returned null is kept and printed.
            if (method.getReturnType() != void.class) {
                it = result;
                System.out.println("= " + result);
            }
        }
    }

    /**
     * Walks the class, then its superclasses, private methods included; methods declared only in
     * interfaces are not found. setAccessible lets private methods be invoked.
     */
    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " on " + cls.getSimpleName());
    }

    /**
     * Only int, float and boolean are parsed; every other parameter gets the text as is.
     * parseBoolean gives true only for true in any case, so yes gives false.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    /**
     * Runs the main looper with the clock moving, until nothing has run on it for 0.8 s (at most
     * 15 s), so answers from the server stand-in arrive. Then launches the app's own activities
     * that were started, and prints the others.
     */
    private void settle() throws InterruptedException {
        Looper looper = Looper.getMainLooper();
        long quietSince = System.currentTimeMillis();
        // Each pass moves the looper clock 50 ms and runs what is due, then sleeps 50 ms of real
        // time so work on other threads can post back; pending tasks and new starts restart the
        // quiet period, so every line takes at least about 0.8 s.
        for (long end = quietSince + 15000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - quietSince < 800; ) {
            if (!shadowOf(looper).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(looper).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                quietSince = System.currentTimeMillis();
                launch(intent);
            }
        }
        // ArrayList.removeIf tests every element before removing any, so get(0) stays the launcher
        // throughout and the launcher is kept even when finishing.
        activities.removeIf(a -> a.isFinishing() && a != activities.get(0));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void launch(Intent intent) {
        try {
            // An intent without a component, such as an implicit view or share intent, gives a
            // null name; Class.forName then throws and the intent is reported as started outside.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (Exception | LinkageError e) {
            System.out.println("started outside the app: " + intent);
        }
    }

    private Dialog frontDialog() {
        Activity front = activities.get(activities.size() - 1);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == front)) {
                return d;
            }
        }
        return null;
    }

    private View frontRoot() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView()
                : activities.get(activities.size() - 1).getWindow().getDecorView();
    }

    private View findView(String idName) {
        View root = frontRoot();
        // getIdentifier gives 0 for an unknown name; the app's ids are tried before Android's own,
        // so a dialog button such as button1 is found unless the app defines that name too.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        if (id == 0) {
            id = root.getResources().getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the window in front");
        }
        return view;
    }

    private void printWindow() {
        Dialog dialog = frontDialog();
        Activity front = activities.get(activities.size() - 1);
        System.out.println("[window: " + (dialog != null ? dialog.getClass().getSimpleName()
                : front.getClass().getSimpleName()) + "]");
        printTexts(frontRoot());
    }

    /**
     * Depth first in layout order; a view that is not VISIBLE hides its whole subtree. A TextView
     * prints as check mark, id name, then text or hint, e.g. "  [x] agree: Accept terms"; one with
     * neither id nor text is left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId()) + ": ";
                } catch (RuntimeException ignored) {
                    // an id made in code has no name
                }
            }
            String text = tv.getText().length() > 0 ? tv.getText().toString()
                    : tv.getHint() != null ? "(" + tv.getHint() + ")" : "";
            String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println("  " + checked + id + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
