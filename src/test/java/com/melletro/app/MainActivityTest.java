/*
 * Checks that MainActivity, opened with "isNeedPay" true in its intent for a signed-in account,
 * hosts MainFragment in its container, fills the shared read-state field and reports the flag
 * back.
 */
package com.melletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melletro.app.bean.AccountInfo;
import com.melletro.app.manager.AccountManagerInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void hostsMainFragmentAndLoadsTheReadStateOfTheAccount() {
        AccountInfo account = new AccountInfo();
        account.setAccountCd("lisi");
        AccountManagerInstance.getInstance().setAccountInfo(account);
        // The field is static and can outlive one test, so it is cleared here; the non-null check
        // below then passes only if this activity set it again.
        SanxinConstant.mCardReadStatusMan = null;
        Intent intent = new Intent().putExtra("isNeedPay", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs posted and delayed work and waits for server calls and background tasks, so the
        // checks see the settled activity.
        settle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MainFragment);
        assertNotNull(SanxinConstant.mCardReadStatusMan);
        assertEquals(true, a.isNeedPay());
    }
}
