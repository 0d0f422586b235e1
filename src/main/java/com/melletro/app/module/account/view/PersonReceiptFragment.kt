/*
 * Collects the details for a personal invoice and posts them as a JSON string on the "Receipt"
 * event. The form has three fields: content, name and email. Pressing OK checks them in that order
 * and shows a Toast for the first one that is empty. When all are filled, it builds a JSON object
 * with invoiceType "PS" and posts it; nothing is sent to the server from here.
 */
package com.melletro.app.module.account.view

import android.widget.Button

import com.google.android.material.textfield.TextInputEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.module.main.model.HomeViewModel
import org.json.JSONObject

class PersonReceiptFragment : BaseVMFragment<HomeViewModel>() {
    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }
    override fun getLayoutResId(): Int {
        return R.layout.receipt_person_fragment
    }

    override fun initView() {
        // Only the first empty field is reported, so a form missing both name and email shows only
        // "姓名未填写".
        requireView().findViewById<Button>(R.id.btn_OK).setOnClickListener(){
            if(requireView().findViewById<TextInputEditText>(R.id.edt_person_content).text.isNullOrEmpty()){
                showToast("个人发票内容未填写")
            }else if(requireView().findViewById<TextInputEditText>(R.id.edt_person_name).text.isNullOrEmpty()){
                showToast("姓名未填写")
            }else if(requireView().findViewById<TextInputEditText>(R.id.edt_person_email).text.isNullOrEmpty()){
                showToast("邮箱未填写")
            }else{
                // user input is quoted and escaped so it stays valid JSON
                LiveEventBus.get<Any>("Receipt").post("{\"invoiceType\":\"PS\",\"invoiceBody\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_person_content).text.toString())},\"invoiceTitle\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_person_name).text.toString())},\"email\":${JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.edt_person_email).text.toString())}}")
            }

        }
    }

    override fun initData() {
    }



}
