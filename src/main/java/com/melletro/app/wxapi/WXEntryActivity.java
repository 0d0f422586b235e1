/*
 * Receives WeChat's callback after a share. onCreate builds the API object and hands it the
 * launching intent, and the SDK then calls onResp with the result. onResp maps the error code to a
 * toast and closes the activity.
 */
package com.melletro.app.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regToWx();
    }

    /**
     * 第三方应用需要在WXEntryActivity类中处理请求和返回数据。
     * 将该app注册到微信
     */
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passing this as the handler makes the SDK dispatch the intent's request to onReq or its
        // response to onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "发送失败";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // finish runs after every result, including unknown codes, which are reported as a send
        // failure.
        finish();
    }
}
