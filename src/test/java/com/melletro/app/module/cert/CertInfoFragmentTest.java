/*
 * Walks the licence detail screen through the types the summary can open it as, against the test
 * server's store. chooseDetail logs in, sets CardInfoManager's card and state from the PATH table,
 * opens the summary and clicks its tab, then sets currentType and records the chosen licence;
 * openDetail opens the detail on top of that. Tests cover decrypted pages and the offline copy,
 * the timed code, answers that arrive after a screen is left, each type's buttons, sharing and
 * seven-day links, revoking, accepting and returning grants, verification with or without credits,
 * and moving copies to history and deleting them. Several tests remove the relations they added,
 * or restore a changed licence, when done.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.MainFragment;
import com.melletro.app.PdfViewActivity;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3017;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.module.account.view.PayActivity;
import com.melletro.app.module.cert.auth.AuthFragment;
import com.melletro.app.module.cert.note.AddNoteFragment;
import com.melletro.app.utils.FileUtils;
import com.nisc.Olym_Cipher_SecurityEngine;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import me.yokeyword.fragmentation.ISupportFragment;

import stubs.server.Store;

public class CertInfoFragmentTest extends LicenceTestBase {

    /** For each type (1..14): the home card (1 正本, 2 加注本), its state and the summary's tab, as CertSummaryViewModelV2 maps them. */
    private static final int[] PATH = {0, 100, 101, 110, 120, 121, 200, 201, 202, 210, 211, 212, 220, 221, 222};

    /** The detail of the licence as the summary's list opens it, for a viewer of the summary type. */
    private View openDetail(String accountCd, int type, String licenceCode) {
        chooseDetail(accountCd, type, licenceCode);
        // The detail is opened over the summary that chooseDetail left.
        return open(new CertInfoFragment()).requireView();
    }

    /** The summary and the licence as the summary's list leaves them, before the detail opens. */
    private void chooseDetail(String accountCd, int type, String licenceCode) {
        loginAs(accountCd);
        // Worked example: type 10 gives 211, so card 2, state 1 and summary_two is clicked; type 6
        // gives 200, so card 2, state 0 and no click.
        int path = PATH[type];
        // Card and state are set before the summary opens.
        CardInfoManager.instance().type = path / 100;
        CardInfoManager.instance().state = path / 10 % 10;
        View summary = open(new CertSummaryFragment()).requireView();
        // The ones digit indexes the array directly, so entry 0 (summary_one) is never reached
        // because of the guard.
        if (path % 10 > 0) click(summary.findViewById(new int[]{R.id.summary_one, R.id.summary_two, R.id.summary_three}[path % 10]));
        // currentType is set only after the summary is open and its tab clicked, so the type under
        // test is the value left for the detail.
        SanxinConstant.currentType = type;
        Store.Licence l = server.store().licence(licenceCode);
        // Only the code, mock code, kind and index name are copied from the store's licence into
        // the chosen record.
        Db3017 chosen = new Db3017();
        chosen.setLicenceCode(licenceCode);
        chosen.setMockCode(l.mockCode);
        chosen.setLicenceKind(l.licenceKind);
        chosen.setIndexName(l.mockName);
        CardInfoManager.instance().choose3017 = chosen;
    }

    /**
     * Adds a relation with mode "2" and an end date far ahead; type, parties, status and temporary
     * file id vary per test.
     */
    private Store.Relation relate(String type, String licenceCode, String from, String to, String status, String fileid) {
        Store.Relation r = new Store.Relation();
        r.type = type;
        r.licenceCode = licenceCode;
        r.fromCd = from;
        r.toCd = to;
        r.status = status;
        r.tempFileId = fileid;
        r.mode = "2";
        r.timeTo = "2099-12-31";
        server.store().relations.add(r);
        return r;
    }

    private static void sure() {
        click(dialog().findViewById(R.id.tv_sure));
    }

    /**
     * Replaces any holding of the account with one whose usage is the credit count: "1" shows one
     * verification left, "0" sends the user to payment.
     */
    private static void holdVerifications(Store store, String accountCd, String usage) {
        store.holdings.removeIf(h -> h.accountCd.equals(accountCd));
        Store.Holding h = new Store.Holding();
        h.accountCd = accountCd;
        h.financeCd = "F00202";
        h.usage = usage;
        store.holdings.add(h);
    }

    @Test
    public void ownOriginalShowsItsDecryptedPagesItsCodeAndItsTrail() throws Exception {
        View v = openDetail("zhangsan", 1, "L20240001");
        assertEquals("居民身份证", ((TextView) v.findViewById(R.id.layoutTitle)).getText().toString());
        // The detail list holds seven rows for this licence.
        assertEquals(7, ((RecyclerView) v.findViewById(R.id.cardInfoRecycler)).getAdapter().getItemCount());
        // downloaded (K80 kind 6), kept encrypted, decrypted for its page picture
        assertTrue(Olym_Cipher_SecurityEngine.getInstance().p7CheckFile(FileUtils.downZhengbenPdfPath + "L20240001.pdf"));
        assertTrue(new File(FileUtils.img + "L20240001.png").exists());
        // its offline copy, noted with a well-formed document
        try (PDDocument pdf = PDDocument.load(new File(FileUtils.leaveNotePath, "L20240001.pdf"))) {
            String xml = pdf.getDocumentInformation().getCustomMetadataValue("NoteXml");
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        View banner = v.findViewById(R.id.bannerImg);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(firstImage(banner));
        assertEquals(PdfViewActivity.class.getName(), startedClass(nextStarted()));

        click(v.findViewById(R.id.tvClickQrCode));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivQrCode).getVisibility());
        // The store now holds a code for this licence that starts with "08".
        assertTrue(server.store().qrcodes.values().stream().anyMatch(q -> q.licenceCode.equals("L20240001") && q.code.startsWith("08")));

        // layoutBtn opens the trail screen.
        click(v.findViewById(R.id.layoutBtn));
        assertTrue(top() instanceof ApplicationTrajectoryFragment);
    }

    @Test
    public void codeIsRenewedEverySixtySeconds() {
        View v = openDetail("zhangsan", 1, "L20240002");
        click(v.findViewById(R.id.tvClickQrCode));
        // Codes are counted right after the first one, so later counts measure renewals only.
        long codes = server.store().qrcodes.values().stream().filter(q -> q.licenceCode.equals("L20240002")).count();
        TextView fresh = v.findViewById(R.id.freshAfterSecond);
        assertTrue(fresh.getText().toString().endsWith("秒后刷新"));
        // After 50 idle seconds the count is unchanged; 5 more seconds add exactly one code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        settle();
        assertEquals(codes, server.store().qrcodes.values().stream().filter(q -> q.licenceCode.equals("L20240002")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(codes + 1, server.store().qrcodes.values().stream().filter(q -> q.licenceCode.equals("L20240002")).count());
        // the countdown ends with the screen
        main.onBackPressed();
        // Idling 61 seconds after leaving runs past one more full period with the screen gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void theTrailsAnswerAfterTheTrailIsLeftIsDropped() {
        // A message from zhangsan about this licence gives the trail something to load; finally
        // removes it so other tests don't see it.
        Store.Message m = new Store.Message();
        m.fromCd = "zhangsan";
        m.toCd = "wangwu";
        m.licenceCode = "L20240001";
        m.title = "张三向您授权了证照";
        server.store().messages.add(m);
        try {
            View v = openDetail("zhangsan", 1, "L20240001");
            // the server answers only once the trail is left
            synchronized (server.store()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                v.findViewById(R.id.layoutBtn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(top() instanceof ApplicationTrajectoryFragment);
                main.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Releasing the lock lets the held answer arrive; settle runs it, and the detail must
            // still be on top, the answer having been dropped.
            settle();
            assertTrue(top() instanceof CertInfoFragment);
        } finally {
            server.store().messages.remove(m);
        }
    }

    @Test
    public void theDetailsAnswersAfterTheDetailIsLeftAreDropped() {
        Store.Relation r = relate("give", "L0001C01", "zhangsan", "wangwu", "2", "F0002");
        try {
            // Type 10 (211) opens the received copy on summary_two with card 2 and state 1.
            chooseDetail("wangwu", 10, "L0001C01");
            // the server answers the record and the verification menu only once the detail is left
            synchronized (server.store()) {
                // Started directly, not through openDetail, so both the open and the back press
                // happen while the lock is held.
                main.start(new CertInfoFragment(), ISupportFragment.STANDARD);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(top() instanceof CertInfoFragment);
                main.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            settle();
            assertTrue(top() instanceof CertSummaryFragment);
            // the record is kept
            assertNotNull(CardInfoManager.instance().find3025ById("L0001C01"));
        } finally {
            server.store().relations.remove(r);
        }
    }

    @Test
    public void eachTypesButtonsReachTheirActions() {
        View v = openDetail("zhangsan", 1, "L20240001");
        // Type 1's own original shows the type1 group, whose grant and note buttons open the grant
        // and add-note screens.
        assertEquals(View.VISIBLE, v.findViewById(R.id.type1).getVisibility());
        click(v.findViewById(R.id.oneSelfAuto));
        assertTrue(top() instanceof AuthFragment);
        main.onBackPressed();
        settle();
        click(v.findViewById(R.id.oneSelfAdd));
        assertTrue(top() instanceof AddNoteFragment);

        // Type 6 (200) is an own copy: its delete button reads 设为历史, and it can be sent or
        // granted.
        v = openDetail("zhangsan", 6, "L0001C01");
        assertEquals(View.VISIBLE, v.findViewById(R.id.type5).getVisibility());
        assertEquals("设为历史", ((TextView) v.findViewById(R.id.addCardDelete)).getText().toString());
        click(v.findViewById(R.id.addCardSend));
        assertTrue(top() instanceof SubmitFragment);
        main.onBackPressed();
        settle();
        click(v.findViewById(R.id.addCardAuth));
        assertTrue(top() instanceof AuthFragment);

        // a copy granted to 王五 and accepted: its return button asks before returning it
        Store.Relation r = relate("grant", "L0001C01", "zhangsan", "wangwu", "2", "F0002");
        // Type 9 (210): card 2, state 1 and no tab click; with status "2" the return button asks
        // for confirmation first.
        v = openDetail("wangwu", 9, "L0001C01");
        assertEquals(View.VISIBLE, v.findViewById(R.id.type6).getVisibility());
        click(v.findViewById(R.id.addOtherCardBack));
        assertEquals("您是否确定退回被授权证本", ((TextView) dialog().findViewById(R.id.tv_content2)).getText().toString());
        // Removed by hand, since the return dialog is left unanswered.
        server.store().relations.remove(r);
    }

    @Test
    public void exportSharesTheFileOrCopiesASevenDayLink() throws Exception {
        // the app's folders and FileProvider's roots are worked out once a JVM: the copy goes under
        // this test's own folder, which FileProvider must know
        String notePath = FileUtils.notePath;
        FileUtils.notePath = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/sanxin/note/";
        // Clearing FileProvider's static cache by reflection makes it read its roots again, now
        // that notePath points under this test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        try {
            export();
        } finally {
            // Restored in finally so later tests get the folder they expect.
            FileUtils.notePath = notePath;
        }
    }

    private void export() {
        View v = openDetail("zhangsan", 6, "L0001C01");
        click(v.findViewById(R.id.addCardShare));
        View pop = popup().getContentView();
        // The first share option starts a system chooser with the file.
        click(pop.findViewById(R.id.tvShareWX));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        click(v.findViewById(R.id.addCardShare));
        pop = popup().getContentView();
        // Choosing seven days and then tvShareQQ uploads the file with kind "Z" and puts a link to
        // it on the clipboard.
        click(pop.findViewById(R.id.sevenDay));
        click(pop.findViewById(R.id.tvShareQQ));
        String link = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        Store.Upload last = null;
        for (Store.Upload u : server.store().uploads.values()) last = u;
        assertEquals("Z", last.filekind);
        // The upload must expire more than six days ahead, which a seven-day link meets: 6 × 24 ×
        // 3600 × 1000 = 518,400,000 ms.
        assertTrue(last.expiresAt > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        assertTrue(link.endsWith(last.fileName));

        click(v.findViewById(R.id.addCardShare));
        pop = popup().getContentView();
        // ivClose dismisses the share popup.
        click(pop.findViewById(R.id.ivClose));
        assertFalse(popup().isShowing());
    }

    @Test
    public void grantorRevokesAGrantAndReturnsToTheSummary() {
        Store.Relation r = relate("grant", "L20240001", "zhangsan", "wangwu", "2", "F0001");
        // Type 2 (101): card 1, state 0, summary_two, seen by the grantor.
        View v = openDetail("zhangsan", 2, "L20240001");
        click(v.findViewById(R.id.oneSelfBack));
        // The first confirmation revokes the grant and notifies the grantee; the second closes the
        // result dialog and returns to the summary.
        sure();
        assertFalse(server.store().relations.contains(r));
        assertEquals("张三撤销了授权的证照", lastMessage("wangwu", "L20240001").title);
        sure();
        assertTrue(top() instanceof CertSummaryFragment);
    }

    @Test
    public void granteeAcceptsThenReturnsAGrant() {
        // Status "4" shows as 未接受; accepting turns it to "2" and brings up the othersAdd button.
        Store.Relation r = relate("grant", "L20240002", "zhangsan", "wangwu", "4", "FL20240002");
        // Type 3 (110): card 1, state 1, no tab click.
        View v = openDetail("wangwu", 3, "L20240002");
        // the granted file (K80 kind 0) is shown
        assertTrue(new File(FileUtils.downZhengbenPdfPath + "L20240002.ofd").exists());
        assertEquals("未接受", ((TextView) v.findViewById(R.id.cardAddType)).getText().toString());
        click(v.findViewById(R.id.othersReceive));
        assertEquals("2", r.status);
        assertEquals("已接受", ((TextView) v.findViewById(R.id.cardAddType)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.othersAdd).getVisibility());
        // an accepted grant's code can be shown
        click(v.findViewById(R.id.tvClickQrCode));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivQrCode).getVisibility());

        // Returning an accepted grant deletes the relation, notifies the grantor and goes back to
        // the summary.
        click(v.findViewById(R.id.othersBack));
        sure();
        assertFalse(server.store().relations.contains(r));
        assertEquals("王五退回了授权的证照", lastMessage("zhangsan", "L20240002").title);
        assertTrue(top() instanceof CertSummaryFragment);
    }

    @Test
    public void receivedCopyIsConfirmedAndVerifiedWithACredit() {
        // The copy starts at status "4" and its receiver opening it turns it to "2".
        Store.Relation r = relate("give", "L0001C01", "zhangsan", "wangwu", "4", "F0002");
        holdVerifications(server.store(), "wangwu", "1");
        View v = openDetail("wangwu", 10, "L0001C01");
        assertEquals("2", r.status);
        TextView verify = v.findViewById(R.id.type9Btn);
        // The button shows the one credit left; clicking it starts FileVeriActivity, sets
        // fileVeriStatus and leaves usage at "0".
        assertEquals("验证(剩余1次）", verify.getText().toString());
        click(verify);
        assertEquals(FileVeriActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(SanxinConstant.fileVeriStatus);
        assertEquals("0", server.store().holdings.stream().filter(h -> h.accountCd.equals("wangwu")).findFirst().get().usage);
        server.store().relations.remove(r);
    }

    @Test
    public void receivedCopyShowsItsPageAndIsReturnedToTheMainScreen() {
        Store.Relation r = relate("give", "L0001C01", "zhangsan", "wangwu", "2", "F0002");
        View v = openDetail("wangwu", 10, "L0001C01");
        // Opening the received copy writes its page picture under img.
        assertTrue(new File(FileUtils.img + "L0001C01.png").exists());
        // the summary passed on the way back is not shown (its banner's answer would come after its view is gone)
        click(v.findViewById(R.id.addOtherCardBack7));
        sure();
        assertFalse(server.store().relations.contains(r));
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void verifyingWithoutCreditsOpensThePaymentForVerification() {
        relate("give", "L0001C01", "zhangsan", "wangwu", "2", "F0002");
        // With usage "0", the verify button opens PayActivity with flag "yz" instead of the verify
        // screen.
        holdVerifications(server.store(), "wangwu", "0");
        View v = openDetail("wangwu", 10, "L0001C01");
        click(v.findViewById(R.id.type9Btn));
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), startedClass(pay));
        assertEquals("yz", pay.getStringExtra("flag"));
        // Removed by licence and receiver, since the test keeps no reference to the relation.
        server.store().relations.removeIf(r -> r.licenceCode.equals("L0001C01") && r.toCd.equals("wangwu"));
    }

    @Test
    public void ownCopyGoesToHistoryAndIsDeletedThereAndAnExpiredLicenceIsDeleted() {
        // The end date is kept so finally can restore it after the test backdates it.
        Store.Licence old = server.store().licence("L20240003");
        String end = old.endDate;
        try {
            View v = openDetail("zhangsan", 6, "L0001C01");
            click(v.findViewById(R.id.addCardDelete));
            sure();
            // Shelving is keyed account|licence; moving to history also drops the local Db3025.
            assertEquals("history", server.store().shelved.get("zhangsan|L0001C01"));
            assertNull(CardInfoManager.instance().find3025ById("L0001C01"));
            assertTrue(top() instanceof CertSummaryFragment);
            // in history, the copy (not yet expired) can be deleted
            v = openDetail("zhangsan", 12, "L0001C01");
            click(v.findViewById(R.id.cardDelete));
            sure();
            assertEquals("deleted", server.store().shelved.get("zhangsan|L0001C01"));

            // Backdating the end date makes lisi's licence expired; type 4 (120: card 1, state 2,
            // no tab) then offers deletion.
            old.endDate = "2020-01-01";
            v = openDetail("lisi", 4, "L20240003");
            click(v.findViewById(R.id.cardDelete));
            click(dialog().findViewById(R.id.tv_sure));
            assertEquals("deleted", server.store().shelved.get("lisi|L20240003"));
            assertTrue(top() instanceof CertSummaryFragment);
        } finally {
            old.endDate = end;
            // Clearing shelved undoes both shelvings of the test.
            server.store().shelved.clear();
        }
    }

    /**
     * The share button opens a new popup each time, so the latest one is the one just shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Depth-first search returning the first ImageView under v, v itself included, or null when
     * there is none; the card search test uses it too.
     */
    static View firstImage(View v) {
        if (v instanceof ImageView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstImage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
