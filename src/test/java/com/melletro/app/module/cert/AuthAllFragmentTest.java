package com.melletro.app.module.cert;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3025;
import com.melletro.app.module.cert.auth.AuthAllFragment;
import com.melletro.app.module.cert.note.NoteAllFragment;
import com.melletro.app.server.RL03124000;
import com.melletro.app.utils.BitmapUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

public class AuthAllFragmentTest extends LicenceTestBase {

    @Test
    public void grantsMoreLicencesPickedFromTheLocalOnesToTheSameUser() throws Exception {
        File sign = afterTheScreenOfOne("办理入职");
        SanxinConstant.mobile = "13800000001";
        SanxinConstant.name = "张三";
        SanxinConstant.chooseTime = "2030-01-01";
        SanxinConstant.grantMode = "2";

        View v = open(new AuthAllFragment()).requireView();
        assertEquals("13800000001", ((EditText) v.findViewById(R.id.authPhone)).getText().toString());
        click(v.findViewById(R.id.ivRightIcon));
        click(dialog().findViewById(R.id.tv_finish));
        assertEquals("批量授权(1)", ((Button) v.findViewById(R.id.btnAll)).getText().toString());
        click(v.findViewById(R.id.btnAll));
        assertEquals("批量提交成功", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());

        Store.Relation grant = lastRelation("grant", "L20240004");
        assertEquals("lisi", grant.fromCd);
        assertEquals("zhangsan", grant.toCd);
        assertEquals("2", grant.mode);
        assertEquals("2030-01-01", grant.timeTo);
        assertEquals("办理入职", grant.reason);
        assertEquals(BitmapUtil.imageToBase64(sign.getPath()), grant.handSign);
        assertEquals("授权通知", lastMessage("zhangsan", "L20240004").title);
    }

    @Test
    public void theBatchPickersStopAtTenLicences() {
        loginAs("lisi");
        AuthAllFragment grants = open(new AuthAllFragment());
        for (int i = 0; i < 10; i++) grants.getLicences().add(new RL03124000.Licence("L" + i, "U" + i));
        click(grants.requireView().findViewById(R.id.ivRightIcon));
        assertEquals("最多只支持10张批量授权", ShadowToast.getTextOfLatestToast());
        NoteAllFragment notes = open(new NoteAllFragment());
        for (int i = 0; i < 10; i++) notes.getListData().add(new Db3025());
        click(notes.requireView().findViewById(R.id.ivRightIcon));
        assertEquals("最多只支持10张批量加注", ShadowToast.getTextOfLatestToast());
    }
}
