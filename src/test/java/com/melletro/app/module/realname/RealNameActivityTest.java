/*
 * Tests real-name verification from login to the verified account. A new account is added to the
 * server store and logged in through LoginActivity; RealNameActivity's 立即认证 then opens
 * IDScannerActivity. The two card photos are delivered as camera results, the name and ID fields
 * they fill are submitted, and the store's account and uploads are checked. With fromType "2" a
 * successful check ends in a 注册成功 dialog leading to MainActivity; without the extra it ends in
 * RealNameStatusActivity with the masked ID.
 */
package com.melletro.app.module.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.AppTestBase;
import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.widget.InputText;
import com.vondear.rxtool.RxPhotoTool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class RealNameActivityTest extends AppTestBase {

    /** A new account (not verified) logged in through the login screen. */
    private Store.Account loggedIn(String mobile) {
        // The account goes into the store before the login screen posts, so the server can match
        // the mobile and password typed below.
        Store.Account account = new Store.Account();
        account.accountCd = "u" + mobile;
        account.mobile = mobile;
        account.setPassword("Qwe12345");
        server.store().accounts.add(account);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((InputText) a.findViewById(R.id.itv_mobile)).setInputText(mobile);
        ((InputText) a.findViewById(R.id.itv_pwd)).setInputText("Qwe12345");
        a.findViewById(R.id.btn_login).performClick();
        settle();
        // The intent started by the login is fetched and dropped here, so a test's next
        // nextStarted() call sees what opens after it.
        nextStarted();
        return account;
    }

    /** RealNameActivity with fromType, then 立即认证. */
    private ActivityController<IDScannerActivity> scanner(String fromType) {
        // With a null fromType the intent carries no fromType extra, which the account path of the
        // tests relies on.
        Intent intent = fromType == null ? new Intent() : new Intent().putExtra("fromType", fromType);
        Robolectric.buildActivity(RealNameActivity.class, intent).setup().get().findViewById(R.id.btn_realname).performClick();
        // The controller is returned rather than the activity, because photo() must pause and
        // resume it around each camera result.
        return Robolectric.buildActivity(IDScannerActivity.class, nextStarted()).setup();
    }

    /** Taps a photo view and answers the camera with these bytes written where it asked. */
    private static void photo(ActivityController<IDScannerActivity> c, int view, byte[] data) throws IOException {
        // Tapping the photo view starts the camera; the bytes are then written to
        // RxPhotoTool.imageUriFromCamera, the uri the screen reads back as the photo.
        c.get().findViewById(view).performClick();
        Intent camera = nextStarted();
        try (java.io.OutputStream os = c.get().getContentResolver().openOutputStream(RxPhotoTool.imageUriFromCamera)) {
            os.write(data);
        }
        // Pausing before the result and resuming after it follows the lifecycle of returning from
        // another activity, with the result delivered in between.
        c.pause();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        c.resume();
        settle();
    }

    /**
     * A blank 320 by 200 JPEG (every pixel of a new TYPE_INT_RGB image is zero) is enough for the
     * tests, which expect the name 王五 and the ID 320102198506123024 from the card recognition
     * either way.
     */
    private static byte[] picture() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the text of the latest dialog's tv_content, or null when that dialog is no longer
     * showing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    @Test
    public void afterSignUpTheCardIsReadTheFaceCheckedAndTheAccountVerified() throws IOException {
        Store.Account account = loggedIn("13900000201");
        ActivityController<IDScannerActivity> c = scanner("2");
        photo(c, R.id.iv_id_pos, picture());
        photo(c, R.id.iv_id_nav, picture());
        assertEquals("王五", text(c.get(), R.id.edt_name));
        assertEquals("320102198506123024", text(c.get(), R.id.edt_idno));

        // Submitting shows 注册成功; its button starts MainActivity with isNeedPay true. The account
        // gets authFlag "1" and the read ID, and the store holds two uploads owned by it, one per
        // photo.
        c.get().findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("注册成功", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), startedClass(main));
        assertTrue(main.getBooleanExtra("isNeedPay", false));
        assertEquals("1", account.authFlag);
        assertEquals("320102198506123024", account.idCard);
        assertEquals(2, server.store().uploads.values().stream().filter(u -> u.ownerCd.equals(account.accountCd)).count());
    }

    @Test
    public void fromTheAccountTheEditedNameIsKeptAndShownWithTheMaskedIdWhileSkippingGoesHome() throws IOException {
        Store.Account account = loggedIn("13900000202");
        ActivityController<IDScannerActivity> c = scanner(null);
        photo(c, R.id.iv_id_pos, picture());
        photo(c, R.id.iv_id_nav, picture());
        ((EditText) c.get().findViewById(R.id.edt_name)).setText("王小五");
        // The hand-edited name is what the account keeps as userNameCn; without fromType the
        // scanner finishes and opens RealNameStatusActivity.
        c.get().findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("王小五", account.userNameCn);
        assertTrue(c.get().isFinishing());
        RealNameStatusActivity status = Robolectric.buildActivity(RealNameStatusActivity.class, nextStarted()).setup().get();
        // The ID is shown with its first three and last four digits around a run of stars; the
        // 15-digit test below expects the same run.
        assertEquals("320**********3024", text(status, R.id.tv_id));
        assertEquals("王小五", text(status, R.id.tv_name));

        // Skipping with fromType "2" asks for confirmation in a dialog, and confirming goes to
        // MainActivity.
        Robolectric.buildActivity(RealNameActivity.class, new Intent().putExtra("fromType", "2")).setup().get()
                .findViewById(R.id.btn_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), startedClass(main));
        // Passing true as the default means the assert only holds when the extra is present and
        // false.
        assertFalse(main.getBooleanExtra("isNeedPay", true));
    }

    @Test
    public void emptyFieldsOrAWrongIdNumberVerifyNothing() throws IOException {
        Store.Account account = loggedIn("13900000203");
        ActivityController<IDScannerActivity> c = scanner("2");
        photo(c, R.id.iv_id_pos, picture());
        photo(c, R.id.iv_id_nav, picture());
        ((EditText) c.get().findViewById(R.id.edt_name)).setText("");

        // An empty name is rejected with a toast before anything is sent; no settle is needed for
        // it.
        c.get().findViewById(R.id.btn_next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) c.get().findViewById(R.id.edt_name)).setText("王五");
        ((EditText) c.get().findViewById(R.id.edt_idno)).setText("320102198506123025");
        // The ID differs from the card's only in its last digit (3025 against 3024); the server's
        // check fails, its coded message is shown in a dialog, and authFlag stays "0".
        c.get().findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("[E0531] 身份信息校验失败（身份证号码不正确）", dialogText());
        assertEquals("0", account.authFlag);
    }

    @Test
    public void onAFirstVisitTheScreenAsksForTheCameraAndStaysToTakeThePhotos() throws IOException {
        loggedIn("13900000204");
        // CAMERA is denied before the scanner opens, so setup requests the permission; the screen
        // stays open rather than finishing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<IDScannerActivity> c = scanner("2");
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertFalse(c.get().isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // onRequestPermissionsResult takes results parallel to the requested permissions, so one
        // PERMISSION_GRANTED is given for each.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result is delivered with the request's own code and permissions, as the platform
        // would after the user grants them; the photos then work as in the other tests.
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertFalse(c.get().isFinishing());
        photo(c, R.id.iv_id_pos, picture());
        photo(c, R.id.iv_id_nav, picture());
        assertEquals("320102198506123024", text(c.get(), R.id.edt_idno));
    }

    @Test
    public void withoutTheCardsPhotosNothingIsChecked() {
        Store.Account account = loggedIn("13900000205");
        ActivityController<IDScannerActivity> c = scanner("2");
        ((EditText) c.get().findViewById(R.id.edt_name)).setText("王五");
        ((EditText) c.get().findViewById(R.id.edt_idno)).setText("320102198506123024");
        // Name and ID are typed by hand but no photo was taken: a toast asks for both photos,
        // authFlag stays "0" and no upload is stored for the account.
        c.get().findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("请拍摄身份证正反面照片", ShadowToast.getTextOfLatestToast());
        assertEquals("0", account.authFlag);
        assertEquals(0, server.store().uploads.values().stream().filter(u -> u.ownerCd.equals(account.accountCd)).count());
    }

    @Test
    public void anOlderFifteenDigitIdIsShownMasked() {
        loggedIn("13900000206");
        // The 15-digit ID is set directly on the shared account info, and the status screen, built
        // without an intent, reads it from there.
        AccountManagerInstance.getInstance().getAccountInfo().setIdCard("110101880520001");
        RealNameStatusActivity status = Robolectric.buildActivity(RealNameStatusActivity.class).setup().get();
        assertEquals("110**********0001", text(status, R.id.tv_id));
    }
}
