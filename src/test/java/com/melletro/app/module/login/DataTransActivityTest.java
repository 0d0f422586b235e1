/*
 * Tests the device-move import screen DataTransActivity against the stub server. Each test logs
 * the account in on a device id it is not bound to, which makes login start DataTransActivity,
 * then builds that activity and taps its next button. Confirming downloads the stored package,
 * writes licence PDFs that decrypt with the security engine and binds the new device id. A package
 * removed from the server leaves no files, and cancelling keeps existing files and binds nothing.
 * Each finally block tears the activity down and resets the account's bound list to its single
 * seeded entry, so later tests see the original binding.
 */
package com.melletro.app.module.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.melletro.app.AppTestBase;
import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.module.login.view.DataTransActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.utils.FileUtils;
import com.melletro.app.widget.InputText;
import com.nisc.Olym_Cipher_SecurityEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

public class DataTransActivityTest extends AppTestBase {

    /**
     * Key of the upload package in the stub store's uploads map; the 404 test removes the entry by
     * this key and puts it back.
     */
    private static final String PACKAGE = "5e1f0c2a9b7d4e3f8a6b1c0d2e4f6a01";

    /** Logs the seeded 13800000001 in on this device; the activity the app started next. */
    private String login(String device) {
        // The device id is set before login because login compares it with the account's bound
        // ids: an unbound id leads to DataTransActivity, a bound one to MainActivity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((InputText) a.findViewById(R.id.itv_mobile)).setInputText("13800000001");
        ((InputText) a.findViewById(R.id.itv_pwd)).setInputText("Abc12345");
        a.findViewById(R.id.btn_login).performClick();
        settle();
        return startedClass(nextStarted());
    }

    private static List<String> licenceFiles() {
        // File.list returns null when the folder is missing or unreadable, which counts as no
        // files. Sorting makes the comparison independent of directory order.
        String[] names = new File(FileUtils.downZhengbenPdfPath).list();
        return names == null ? List.of() : Arrays.stream(names).sorted().toList();
    }

    @Test
    public void theMovedPackageIsImportedEncryptedAndThisDeviceBound() throws Exception {
        // Held so the finally block can reset its bound ids even when an assertion fails.
        Store.Account zhangsan = server.store().accountByCd("zhangsan");
        // Stays null until built, so the finally block only tears down an activity that exists.
        ActivityController<DataTransActivity> c = null;
        try {
            assertEquals(DataTransActivity.class.getName(), login("device-new"));
            c = Robolectric.buildActivity(DataTransActivity.class).setup();
            settle();
            assertEquals("下载移机数据并设为新设备", ((TextView) c.get().findViewById(R.id.btn_next)).getText().toString());
            c.get().findViewById(R.id.btn_next).performClick();
            // The confirm dialog's sure button starts the download; settle lets the request and
            // file writes finish before the checks.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            settle();
            assertEquals(List.of("LIC2024000101.pdf", "LIC2024000102.pdf"), licenceFiles());
            File plain = new File(FileUtils.tmp, "check.pdf");
            // The stored file is decrypted to a temp path; a PDF starts with "%PDF", so matching
            // the first four bytes shows the stored copy decrypts to a PDF.
            Olym_Cipher_SecurityEngine.getInstance().decryptP7File(FileUtils.downZhengbenPdfPath + "LIC2024000101.pdf", plain.getPath());
            assertArrayEquals("%PDF".getBytes(StandardCharsets.ISO_8859_1), Arrays.copyOf(Files.readAllBytes(plain.toPath()), 4));
            // After the move the bound list holds only the new id; the seeded entry is gone.
            assertEquals(List.of("device-new"), zhangsan.boundMacs);

            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals("同步成功，请重新登录", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
            done.findViewById(R.id.tv_sure).performClick();
            // Tapping the success dialog's sure button finishes the activity.
            assertTrue(c.get().isFinishing());
            // The same device id is now bound, so a second login reaches MainActivity and the two
            // files are still there.
            assertEquals(MainActivity.class.getName(), login("device-new"));
            assertEquals(2, licenceFiles().size());
        } finally {
            // Runs the activity down through pause, stop and destroy.
            if (c != null) c.pause().stop().destroy();
            zhangsan.boundMacs.clear();
            zhangsan.boundMacs.add("device-A");
        }
    }

    @Test
    public void aPackageGoneBeforeItsDownloadIsAnHttp404AndSavesNoFile() {
        Store.Account zhangsan = server.store().accountByCd("zhangsan");
        // Kept before removal so the finally block can put it back.
        Store.Upload pkg = server.store().uploads.get(PACKAGE);
        ActivityController<DataTransActivity> c = null;
        try {
            assertEquals(DataTransActivity.class.getName(), login("device-other2"));
            c = Robolectric.buildActivity(DataTransActivity.class).setup();
            settle();
            // Removed after setup but before the tap, so the download itself finds nothing and the
            // server answers 404.
            server.store().uploads.remove(PACKAGE);
            c.get().findViewById(R.id.btn_next).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            settle();
            assertEquals(List.of(), licenceFiles());
            // OkGo's default download folder must also be empty or missing, so no partial download
            // was left behind.
            String[] downloads = new File(OkGo.getInstance().getDefaultFolder()).list();
            assertEquals(0, downloads == null ? 0 : downloads.length);
        } finally {
            if (c != null) c.pause().stop().destroy();
            server.store().uploads.put(PACKAGE, pkg);
            zhangsan.boundMacs.clear();
            zhangsan.boundMacs.add("device-A");
        }
    }

    @Test
    public void cancellingTheMoveKeepsTheLicenceFilesOnTheDevice() throws Exception {
        Store.Account zhangsan = server.store().accountByCd("zhangsan");
        ActivityController<DataTransActivity> c = null;
        try {
            assertEquals(DataTransActivity.class.getName(), login("device-other3"));
            c = Robolectric.buildActivity(DataTransActivity.class).setup();
            settle();
            // A file placed before the move stands for licences already on the device.
            File kept = new File(FileUtils.downZhengbenPdfPath, "L0001.pdf");
            Files.write(kept.toPath(), "%PDF-1.4 L0001".getBytes(StandardCharsets.ISO_8859_1));
            c.get().findViewById(R.id.btn_next).performClick();
            // tv_cancel declines the move, so nothing is downloaded and no device is bound.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            settle();
            assertTrue(kept.isFile());
            assertFalse(zhangsan.boundMacs.contains("device-other3"));
        } finally {
            if (c != null) c.pause().stop().destroy();
            zhangsan.boundMacs.clear();
            zhangsan.boundMacs.add("device-A");
        }
    }
}
