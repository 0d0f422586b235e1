/*
 * Binds each SystemMsgData to the operate-message row layout, loading the sender's thumbnail from
 * the resource host and filling in the name, time and title text.
 */
package com.melletro.app.module.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.module.message.model.SystemMsgData
import com.melletro.app.widget.WebImage

class OperateMsgListAdapter(layoutResId: Int = R.layout.message_item_operatemsg) :
    BaseQuickAdapter<SystemMsgData, BaseViewHolder>(layoutResId) {

    override fun convert(viewHolder: BaseViewHolder, item: SystemMsgData) {
        val fileName = item.from.thumb

        val imageView = viewHolder.getView<WebImage>(R.id.image_view)
        imageView.isUseCache = true
        // Caching is enabled first, and the path is joined from HOST_res, "/resources/" and the
        // thumb file name, so thumb "a.png" loads HOST_res/resources/a.png.
        imageView.setImageURL("${SanxinConstant.HOST_res}/resources/$fileName")

        viewHolder.setText(R.id.tv_name, item.from.userNameCn)
            .setText(R.id.tv_time, item.messageTime)
            .setText(R.id.tv_content, item.title)
            .setVisible(R.id.view_redtips, item.openFlag == "0")
    }
}
