package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The device stand-in: runs the app under Robolectric the way a phone does. It starts the server
 * stand-in, launches the app's launcher activity, runs the main looper, builds each activity the
 * app starts (pausing the one below) and closes finished ones (resuming the one below), and prints
 * and draws what the screen shows. newProcess() puts the app's static fields back as they were at
 * the first start, as a new app process.
 */
public final class Device {
    /** Every intent the app started, in order (activities of other apps are only recorded). */
    public static final List<Intent> started = new ArrayList<>();
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each static field of the app's classes with the value it had before the app first ran. */
    private static final Map<Field, Object> firstStatics = new HashMap<>();

    /** A new app process: no activities, and every static field of the app's classes as at start. */
    public static void newProcess() throws Exception {
        // the activities of this test's earlier launch end; an earlier test's are gone with its app
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            if (controller.get().getApplication() == app()) controller.pause().stop().destroy();
        }
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        for (View root : windows()) {
            global.getClass().getMethod("removeView", View.class, boolean.class).invoke(global, root, true);
        }
        started.clear();
        Path classes = Paths.get(System.getProperty("stub.classes"));
        try (Stream<Path> files = Files.walk(classes)) {
            for (Object p : files.filter(f -> f.toString().endsWith(".class")).toArray()) {
                String name = classes.relativize((Path) p).toString().replace(File.separatorChar, '.');
                if (!name.startsWith("com.")) continue;
                Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, Device.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                        f.setAccessible(true);
                        if (firstStatics.containsKey(f)) {
                            f.set(null, firstStatics.get(f));
                        } else {
                            firstStatics.put(f, f.get(null));
                        }
                    }
                }
            }
        }
    }

    /** Starts the server stand-in and the app's launcher activity. */
    public static Activity launch() throws Exception {
        StubServer.start();
        newProcess();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(intent);
        run(300);
        return top();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("[device] started for another app: " + intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper about this long, following started and finished activities. */
    public static void run(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the newest start first: open them oldest first
            List<Intent> batch = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                batch.add(0, next);
            }
            for (Intent next : batch) {
                started.add(next);
                open(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The root views of every window on the screen, bottom first (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.isShown()) shown.add(v);
        }
        return shown;
    }

    /** The shown view with this id name, topmost window first; null when none. */
    public static View find(String idName) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), idName);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String idName) {
        if (!v.isShown()) return null;
        if (idName.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on the shown view with this id name. */
    public static void tap(String idName) throws Exception {
        View v = find(idName);
        if (v == null) throw new AssertionError("no shown view " + idName);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the shown field with this id name. */
    public static void type(String idName, String text) throws Exception {
        View v = find(idName);
        if (v == null) throw new AssertionError("no shown field " + idName);
        ((EditText) v).setText(text);
    }

    /** Prints the visible texts of every window, the toasts and the app's log lines. */
    public static void printScreen(PrintStream out) throws Exception {
        out.println("== screen: " + (top() == null ? "-" : top().getClass().getName()));
        for (View root : windows()) {
            out.println("-- window " + root.getLayoutParams().getClass().getSimpleName() + " " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            printTree(root, out, "  ");
        }
        if (ShadowToast.shownToastCount() > 0) {
            out.println("-- toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            out.println("-- callback: " + item.msg);
        }
        for (Intent i : started) {
            out.println("-- started: " + i.getComponent() + " " + (i.getExtras() == null ? "" : i.getExtras()));
        }
    }

    private static void printTree(View v, PrintStream out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() == 0 && t instanceof EditText ? "(" + t.getHint() + ")" : t.getText().toString();
            out.println(indent + v.getClass().getSimpleName() + " " + idName(v) + ": " + text.replace("\n", " / "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTree(((ViewGroup) v).getChildAt(i), out, indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** Draws every window where the window manager would place it and writes a PNG. */
    public static void screenshot(File png) throws Exception {
        int width = app().getResources().getDisplayMetrics().widthPixels;
        int height = app().getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect screen = new Rect(0, 0, width, height);
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
            if (lp.dimAmount > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
