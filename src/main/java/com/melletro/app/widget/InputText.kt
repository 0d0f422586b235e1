/*
 * A compound input row. Styled attributes set an icon, a hint, a password or number input type,
 * and a maximum length. The view_inputview layout is then inflated into this LinearLayout, and
 * those values are applied to its icon and edit field. A clear button empties the field, and a
 * TextWatcher shows it only while the field holds text. Callers read and write the text through
 * inputText and setInputText.
 */
package com.melletro.app.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.melletro.app.R

import kotlinx.android.synthetic.main.view_inputview.view.*

class InputText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var icon: Drawable? = null
    private var hint: String = ""
    private var isPwd = false
    private var isInputNumber = false
    private var maxLength_InputText = 20

    // Reads the InputText styleable attributes. When they are unset, the field falls back to plain
    // text with a 20-character limit. The TypedArray is recycled at the end and must not be read
    // after that.
    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.InputText, defStyleAttr, 0)
        // 下标为 R.styleable.InputText 中各属性的位置
        icon = ta.getDrawable(R.styleable.InputText_icon_input)
        hint = ta.getString(R.styleable.InputText_hint_input)
        isPwd = ta.getBoolean(R.styleable.InputText_isPwd, false)
        isInputNumber = ta.getBoolean(R.styleable.InputText_isInputNumber, false)
        maxLength_InputText = ta.getInteger(R.styleable.InputText_maxLength_InputText, 20)
        ta.recycle()
    }

    // @JvmName gives this getter its own JVM name so it does not clash with the explicit
    // getInputText function below, which returns the same text.
    val inputText: String
        @JvmName("inputTextValue") get() = edt_content.getText().toString()

    fun getInputText(): String = inputText

    fun setInputText(msg: String) {
        edt_content.setText(msg)
    }

    init {
        // Attributes are read before inflation, so the fields already hold the styled values when
        // they are applied below.
        initAttr(context, attrs, defStyleAttr)
        inflate(context, R.layout.view_inputview, this)
        iv_icon.setImageDrawable(icon)
        edt_content.setHint(hint)
        if (isPwd) {
            edt_content.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }
        // This is checked after the password case, so if both flags are set the field ends up as a
        // plain number input.
        if (isInputNumber) {
            edt_content.setInputType(InputType.TYPE_CLASS_NUMBER)
        }
        // The length filter replaces any filters set in the layout. With the default, typing stops
        // at 20 characters.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength_InputText))
        edt_content.setFilters(filters)
        // Hidden at start. The watcher below shows it once text exists, and text set through
        // setInputText passes through the same watcher.
        iv_clear.visibility = View.GONE
        iv_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edt_content.setText(null)
            }
        })
        edt_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 0) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
            }
        })
    }
}
