/*
 * Runs a camera scanning screen that finds a code in the preview, waits for a lookup of its data,
 * and then routes the result. onCreate wires the surface callback, beep, message handler and
 * native decoder, opens the camera to read its resolution, and fits the preview and viewfinder to
 * that aspect ratio. Scanning runs one frame at a time: each decodeOneFrame call is answered on
 * msgHandler, and the handler either asks for the next frame, pauses the preview while a lookup is
 * pending, or hands a finished result to decode(). m_status and hasSurface are shared with the
 * lifecycle methods, so the camera restarts only when a surface exists and no lookup is pending.
 */
package com.garrovo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrovo.camera.CameraManager;
import com.garrovo.decoder.GMYData;
import com.garrovo.decoder.GMYDecoder;
import com.melletro.app.R;
import com.melletro.app.module.message.ScannerResultActivity;
import com.melletro.app.module.message.ScannerStatusActivity;
import com.melletro.app.widget.dialog.LoadingDialog;

public final class DecodeActivity extends Activity implements
SurfaceHolder.Callback {
	private static final String TAG = DecodeActivity.class.getSimpleName();
    private CameraManager cameraManager;
    private Handler msgHandler;
    private ViewfinderView viewfinderView;
    private Dialog  noticeDialog;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	private SoundPool beep = null;
	/**
	 * Set to 1 while a lookup is pending, 2 after a failed frame or lookup, and 0 otherwise; only
	 * the value 1 is tested, in startDecode.
	 */
	private int m_status;
	/**
	 * True from surfaceCreated until surfaceDestroyed, so onResume and onPause know whether the
	 * camera can use the surface now or must wait for the callback.
	 */
	private boolean hasSurface;
	private LoadingDialog loadingDialog;
	/**
	 * Camera resolution read in onCreate; adjustViewSize needs it for the aspect ratio, so it must
	 * be set before the posted layout runnables run.
	 */
	private 	Point res;
	private   boolean  codeFound = false;

	
	
	/**
	 * Pinch zoom: the zoom level at the moment the second finger lands is kept in origin_zoom, and
	 * each move applies a scale relative to it, so scales do not add up across move events.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		final static int MODE_NONE = 0;
		final static int MODE_DRAG = 1;
		final static int MODE_ZOOM = 2;
		int mode = MODE_NONE;
		float oldDist;
		int origin_zoom = 0;

		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Finger spacing of 10 px or less is ignored, which keeps oldDist away from zero
				// before it is used as a divisor.
				if (oldDist > 10.0F) {  
					mode = MODE_ZOOM;  
					origin_zoom = cameraManager.getZoom();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = MODE_NONE;
				break;
			case MotionEvent.ACTION_UP:
				mode = MODE_NONE;
				Log.w(TAG, "ACTION_UP");
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10.0F) {  
						// Dividing by the smaller distance makes spreading and pinching symmetric:
						// spreading from 100 to 200 gives (200-100)/100 = 1.0, and pinching from
						// 200 to 100 gives (100-200)/100 = -1.0.
						float scale = (newDist - oldDist) / Math.min(oldDist, newDist);
						cameraManager.adjustZoom(origin_zoom, scale);
					}
				}
				break;
			}
			// Every event is consumed, so the view keeps receiving the rest of each gesture.
			return true;
	
		
	
	}
};
			
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.w(TAG,"onCreate.");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);
        loadingDialog = new LoadingDialog(this);
        m_status = 0;
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        // startDecode runs from surfaceCreated through this callback once the preview surface
        // exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        createBeep();
        createDecodeMessageHandler();
        int ret = 0;
        String auth_code = "YOUR_DECODER_AUTH_CODE";
        // The decoder posts its results to msgHandler, so the handler must exist before this call.
        // A negative return is shown and the screen closes without the rest of setup.
        ret = GMYDecoder.init_jni(this,msgHandler,auth_code);
        if(ret<0){
        	Toast.makeText(this, "初始化解码库失败: "+ret, Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
        
        // The camera is opened here without a surface, only to read its resolution; any failure is
        // treated as a missing camera permission, which is requested on API 23 and up before the
        // screen closes.
        try{
	        cameraManager = new CameraManager();
			int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
	        cameraManager.openCamera(rotation, null);
	        res = cameraManager.getCameraResolution(true);
        }catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "请先打开摄像头访问权限", Toast.LENGTH_SHORT).show();
			if(Build.VERSION.SDK_INT>22){
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(DecodeActivity.this, new String[]{Manifest.permission.CAMERA},1);
				}
			}
			finish();
			return;
		}
        
		// Posted so it runs after layout, when getWidth and getHeight return the real view size
		// rather than 0.
		surfaceView.post(new Runnable() {
			@Override
			public void run() {
				adjustViewSize(surfaceView);
			}
		});
	
		viewfinderView.post(new Runnable() {
			@Override
			public void run() {
				adjustViewSize(viewfinderView);
			}
		});
		
        // The decode rect and resolution are in camera pixels; ViewfinderView rescales them to its
        // canvas on every draw.
        viewfinderView.setDecodeRect(cameraManager.getDecodeRect(true), cameraManager.getCameraResolution(true));
        viewfinderView.setFocusable(true);
        viewfinderView.setFocusableInTouchMode(true);
        viewfinderView.setOnTouchListener(mOnTouchListener);
    }
    
    /**
     * Letterboxes the view to the camera aspect ratio using integer arithmetic. With res 1280x720
     * and a 1080x1920 view, w = 1280*1920/720 = 3413, so there are no side margins, and h =
     * 720*1080/1280 = 607, so the top and bottom margins are each (1920-607)/2 = 656.
     */
    private void adjustViewSize(View v){
    	int view_width = v.getWidth();
    	int view_height = v.getHeight();
    	FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) v.getLayoutParams();
		int w = 0;
		int h = 0;
		
		w = res.x * view_height / res.y;
		if (view_width > w) {
			param.leftMargin = param.rightMargin = (view_width - w) / 2;
		}
	
		h = res.y * view_width / res.x;
		if (view_height > h) {
			param.topMargin = param.bottomMargin = (view_height - h) / 2;
		}
	
		v.setLayoutParams(param);
    }

    /**
     * Set by the REQUEST_SERVER_DATA_SUCCESS branch of the handler just before decode() reads it.
     */
    GMYData result;

    /**
     * Routes the result by the text prefix of the decoded bytes, using the platform default
     * charset. Both recognised prefixes pass pref and data to a follow-up screen and close this
     * one; any other result shows a toast, and the preview and scanning stopped in code 0 start
     * again.
     */
    private void decode(){
        if( new String(result.getData()).startsWith("08") ){
        	Intent in = new Intent(this, ScannerResultActivity.class);
        	in.putExtra("pref", result.getPref());
        	in.putExtra("data", new String(result.getData()));
			startActivity(in);
			finish();
        }else if( new String(result.getData()).startsWith("05") ){
        	Intent in = new Intent(this, ScannerStatusActivity.class);
        	in.putExtra("pref", result.getPref());
        	in.putExtra("data", new String(result.getData()));
			startActivity(in);
			finish();
        }else{
        	Toast.makeText(this, "无效二维码", Toast.LENGTH_LONG).show();
        	cameraManager.startPreview();
        	viewfinderView.startScan();
        	cameraManager.decodeOneFrame();
        }
	}
    
    private void showLoading(){
    	loadingDialog.show();
    }
    
    private void dissLoading(){
    	loadingDialog.dismiss();
    }
    
    /**
     * Timestamps taken when a lookup starts and when its answer arrives.
     */
    long t1,t2;
    
    /**
     * The handler is created in onCreate, so it runs on the main thread. codeFound is set for
     * every code except 3, and it is only ever logged.
     */
    private void createDecodeMessageHandler() {
        msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	codeFound = true;
                switch (msg.what) {
                case GMYDecoder.REQUESTING_SERVER_DATA: // code found, result is being looked up
                	
                	t1 = System.currentTimeMillis();	
                	// Plays the sound loaded in createBeep at a low volume on both channels, with
                	// no loop and normal rate.
                	beep.play(1, 0.1f, 0.1f, 0, 0, 1.0f);
                	m_status = 1;
                    showMessage("解码成功，正在查询，请稍候...");
                	
                	// The preview stops and the scan line freezes until the lookup answers; the
                	// dialog from showMessage cannot be dismissed by the user meanwhile.
                	cameraManager.stopPreview();
                    viewfinderView.stopScan();
                    break;
                case GMYDecoder.REQUEST_SERVER_DATA_FAIL: // decoding failed, resume scanning
                	t2 = System.currentTimeMillis();
                	// Closes the waiting dialog that was opened when the lookup started.
                	noticeDialog.cancel();
                	m_status = 0;
                	
                	Toast.makeText(DecodeActivity.this,"解码失败", Toast.LENGTH_SHORT).show();
                	m_status = 2;
                	cameraManager.startPreview();
                	viewfinderView.startScan();
                	cameraManager.decodeOneFrame();
                    break;
                case GMYDecoder.REQUEST_SERVER_DATA_SUCCESS: // decoded data is ready
                	t2 = System.currentTimeMillis();
                	noticeDialog.cancel();
                	m_status = 0;
                	result = (GMYData)msg.obj;
                	
                	decode();
                	break;
                // No code was found in this frame, so another frame is requested; this branch
                // keeps the scanning loop running.
                case GMYDecoder.DECODE_FAIL: // decode the next frame
                	codeFound = false;
                	m_status = 2;             	
                	cameraManager.decodeOneFrame();
                	viewfinderView.startScan();
                	
                break;
                }
                
            }
        };
    }
    
    private void createBeep() {
    	// Allows up to 10 streams at once on the system audio stream.
    	beep = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    	beep.load(this, R.raw.beep, 1);
    }
    
    /**
     * Builds a new dialog on each call and stores it in noticeDialog, so the handler can cancel
     * the one on screen; it cannot be cancelled by touch or the back key.
     */
    private void showMessage(String msg){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg);
        noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }
    
    /**
     * The OK button's listener is empty; the dialog closes only because the button click dismisses
     * it by default.
     */
    public void showDialog(String msg){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg);
    	builder.setNegativeButton("OK", new DialogInterface.OnClickListener(){
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			
    		}}
    	);
    	builder.show();
    }


	/**
	 * Returns early while a lookup is pending, so resuming or recreating the surface does not
	 * restart the camera over the waiting dialog.
	 */
	private void startDecode(SurfaceHolder holder){
		if(m_status == 1){
			return;
		}
		int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		cameraManager.openCamera(rotation, surfaceHolder);
		cameraManager.startPreview();
        viewfinderView.startScan();
        cameraManager.decodeOneFrame();
	}
	
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG,"onResume m_status="+m_status);
        // If the surface survived the pause, scanning restarts at once; otherwise the callback is
        // registered again and surfaceCreated starts it.
        if (hasSurface) {
            startDecode(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
    	Log.w(TAG,"onPause close camera.");
    	
    	Log.w(TAG,"codeFound++++++onPause+++++"+codeFound);
    	
        // The camera is released on every pause; the callback is removed only when no surface
        // exists, since onResume adds it back in that case.
        cameraManager.closeCamera();
        viewfinderView.stopScan();
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
    	Log.w(TAG,"codeFound++++++onStop+++++"+codeFound);
    	super.onStop();
    }
    
    @Override
    public void finish()
    {
    	Log.w(TAG,"codeFound++++++finish+++++"+codeFound);
    	super.finish();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
       	Log.w(TAG,"codeFound++++++onSaveInstanceState+++++"+codeFound);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void finishActivity(int requestCode) {
    	Log.w(TAG,"codeFound++++++finishActivity+++++"+codeFound);
    	super.finishActivity( requestCode);
    }
    
    @Override
    protected void onDestroy() {
    	Log.w(TAG,"codeFound++++++onDestroy+++++"+codeFound);
        // cameraManager is null when onCreate returned early after the decoder or camera failed to
        // start.
        if (null != cameraManager) {
            cameraManager.closeCamera();
        }
        if (null!=beep )
        	beep.release();
        
        // Releases the native decoder set up by init_jni in onCreate.
        GMYDecoder.release_jni();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The volume keys switch the torch, and they are consumed so the media volume does not
    	// change.
    	switch (keyCode) {
    		case KeyEvent.KEYCODE_VOLUME_UP:
    			cameraManager.setTorch(true);
    		return true;
    		case KeyEvent.KEYCODE_VOLUME_DOWN:
    			cameraManager.setTorch(false);
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    	Log.w(TAG,"surfaceCreated open camera");
        // The guard keeps startDecode to one call for each surface lifetime.
        if (!hasSurface) {
            hasSurface = true;
            startDecode(surfaceholder);
        }
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        hasSurface = false;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    	
    }
}
