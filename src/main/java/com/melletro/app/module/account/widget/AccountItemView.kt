/*
 * A compound row view that inflates view_account_item into itself and fills its icon and label
 * from the AccountItemView XML attributes. The attributes are read into fields first and then
 * applied to the inflated children. setStatus later changes only the status text.
 */
package com.melletro.app.module.account.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melletro.app.R

class AccountItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var icon: Drawable? = null;
    private var title: String = "";
    private var isShowStatus = false;

    init {
        // initAttr must run before the views are filled, because icon, title and isShowStatus keep
        // their defaults until it reads the attributes.
        initAttr(context, attrs, defStyleAttr)
        inflate(context, R.layout.view_account_item, this)
        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tv_tips).setText(title)
        if (isShowStatus) {
            findViewById<TextView>(R.id.tv_status).visibility = visibility
        }
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.AccountItemView, defStyleAttr, 0)
        // styleable indices: 0 = icon, 1 = show status, 2 = title
        icon = typeArray.getDrawable(0)
        title = typeArray.getString(2)!!
        isShowStatus = typeArray.getBoolean(1,false)
        // recycle hands the TypedArray back for reuse, so it has to come after every read from it.
        typeArray.recycle()

    }

    /**
     * This relies on the inflation in init having already created tv_status.
     */
    fun setStatus(param: String) {
        findViewById<TextView>(R.id.tv_status).setText(param);
    }
}
