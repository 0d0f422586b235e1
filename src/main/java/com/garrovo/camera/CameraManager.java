/*
 * Owns one Camera for a scanning flow. openCamera opens and configures it through
 * CameraConfigurationManager and caches the preview resolution and decode rectangle. startPreview
 * and stopPreview track the preview state and an AutoFocusManager, and closeCamera releases
 * everything. Each decodeOneFrame call arms a one-shot callback that measures the brightness of
 * the decode area, nudges exposure, and passes the frame to GMYDecoder.grayImageDecode. Rotation
 * and zoom are kept in fields, so results can be transposed for portrait use and the zoom restored
 * on reopen. The zoom and resolution methods expect an open camera.
 */
package com.garrovo.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garrovo.decoder.GMYDecoder;

import java.io.IOException;

public final class CameraManager {
    private static final String TAG = "CameraManager";

    /**
     * Null whenever no camera is open.
     */
    public Camera camera = null;

    /**
     * Cached by openCamera for the frame callback, in the camera's unrotated coordinates.
     */
    private Point imgRes;
    private Rect decRect;
    private AutoFocusManager autoFocusManager;
    /**
     * True between startPreview and stopPreview; decodeOneFrame arms the callback only while it is
     * set.
     */
    private boolean previewing = false;
    private int rotation;
    /**
     * Holds the last zoom applied, which openCamera reapplies to a newly opened camera.
     */
    private int mZoom = 0;

