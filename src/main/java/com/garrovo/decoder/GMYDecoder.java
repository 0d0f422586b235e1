package com.garrovo.decoder;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class GMYDecoder {

	
	public static final int REQUESTING_SERVER_DATA = 0x00;
	public static final int REQUEST_SERVER_DATA_SUCCESS = 0x01;
	public static final int REQUEST_SERVER_DATA_FAIL = 0x02;
	public static final int DECODE_FAIL = 0x03;
	
	// The native library GMYDecoderJNI cannot load on the JVM: these four hand on to zxing, and post
	// to the handler as it would: 0 then 1 with the GMYData of a code found, else 3.
	private static Handler handler;

	public static int init_jni(Context ctx, Handler handler, String pref) {
		GMYDecoder.handler = handler;
		return 0;
	}

	public static int release_jni() {
		handler = null;
		return 0;
	}

	public static int grayImageDecode_jni(byte[] img, int w, int h, int l, int t, int r, int b, String pref) {
		Handler out = handler;
		if (out == null) return -1; // released
		try {
			Result found = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(img, w, h, l, t, r - l, b - t, false))));
			out.sendEmptyMessage(REQUESTING_SERVER_DATA);
			out.obtainMessage(REQUEST_SERVER_DATA_SUCCESS, new GMYData(pref, found.getText().getBytes())).sendToTarget();
			return 0;
		} catch (ReaderException e) {
			out.sendEmptyMessage(DECODE_FAIL);
			return -1;
		}
	}

	// The Y plane that opens a yuv420sp frame is its gray image.
	public static int yuv420spImageDecode_jni(byte[] img, int w, int h, int l, int t, int r, int b, String pref) {
		return grayImageDecode_jni(img, w, h, l, t, r, b, pref);
	}
	
    /**
     * gray image decode
     *
     * image format is gray.
     * decode task will be executed in sub threads in this function.
     *
     * @param img
     * @param w width
     * @param h height
     * @param decRect decode rectangle range
     * @param pref preference
     */
	public static void grayImageDecode(byte[] img, int w, int h, Rect decRect, 
        String pref){
        // Format 0 selects the gray path in DecodeTask. The thread pool lets several decodes run
        // at once instead of queueing on AsyncTask's default serial executor.
        new DecodeTask(img, 0, w, h, decRect, pref).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
    /**
     * yuv420sp preview image decode
     *
     * image format is yuv420sp.
     * decode task will be executed in sub threads in this function.
     *
     * @param img
     * @param w width
     * @param h height
     * @param decRect decode rectangle range
     * @param pref preference
     */
	public static void yuv420spImageDecode(byte[] img, int w, int h, 
        Rect decRect, String pref){
        // Format 1 selects the yuv420sp path in DecodeTask.
        new DecodeTask(img, 1, w, h, decRect, pref).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
    /**
     * Keeps references to the caller's image array and Rect, not copies. Do not refill img or
     * change decRect until the task has run.
     */
    private static class DecodeTask extends AsyncTask<Void, Void, Void> {
        private final byte[] m_img;
        private final int m_fmt; //0:gray, 1:yuv
        private final int m_imgW;
        private final int m_imgH;
        private final Rect m_decRect;
        private final String m_strExt;

        public DecodeTask(byte[] img, int fmt, int w, int h,
            Rect decRec, String ext){
            super();
            this.m_img = img;
            this.m_fmt = fmt;
            this.m_imgW = w;
            this.m_imgH = h;
            this.m_strExt = ext;
            this.m_decRect =decRec;
        }

        @Override
        protected Void doInBackground(Void... nothing){
            // Stays 0 if m_fmt is neither 0 nor 1. The result is only logged; doInBackground
            // always returns null.
            int result = 0;
            if (0 == this.m_fmt) {
                // The Rect is passed as its left, top, right and bottom edges. decRect must be
                // non-null here.
                result = grayImageDecode_jni(this.m_img, this.m_imgW, 
                    this.m_imgH, this.m_decRect.left, this.m_decRect.top,
                    this.m_decRect.right, this.m_decRect.bottom, this.m_strExt);
            }
            if (1 == this.m_fmt) {
                 result = yuv420spImageDecode_jni(this.m_img, this.m_imgW, 
                    this.m_imgH, this.m_decRect.left, this.m_decRect.top,
                    this.m_decRect.right, this.m_decRect.bottom, this.m_strExt);
            }
            Log.d("decoder", "result=" + result + "ext=" + this.m_strExt);
            return null;
        }
    }
    
}
