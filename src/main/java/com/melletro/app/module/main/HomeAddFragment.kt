/*
 * Reuses HomeFragment with type set to 2 before base setup.
 */
package com.melletro.app.module.main

/**
 * 描述 加注本 首页
 */
class HomeAddFragment : HomeFragment() {

    override fun initData() {
        type = 2
        super.initData()
    }
}