    /**
     * Armed by decodeOneFrame through setOneShotPreviewCallback, so it runs for a single frame per
     * call. data is read as rows of imgRes.x bytes starting at index 0.
     */
    private  final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback(){
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            int brightness = calc_brightness(data,imgRes.x,imgRes.y,decRect);
            adjustExposure(brightness);

            GMYDecoder.grayImageDecode(data, imgRes.x,imgRes.y,decRect,"");
        }
    };

    // Returns the gray level above which the brightest 1/32 of the decode area lies.
    private int calc_brightness(byte[] data,int camResX,int camResY,  Rect decodeRect){
        int default_threshold = 255;
        int[] histogram = new int[256];
        int i,j;
        int byteRow=0;

        for (i = 0; i < 256; i++) {
            histogram[i] = 0;
        }

        // Counts only the pixels inside decodeRect, row by row, masking each byte with 0xff to
        // read it as 0..255.
        byteRow = decodeRect.top;

        while (byteRow < decodeRect.bottom){
            int rowOffset = byteRow * camResX;
            j = decodeRect.left;
            while (j < decodeRect.right){
                histogram[data[rowOffset+j] &0xff]++;
                j++;
            }
            byteRow++;
        }

        int bright_cnt = 0;
        // For a 320x320 rect, 102400 pixels give a target of 3200. Counts are summed from level
        // 255 downward, and the level where the total first reaches 3200 is returned. If it never
        // does, the loop ends at 0; a rect under 32 pixels gives a target of 0 and returns 255.
        int threshold = (decodeRect.bottom - decodeRect.top)*(decodeRect.right - decodeRect.left)/32;
        i = default_threshold;
        while (i> 0){
            bright_cnt += histogram[i];
            if(bright_cnt >= threshold){
                break;
            }
        i--;
        }

        return i;
    }

    /**
     * Uses the same stepping rule as CameraConfigurationManager.adjustExposure on this manager's
     * camera. Under 100 adds a step and over 200 removes one, both clamped to the device's range.
     */
    private void adjustExposure(int brightness){
        int value =0;

        if (camera ==null){
           return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int minCompensation = parameters.getMinExposureCompensation();
        int maxCompensation = parameters.getMaxExposureCompensation();
        int stepCompensation = (maxCompensation - minCompensation)/6;

        stepCompensation = stepCompensation<1?1:stepCompensation;
        int compensationValue = parameters.getExposureCompensation();

        if(brightness <100){
            value = compensationValue + stepCompensation;
            value = value > maxCompensation?maxCompensation:value;
        } else if (brightness>200){
            value = compensationValue - stepCompensation;
            value = value < minCompensation?minCompensation:value;
        } else {
            value = compensationValue;
        }
        parameters.setExposureCompensation(value);
        camera.setParameters(parameters);
    }

    /**
     * Converts the Surface rotation constant to degrees, and any other value counts as 0. A back
     * camera at 90 with ROTATION_0 gives 90. A front camera at 270 with ROTATION_90 gives
     * (270+90)%360 = 0, which stays 0 after mirroring.
     */
    private void setRotation(Camera.CameraInfo cameraInfo, int rotation){
        int degress =0;

        switch (rotation){
            case Surface.ROTATION_0:
                degress =0;
                break;
            case Surface.ROTATION_90:
                degress =90;
                break;
            case Surface.ROTATION_180:
                degress =180;
                break;
            case Surface.ROTATION_270:
                degress =270;
                break;
        }

        int result = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degress) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the remainder non-negative when degress exceeds the sensor
            // orientation.
            result = (cameraInfo.orientation - degress + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Keeps the rotation for getCameraResolution and getDecodeRect. If a camera is already open,
     * this then only reattaches the holder. Otherwise it opens the first back-facing camera, or
     * camera 0 if there is none.
     */
    public boolean openCamera(int rotation, SurfaceHolder holder) {
        this.rotation = rotation;
        if (camera != null){
            if(holder == null){
                return true;
            } else {
                try{
                    camera.setPreviewDisplay(holder);
                    return true;
                } catch (IOException ioe){
                    ioe.printStackTrace();
                    return false;
                }
            }
        }

        int nCams = Camera.getNumberOfCameras();
        int cameraId;
        if(nCams==0){
            Log.w(TAG, "No cameras!");
            return false;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Stops at the first back-facing camera; when there is none, the loop leaves cameraId
        // equal to nCams.
        for(cameraId=0; cameraId<nCams;cameraId++){
            Camera.getCameraInfo(cameraId,cameraInfo);
            if (cameraInfo.facing ==Camera.CameraInfo.CAMERA_FACING_BACK){
                break;
            }
        }

        if (cameraId<nCams){
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId,cameraInfo);
        } else {
            Log.w(TAG,"No camera facing back; returning camera #0");
            camera = Camera.open(0);
            Camera.getCameraInfo(0, cameraInfo);
        }

        if (camera == null){
            return false;
        }

        // Configuration must run before the caches are read, since it sets the preview size that
        // both cached values come from.
        CameraConfigurationManager.initCameraParameters(camera);
        imgRes = CameraConfigurationManager.getPreviewRes(camera);
        decRect = CameraConfigurationManager.getDecodeRect(camera);

        setRotation(cameraInfo,rotation);
        // Restores the zoom kept from an earlier camera, clamped to the new camera's range.
        setZoom(mZoom);

        if(holder == null){
            return true;
        } else {
        try{
            camera.setPreviewDisplay(holder);
            return true;
        } catch (IOException ioe){
            ioe.printStackTrace();
            return false;
        }
    }
    }

    /**
     * Preview and autofocus stop before release, and nulling camera makes later calls see no open
     * camera.
     */
    public synchronized void closeCamera() {
        stopPreview();

        if (camera != null ) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The previewing flag makes repeated calls start preview and create an AutoFocusManager only
     * once.
     */
    public synchronized void startPreview(){
        Camera theCamera = camera;
        if (theCamera != null && !previewing ) {
            theCamera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(camera);
        }
    }

    /**
     * Clears previewing even without an open camera, so startPreview can run again after
     * reopening.
     */
    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing ) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void setTorch(boolean newSetting) {
        CameraConfigurationManager.setTorch(camera, newSetting);
    }

    public void decodeOneFrame(){
        if (camera !=null && previewing){
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public Camera getCamera(){
        return camera;
    }

    /**
     * With rectify set, ROTATION_0 and ROTATION_180 swap width and height, so 640x480 becomes
     * 480x640.
     */
    public Point getCameraResolution(boolean rectify) {
        Point res = CameraConfigurationManager.getPreviewRes(camera);
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)&& rectify){
            int temp = res.x;
            res.x = res.y;
            res.y = temp;
        }
        return res;
    }

    /**
     * Swaps x and y under the same rule, transposing rather than rotating: (160,80,480,400)
     * becomes (80,160,400,480).
     */
    public Rect getDecodeRect(boolean rectify){
        Rect rect = CameraConfigurationManager.getDecodeRect(camera);
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)&& rectify){
            int temp = rect.left;
            rect.left = rect.top;
            rect.top = temp;
            temp = rect.right;
            rect.right = rect.bottom;
            rect.bottom = temp;
        }
        return rect;
    }

    /**
     * Clamps the value to 0..getMaxZoom and stores it in mZoom. On a device without zoom nothing
     * changes, mZoom included.
     */
    public void setZoom(int value){
        Camera.Parameters parameters = camera.getParameters();

        if (!parameters.isZoomSupported()){
            return;
        }

        int maxZoom = parameters.getMaxZoom();
        value = value >maxZoom?maxZoom:value;
        value = value <0?0:value;

        mZoom = value;
        parameters.setZoom(value);
        camera.setParameters(parameters);
    }

    public int getZoom() {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 0;
        }
        return parameters.getZoom();
    }

    public void adjustZoom(int zoom,float factor){
        Camera.Parameters parameters = camera.getParameters();

        if (!parameters.isZoomSupported()){
            return;
        }

        int maxZoom = parameters.getMaxZoom();
        // Moves by a quarter of the zoom range per unit of factor, with +0.5 rounding positive
        // results. With maxZoom 60, zoom 10 and factor 0.5, this gives (int)(10+7.5+0.5) = 18.
        int ideal_zoom = (int)(zoom + factor*maxZoom/4 + 0.5);

        // A factor beyond ±0.1 that rounds to no change still moves one step. For example, maxZoom
        // 4, zoom 2 and factor 0.2 give (int)(2+0.2+0.5) = 2, which is bumped to 3.
        if(factor<-0.1 && ideal_zoom == zoom){
            ideal_zoom--;
        }else if (factor>0.1 && ideal_zoom == zoom){
            ideal_zoom++;
        }

        ideal_zoom = ideal_zoom>maxZoom?maxZoom:ideal_zoom;
        ideal_zoom = ideal_zoom<0?0:ideal_zoom;

        mZoom = ideal_zoom;
        parameters.setZoom(ideal_zoom);
        camera.setParameters(parameters);
    }
}
