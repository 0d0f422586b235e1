/*
 * Checks the search over locally cached licences: cache stores a Db3017 through CardInfoManager,
 * search types the query and taps the search icon, and the result list and the detail screen it
 * opens are read back. One test matches a cached licence, checks the masked number, the detail
 * rows, the page picture and the PDF viewer it starts; the other shows that a cached licence never
 * shown has an empty detail.
 */
package com.melletro.app.module.cert;

import static com.melletro.app.module.cert.CertSummaryFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melletro.app.PdfViewActivity;
import com.melletro.app.R;
import com.melletro.app.bean.Db3017;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CardSearchFragmentTest extends LicenceTestBase {

    /**
     * The same text is stored as mock name and title beside a separate alias, so a query matching
     * the name, title or alias can find it.
     */
    private static void cache(String licenceCode, String title, String alias) {
        Db3017 l = new Db3017();
        l.setLicenceCode(licenceCode);
        l.setMockName(title);
        l.setLicenceTitle(title);
        l.setLicenceAlias(alias);
        l.setLicenceNumber("110105199003071239");
        l.setIssueDept("北京市公安局朝阳分局");
        CardInfoManager.instance().updateCard(l);
    }

    private static RecyclerView search(View v, String text) {
        type(v, R.id.mSearch, text);
        click(v.findViewById(R.id.img_search));
        return v.findViewById(R.id.mRecyclerView);
    }

    @Test
    public void findsCachedLicencesByNameAliasOrTitleAndShowsTheCachedDetailWithItsFile() throws Exception {
        loginAs("zhangsan");
        show("L20240001");
        // another licence was on show last
        show("L20240002");
        cache("L20240001", "居民身份证", "身份证");
        cache("L20240002", "营业执照", "执照");
        // A PNG under img named after the licence code is the page picture the detail shows.
        Files.write(new File(FileUtils.img, "L20240001.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        View v = open(new CardSearchFragment()).requireView();
        // 身份 matches only the ID card's name and alias, not the business licence.
        RecyclerView found = search(v, "身份");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("居民身份证", text(found.getChildAt(0), R.id.certBannerType));
        // The list masks the number, keeping its first three and last four characters:
        // 110105199003071239 shows as 110***1239.
        assertEquals("110***1239", text(found.getChildAt(0), R.id.certBannerNum));
        click(found.getChildAt(0));

        assertTrue(top() instanceof CertInfoForSearchFragment);
        View info = top().requireView();
        assertEquals("居民身份证", text(info, R.id.layoutTitle));
        RecyclerView rows = info.findViewById(R.id.cardInfoRecycler);
        // Row 1 of the detail holds the full licence number.
        assertEquals("证照编号", text(rows.getChildAt(1), R.id.itemKey));
        assertEquals("110105199003071239", text(rows.getChildAt(1), R.id.itemValue));
        // the licence's page pictures, from its file
        assertEquals(View.VISIBLE, info.findViewById(R.id.bannerImg).getVisibility());
        // a picture opens the licence's decrypted file
        Files.write(new File(FileUtils.tmp, "L20240001.pdf").toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // With the decrypted PDF in tmp, tapping the picture starts PdfViewActivity, and the
        // chosen Db3025 is now L20240001.
        click(CertInfoFragmentTest.firstImage(info.findViewById(R.id.bannerImg)));
        assertEquals(PdfViewActivity.class.getName(), startedClass(nextStarted()));
        assertEquals("L20240001", CardInfoManager.instance().getChoose3025().getLicenceCode());
    }

    @Test
    public void aLicenceWithoutACachedDetailIsNotOpened() {
        loginAs("zhangsan");
        // Only L20240002 is cached, with an alias the query matches, and nothing was shown for it
        // beforehand.
        cache("L20240002", "营业执照", "三信公司");
        View v = open(new CardSearchFragment()).requireView();
        RecyclerView found = search(v, "三信");
        assertEquals(1, found.getAdapter().getItemCount());
        click(found.getChildAt(0));
        // "本地缓存没有该证件照": the detail stays empty
        View info = top().requireView();
        // The title is empty and the detail list has no rows.
        assertEquals("", text(info, R.id.layoutTitle));
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.cardInfoRecycler)).getAdapter().getItemCount());
    }
}
