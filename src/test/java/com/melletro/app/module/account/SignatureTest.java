/*
 * Tests the signature list and the drawing pad. Before each test, signPath is emptied. list opens
 * SignListActivity with a "type" extra: null manages signatures and "auth" picks one. rows forces
 * a layout so view holders exist to click. Signatures live as files in signPath, and the list
 * shows one row per file.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.R;
import com.melletro.app.module.account.view.EditSignActivity;
import com.melletro.app.module.account.view.SignListActivity;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignatureTest extends AccountTestBase {

    @Before
    public void noSignatures() {
        // Each test starts with an empty signature folder; mkdirs recreates it in case the delete
        // removed it.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.signPath);
        new File(FileUtils.signPath).mkdirs();
    }

    private static SignListActivity list(String type) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        SignListActivity a = Robolectric.buildActivity(SignListActivity.class, new Intent().putExtras(extras)).setup().get();
        settle();
        return a;
    }

    private static RecyclerView rows(SignListActivity a) {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // Without an explicit measure and layout the RecyclerView has no laid-out children, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void stroke(View pad) {
        // All three events share one down time, so the pad sees one gesture: down at (20,20), move
        // to (120,60), up at (200,40).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    @Test
    public void aSignatureDrawnOnThePadIsSavedAndListed() throws IOException {
        SignListActivity a = list(null);
        a.findViewById(R.id.iv_add).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSignActivity.class.getName(), edit.getComponent().getClassName());

        EditSignActivity pad = Robolectric.buildActivity(EditSignActivity.class, edit).setup().get();
        stroke(pad.findViewById(R.id.view));
        pad.findViewById(R.id.btn_save).performClick();
        // A saved signature returns result code 101.
        assertEquals(101, shadowOf(pad).getResultCode());
        File[] saved = new File(FileUtils.signPath).listFiles();
        assertEquals(1, saved.length);
        try (InputStream in = new FileInputStream(saved[0])) {
            byte[] head = new byte[4];
            in.read(head);
            // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this checks the pad wrote a
            // PNG.
            assertEquals("PNG", new String(head, 1, 3));
        }

        // Handing the 101 result back to the list makes it show the new file.
        shadowOf(a).receiveResult(edit, 101, null);
        assertEquals(1, rows(a).getAdapter().getItemCount());
    }

    @Test
    public void atMostThreeAreKeptAndTheCloseIconDeletesOne() throws IOException {
        // Three empty files reach the limit of three the list enforces.
        for (int i = 1; i <= 3; i++) assertTrue(new File(FileUtils.signPath, "s" + i + ".png").createNewFile());
        SignListActivity a = list(null);
        a.findViewById(R.id.iv_add).performClick();
        assertEquals("最多可以保存三张签名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // The close icon deletes both the file and its row.
        rows(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        assertEquals(2, new File(FileUtils.signPath).listFiles().length);
        assertEquals(2, rows(a).getAdapter().getItemCount());
        // outside pick mode a tap on a signature does nothing
        rows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void inPickModeATapReturnsThePath() throws IOException {
        File sign = new File(FileUtils.signPath, "s1.png");
        assertTrue(sign.createNewFile());
        SignListActivity a = list("auth");
        rows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        // In pick mode a tap finishes with result code 3 and the file's absolute path under
        // "result".
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals(sign.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("result"));
        assertTrue(a.isFinishing());
    }
}
