// Stand-in for the offline Bluetooth transfer screen (com.bluetooth.bt), written for this project:
// Bluetooth is a device, so this screen only says so and lets the app go on.
package com.bluetooth.bt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BtServerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("接收离线加注本");
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("接收离线加注本：本设备没有可用的蓝牙");
        setContentView(text);
    }
}
