package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (no *Test name): the start, run by {@link StartMain}. It plays the host's part: starts
 * the launcher activity, starts each activity the app asks for, shows each screen, and passes on a
 * user's actions (see {@link StartMain}):
 * <pre>
 *   click TEXT-OR-ID    tap the view with that text (or id name), or the link with that text
 *   type ID TEXT        type into the field with that id name
 *   back                the back key
 *   wait SECONDS        let time pass
 * </pre>
 * The permissions the app asks for are granted, as a user would; the camera is answered as the
 * camera app would, with a picture (of a plain card).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private boolean savePng;
    private int screenNo;
    private String lastToast;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeGraphics() throws Exception {
        savePng = true;
        run();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void legacyGraphics() throws Exception {
        run();
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        System.out.println("server: " + System.getProperty("sanxin.server"));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch(main);
        settle();
        show();
        String actions = System.getProperty("start.actions", "");
        BufferedReader in = actions.isEmpty() ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new File(actions).isFile() ? new BufferedReader(new FileReader(actions, StandardCharsets.UTF_8))
                : new BufferedReader(new StringReader(actions.replace(';', '\n')));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            act(line);
            settle();
            show();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    private void launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            camera(intent);
            return;
        }
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("(no activity answers " + intent + ")");
                return;
            }
            name = found.get(0).activityInfo.name;
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
    }

    /** The camera's part: a picture (a plain card) where the app asked for it, then RESULT_OK. */
    private void camera(Intent intent) throws Exception {
        Bitmap card = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(214, 232, 250));
        Paint paint = new Paint();
        paint.setTextSize(48);
        canvas.drawText("居民身份证", 40, 90, paint);
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        System.out.println("(camera: a picture in " + out + ")");
        ActivityController<? extends Activity> top = stack.peek();
        top.pause();
        shadowOf(top.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
        top.resume();
    }

    /** Lets the app run: its main-thread work, its requests to the server, delayed work. */
    private void settle() throws Exception {
        for (int i = 0; i < 40 || (i < 800 && AppTestBase.requesting()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
                i = 0;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().start().resume();
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The dialog showing over the top activity, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top()) return shown.get(i);
        }
        return null;
    }

    private View topWindow() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void show() throws Exception {
        Activity a = top();
        if (a == null) {
            System.out.println("(the app has no screen left)");
            return;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        screenNo++;
        System.out.println("== screen " + screenNo + ": " + a.getClass().getName());
        print(a.getWindow().getDecorView(), "  ");
        Dialog d = dialog();
        if (d != null) {
            System.out.println("  -- dialog --");
            print(d.getWindow().getDecorView(), "  ");
        }
        if (savePng) {
            String base = String.format("%02d-%s", screenNo, a.getClass().getSimpleName());
            png(a.getWindow().getDecorView(), base + ".png");
            if (d != null) png(d.getWindow().getDecorView(), base + "-dialog.png");
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            else if (t.getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "•");
            if (!text.isEmpty()) System.out.println(indent + text + idName(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return "  [" + v.getResources().getResourceEntryName(v.getId()) + "]";
        } catch (Exception e) {
            return "";
        }
    }

    private void png(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("start.out", "target/start"), name).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  png: " + out);
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click": {
                String what = line.substring(line.indexOf(' ') + 1).trim();
                if (!click(topWindow(), what)) System.out.println("(nothing to tap: " + what + ")");
                break;
            }
            case "type": {
                View v = find(topWindow(), w[1]);
                EditText e = v == null ? null : editText(v);
                if (e == null) System.out.println("(no field " + w[1] + ")");
                else e.setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            default:
                System.out.println("(unknown action: " + w[0] + ")");
        }
    }

    private boolean click(View v, String what) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(what)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if ((v instanceof TextView && ((TextView) v).getText().toString().equals(what)) || idName(v).equals("  [" + what + "]")) {
            if (v.performClick()) return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), what)) return true;
            }
        }
        return false;
    }

    private View find(View v, String id) {
        if (v == null) return null;
        if (idName(v).equals("  [" + id + "]")) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
