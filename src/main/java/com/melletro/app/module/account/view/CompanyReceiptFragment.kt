/*
 * Collects company invoice details and hands them to other code as a JSON string. Pressing OK
 * checks five text fields in a fixed order and stops at the first empty one with a toast. When all
 * five are filled, it posts the JSON string on the LiveEventBus channel "Receipt" for whatever
 * observes it.
 */
package com.melletro.app.module.account.view

import android.view.View
import android.widget.Button

import com.google.android.material.textfield.TextInputEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.utils.ClickUtils
import org.json.JSONObject

class CompanyReceiptFragment : BaseVMFragment<HomeViewModel>() {

    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }


    override fun getLayoutResId(): Int {
        return R.layout.receipt_company_fragment
    }


    override fun initView() {

        // Field-to-key mapping in the posted JSON: edt_company_part to invoiceTitle,
        // edt_company_id to taxAccount, edt_company_code to taxCode, edt_company_email to email,
        // and edt_company_address to address.
        requireView().findViewById<Button>(R.id.btn_OK).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The whole handler, validation included, runs only when
                    // ClickUtils.isFastClick() returns true; otherwise the press does nothing.
                    if (ClickUtils.isFastClick()) {
                        // The checks run top to bottom and only the first empty field is reported.
                        // For example, with a title typed but the tax id blank, the toast is
                        // "纳税人识别号未填写" and nothing is posted. Text made only of spaces passes,
                        // because isNullOrEmpty does not trim.
                        if (requireView().findViewById<TextInputEditText>(R.id.edt_company_part).text.isNullOrEmpty()) {
                            showToast("发票抬头未填写")
                            return
                        }
                        if (requireView().findViewById<TextInputEditText>(R.id.edt_company_id).text.isNullOrEmpty()) {
                            showToast("纳税人识别号未填写")
                            return
                        }

                        if (requireView().findViewById<TextInputEditText>(R.id.edt_company_code).text.isNullOrEmpty()) {
                            showToast("账号未填写")
                            return
                        }

                        // The email is checked only for being non-empty; any text is accepted as
                        // an address.
                        if (requireView().findViewById<TextInputEditText>(R.id.edt_company_email).text.isNullOrEmpty()) {
                            showToast("邮箱未填写")
                            return
                        }

                        if (requireView().findViewById<TextInputEditText>(R.id.edt_company_address).text.isNullOrEmpty()) {
                            showToast("地址未填写")
                            return
                        }
                        // Listeners on "Receipt" receive a String. invoiceType is always "CO", and
                        // field text is quoted and escaped so it stays valid JSON.
                        LiveEventBus.get<Any>("Receipt")
                            .post("{\"invoiceType\":\"CO\",\"invoiceTitle\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_company_part).text.toString())},\"taxAccount\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_company_id).text.toString())},\"taxCode\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_company_code).text.toString())},\"email\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_company_email).text.toString())},\"address\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_company_address).text.toString())}}")
                    }
                }
            }
        )
    }

    override fun initData() {
    }
}
