/*
 * A menu popup offering delete, rename and share for a file. Each choice posts an empty string on
 * a LiveEventBus channel and then closes the popup, so whichever observer listens on "fileDelete",
 * "fileRename" or "fileShare" must already know which file is meant.
 */
package com.melletro.app.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melletro.app.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 文件菜单
 * 删除、重命名、分享
 */
public class FilePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private final TextView tvDelete;
    private final TextView tvRename;
    private final TextView tv_share;

    private final Context mContext;


    public FilePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        tvDelete = findViewById(R.id.tv_delete);
        tvRename = findViewById(R.id.tv_rename);
        tv_share = findViewById(R.id.tv_share);
        // The close icon has no field and is wired up only here; all four views route to onClick
        // below.
        setViewClickListener(this, tvDelete, tvRename, tv_share, findViewById(R.id.ivClose));
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.file_popwindow);
    }

    @Override
    public void onClick(View v) {
        // The channel names must match the observers' keys exactly, since the posted value is
        // empty and carries nothing to tell the actions apart.
        switch (v.getId()) {
            case R.id.tv_delete:
                //删除
                LiveEventBus.get("fileDelete").post("");
                dismiss();
                break;
            case R.id.tv_rename:
                //重命名
                LiveEventBus.get("fileRename").post("");
                dismiss();
                break;
            case R.id.tv_share:
                //分享
                LiveEventBus.get("fileShare").post("");
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }
    }
}
