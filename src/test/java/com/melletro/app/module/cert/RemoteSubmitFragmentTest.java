/*
 * Tests the remote hand-over of 李四's copy to 张三, through the single form, through leaving the form
 * while its request runs, and through the batch screen. handOverForm prepares the licence on show,
 * its file in the note folder and the filled form. firstWheel finds the picker inside a dialog.
 * Results are read back from the stub store through lastRelation and lastMessage, and from the
 * dialogs and buttons on screen.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.android.libs.http.http.HttpRequestFactory;
import com.melletro.app.MainFragment;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.utils.FileUtils;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class RemoteSubmitFragmentTest extends LicenceTestBase {

    /**
     * Depth-first search in child order that returns the first NumberPicker found, or null when
     * the tree has none.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 李四's copy on its way to 张三: the hand-over form of its 远程递交, filled in. */
    private View handOverForm() throws Exception {
        loginAs("lisi");
        SanxinConstant.currentType = 6;
        show("CP0000000001");
        // The file goes into the note folder, which putFile leaves unencrypted, and setDownUrl
        // points the screens at that folder.
        putFile("CP0000000001", FileUtils.notePath);
        FileUtils.setDownUrl(FileUtils.notePath);
        View submit = open(new SubmitFragment()).requireView();
        // The remote-submit button opens the hand-over form as the top fragment, which is then
        // filled in.
        click(submit.findViewById(R.id.btnRemoteSubmit));
        View v = top().requireView();
        type(v, R.id.etPhone, "13800000001");
        type(v, R.id.etName, "张三");
        return v;
    }

    @Test
    public void handsACopyOverToAVerifiedUser() throws Exception {
        // The original bytes are read before the hand-over, to compare with the temporary file it
        // uploads.
        byte[] file = server.store().uploads.get(server.store().licence("CP0000000001").licenceFileId).data();
        View v = handOverForm();
        click(v.findViewById(R.id.btnSubmitSure));
        assertTrue(dialog().isShowing());
        assertEquals("您是否还有其它证照需要递交此人？", ((TextView) dialog().findViewById(R.id.tv_content2)).getText().toString());

        Store.Relation give = lastRelation("give", "CP0000000001");
        assertEquals("lisi", give.fromCd);
        assertEquals("zhangsan", give.toCd);
        // The uploaded temporary file matches the stored file byte for byte, because the
        // note-folder copy was written unencrypted.
        assertArrayEquals(file, server.store().uploads.get(give.tempFileId).data());
        assertEquals("递交通知", lastMessage("zhangsan", "CP0000000001").title);
        // the detail, fetched again, shows to whom it was given
        assertEquals("zhangsan", CardInfoManager.instance().getChoose3025().getGiven().accountCd);

        click(dialog().findViewById(R.id.tv_sure));
        assertTrue(top() instanceof RemoteSubmitBatchFragment);
        // The batch screen opens with the recipient's phone carried over from the form.
        assertEquals("13800000001", ((EditText) top().requireView().findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void aHandOverLeftWhileItRunsStillGoesThrough() throws Exception {
        View v = handOverForm();
        // the server answers only once the screen is left
        tapThenLeave(v.findViewById(R.id.btnSubmitSure));
        assertTrue(top() instanceof SubmitFragment);
        // The relation is still recorded even though its screen was closed.
        assertEquals("zhangsan", lastRelation("give", "CP0000000001").toCd);
    }

    @Test
    public void handsSeveralCopiesOverThenReturnsToTheMainScreen() throws Exception {
        Store.Licence degree = new Store.Licence();
        // nanoTime keeps the added licence's code distinct from the other licences in the store.
        degree.licenceCode = "CP-T" + System.nanoTime();
        degree.ownerCd = "lisi";
        degree.licenceKind = "3";
        degree.mockName = "学士学位证书";
        degree.licenceAttr = "04";
        degree.licenceTitle = "学士学位证书";
        degree.endDate = "2030-12-31";
        degree.members.add("李四");
        // Reuses L20240004's stored file so that putFile has data for the new licence.
        degree.licenceFileId = server.store().licence("L20240004").licenceFileId;
        server.store().licences.add(degree);
        loginAs("lisi");
        SanxinConstant.currentType = 6;
        SanxinConstant.categoryCd = "CAT0000002";
        for (String code : new String[]{degree.licenceCode, "CP0000000001"}) {
            show(code);
            putFile(code, FileUtils.notePath);
        }
        FileUtils.setDownUrl(FileUtils.notePath);
        // The recipient comes from these statics, not from a form, when the batch screen is opened
        // directly.
        SanxinConstant.mobile = "13800000001";
        SanxinConstant.name = "张三";

        View v = open(new RemoteSubmitBatchFragment()).requireView();
        // Each pass picks wheel value 0, then 1, and confirms. The button then reads (2), one card
        // per pick.
        for (int tag = 0; tag < 2; tag++) {
            click(v.findViewById(R.id.ivRightIcon));
            firstWheel(dialog().getWindow().getDecorView()).setValue(tag);
            click(dialog().findViewById(R.id.tv_finish));
        }
        assertEquals("批量提交(2)", ((Button) v.findViewById(R.id.btnSubmitSure)).getText().toString());
        // a card whose upload fails (the server cannot be reached) is taken off the list
        String reachable = HttpRequestFactory.getBaseUrl();
        // Nothing listens on port 1 of localhost, so the upload for the card added next fails.
        HttpRequestFactory.setBaseUrl("http://127.0.0.1:1/");
        try {
            // Deletes the first card (leaving 1) and adds one back while the server is
            // unreachable. The failed card is removed, so the count stays at 1.
            click(((RecyclerView) v.findViewById(R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.iv_delete));
            click(v.findViewById(R.id.ivRightIcon));
            click(dialog().findViewById(R.id.tv_finish));
        } finally {
            // Restored in finally, so later requests reach the stub server even if a tap throws.
            HttpRequestFactory.setBaseUrl(reachable);
        }
        assertEquals("证照上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals("批量提交(1)", ((Button) v.findViewById(R.id.btnSubmitSure)).getText().toString());
        click(v.findViewById(R.id.ivRightIcon));
        // With the server reachable again, the same pick adds the card back, making 2.
        click(dialog().findViewById(R.id.tv_finish));
        assertEquals("批量提交(2)", ((Button) v.findViewById(R.id.btnSubmitSure)).getText().toString());
        click(v.findViewById(R.id.btnSubmitSure));
        assertEquals("批量提交成功", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("zhangsan", lastRelation("give", "CP0000000001").toCd);
        assertEquals("zhangsan", lastRelation("give", degree.licenceCode).toCd);

        click(dialog().findViewById(R.id.tv_sure));
        // Confirming the batch result returns to the main screen rather than to the form.
        assertTrue(top() instanceof MainFragment);
    }
}
