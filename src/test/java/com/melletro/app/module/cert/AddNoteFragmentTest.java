/*
 * Tests adding a note to licences, one at a time with AddNoteFragment and in batches with
 * NoteAllFragment, on LicenceTestBase helpers. openNote shows a licence, puts its file in the
 * download folder, opens the fragment, types the use and signs by hand. Tests then find the copy
 * registered in the Store and check its fields, its SM3 hash and the stamped PDF or OFD in
 * notePath. Grant relations added to the Store are removed in finally.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.module.cert.note.AddNoteFragment;
import com.melletro.app.module.cert.note.NoteAllFragment;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.ofdrw.reader.ContentExtractor;
import org.ofdrw.reader.OFDReader;
import org.xml.sax.InputSource;

import stubs.server.Store;

public class AddNoteFragmentTest extends LicenceTestBase {

    private View openNote(String licenceCode) throws Exception {
        show(licenceCode);
        putFile(licenceCode, FileUtils.downZhengbenPdfPath);
        // The fragment reads the licence from this folder, where putFile has just placed it.
        FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath);
        View v = open(new AddNoteFragment()).requireView();
        type(v, R.id.noteUse, "租房登记");
        signByHand(v);
        return v;
    }

    /** The copy of the licence the account made last. */
    private Store.Licence lastCopy(String parentCode, String ownerCd) {
        // The loop keeps overwriting found, so the last match in Store order wins; it returns null
        // when nothing matches.
        Store.Licence found = null;
        for (Store.Licence l : server.store().licences) {
            if (l.parentCode.equals(parentCode) && l.ownerCd.equals(ownerCd)) found = l;
        }
        return found;
    }

    /**
     * SM3 gives a 32-byte digest, written as 64 hex characters to compare with the Store's
     * hashCode.
     */
    private static String sm3(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    @Test
    public void stampsAPdfLicenceAndRegistersTheCopy() throws Exception {
        loginAs("lisi");
        // currentType is static and is read when the fragment acts, so it is set before opening.
        SanxinConstant.currentType = 1;
        int before = server.store().licences.size();
        View v = openNote("L20240003");
        click(v.findViewById(R.id.btn_ok));
        assertEquals("您是否还有其它证照需要加注？", ((TextView) dialog().findViewById(R.id.tv_content2)).getText().toString());

        assertEquals(before + 1, server.store().licences.size());
        Store.Licence copy = lastCopy("L20240003", "lisi");
        assertEquals("3", copy.licenceKind);
        assertEquals("2", copy.status);
        assertEquals("租房登记", copy.useFor);
        // The first 10 characters of TimeUtils' default date-time string are today's yyyy-MM-dd.
        assertEquals(TimeUtils.millis2String(System.currentTimeMillis()).substring(0, 10), copy.validateTo);
        assertEquals("SM3", copy.hashType);
        // The hash is taken over the decrypted source file in the download folder.
        assertEquals(sm3(new File(FileUtils.downZhengbenPdfPath, "L20240003.pdf")), copy.hashCode);
        // the stamped copy is kept under its code, with the note on its page and its XML, and the decrypted licence is gone
        try (PDDocument pdf = PDDocument.load(new File(FileUtils.notePath, copy.licenceCode + ".pdf"))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("租房登记"));
            String xml = pdf.getDocumentInformation().getCustomMetadataValue("NoteXml");
            assertTrue(xml.contains("value=\"租房登记\""));
            // a well-formed document
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        // An empty tmp folder shows the decrypted licence was removed after stamping.
        assertEquals(0, new File(FileUtils.tmp).list().length);
    }

    @Test
    public void aSignatureThatCannotBeSavedIsNotKept() throws Exception {
        loginAs("lisi");
        // The folder is made to fail before openNote signs, so the signature save fails during
        // setup.
        failTheSignaturesFolder();
        View v = openNote("L20240003");
        assertEquals("签名保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.layout_sign).getVisibility());
        click(v.findViewById(R.id.btn_ok));
        // With no signature kept, confirming only toasts 未签名.
        assertEquals("未签名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesLeftWhileTheyRunStillMakeTheirCopies() throws Exception {
        afterTheScreenOfOne("租房登记");
        int before = server.store().licences.size();
        // tapThenLeave taps and leaves the fragment before its work ends; the copy count must
        // still rise by one.
        tapThenLeave(openNote("L20240003").findViewById(R.id.btn_ok));
        assertFalse(top() instanceof AddNoteFragment);
        assertEquals(before + 1, server.store().licences.size());

        // the main screen, shown again, set its own category
        SanxinConstant.currentType = 1;
        SanxinConstant.categoryCd = "CAT0000001";
        View v = open(new NoteAllFragment()).requireView();
        click(v.findViewById(R.id.ivRightIcon));
        click(dialog().findViewById(R.id.tv_finish));
        tapThenLeave(v.findViewById(R.id.btnAll));
        assertFalse(top() instanceof NoteAllFragment);
        assertEquals("租房登记", lastCopy("L20240004", "lisi").useFor);
    }

    @Test
    public void stampsMoreLicencesAtOnceAnOfdAmongThem() throws Exception {
        afterTheScreenOfOne("租房登记");
        // chooseTime becomes the copy's validateTo, which is checked below.
        SanxinConstant.chooseTime = "2030-06-30";

        View v = open(new NoteAllFragment()).requireView();
        click(v.findViewById(R.id.ivRightIcon));
        click(dialog().findViewById(R.id.tv_finish));
        // After the dialog is finished the button shows the number of licences chosen, here one.
        assertEquals("批量加注(1)", ((Button) v.findViewById(R.id.btnAll)).getText().toString());
        click(v.findViewById(R.id.btnAll));
        assertEquals("批量提交成功", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());

        Store.Licence copy = lastCopy("L20240004", "lisi");
        assertEquals("租房登记", copy.useFor);
        assertEquals("2030-06-30", copy.validateTo);
        File note = new File(FileUtils.notePath, copy.licenceCode + ".ofd");
        try (ZipFile ofd = new ZipFile(note)) {
            // The Sign_0.xml entry inside the OFD zip shows the copy was signed.
            assertNotNull(ofd.getEntry("Doc_0/Signs/Sign_0.xml"));
        }
        // the note is written on the copy's page
        try (OFDReader ofd = new OFDReader(note.toPath())) {
            assertTrue(new ContentExtractor(ofd).getPageContent(1).contains("租房登记"));
        }
    }

    @Test
    public void aCopyOfALicenceGrantedInPartWaitsForItsGrantor() throws Exception {
        // Adds a grant from zhangsan to lisi for L20240001 with mode "3" and status "2", and
        // removes it in finally.
        Store.Relation grant = new Store.Relation();
        grant.licenceCode = "L20240001";
        grant.fromCd = "zhangsan";
        grant.toCd = "lisi";
        grant.mode = "3";
        grant.status = "2";
        server.store().relations.add(grant);
        try {
            loginAs("lisi");
            SanxinConstant.currentType = 3;
            View v = openNote("L20240001");
            click(v.findViewById(R.id.btn_ok));
            TextView notice = dialog().findViewById(R.id.tv_content1);
            assertEquals(View.VISIBLE, notice.getVisibility());
            assertTrue(notice.getText().toString().contains("此证照为部分授权证照，需要授权人同意才可使用"));
            // The copy is registered with status "7", and zhangsan gets a message about it.
            assertEquals("7", lastCopy("L20240001", "lisi").status);
            assertEquals("加注使用申请", lastMessage("zhangsan", "L20240001").title);
        } finally {
            server.store().relations.remove(grant);
        }
    }
}
