/*
 * Drives the batch grant screen, and in one case the batch note screen, through Robolectric
 * against the test server's store, checking what the screen shows and which grant relation and
 * message the store records. Each test first sets the shared SanxinConstant fields the screen
 * works from: grantee phone and name, chosen date and grant mode, or current type and category. It
 * then opens the fragment, picks licences through the right-icon dialog and submits with the batch
 * button. Two tests leave the screen mid-request and still expect the grant to land, one reads the
 * picker wheels per tag, and the last checks the cap of ten.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3025;
import com.melletro.app.module.cert.auth.AuthAllFragment;
import com.melletro.app.module.cert.note.NoteAllFragment;
import com.melletro.app.server.RL03124000;
import com.melletro.app.utils.BitmapUtil;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class AuthAllFragmentTest extends LicenceTestBase {

    @Test
    public void grantsMoreLicencesPickedFromTheLocalOnesToTheSameUser() throws Exception {
        // The returned file is the hand signature; the stored grant must carry exactly its Base64
        // encoding, as the last checks show.
        File sign = afterTheScreenOfOne("办理入职");
        // These shared fields are set before the screen opens: the phone shows up prefilled in
        // authPhone, and the date and mode "2" come back unchanged in the stored relation.
        SanxinConstant.mobile = "13800000001";
        SanxinConstant.name = "张三";
        SanxinConstant.chooseTime = "2030-01-01";
        SanxinConstant.grantMode = "2";

        View v = open(new AuthAllFragment()).requireView();
        assertEquals("13800000001", ((EditText) v.findViewById(R.id.authPhone)).getText().toString());
        // Finishing the picker dialog without turning any wheel still adds one licence, so the
        // batch button then counts 1.
        click(v.findViewById(R.id.ivRightIcon));
        click(dialog().findViewById(R.id.tv_finish));
        assertEquals("批量授权(1)", ((Button) v.findViewById(R.id.btnAll)).getText().toString());
        click(v.findViewById(R.id.btnAll));
        assertEquals("批量提交成功", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());

        // Every term of the stored grant mirrors what was set above: grantor lisi, grantee
        // zhangsan, mode, end date, reason and the signature as Base64.
        Store.Relation grant = lastRelation("grant", "L20240004");
        assertEquals("lisi", grant.fromCd);
        assertEquals("zhangsan", grant.toCd);
        assertEquals("2", grant.mode);
        assertEquals("2030-01-01", grant.timeTo);
        assertEquals("办理入职", grant.reason);
        assertEquals(BitmapUtil.imageToBase64(sign.getPath()), grant.handSign);
        // The grantee also gets a notice message tied to the same licence.
        assertEquals("授权通知", lastMessage("zhangsan", "L20240004").title);
    }

    @Test
    public void aBatchGrantLeftWhileItRunsStillGoesThrough() throws Exception {
        afterTheScreenOfOne("办理入职");
        SanxinConstant.mobile = "13800000001";
        SanxinConstant.name = "张三";
        SanxinConstant.chooseTime = "2030-01-01";
        SanxinConstant.grantMode = "2";
        // left while the picked licence uploads, then while the grant is sent
        View v = open(new AuthAllFragment()).requireView();
        click(v.findViewById(R.id.ivRightIcon));
        // The finish tap is made and the screen left before the picked licence's upload answers;
        // the check only proves the fragment is no longer on top.
        tapThenLeave(dialog().findViewById(R.id.tv_finish));
        assertFalse(top() instanceof AuthAllFragment);
        // the main screen, shown again, set its own category
        SanxinConstant.currentType = 1;
        SanxinConstant.categoryCd = "CAT0000001";
        // The screen is opened again with the category now set, and the same pick and batch submit
        // are repeated, this time leaving while the grant is sent.
        v = open(new AuthAllFragment()).requireView();
        click(v.findViewById(R.id.ivRightIcon));
        click(dialog().findViewById(R.id.tv_finish));
        tapThenLeave(v.findViewById(R.id.btnAll));
        assertFalse(top() instanceof AuthAllFragment);
        // Although the screen was left during the submit, the grant for L20240004 reaches the
        // store with the grantee from the shared fields.
        assertEquals("zhangsan", lastRelation("grant", "L20240004").toCd);
    }

    @Test
    public void aTypeUnderTwoTagsShowsUnderEachTagItsOwnLicences() throws Exception {
        // 李四 also holds his driving licence as a digital credential (数字凭证), beside his degree
        holds("L20240005", "M0003", "机动车驾驶证", "机动车驾驶证（电子）", "04");
        // A second extra licence, with attribute "01", is added for lisi so that more than one tag
        // has types to list.
        holds("L20240006", "M0001", "居民身份证", "居民身份证", "01");
        loginAs("lisi");
        SanxinConstant.currentType = 1;
        SanxinConstant.categoryCd = "CAT0000001";
        // Each of the four licences is fetched through show and given a local file under
        // downZhengbenPdfPath before the grant screen opens.
        for (String code : new String[]{"L20240003", "L20240004", "L20240005", "L20240006"}) {
            show(code);
            putFile(code, FileUtils.downZhengbenPdfPath);
        }

        AuthAllFragment grants = open(new AuthAllFragment());
        click(grants.requireView().findViewById(R.id.ivRightIcon));
        List<NumberPicker> wheels = new ArrayList<>();
        // The dialog's view tree is walked depth-first, so index 0 is the first wheel in layout
        // order.
        wheels(dialog().getWindow().getDecorView(), wheels);
        // the user turns the first wheel to 数字凭证
        wheels.get(0).setValue(1);
        // NumberPicker.setValue does not notify the listener, so the change from 0 to 1 is sent to
        // it by hand, as a user's turn would.
        shadowOf(wheels.get(0)).getOnValueChangeListener().onValueChange(wheels.get(0), 0, 1);
        assertEquals("数字凭证", wheels.get(0).getDisplayedValues()[1]);
        // With 数字凭证 chosen, the second wheel lists the two types under that tag and the third
        // lists only 学士学位证书.
        assertArrayEquals(new String[]{"学士学位证书", "机动车驾驶证"}, wheels.get(1).getDisplayedValues());
        assertArrayEquals(new String[]{"学士学位证书"}, wheels.get(2).getDisplayedValues());
        click(dialog().findViewById(R.id.tv_finish));
        // Finishing keeps the wheels' choice, and the first picked licence is L20240004.
        assertEquals("L20240004", grants.getLicences().get(0).getLicenceCode());
    }

    /** A licence of 李四's first category on the server, with the file of his driving licence. */
    private void holds(String licenceCode, String mockCode, String mockName, String title, String attr) {
        Store.Licence l = new Store.Licence();
        l.licenceCode = licenceCode;
        l.ownerCd = "lisi";
        l.categoryCd = "CAT0000001";
        l.mockCode = mockCode;
        l.mockName = mockName;
        l.licenceTitle = title;
        l.licenceAttr = attr;
        l.licenceNumber = "110101199201010021";
        l.startDate = "2020-01-01";
        l.endDate = "2030-01-01";
        l.licenceFileId = "FL20240003";
        l.members.add("李四");
        // The list is changed under the store's monitor, the same lock other tests hold to hold
        // back the server's answers.
        synchronized (server.store()) {
            server.store().licences.add(l);
        }
    }

    /**
     * Collects every NumberPicker under v into found, depth-first in child order; a picker's own
     * children are searched too.
     */
    private static void wheels(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) found.add((NumberPicker) v);
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, so the cast is never tried on a leaf.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            wheels(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void theBatchPickersStopAtTenLicences() {
        loginAs("lisi");
        AuthAllFragment grants = open(new AuthAllFragment());
        // Ten licences already picked reach the cap, so the right icon only raises the limit toast
        // instead of opening the picker.
        for (int i = 0; i < 10; i++) grants.getLicences().add(new RL03124000.Licence("L" + i, "U" + i));
        click(grants.requireView().findViewById(R.id.ivRightIcon));
        assertEquals("最多只支持10张批量授权", ShadowToast.getTextOfLatestToast());
        NoteAllFragment notes = open(new NoteAllFragment());
        // The batch note screen keeps the same cap of ten for its list.
        for (int i = 0; i < 10; i++) notes.getListData().add(new Db3025());
        click(notes.requireView().findViewById(R.id.ivRightIcon));
        assertEquals("最多只支持10张批量加注", ShadowToast.getTextOfLatestToast());
    }
}
