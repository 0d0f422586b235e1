package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.garrovo.DecodeActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (no *Test name): the start, run by {@link StartMain}. It plays the host's part: starts
 * the launcher activity, starts each activity the app asks for (and hands its result back), shows
 * each screen with the dialog or popup window over it, and passes on a user's actions (see {@link StartMain}):
 * <pre>
 *   click TEXT-OR-ID    tap the view with that text (or id name), or the link with that text; a view
 *                       that takes no taps itself is touched at its centre (a listener on a child)
 *   type ID TEXT        type into the field with that id name
 *   back                the back key
 *   wait SECONDS        let time pass
 *   scan K0|K1 MOBILE LICENCE [FILEID]   another phone (that account's) shows the code of its licence
 *                       (RL03033000; K1 hands over the file), held up to the scanner's camera
 *   scan [TEXT]         the code TEXT (or nothing) held up to the scanner's camera
 *   open CLASS          start that activity, as a launcher would
 *   draw ID             a finger's stroke across the view with that id name (a signature)
 *   network off|on      the device loses or regains its network
 * </pre>
 * The permissions the app asks for are granted, as a user would; the camera and the album are
 * answered as the phone's apps would, with a picture (of a plain card), the crop with that picture
 * cut to the asked size, WeChat by returning to the app (a pay cancelled, a share sent). The
 * device has a back camera and WeChat.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Intent> forResult = new HashSet<>();
    private boolean savePng;
    private int screenNo;
    private String lastToast;
    private static final String WECHAT = "com.tencent.mm";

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
        CameraHost.install();
        installWeChat();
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
        if (Intent.ACTION_PICK.equals(intent.getAction()) && "image/*".equals(intent.getType())) {
            album(intent);
            return;
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            crop(intent);
            return;
        }
        if (intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
            weChat(intent);
            return;
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            share(intent.getParcelableExtra(Intent.EXTRA_INTENT));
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
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        save(card(), out);
        System.out.println("(camera: a picture in " + out + ")");
        answer(intent, new Intent());
    }

    /** The album's part: the user picks a picture (the camera's card, in the device's media store). */
    private void album(Intent intent) throws Exception {
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        save(card(), picked);
        System.out.println("(album: the picture " + picked + ")");
        answer(intent, new Intent().setData(picked));
    }

    /** The crop screen's part: the middle of the picture, cut to the asked size (outputX x outputY), written to its output. */
    private void crop(Intent intent) throws Exception {
        Bitmap in;
        try (InputStream is = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())) {
            in = BitmapFactory.decodeStream(is);
        }
        int w = intent.getIntExtra("outputX", in.getWidth()), h = intent.getIntExtra("outputY", in.getHeight());
        int cw = Math.min(in.getWidth(), in.getHeight() * w / h), ch = cw * h / w;
        Bitmap cut = Bitmap.createScaledBitmap(Bitmap.createBitmap(in, (in.getWidth() - cw) / 2, (in.getHeight() - ch) / 2, cw, ch), w, h, true);
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        save(cut, out);
        System.out.println("(crop: " + w + "x" + h + " in " + out + ")");
        answer(intent, new Intent().setData(out));
    }

    /** A picture of a plain card. */
    private static Bitmap card() {
        Bitmap card = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(214, 232, 250));
        Paint paint = new Paint();
        paint.setTextSize(48);
        canvas.drawText("居民身份证", 40, 90, paint);
        return card;
    }

    /** Writes a picture (JPEG) where an app asked for it: a file, or a provider's content (the media store's, a FileProvider's). */
    private static void save(Bitmap picture, Uri out) throws Exception {
        try (OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    /** Another app's answer to the top activity's request: RESULT_OK with data. */
    private void answer(Intent request, Intent data) {
        ActivityController<? extends Activity> top = stack.peek();
        top.pause();
        shadowOf(top.get()).receiveResult(request, Activity.RESULT_OK, data);
        top.resume();
    }

    /** The device's share sheet: what the app hands on, its action and type, and the shared file, read through the app's provider. */
    private static void share(Intent send) throws Exception {
        System.out.println("(share sheet: " + send.getAction() + ", " + send.getType() + ")");
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream == null) return;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String name = stream.getLastPathSegment();
        try (Cursor c = resolver.query(stream, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        }
        long size;
        try (InputStream is = resolver.openInputStream(stream)) {
            size = is.readAllBytes().length;
        } catch (FileNotFoundException e) {
            System.out.println("(shared file: " + name + " cannot be read: " + e.getMessage() + ")");
            return;
        }
        System.out.println("(shared file: " + name + ", " + size + " bytes)");
    }

    /** WeChat on the device, as the SDK finds it: its package, naming its pay screen. */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /**
     * WeChat's part: it returns to the app's entry activity with its answer, as the SDK's handleIntent
     * reads it: a pay the user cancels (.wxapi.WXPayEntryActivity), a share sent (.wxapi.WXEntryActivity).
     */
    private void weChat(Intent request) throws Exception {
        boolean pay = request.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX;
        BaseResp resp = pay ? new PayResp() : new SendMessageToWX.Resp();
        resp.errCode = pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String app = RuntimeEnvironment.getApplication().getPackageName(), content = "weixin://sendresp";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        System.out.println("(WeChat: " + (pay ? "the user cancels the pay" : "shared") + ")");
        launch(new Intent().setClassName(app, app + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity")).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, WECHAT)));
    }

    /** Lets the app run: its main-thread work, delayed work, and on until its requests are answered and its background tasks end. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        for (int i = 0; (i < 40 || quiet < 5) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            quiet = AppTestBase.busy() ? 0 : quiet + 1;
            ShadowActivity.IntentForResult next;
            while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                if (next.requestCode >= 0) forResult.add(next.intent);
                launch(next.intent);
                i = 0;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                if (stack.isEmpty()) continue;
                stack.peek().start();
                // an activity started for a result hands it to the one that started it
                if (forResult.remove(done.getIntent())) shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                stack.peek().resume();
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The dialog showing over the top activity (built on it, as an AlertDialog that has no owner), or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && (activity(shown.get(i).getContext()) == top() || shown.get(i).getOwnerActivity() == top())) return shown.get(i);
        }
        return null;
    }

    /** The popup window showing over the top activity (built on it), or null. */
    private View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && activity(p.getContentView().getContext()) == top() ? p.getContentView().getRootView() : null;
    }

    /** The activity a context wraps (or the context itself). */
    private static Context activity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private View topWindow() {
        View p = popup();
        if (p != null) return p;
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
        View p = popup();
        if (p != null) {
            System.out.println("  -- popup --");
            print(p, "  ");
        }
        if (savePng) {
            String base = String.format("%02d-%s", screenNo, a.getClass().getSimpleName());
            png(a.getWindow().getDecorView(), base + ".png");
            if (d != null) png(d.getWindow().getDecorView(), base + "-dialog.png");
            if (p != null) png(p, base + "-popup.png");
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
            case "open":
                launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]));
                break;
            case "back":
                top().onBackPressed();
                break;
            case "scan": {
                String[] s = line.split("\\s+");
                String text = s.length == 1 ? null : s.length >= 4 && s[1].matches("K[01]") ? CameraHost.issue(s[2], s[1], s[3], s.length > 4 ? s[4] : "")
                        : line.substring(line.indexOf(' ') + 1).trim();
                System.out.println("code: " + (text == null ? "(none)" : text));
                if (!(top() instanceof DecodeActivity) || !CameraHost.show((DecodeActivity) top(), text)) {
                    System.out.println("(no scanner is looking)");
                }
                break;
            }
            case "draw": {
                View v = find(topWindow(), w[1]);
                if (v == null) System.out.println("(nothing to draw on: " + w[1] + ")");
                else finger(v, v.getWidth() * .2f, v.getHeight() * .5f, v.getWidth() * .4f, v.getHeight() * .3f,
                        v.getWidth() * .6f, v.getHeight() * .7f, v.getWidth() * .8f, v.getHeight() * .4f);
                break;
            }
            case "network":
                network("on".equals(w[1]));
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
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(what) && onScreen(v)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if (((v instanceof TextView && ((TextView) v).getText().toString().equals(what)) || idName(v).equals("  [" + what + "]")) && onScreen(v)) {
            // a tap goes to the view, or when it takes no taps, to the nearest ancestor that does (a list row)
            View t = v;
            while (!t.isClickable() && t.getParent() instanceof View) t = (View) t.getParent();
            if (t.performClick()) return true;
            // no listener on it or above: a finger on its centre, for a listener on a child (a banner's page)
            if (v instanceof ViewGroup) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                finger(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), what)) return true;
            }
        }
        return false;
    }

    /**
     * True when the view shows on the screen, scrolled into it first as a finger would (a scroll view's
     * or a list's rows); a pager's and a banner's other pages do not scroll in.
     */
    private static boolean onScreen(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return v.getGlobalVisibleRect(new Rect());
    }

    /** A finger on the view: down at the first point (x, y in the view), through the others, up at the last. */
    private static void finger(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The device's network as the app reads it (the active network's state): connected, or none. */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        System.out.println("(network " + (on ? "on" : "off") + ")");
    }

    private View find(View v, String id) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (idName(v).equals("  [" + id + "]") && onScreen(v)) return v;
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
