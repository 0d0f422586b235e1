/*
 * Pairs a preference string with a data byte array; both getters return the stored references as
 * given.
 */
package com.garrovo.decoder;

public class GMYData {
	private final String mPref;
	private final byte[] mData;
	
	protected GMYData(String pref, byte[] data){
		mPref = pref;
		mData = data;
	}
	
	public String getPref(){
		return mPref;
	}
	
	public byte[] getData(){
		return mData;
	}
}
