/*
 * Exercises the single-licence grant screen against the test server's store: typing the grantee's
 * phone, name and purpose, signing, and submitting with the part or all button. openGrant logs in
 * the grantor, fetches the licence, puts its file under downZhengbenPdfPath and sets the download
 * URL to that folder, all before the fragment is created. Tests check the stored relation, the
 * uploaded file and the notice, the invite dialog and share popup for grantees that cannot receive
 * a grant, the toasts for missing input or a lost signature, leaving during submission, and
 * picking an already saved signature from the signature list screen.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3025;
import com.melletro.app.module.account.view.SignListActivity;
import com.melletro.app.module.cert.auth.AuthFragment;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class AuthFragmentTest extends LicenceTestBase {

    /**
     * Every piece of shared state the screen uses is in place before the fragment is created; the
     * licence file placed here is the one compared with the grant's upload.
     */
    private AuthFragment openGrant(String accountCd, String licenceCode) throws Exception {
        loginAs(accountCd);
        SanxinConstant.currentType = 1;
        show(licenceCode);
        putFile(licenceCode, FileUtils.downZhengbenPdfPath);
        FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath);
        return open(new AuthFragment());
    }

    /**
     * The fixed purpose typed here comes back as the stored relation's reason.
     */
    private static void fill(View v, String mobile, String name) {
        type(v, R.id.authPhone, mobile);
        type(v, R.id.authName, name);
        type(v, R.id.authUse, "办理入职");
    }

    @Test
    public void grantsPartOfALicenceToAVerifiedUserWhoThenSeesIt() throws Exception {
        // Counting relations first lets the test prove exactly one was added.
        int before = server.store().relations.size();
        View v = openGrant("lisi", "L20240003").requireView();
        fill(v, "13800000001", "张三");
        signByHand(v);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_sign).getVisibility());
        // btnPart stores the grant with mode "3", which the grantee later sees as grant flag "3".
        click(v.findViewById(R.id.btnPart));
        assertEquals("已授权成功", ((TextView) dialog().findViewById(R.id.tv_content1)).getText().toString());

        Store.Relation grant = lastRelation("grant", "L20240003");
        assertEquals(before + 1, server.store().relations.size());
        assertEquals("lisi", grant.fromCd);
        assertEquals("zhangsan", grant.toCd);
        assertEquals("3", grant.mode);
        assertEquals("办理入职", grant.reason);
        // A part grant ends today: the expected date is the first ten characters, the yyyy-MM-dd
        // part, of the current time as TimeUtils formats it.
        assertEquals(TimeUtils.millis2String(System.currentTimeMillis()).substring(0, 10), grant.timeTo);
        assertFalse(grant.handSign.isEmpty());
        // the file was decrypted before the upload
        Store.Licence licence = server.store().licence("L20240003");
        // The grant's temporary upload must equal the licence's own upload byte for byte.
        assertArrayEquals(server.store().uploads.get(licence.licenceFileId).data(), server.store().uploads.get(grant.tempFileId).data());
        assertEquals("授权通知", lastMessage("zhangsan", "L20240003").title);

        // 张三 sees the licence as granted to him, by 李四
        loginAs("zhangsan");
        // Showing the licence as the grantee returns the grant record: grantor lisi, flag "3" and
        // category CAT0000003.
        Db3025 seen = show("L20240003");
        assertEquals("lisi", seen.getGrant().accountCd);
        assertEquals("3", seen.getGrant().grantFlag);
        assertEquals("CAT0000003", seen.getAttribute().categoryCd);
    }

    @Test
    public void anUnverifiedUnknownOrMisnamedUserIsInvitedInstead() throws Exception {
        int before = server.store().relations.size();
        View v = openGrant("zhangsan", "L20240001").requireView();
        signByHand(v);
        // Three phone and name pairs are tried in turn; each must bring up the invite text and
        // none may add a relation.
        String[][] others = {{"13800000002", "李四"}, {"13800000002", "王五"}, {"13900000009", "赵六"}};
        for (String[] other : others) {
            fill(v, other[0], other[1]);
            click(v.findViewById(R.id.btnAll));
            assertTrue(dialog().isShowing());
            TextView text = dialog().findViewById(R.id.tv_content2);
            assertEquals("此人员未注册/实名认证使用本APP，请通知对方下载并注册本APP。", text.getText().toString());
            // Cancelling closes the invite so the next pair starts from the same screen.
            dialog().findViewById(R.id.tv_cancel).performClick();
        }
        assertEquals(before, server.store().relations.size());

        // The last pair is submitted again and this time the invite is confirmed, which opens the
        // share popup.
        click(v.findViewById(R.id.btnAll));
        click(dialog().findViewById(R.id.tv_sure));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        click(share.getContentView().findViewById(R.id.tvShareQQ));
        // Picking the QQ option shows a toast that QQ is not installed.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesMissingFieldsAndASignatureRemoved() throws Exception {
        View v = openGrant("lisi", "L20240003").requireView();
        click(v.findViewById(R.id.btnAll));
        // With every field empty, the latest toast asks for the phone number.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        fill(v, "13800000001", "张三");
        signByHand(v);
        // Deleting the signature after signing hides its preview, so the next submit is refused
        // for a missing signature.
        click(v.findViewById(R.id.sign_delete));
        click(v.findViewById(R.id.btnAll));
        assertEquals("请签名或者选择签名", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.layout_sign).getVisibility());
    }

    @Test
    public void aGrantLeftWhileItRunsEndsWithoutTheScreen() throws Exception {
        int before = server.store().relations.size();
        View v = openGrant("lisi", "L20240003").requireView();
        fill(v, "13800000001", "张三");
        signByHand(v);
        // the server answers only once the screen is left
        tapThenLeave(v.findViewById(R.id.btnAll));
        assertFalse(top() instanceof AuthFragment);
        // The relation count is unchanged once the screen is gone.
        assertEquals(before, server.store().relations.size());
    }

    @Test
    public void aSignatureThatCannotBeSavedIsNotKept() throws Exception {
        View v = openGrant("lisi", "L20240003").requireView();
        fill(v, "13800000001", "张三");
        // The signatures folder is made to fail before signing, so the drawn signature cannot be
        // saved; the toast says so, no preview is shown and a submit still asks for a signature.
        failTheSignaturesFolder();
        signByHand(v);
        assertEquals("签名保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.layout_sign).getVisibility());
        click(v.findViewById(R.id.btnAll));
        assertEquals("请签名或者选择签名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedSignatureIsPickedFromTheSignatureList() throws Exception {
        // The saved file holds only the four PNG header bytes; the test relies on its path.
        File saved = new File(FileUtils.signPath, "20240101_100000.png");
        Files.write(saved.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AuthFragment f = openGrant("lisi", "L20240003");
        click(f.requireView().findViewById(R.id.chooseHaveSign));
        // The chooser button starts SignListActivity with the extra type "auth".
        Intent pick = nextStarted();
        assertEquals(SignListActivity.class.getName(), startedClass(pick));
        assertEquals("auth", pick.getStringExtra("type"));

        // The list activity is built from the captured intent, so it gets the same extras.
        SignListActivity list = Robolectric.buildActivity(SignListActivity.class, pick).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        click(rows.getChildAt(0));
        // Tapping the first row finishes the list with result code 3 and the file's absolute path
        // under "result".
        assertEquals(3, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(saved.getAbsolutePath(), result.getStringExtra("result"));

        // The result is handed back to the main activity with the original intent and code 3,
        // after which the fragment holds that path and shows the signature preview.
        shadowOf(main).receiveResult(pick, 3, result);
        settle();
        assertEquals(saved.getAbsolutePath(), f.getPath());
        assertEquals(View.VISIBLE, f.requireView().findViewById(R.id.layout_sign).getVisibility());
    }
}
