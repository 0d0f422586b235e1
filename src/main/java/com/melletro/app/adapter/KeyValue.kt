/*
 * Holds one row's label, its text value and optional image data.
 */
package com.melletro.app.adapter

data class KeyValue(val key:String,val value:String,val imageUrl:String?)
