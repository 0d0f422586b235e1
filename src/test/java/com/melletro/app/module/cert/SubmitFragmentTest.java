/*
 * Tests the submit screen that shows a copy as a hand-over QR code. The test covers the
 * missing-file case, the code the server issues, its 60-second countdown, and leaving the screen
 * during the countdown or while a code is being requested. It picks the copy as the list screen
 * would, puts its file in the note folder, and reads the issued code back from the stub store.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3017;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.utils.FileUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class SubmitFragmentTest extends LicenceTestBase {

    @Test
    public void showsACopyAsAHandOverCodeForAMinute() throws Exception {
        loginAs("lisi");
        SanxinConstant.currentType = 6;
        show("CP0000000001");
        // the copy as picked from the list screen
        Db3017 picked = new Db3017();
        picked.setLicenceCode("CP0000000001");
        // Only the licence code is set, as a row picked on the list screen carries it. The title
        // comes from the licence on show.
        CardInfoManager.instance().choose3017 = picked;
        FileUtils.setDownUrl(FileUtils.notePath);
        View v = open(new SubmitFragment()).requireView();
        assertEquals("机动车驾驶证", ((TextView) v.findViewById(R.id.layoutTitle)).getText().toString());
        click(v.findViewById(R.id.tvClickQrCode));
        // Before putFile there is no local file, so asking for a code only raises a toast.
        assertEquals("本地证件不存在", ShadowToast.getTextOfLatestToast());

        byte[] file = putFile("CP0000000001", FileUtils.notePath);
        click(v.findViewById(R.id.tvClickQrCode));
        // Codes issued earlier may remain in the store. The one that expires last is taken as the
        // code just made, and an empty store would leave code null.
        Store.QrCode code = null;
        for (Store.QrCode q : server.store().qrcodes.values()) {
            if (code == null || q.expiresAt > code.expiresAt) code = q;
        }
        assertTrue(code.code.startsWith("05"));
        assertEquals("K1", code.type);
        assertEquals("lisi", code.ownerCd);
        assertEquals("CP0000000001", code.licenceCode);
        assertArrayEquals(file, server.store().uploads.get(code.fileid).data());
        TextView countDown = v.findViewById(R.id.freshAfterSecond);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivQrCode).getVisibility());
        assertTrue(countDown.getText().toString().matches("\\d+秒后刷新"));
        // The button is disabled while the countdown runs, so no second code can be asked for.
        assertFalse(v.findViewById(R.id.tvClickQrCode).isClickable());

        // After 60 seconds the countdown is hidden and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, countDown.getVisibility());
        assertTrue(v.findViewById(R.id.tvClickQrCode).isClickable());

        // the screen left while its countdown runs, then while its code is asked for
        click(v.findViewById(R.id.tvClickQrCode));
        main.onBackPressed();
        // Two more seconds let the countdown's pending callbacks run after the screen has been
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v = open(new SubmitFragment()).requireView();
        // This time the screen is left before the server answers the code request.
        tapThenLeave(v.findViewById(R.id.tvClickQrCode));
        assertFalse(top() instanceof SubmitFragment);
    }
}
