/*
 * Tests the one-key device move. TransDataFirstActivity asks for confirmation and then starts
 * FileTransActivity. That screen zips the licence files kept on the device and uploads the zip
 * with filekind "4". It registers a transfer for the account, then shows a dialog whose
 * confirmation empties the licence folder, drops the token and starts login. The test removes its
 * upload and transfer from the shared store so that the seeded package stays the newest one. With
 * no licence on the device, the screen finishes without registering a transfer.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.account.view.FileTransActivity;
import com.melletro.app.module.account.view.TransDataFirstActivity;
import com.melletro.app.module.login.view.LoginActivity;
import com.melletro.app.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

public class FileTransActivityTest extends SignedInTest {

    @Test
    public void movingUploadsTheLicencesRegistersThePackageThenClearsTheDeviceForANewLogin() throws Exception {
        signIn("zhangsan");
        // One licence is kept, so the zip should hold exactly one entry.
        keepLicenceFile("L0001");
        TransDataFirstActivity first = Robolectric.buildActivity(TransDataFirstActivity.class).setup().get();
        first.findViewById(R.id.btn_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认使用一键移机", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        Intent next = nextStarted();
        assertEquals(FileTransActivity.class.getName(), startedClass(next));

        FileTransActivity trans = Robolectric.buildActivity(FileTransActivity.class, next).setup().get();
        // The move is done once a dialog other than the confirmation has appeared, namely the
        // success dialog.
        settleUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        // the upload's progress came as the "downloadprogress" event
        assertEquals("100.00%", ((TextView) trans.findViewById(R.id.tv_progress)).getText().toString());
        // The transfer this move registered is the last one in the store's list.
        Store.Transfer t = server.store().transfers.get(server.store().transfers.size() - 1);
        assertEquals("zhangsan", t.accountCd);
        Store.Upload zip = server.store().uploads.get(t.fileid);
        assertEquals("4", zip.filekind);
        // The uploaded zip's name ends with ".V2001.zip".
        assertTrue(zip.fileName.endsWith(".V2001.zip"));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.data()))) {
            // The zip entry is named after the licence code, L0001.pdf.
            assertEquals("L0001.pdf", in.getNextEntry().getName());
        }
        // the seeded package stays 张三's newest for the device import's tests
        server.store().uploads.remove(t.fileid);
        server.store().transfers.remove(t);

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("上传成功，本地数据已清空，请用新设备登陆", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        // Confirming empties the licence folder and clears the token before login starts.
        done.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, FileUtils.getFilesAllName(FileUtils.downZhengbenPdfPath).size());
        assertNull(AccountManagerInstance.getInstance().getAccountInfo().getToken());
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void withNoLicenceOnTheDeviceThereIsNothingToMove() {
        signIn("zhangsan");
        int before = server.store().transfers.size();
        // With no licence kept, the screen finishes at once.
        FileTransActivity trans = Robolectric.buildActivity(FileTransActivity.class).setup().get();
        settle();
        assertTrue(trans.isFinishing());
        // No transfer was registered, because the count is unchanged.
        assertEquals(before, server.store().transfers.size());
    }
}
