package com.garrovo.encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Wraps a native encoder whose state lives in the Java array m_enc. Call create() before any other
 * method, because until then every call passes a null buffer.
 */
public class GM_Encoder {
	private native int create_jni(byte[] enc);
	private native void destroy_jni(byte[] enc);

	private native int set_min_ecl_jni(byte[] enc, int nECL);
	private native int get_min_ecl_jni(byte[] enc);
	private native int get_actual_ecl_jni(byte[] enc);
	private native int set_encode_ver_jni(byte[] enc, int nVer);
	private native int get_encode_ver_jni(byte[] enc);
	private native int get_actual_ver_jni(byte[] enc);
	private native int set_module_size_jni(byte[] enc, int nModSize);
	private native int set_module_width_jni(byte[] enc, int nModWidth);
	private native int set_module_height_jni(byte[] enc, int nModHeight);
	private native int set_qz_size_jni(byte[] enc, int nQZ);
	private native int set_qz_left_jni(byte[] enc, int nQZ_left);
	private native int set_qz_right_jni(byte[] enc, int nQZ_right);
	private native int set_qz_top_jni(byte[] enc, int nQZ_top);
	private native int set_qz_bottom_jni(byte[] enc, int nQZ_bottom);
	private native int set_dpi_jni(byte[] enc, int nDPI);
	private native int get_dpi_jni(byte[] enc);
	private native int set_dark_color_jni(byte[] enc, int nDarkColor);
	private native int get_dark_color_jni(byte[] enc);
	private native int set_light_color_jni(byte[] enc, int nLightColor);
	private native int get_light_color_jni(byte[] enc);
	private native int set_dark_bit_jni(byte[] enc, int nDarkBit);
	private native int get_dark_bit_jni(byte[] enc);
	
	private native int encode_data_jni(byte[] enc, byte[] pData, int nSize);
	private native int encode_file_jni(byte[] enc, byte[] pFileName);
	private native int get_image_width_jni(byte[] enc, int margin, int scale);
	private native int get_image_height_jni(byte[] enc, int margin, int scale);
	private native int get_bmp_data_size_jni(byte[] enc);
	private native int get_bmp_data_jni(byte[] enc, byte[] dst);
	private native int save_bmp_jni(byte[] enc, byte[] pFileName);
	
    static {
        System.loadLibrary("GM_EncoderJNI");
    }

	/**
	 * Size of the buffer handed to the native side as encoder state.
	 */
	private static final int ENC_HANDLE_SIZE = 4096;
    // state buffer of the native encoder
    private byte[] m_enc;
    
    public int create(){
    	// Each call allocates a new buffer and drops the old one, so call destroy() first when
    	// recreating.
    	m_enc = new byte[ENC_HANDLE_SIZE];
    	return create_jni(m_enc);
    }
    
    public void destroy(){
    	// m_enc is left in place afterwards. Call create() again before reusing this object.
    	destroy_jni(m_enc);
    }
    
    public int set_min_ecl(int nECL){
		return set_min_ecl_jni(m_enc, nECL);
    }
    
    public int get_min_ecl(){
		return get_min_ecl_jni(m_enc);
    }
    
    public int get_actual_ecl(){
		return get_actual_ecl_jni(m_enc);
    }
    
    public int set_encode_ver(int nVer){
		return set_encode_ver_jni(m_enc, nVer);
    }    
    
    public int get_encode_ver(){
		return get_encode_ver_jni(m_enc);
    }
    
    public int get_actual_ver(){
		return get_actual_ver_jni(m_enc);
    }    
    
    public int set_module_size(int nModSize){
		return set_module_size_jni(m_enc, nModSize);
    }
    
    public int set_module_width(int nModWidth){
		return set_module_width_jni(m_enc, nModWidth);
    }
    
    public int set_module_height(int nModHeight){
		return set_module_height_jni(m_enc, nModHeight);
    }
    
    public int set_qz_size(int nQZSize){
		return set_qz_size_jni(m_enc, nQZSize);
    }
    
    public int set_qz_left(int nQZLeft){
		return set_qz_left_jni(m_enc, nQZLeft);
    }
    
    public int set_qz_right(int nQZRight){
		return set_qz_right_jni(m_enc, nQZRight);
    }
    
    public int set_qz_top(int nQZTop){
		return set_qz_top_jni(m_enc, nQZTop);
    }
    
    public int set_qz_bottom(int nQZBottom){
		return set_qz_bottom_jni(m_enc, nQZBottom);
    }
    
    public int set_dpi(int nDPI){
		return set_dpi_jni(m_enc, nDPI);
    }
    
    public int get_dpi(){
		return get_dpi_jni(m_enc);
    }
    
    public int set_dark_color(int nDarkColor){
		return set_dark_color_jni(m_enc, nDarkColor);
    }
    
    public int get_dark_color(){
		return get_dark_color_jni(m_enc);
    }
    
    public int set_light_color(int nLightColor){
		return set_light_color_jni(m_enc, nLightColor);
    }
    
    public int get_light_color(){
		return get_light_color_jni(m_enc);
    }
    
    public int set_dark_bit(int nDarkBit){
		return set_dark_bit_jni(m_enc, nDarkBit);
    }
    
    public int get_dark_bit(){
		return get_dark_bit_jni(m_enc);
    }
    
    public int encode_data(byte[] pData, int nSize){
		return encode_data_jni(m_enc, pData, nSize);    	
    }
    
    public int encode_file(String szFileName){
    	// The name goes over as bytes in the platform default charset, with no trailing zero byte.
    	return encode_file_jni(m_enc, szFileName.getBytes());
    }
    
    /**
     * nModParts is passed as the native margin argument, and nScale as scale.
     */
    public int get_image_width(int nModParts, int nScale){
    	return get_image_width_jni(m_enc, nModParts, nScale);
    }
    
    public int get_image_height(int nModParts, int nScale){
    	return get_image_height_jni(m_enc, nModParts, nScale);
    }

    public int get_bmp_data_size(){
    	return get_bmp_data_size_jni(m_enc);
    }
    
    /**
     * Size dst with get_bmp_data_size() first, as encode() does.
     */
    public int get_bmp_data(byte[] dst){
		return get_bmp_data_jni(m_enc, dst); 
    }
    
    public int save_bmp(String szFileName){
    	return save_bmp_jni(m_enc, szFileName.getBytes());
    }

    /**
     * @param data
     * @return null if fail
     */
    public Bitmap encode(String data){
    	int ret,size;
    	Bitmap bmp = null;
    	// Uses the platform default charset, so the encoded bytes depend on the device setting.
    	byte[] bytearray = data.getBytes();
    	
    	// A negative return is treated as failure, and the method returns null.
    	ret = encode_data(bytearray, bytearray.length);
    	if( ret < 0) return bmp;
    	
    	// A size of zero or less also yields null. Otherwise the input array is replaced by an
    	// output buffer of exactly this size.
    	size = get_bmp_data_size();
    	if(size > 0){
    		bytearray = new byte[size];
    	}
    	else{
    		return bmp;
    	}
    	
    	ret = get_bmp_data(bytearray);
    	if( ret < 0) return bmp;
    	
    	// BitmapFactory returns null when the bytes are not a decodable image. The caller must
    	// therefore check for null even after both native calls succeed.
    	bmp = BitmapFactory.decodeByteArray(bytearray, 0, size);
    	
    	return bmp;
    }
}
