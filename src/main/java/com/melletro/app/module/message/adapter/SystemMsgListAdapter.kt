/*
 * Binds each SystemMsgData to the system-message row layout with sender name, time and title,
 * without the image that the operate adapter loads.
 */
package com.melletro.app.module.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.module.message.model.SystemMsgData

class SystemMsgListAdapter(layoutResId: Int = R.layout.message_item_systemmsg) :
    BaseQuickAdapter<SystemMsgData, BaseViewHolder>(layoutResId) {

    override fun convert(viewHolder: BaseViewHolder, item: SystemMsgData) {
        viewHolder.setText(R.id.tv_name, item.from.userNameCn)
            .setText(R.id.tv_time, item.messageTime)
            .setText(R.id.tv_content, item.title)
            .setVisible(R.id.view_redtips, item.openFlag == "0")
    }
}
