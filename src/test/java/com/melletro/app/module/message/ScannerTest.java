/*
 * Tests the QR scan flow: DecodeActivity, started from the scan tab's buttons, and the two screens
 * a code is routed to. ScannerResultActivity verifies a shown licence and ScannerStatusActivity
 * receives a handed-over copy. Codes come from CameraHost.issue and are kept in the server store's
 * qrcodes, so tests can expire them; uploads, relations and messages in the store are set up or
 * checked around each screen. open() starts a screen with the code in the "data" extra, the same
 * extra the scanner passes on.
 */
package com.melletro.app.module.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrovo.DecodeActivity;
import com.melletro.app.CameraHost;
import com.melletro.app.MainActivity;
import com.melletro.app.R;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class ScannerTest extends MessageTestBase {

    /**
     * Builds and sets up the screen with the code as its "data" extra, then settles so its
     * requests finish before the asserts.
     */
    private static <T extends Activity> T open(Class<T> screen, String data) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("data", data)).setup().get();
        settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theScanTabsButtonsOpenTheScannerWhichRoutesACodeByItsPrefix() throws Exception {
        CameraHost.install();
        signIn("吴十", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.getWindow().getDecorView(), "扫一扫");
        settle();
        // The first and third buttons are the same, so the third round checks an unknown code
        // through a button already shown to route well.
        String[] buttons = {"扫码核验正本", "扫码接收加注本", "扫码核验正本"};
        // A K0 code without a file id is routed to ScannerResultActivity; a K1 code for copy
        // L0001C01 with file F0002 is routed to ScannerStatusActivity; "hello" is not issued and
        // starts nothing, hence null in routes.
        String[] codes = {CameraHost.issue("13800000001", "K0", "L0001", ""),
                CameraHost.issue("13800000001", "K1", "L0001C01", "F0002"), "hello"};
        String[] routes = {ScannerResultActivity.class.getName(), ScannerStatusActivity.class.getName(), null};
        DecodeActivity scanner = null;
        for (int i = 0; i < 3; i++) {
            tap(main.getWindow().getDecorView(), buttons[i]);
            settle();
            Intent scan = nextStarted();
            assertEquals(DecodeActivity.class.getName(), startedClass(scan));
            scanner = Robolectric.buildActivity(DecodeActivity.class, scan).setup().get();
            // a frame without a code: the scanner asks for the next one
            assertTrue(CameraHost.show(scanner, null));
            settle();
            // The first show passes a null frame, and the scanner must still accept the next
            // frame; this one carries the round's code.
            assertTrue(CameraHost.show(scanner, codes[i]));
            settle();
            Intent routed = nextStarted();
            assertEquals(routes[i], startedClass(routed));
            // A routed code is handed on unchanged as "data", and the scanner finishes; after
            // "hello" no intent is started and the scanner stays open.
            if (routed != null) {
                assertEquals(codes[i], routed.getStringExtra("data"));
                assertTrue(scanner.isFinishing());
            }
        }
        // The toast is read after the loop, so it comes from the third round's unknown code.
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        // after a code it does not know, the scanner looks on and routes the next one
        String code = CameraHost.issue("13800000001", "K0", "L0001", "");
        // The scanner left open after "hello" still reads frames: a valid code shown to it is
        // routed.
        assertTrue(CameraHost.show(scanner, code));
        settle();
        assertEquals(code, nextStarted().getStringExtra("data"));
    }

    @Test
    public void withoutACameraTheScannerCloses() {
        ShadowCamera.clearCameraInfo();
        // With camera info cleared there is no camera, so setup alone makes the scanner ask for
        // camera access in a toast and finish.
        DecodeActivity scanner = Robolectric.buildActivity(DecodeActivity.class).setup().get();
        assertEquals("请先打开摄像头访问权限", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aShownLicenceIsVerifiedWhileItsCodeIsValid() throws Exception {
        signIn("郑一", "1");
        // A valid K0 code shows the valid panel and the licence's name, number, type, owner and
        // expiry date.
        ScannerResultActivity result = open(ScannerResultActivity.class, CameraHost.issue("13800000001", "K0", "L0001", ""));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_youxiao).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_wuxiao).getVisibility());
        assertEquals("机动车驾驶证", text(result, R.id.tv_card_name));
        assertEquals("110105199003071239", text(result, R.id.tv_card_id));
        assertEquals("个人", text(result, R.id.tv_card_type));
        assertEquals("张三", text(result, R.id.tv_card_owner_name));
        assertEquals("2030-03-07", text(result, R.id.tv_card_date_youxiao));

        // an expired code, or one that hands a copy over, verifies nothing: the screen closes
        String expired = CameraHost.issue("13800000001", "K0", "L0001", "");
        // Setting expiresAt one millisecond before now expires the code in the store while it
        // stays known.
        server.store().qrcodes.get(expired).expiresAt = System.currentTimeMillis() - 1;
        for (String code : new String[]{expired, CameraHost.issue("13800000001", "K1", "L0001C01", "F0002")}) {
            // The toast is reset on each pass, so a toast left from the earlier pass cannot
            // satisfy the assert.
            ShadowToast.reset();
            result = open(ScannerResultActivity.class, code);
            assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
            assertTrue(result.isFinishing());
        }
    }

    @Test
    public void aHandedOverCopyIsDownloadedToTheNotesAndItsReceiptConfirmed() throws Exception {
        Store.Account me = signIn("王十一", "1");
        // A K1 code with file F0002 shows the success panel, saves the upload's bytes as
        // L0001C01.pdf under FileUtils.notePath, creates a relation to this account with status
        // "2", and sends the giver a message naming the copy.
        ScannerStatusActivity status = open(ScannerStatusActivity.class, CameraHost.issue("13800000001", "K1", "L0001C01", "F0002"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_success).getVisibility());
        assertArrayEquals(server.store().uploads.get("F0002").data(), Files.readAllBytes(new File(FileUtils.notePath, "L0001C01.pdf").toPath()));
        Store.Relation given = relation(me);
        assertEquals("2", given.status);
        Store.Message told = server.store().messages.get(server.store().messages.size() - 1);
        assertEquals("王十一已接收您递交的证照《机动车驾驶证（加注本）》。", told.content);
    }

    /**
     * Returns the first relation in the store whose toCd is the account's code, or null when there
     * is none.
     */
    private Store.Relation relation(Store.Account to) {
        for (Store.Relation r : server.store().relations) if (r.toCd.equals(to.accountCd)) return r;
        return null;
    }

    @Test
    public void aCopyIsNotReceivedByAnUnverifiedAccountNorWithAStaleCodeNorWithoutItsFile() throws Exception {
        // The second argument "0" signs in an account that is not verified: the fail panel shows
        // and no relation is made for it.
        Store.Account unverified = signIn("冯十二", "0");
        ScannerStatusActivity status = open(ScannerStatusActivity.class, CameraHost.issue("13800000001", "K1", "L0001C01", "F0002"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_fail).getVisibility());
        assertNull(relation(unverified));

        signIn("陈十三", "1");
        String stale = CameraHost.issue("13800000001", "K1", "L0001C01", "F0002");
        // expiresAt 0 lies long in the past, so the code is stale.
        server.store().qrcodes.get(stale).expiresAt = 0;
        status = open(ScannerStatusActivity.class, stale);
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_fail).getVisibility());

        // the file is gone from the server: the download fails and the receipt is not confirmed
        Store.Account me = signIn("褚十四", "1");
        // The upload is put in the store only so the code can name it, then removed before the
        // screen opens: the download fails, the fail panel shows instead of success, and the
        // relation is left at status "4".
        Store.Upload gone = new Store.Upload();
        gone.id = "FGONE";
        gone.ownerCd = "zhangsan";
        server.store().uploads.put(gone.id, gone);
        String code = CameraHost.issue("13800000001", "K1", "L0001C01", "FGONE");
        server.store().uploads.remove("FGONE");
        status = open(ScannerStatusActivity.class, code);
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_fail).getVisibility());
        assertFalse(status.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertEquals("4", relation(me).status);
    }
}
