/*
 * Tests the profile and avatar screens for a logged-in account. The profile screen shows the
 * verification state and mobile number, and its rows start RealNameActivity and
 * AvatorDetailsActivity. The avatar test walks through pick, crop and upload by feeding
 * Robolectric activity results. It registers a stream for the crop output so the activity reads
 * PHOTO, then checks the Store file, the shown thumb url and the kept token.
 */
package com.melletro.app.module.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melletro.app.R;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.account.view.AvatorDetailsActivity;
import com.melletro.app.module.account.view.UserInfoActivity;
import com.melletro.app.module.realname.RealNameActivity;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AccountTestBase {

    private static final byte[] PHOTO = "a cropped photo".getBytes();

    @Test
    public void profileShowsTheAccountAndTheUnverifiedOneOpensRealName() {
        logIn();
        // The flag is changed on the in-memory account info, so the unverified label shows
        // whatever the Store holds.
        AccountManagerInstance.getInstance().getAccountInfo().setAuthFlag("0");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("未认证", ((TextView) a.findViewById(R.id.tv_realname)).getText().toString());
        assertEquals(account.mobile, ((TextView) a.findViewById(R.id.tv_tel)).getText().toString());
        a.findViewById(R.id.ll_name).performClick();
        assertEquals(RealNameActivity.class.getName(), startedClass(nextStarted()));
        a.findViewById(R.id.ll_avatar).performClick();
        assertEquals(AvatorDetailsActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheAvatar() {
        logIn();
        AvatorDetailsActivity a = Robolectric.buildActivity(AvatorDetailsActivity.class).setup().get();
        a.findViewById(R.id.tv_righttips).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        tap(choose.getWindow().getDecorView(), "从相册选择");
        // Tapping 从相册选择 in the dialog starts a gallery pick, which is answered with a content Uri.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // the cropper writes the picture where it is asked to
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No cropper runs here, so the test registers what reads of the requested output Uri
        // return.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(PHOTO));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // The second button becomes visible only after a crop result arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_righttips_second).getVisibility());

        a.findViewById(R.id.tv_righttips_second).performClick();
        settle();
        // The upload is stored in the Store under a key starting with avatar/, and the account's
        // thumb holds that key.
        assertTrue(account.thumb.startsWith("avatar/"));
        assertArrayEquals(PHOTO, server.store().files.get(account.thumb));
        // The app shows the thumb as the static url of the stored key.
        assertEquals(server.staticUrl(account.thumb), AccountManagerInstance.getInstance().getAccountInfo().getThumb());
        // the refreshed copy keeps the session of the stored one
        assertEquals(account.token, AccountManagerInstance.getInstance().getToken());
        assertTrue(a.isFinishing());
    }
}
