/*
 * Serializable home list entry; only others and categoryCd can change after construction.
 */
package com.melletro.app.module.main.model

import java.io.Serializable

data class HomeUiData(val type: Int, val state: Int, val title: String, val iconUrl: String, val imageUrl: Int, val num: Int, val allNum: Int, var others: String, var categoryCd: String) : Serializable
