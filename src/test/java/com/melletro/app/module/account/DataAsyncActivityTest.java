/*
 * Tests the licence-file sync screen for the seeded account zhangsan. The screen lists the licence
 * files the device lacks, and btn_next downloads them one by one, marking each row 已完成. A
 * background thread then renames each downloaded file under its licence code and encrypts it with
 * the security engine; the test polls the folder for that result. Further tests check that a
 * licence already kept on the device is left out of the list, and that pausing and resuming before
 * a download neither duplicates rows nor stops the downloads.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.libs.http.http.HttpRequestManager;
import com.melletro.app.R;
import com.melletro.app.module.account.view.DataAsyncActivity;
import com.melletro.app.utils.FileUtils;
import com.nisc.Olym_Cipher_SecurityEngine;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DataAsyncActivityTest extends SignedInTest {

    /**
     * Reads the text of view id in the i-th child row of the list.
     */
    private static String row(RecyclerView rv, int i, int id) {
        return ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Any exception from the engine counts as not encrypted, so a file still being written just
     * keeps the poll going.
     */
    private static boolean encrypted(File f) {
        try {
            return Olym_Cipher_SecurityEngine.getInstance().p7CheckFile(f.getPath());
        } catch (Exception e) {
            return false;
        }
    }

    /** The renaming thread is done once the three files, under their licence codes, are all encrypted. */
    private static boolean allThreeEncrypted() {
        // Exactly three files must be in the folder, each reported as encrypted by the engine.
        java.util.List<String> files = FileUtils.getFilesAllName(FileUtils.downZhengbenPdfPath);
        return files.size() == 3 && files.stream().allMatch(f -> encrypted(new File(f)));
    }

    @Test
    public void syncDownloadsEachLicenceFileThenRenamesAndEncryptsIt() throws Exception {
        signIn("zhangsan");
        ActivityController<DataAsyncActivity> c = Robolectric.buildActivity(DataAsyncActivity.class).setup();
        settle();
        RecyclerView rv = c.get().findViewById(R.id.rv_download);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("L0001", row(rv, 0, R.id.tv_name));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.btn_next).getVisibility());

        c.get().findViewById(R.id.btn_next).performClick();
        // Waits until the last row reports 已完成, because the downloads run one after another.
        settleUntil(() -> row(rv, 2, R.id.tv_status).equals("已完成"));
        for (int i = 0; i < 3; i++) assertEquals("已完成", row(rv, i, R.id.tv_status));
        // Each download is first saved as licence code plus file id, for example L0001_F0001.pdf.
        assertTrue(new File(FileUtils.downZhengbenPdfPath + "L0001_F0001.pdf").isFile());

        // The screen is destroyed before the wait, which shows that the renaming continues after
        // the screen has gone.
        c.pause().stop().destroy();
        File kept = new File(FileUtils.downZhengbenPdfPath + "L20240001.pdf");
        // Polls every 100 ms for at most 100 tries, about 10 seconds, using plain sleeps because
        // the work runs on its own thread.
        for (int i = 0; i < 100 && !allThreeEncrypted(); i++) Thread.sleep(100);
        assertTrue(allThreeEncrypted());
        File plain = new File(FileUtils.tmp + "L20240001.pdf");
        // The kept file is decrypted into the tmp folder; its length then matches the server's
        // upload FL20240001.
        Olym_Cipher_SecurityEngine.getInstance().decryptP7File(kept.getPath(), plain.getPath());
        assertEquals(server.store().uploads.get("FL20240001").data().length, Files.readAllBytes(plain.toPath()).length);
    }

    @Test
    public void aLicenceAlreadyOnTheDeviceIsNotDownloadedAgain() throws Exception {
        signIn("zhangsan");
        // With L0001 already on the device, only the other two licences are offered, and L20240001
        // comes first.
        keepLicenceFile("L0001");
        DataAsyncActivity a = Robolectric.buildActivity(DataAsyncActivity.class).setup().get();
        settle();
        RecyclerView rv = a.findViewById(R.id.rv_download);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("L20240001", row(rv, 0, R.id.tv_name));
    }

    @Test
    public void aReturnToTheScreenLeavesTheStartedDownloadsRunning() throws Exception {
        signIn("zhangsan");
        ActivityController<DataAsyncActivity> c = Robolectric.buildActivity(DataAsyncActivity.class).setup();
        settle();
        RecyclerView rv = c.get().findViewById(R.id.rv_download);
        // the user leaves for a moment and comes back (the list is asked again) and starts the downloads
        c.pause().resume();
        // Waits at most 100 × 20 ms, about 2 seconds, for the repeated list request started by
        // resume to finish before the downloads start.
        for (int i = 0; i < 100 && HttpRequestManager.getClient().dispatcher().runningCallsCount() > 0; i++) Thread.sleep(20);
        c.get().findViewById(R.id.btn_next).performClick();
        settleUntil(() -> row(rv, 2, R.id.tv_status).equals("已完成"));
        for (int i = 0; i < 3; i++) assertEquals("已完成", row(rv, i, R.id.tv_status));
        // Still three rows: the second list request replaced the rows instead of adding to them.
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
