/*
 * Tests the licence summary screen, and provides the static helpers text, page and summary that
 * CertListFragmentTest also imports. summary sets the category fields on CardInfoManager before
 * building the screen. page taps a tag, then returns the list of licence types on that tag's
 * visible page. The tests check the tag pages, opening the only licence of a type, and switching
 * to the second summary.
 */
package com.melletro.app.module.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melletro.app.R;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.CardInfoManager;

import org.junit.Test;

public class CertSummaryFragmentTest extends LicenceTestBase {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of licence types on the summary's page of that tag (0 个人, 1 法人, 2 数字凭证). */
    static RecyclerView page(Fragment summary, int tag) {
        // Maps tag index 0, 1 or 2 to its tab view. Any other index throws
        // ArrayIndexOutOfBoundsException before any tap.
        click(summary.requireView().findViewById(new int[]{R.id.tagOne, R.id.tagTwo, R.id.tagThree}[tag]));
        for (Fragment f : summary.getChildFragmentManager().getFragments()) {
            // More than one page can be resumed at once, so the user-visible hint picks the page
            // on show. The first match is returned.
            if (f instanceof MyFragment && f.isResumed() && f.getUserVisibleHint()) return f.requireView().findViewById(R.id.certListRecyclerView);
        }
        throw new AssertionError("no page " + tag);
    }

    static CertSummaryFragment summary(int type, int state, String title) {
        // The screen takes its category from these singleton fields, so they are set before the
        // fragment is handed back to be opened.
        CardInfoManager.instance().type = type;
        CardInfoManager.instance().state = state;
        CardInfoManager.instance().title = title;
        return new CertSummaryFragment();
    }

    @Test
    public void showsTheTypesOfACategoryByTagAndOpensTheOnlyLicenceOfAType() {
        loginAs("zhangsan");
        CertSummaryFragment s = open(summary(1, 0, "自有证照（凭证）"));
        View v = s.requireView();
        assertEquals("自有正本", text(v, R.id.summary_one));
        assertEquals("已授权正本", text(v, R.id.summary_two));
        // Opening the first summary leaves currentType at 1.
        assertEquals(1, SanxinConstant.currentType);
        // the banner: the category's newest licences (RL03127000)
        assertEquals(View.VISIBLE, v.findViewById(R.id.mViewpager).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.bannerEmpty).getVisibility());

        RecyclerView legal = page(s, 1);
        assertEquals("营业执照", text(legal.getChildAt(0), R.id.listName));
        // Tag 2 has no types for this account, so its adapter is empty rather than missing.
        assertEquals(0, page(s, 2).getAdapter().getItemCount());
        RecyclerView person = page(s, 0);
        assertEquals("居民身份证", text(person.getChildAt(0), R.id.listName));
        assertEquals("1", text(person.getChildAt(0), R.id.listNum));

        // The type holds one licence (count "1"), so the tap goes straight to that licence's
        // detail instead of to a list.
        click(person.getChildAt(0));
        assertTrue(top() instanceof CertInfoFragment);
        assertEquals("L20240001", CardInfoManager.instance().choose3017.getLicenceCode());
        // The opened licence is also kept locally, found by its code.
        assertNotNull(CardInfoManager.instance().find3017ById("L20240001"));
    }

    @Test
    public void theSecondSummaryListsTheGrantedOriginals() {
        loginAs("zhangsan");
        CertSummaryFragment s = open(summary(1, 0, "自有证照（凭证）"));
        // Moves away from tag 0 first, so the check below shows that the switch itself brings the
        // pager back to tag 0.
        page(s, 1);
        click(s.requireView().findViewById(R.id.summary_two));
        assertEquals(2, SanxinConstant.currentType);
        // the switch opens its first tag, and its reload keeps it there
        assertEquals(0, ((ViewPager) s.requireView().findViewById(R.id.vp)).getCurrentItem());
        assertEquals("机动车驾驶证", text(page(s, 0).getChildAt(0), R.id.listName));
    }
}
