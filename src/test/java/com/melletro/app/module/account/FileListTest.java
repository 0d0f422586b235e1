/*
 * Tests the text file list kept under the app's txt folder. A file is created through the name
 * dialog and edited in FileEditActivity, which writes it so that the typed text does not appear in
 * the file yet shows it again on reopening. Each row's menu popup closes, renames, shares through
 * a chooser with a content URI, and deletes. noFiles gives every test an empty folder known to
 * FileProvider and a logged-in account. The list has to be laid out by rows before its view
 * holders can be used.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.module.account.view.FileEditActivity;
import com.melletro.app.module.account.view.FileListActivity;
import com.melletro.app.utils.FileUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

public class FileListTest extends AccountTestBase {

    @Before
    public void noFiles() throws Exception {
        // the app's folders and FileProvider's roots are worked out once a JVM, in the test that came
        // first: the files of this one go under its own folder, which FileProvider must know
        FileUtils.txt = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/sanxin/txt/";
        // Clears FileProvider's private static root cache through reflection, so that the roots
        // are read again and include this test's folder when a content URI is built for sharing.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Emptying the folder means the list starts empty and row 0 is always the test's own file.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.txt);
        new File(FileUtils.txt).mkdirs();
        logIn();
    }

    /**
     * Settles, then measures and lays out the list at 1080 × 1920 so that its rows are bound.
     * findViewHolderForAdapterPosition returns null for rows that have not been laid out.
     */
    private static RecyclerView rows(FileListActivity a) {
        settle();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Types name into the name dialog showing and confirms it. */
    private static void nameDialog(String name) {
        // In the name dialog, tv_content is an EditText that holds the name to type.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tv_content)).setText(name);
        d.findViewById(R.id.tv_sure).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View menu(FileListActivity a, int row) {
        // The row's iv_close mark opens its menu, which is read back as the latest popup window's
        // content.
        rows(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_close).performClick();
        settle();
        return popup().getContentView();
    }

    @Test
    public void aNewFileIsEditedAndKeptEncrypted() throws Exception {
        FileListActivity a = Robolectric.buildActivity(FileListActivity.class).setup().get();
        a.findViewById(R.id.iv_add).performClick();
        // The typed name gets ".txt" added, which gives 备忘.txt.
        nameDialog("备忘");
        File file = new File(FileUtils.txt, "备忘.txt");
        assertTrue(file.isFile());
        RecyclerView rv = rows(a);
        assertEquals("备忘.txt", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_file_name)).getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts FileEditActivity. Its intent is used to build the editor, so the
        // editor gets the same extras.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(FileEditActivity.class.getName(), edit.getComponent().getClassName());
        FileEditActivity editor = Robolectric.buildActivity(FileEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.authUse)).setText("门禁密码 2580");
        editor.findViewById(R.id.tv_righttips).performClick();
        // Saving finishes the editor.
        assertTrue(editor.isFinishing());
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The saved bytes do not contain the typed digits, so the file does not hold the plain
        // text.
        assertFalse(stored.contains("2580"));

        // opened again, it shows the text
        rows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A second row click gives a new intent, and the editor built from it shows the text as
        // typed.
        editor = Robolectric.buildActivity(FileEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("门禁密码 2580", ((EditText) editor.findViewById(R.id.authUse)).getText().toString());
    }

    @Test
    public void theMenuRenamesSharesAndDeletes() throws Exception {
        // The file exists before the list opens, so it is row 0.
        assertTrue(new File(FileUtils.txt, "a.txt").createNewFile());
        FileListActivity a = Robolectric.buildActivity(FileListActivity.class).setup().get();

        // the close mark only closes the menu
        View popup = menu(a, 0);
        // Tapping the popup's own ivClose mark dismisses the menu and leaves the file alone.
        popup.findViewById(R.id.ivClose).performClick();
        assertFalse(popup().isShowing());

        menu(a, 0).findViewById(R.id.tv_rename).performClick();
        settle();
        // "b" is renamed to b.txt in place of a.txt.
        nameDialog("b");
        assertTrue(new File(FileUtils.txt, "b.txt").isFile());
        assertFalse(new File(FileUtils.txt, "a.txt").exists());

        menu(a, 0).findViewById(R.id.tv_share).performClick();
        settle();
        View share = popup().getContentView();
        // Choosing share stores the file's full path in the static SanxinConstant.fileName before
        // the share options appear.
        assertEquals(FileUtils.txt + "b.txt", SanxinConstant.fileName);
        share.findViewById(R.id.tvShareWX).performClick();
        // The WeChat option starts a chooser wrapping a send intent. Its stream is a content URI,
        // which depends on the cache cleared in noFiles.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        menu(a, 0).findViewById(R.id.tv_delete).performClick();
        settle();
        // Deleting removes both the file and its row.
        assertEquals(0, new File(FileUtils.txt).listFiles().length);
        assertEquals(0, rows(a).getAdapter().getItemCount());
    }
}
