package com.melletro.app.module.cert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.melletro.app.AppTestBase;
import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3025;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseResp;
import com.melletro.app.network.HttpRequestUtil;
import com.melletro.app.network.IResponseListener;
import com.melletro.app.server.RL03025000;
import com.melletro.app.utils.FileUtils;
import com.melletro.app.utils.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import stubs.server.Store;

/** The licence screens on the main screen of a logged-in account, with the licence on show chosen as the detail screen does. */
public abstract class LicenceTestBase extends AppTestBase {

    protected MainActivity main;

    @Before
    public void freshLicenceState() throws Exception {
        resetLicenceStatics();
        FileUtils.mkdirAll();
    }

    /** The app's statics and files these screens change are left as a fresh start has them, for the tests after. */
    @After
    public void resetLicenceStatics() throws Exception {
        Field instance = CardInfoManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath);
        SanxinConstant.currentType = 1;
        SanxinConstant.categoryCd = "";
        SanxinConstant.licenceSumCode = "";
        FileUtils.clearAll();
    }

    /** The account logged in (a new session) with the main screen open. */
    protected void loginAs(String accountCd) {
        signInAs(server.store().accountByCd(accountCd));
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the 正本 tab's counts (HomeViewModel) set the category statics as they go: let them finish
            settle();
        }
    }

    /** The licence's detail (RL03025000) made the licence on show and kept locally, as the detail screen does. */
    protected Db3025 show(String licenceCode) {
        SanxinConstant.licenceSumCode = licenceCode;
        HttpRequestUtil.doPost(new RL03025000(new RL03025000.Req()), Db3025.class, new IResponseListener<Db3025>() {
            @Override
            public void onNetworkSuccess(Db3025 response) {
                CardInfoManager.instance().setChoose3025(response);
                CardInfoManager.instance().update3025Card(response);
            }

            @Override
            public void onResponseError(CommonBaseResp.Head head) {
                throw new AssertionError(head.message);
            }

            @Override
            public void onError() {
                throw new AssertionError("RL03025000 failed");
            }
        });
        settle();
        return CardInfoManager.instance().getChoose3025();
    }

    /** The licence's file as downloaded into dir (originals in the download folder are kept encrypted). */
    protected byte[] putFile(String licenceCode, String dir) throws IOException {
        Store.Upload file = server.store().uploads.get(server.store().licence(licenceCode).licenceFileId);
        byte[] data = file.data();
        try (FileOutputStream out = new FileOutputStream(dir + licenceCode + "." + file.fileType)) {
            out.write(data);
        }
        if (dir.equals(FileUtils.downZhengbenPdfPath)) SignUtils.doEncrypt(licenceCode);
        return data;
    }

    protected <T extends SupportFragment> T open(T fragment) {
        main.start(fragment, ISupportFragment.STANDARD);
        settle();
        return fragment;
    }

    /** The fragment on top of the main screen's stack. */
    protected Fragment top() {
        Fragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ISupportFragment && !f.isHidden()) top = f;
        }
        return top;
    }

    /** A tap, after the app's double-tap guard has passed. */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        settle();
    }

    /** A tap, after the double-tap guard, then the screen left before the server (held meanwhile) answers. */
    protected void tapThenLeave(View v) {
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            v.performClick();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The storage fails: the signatures' folder cannot be written. */
    protected static void failTheSignaturesFolder() throws IOException {
        File folder = new File(FileUtils.authPath);
        com.blankj.utilcode.util.FileUtils.delete(folder);
        Files.write(folder.toPath(), new byte[0]);
    }

    /** Draws a stroke on the signature pad of the sign dialog opened by tapping 手写签名, and saves it. */
    protected static void signByHand(View screen) {
        click(screen.findViewById(R.id.sign_hand));
        View pad = dialog().findViewById(R.id.handWriteView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 120, 70, 0));
        click(dialog().findViewById(R.id.btn_save));
    }

    /**
     * 李四 with two licences of the first category on the device, as a batch screen finds them after
     * the screen of one (L20240003, left out of the choice) with its hand signature (returned) and reason.
     */
    protected File afterTheScreenOfOne(String reason) throws IOException {
        loginAs("lisi");
        SanxinConstant.currentType = 1;
        SanxinConstant.categoryCd = "CAT0000001";
        show("L20240004");
        putFile("L20240004", FileUtils.downZhengbenPdfPath);
        show("L20240003");
        putFile("L20240003", FileUtils.downZhengbenPdfPath);
        FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath);
        File sign = new File(FileUtils.authPath, "20240101_100000.png");
        Files.write(sign.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2});
        SanxinConstant.uri = sign.getPath();
        SanxinConstant.reason = reason;
        return sign;
    }

    /** The last grant or gift of the licence on the server. */
    protected Store.Relation lastRelation(String type, String licenceCode) {
        Store.Relation found = null;
        for (Store.Relation r : server.store().relations) {
            if (r.type.equals(type) && r.licenceCode.equals(licenceCode)) found = r;
        }
        return found;
    }

    /** The last operation message for the account about the licence. */
    protected Store.Message lastMessage(String toCd, String licenceCode) {
        Store.Message found = null;
        for (Store.Message m : server.store().messages) {
            if (m.toCd.equals(toCd) && m.licenceCode.equals(licenceCode)) found = m;
        }
        return found;
    }
}
