/*
 * Drives the offline annotated-copy summary screen end to end. It seeds one category record and
 * one licence record through CardInfoManager, plus an image file named after the licence code,
 * then opens UnlineCertSummaryFragment. From there it walks from the list to the licence's detail
 * page and on to the send page. The header button is expected to start BtServerActivity and the
 * send page's button BtClientActivity, so both Bluetooth directions are checked from one screen.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.bt.BtClientActivity;
import com.bluetooth.bt.BtServerActivity;
import com.melletro.app.R;
import com.melletro.app.bean.Db3017;
import com.melletro.app.bean.Db3018;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UnlineCertSummaryFragmentTest extends LicenceTestBase {

    /**
     * Finds the view by id and reads its text; the view must be a TextView or the cast fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLocalLicencesShowsOneAndSendsItByBluetooth() throws Exception {
        loginAs("zhangsan");
        show("L20240001");
        // the local lists as the summary screens saved them
        Db3018 mock = new Db3018();
        mock.setCategoryCd("CAT0000001");
        mock.setProFlag("");
        mock.setGivenFlag("N");
        mock.setGrantFlag("N");
        mock.setHistoryFlag("N");
        mock.setMockCode("M0001");
        mock.setMockName("居民身份证");
        mock.setMockAttr("01");
        mock.setLicenceNums("1");
        // The category record and the licence share the category and mock code, which is what ties
        // the licence to the list under that category.
        CardInfoManager.instance().updateCard(mock);
        Db3017 licence = new Db3017();
        licence.setCategoryCd("CAT0000001");
        licence.setMockCode("M0001");
        licence.setLicenceCode("L20240001");
        licence.setLicenceTitle("居民身份证");
        CardInfoManager.instance().updateCard(licence);
        // A file named after the licence code is placed in the image folder before the screen
        // opens; its content is only a PNG-style header.
        Files.write(new File(FileUtils.leaveNotePathImg, "L20240001.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        View v = open(new UnlineCertSummaryFragment()).requireView();
        assertEquals("自有离线加注本", text(v, R.id.layoutTitle));
        click(v.findViewById(R.id.layoutBtn));
        assertEquals(BtServerActivity.class.getName(), startedClass(nextStarted()));

        // the first tag's page: 个人
        RecyclerView list = top().getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.certListRecyclerView);
        assertEquals("居民身份证", text(list.getChildAt(0), R.id.listName));
        click(list.getChildAt(0));
        View info = top().requireView();
        assertEquals("居民身份证", text(info, R.id.layoutTitle));
        assertEquals(View.VISIBLE, info.findViewById(R.id.banner).getVisibility());
        // cardValid is tapped on two different screens: on the detail page it leads to the send
        // page, and on the send page it starts the Bluetooth client.
        click(info.findViewById(R.id.cardValid));
        View send = top().requireView();
        assertEquals("离线提交", text(send, R.id.layoutTitle));
        click(send.findViewById(R.id.cardValid));
        assertEquals(BtClientActivity.class.getName(), startedClass(nextStarted()));
    }
}
