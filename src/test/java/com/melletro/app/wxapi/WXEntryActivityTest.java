/*
 * Checks that WXEntryActivity answers each share result from WeChat with a toast and then closes.
 * answer() builds the Intent the WeChat SDK would deliver: the response bundle plus the _mmessage
 * extras and a matching checksum. The test loops over four error codes and the toast expected for
 * each.
 */
package com.melletro.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.melletro.app.AppTestBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestBase {

    /** WeChat's answer to a share, as WeChat sends it to the app (with the SDK's own checksum). */
    private static Intent answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // toBundle writes the response, including errCode, into the bundle that becomes the
        // intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int version = 0x28000000;
        // The checksum is computed from the same content, version and package strings given in the
        // other extras, so a change to one of them must be made in both places.
        return new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
    }

    @Test
    public void saysHowTheShareEndedAndCloses() {
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] said = {"分享成功", "取消分享", "分享被拒绝", "发送失败"};
        // codes and said are parallel arrays: index i pairs an error code with the toast text it
        // must produce, and each round builds a new activity.
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(codes[i])).setup().get();
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }
}
