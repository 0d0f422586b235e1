/*
 * Renders a string as a QR bitmap with a new encoder set to fixed parameters, writes the image as
 * a BMP file, then destroys the encoder and returns the bitmap.
 */
package com.garrovo;

import android.graphics.Bitmap;

import com.garrovo.encoder.GM_Encoder;

public class QrcodeUtil {
	
	public static Bitmap getQrcode(String data){
		Bitmap bitmap = null;
		GM_Encoder qrcodeencoder = new GM_Encoder();
		qrcodeencoder.create();
		qrcodeencoder.set_min_ecl(3);
		qrcodeencoder.set_encode_ver(0); 
		qrcodeencoder.set_module_size(8);
		qrcodeencoder.set_dpi(300); 
		qrcodeencoder.set_qz_size(16); 
		
		bitmap = qrcodeencoder.encode(data);
		qrcodeencoder.save_bmp("/sdcard/temp.bmp");
		qrcodeencoder.destroy();
		return bitmap;
	}
}
