/*
 * Takes the pay result intent from the WeChat SDK, lets the SDK call back onResp, and closes
 * without showing a screen of its own.
 */
package com.melletro.app.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK delivers pay results to <package>.wxapi.WXPayEntryActivity. A finished payment
 * posts "getOrderStatus", on which PayActivity asks the server for the order's status.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        // Nothing is shown here, so the activity closes as soon as the intent has been handed
        // over.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only a success is passed on; the empty payload carries nothing, and the event itself
            // is the signal.
            LiveEventBus.get("getOrderStatus").post("");
        } else {
            // A cancel by the user gets one toast, and every other error code gets the other.
            Toast.makeText(this, baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付取消" : "支付失败", Toast.LENGTH_LONG).show();
        }
    }
}
