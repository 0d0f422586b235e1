/*
 * Configures an android.hardware.Camera for frame decoding: it picks focus, flash and
 * exposure-compensation modes from the values the device reports, sets the largest preview and
 * picture sizes, and computes a centred square decode rectangle that also serves as the focus and
 * metering area. initCameraParameters drives the setup on one Camera.Parameters object. The
 * preview size it stores there is what setExpFocusArea and getDecodeRect(Camera) later read back.
 * Every method is static synchronized, so all calls share the class lock and never overlap.
 */
package com.garrovo.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CameraConfigurationManager {
    private static final String TAG = "CameraConfiguration";

    /**
     * Picks the focus mode in preference order through findSettableValue. Safe mode allows only
     * auto; otherwise the continuous modes follow auto, and macro and then EDOF are a second
     * fallback. If the device supports none of these, the parameters keep their current focus
     * mode.
     */
    private static synchronized void setFocusMode(Camera.Parameters parameters, boolean safeMode) {

        String focusMode;

        if(safeMode){
            focusMode = findSettableValue(parameters.getSupportedFocusModes(),Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_AUTO,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        if(!safeMode && focusMode ==null){
            focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_MACRO,
                    Camera.Parameters.FOCUS_MODE_EDOF);
        }

        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
    }

    /**
     * Reads the preview size already stored in parameters, so the caller must set it first. Builds
     * one area with weight 1000 and applies it separately for focus and for metering, each only
     * where the device reports support.
     */
    private static synchronized void setExpFocusArea(Camera.Parameters parameters) {
        Camera.Size preSize = parameters.getPreviewSize();
        Point preRes = new Point(preSize .width, preSize.height);
        Rect rect = getDecodeRect(preRes);

        // map the decode rect into the camera's -1000..1000 area coordinates
        rect.left = rect.left*2000/preRes.x - 1000;
        // For a 640x480 preview, the decode rect (160,80,480,400) maps to left -500, right 500,
        // top -667 and bottom 666, with integer division truncating each product.
        rect.right = rect.right*2000/preRes.x - 1000;
        rect.top = rect.top*2000/preRes.y - 1000;
        rect.bottom = rect.bottom*2000/preRes.y - 1000;

        Camera.Area area = new Camera.Area(rect,1000);
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(area);

        if (parameters.getMaxNumFocusAreas()>0){
            parameters.setFocusAreas(areas);
        }

        if (parameters.getMaxNumMeteringAreas()>0){
            parameters.setMeteringAreas(areas);
        }
    }

    /**
     * Returns the size with the most pixels. Because the comparison is strict, a tie keeps the
     * size seen first, and an empty list gives (0,0).
     */
    private static synchronized Point findMaxSize(List<Camera.Size> sizes){
        int maxRes=0;
        Point maxSize = new Point(0,0);
        for(Camera.Size size:sizes){
            int res = size.width * size.height;
            if(res >maxRes){
                maxSize.x = size.width;
                maxSize.y = size.height;
                maxRes  = res;
            }
        }
        return maxSize;
    }

    private static synchronized Point findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            Log.w(TAG, "Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            return new Point(defaultSize.width, defaultSize.height);
        }

        return findMaxSize(sizes);
    }

    private static synchronized Point findBestPictureSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null) {
            Log.w(TAG, "Device returned no supported picture sizes; using default");
            Camera.Size defaultSize = parameters.getPictureSize();
            return new Point(defaultSize.width, defaultSize.height);
        }
        return findMaxSize(sizes);
    }

    /**
     * Returns the first entry of desiredValues that the device supports, so the argument order is
     * the preference order. Gives null when supportedValues is null or nothing matches.
     */
    private static synchronized String findSettableValue(Collection<String> supportedValues,
                                                  String... desiredValues) {
        String result = null;
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Turning the torch on prefers FLASH_MODE_TORCH, then FLASH_MODE_ON. When no wanted mode is
     * supported, the flash mode stays as it is, but the parameters are still written back.
     */
    public static synchronized void setTorch(Camera camera, boolean newSetting) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String flashMode;
        if (newSetting) {
            flashMode = findSettableValue(parameters.getSupportedFlashModes(),
                    Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_ON);
        } else {
        flashMode = findSettableValue(parameters.getSupportedFlashModes(),
                Camera.Parameters.FLASH_MODE_OFF);
        }

        if (flashMode != null) {
        parameters.setFlashMode(flashMode);
        }

        camera.setParameters(parameters);
    }

    /**
     * For 640x480, 426 rounds up to 440 and 320 stays 320, so the side is 320 and the result is
     * (160,80,480,400).
     */
    public static synchronized Rect getDecodeRect(Point preRes){
        if(preRes == null){
            return null;
        }

        // two thirds of each side, rounded up to a multiple of 40
        int length_width = preRes.x*2/3;
        int length_height = preRes.y*2/3;
        // Adding 39 before the integer divide by 40 makes the rounding go up rather than down.
        length_width += (40 -1);
        length_width /= 40;
        length_width *= 40;
        length_height += (40 -1);
        length_height /= 40;
        length_height *= 40;

        // square using the shorter side
        if(length_width >length_height){
            length_width = length_height;
        }

        if(length_height >length_width){
            length_height = length_width;
        }

        // Centring uses integer halves, so an odd leftover puts the extra pixel on the right or
        // bottom margin.
        int left = (preRes.x - length_width)/2;
        int top = (preRes.y - length_height)/2;
        int right = left+length_width;
        int bottom = top+length_height;

        return new Rect(left,top,right,bottom);
    }

    /**
     * The focus mode is applied first; a camera that rejects it gets safe mode, and one that
     * rejects that too keeps its own, and preview sizing still runs afterwards. The preview size
     * must be set before setExpFocusArea reads it. The rest reaches the camera in the
     * setParameters call at the end.
     */
    public static synchronized void initCameraParameters(Camera camera) {
        if (camera == null){
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        // A refused setParameters throws RuntimeException. Each catch re-reads the parameters, so
        // refused values are dropped before the next attempt.
        try {
            setFocusMode(parameters, false);
            camera.setParameters(parameters);
        } catch (RuntimeException re) {
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            parameters = camera.getParameters();
            try {
                setFocusMode(parameters, true);
                camera.setParameters(parameters);
            } catch (RuntimeException re2) {
                Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                parameters = camera.getParameters();
            }
        }

        Point preRes = findBestPreviewSize(parameters);
        Point picRes = findBestPictureSize(parameters);
        parameters.setPreviewSize(preRes.x, preRes.y);
        parameters.setPictureSize(picRes.x, picRes.y);
        setExpFocusArea(parameters);
        camera.setParameters(parameters);
    }


    /**
     * Returns the preview size currently applied on the camera as a new Point, or null when no
     * camera is given.
     */
    public static synchronized Point getPreviewRes(Camera camera){
        if (camera == null){
            return null;
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preSize = parameters.getPreviewSize();
        Point preRes = new Point(preSize .width, preSize.height);

        return preRes;
    }

    /**
     * Gives the same rectangle as getDecodeRect(Point), computed from the camera's current preview
     * size.
     */
    public static synchronized Rect getDecodeRect(Camera camera){
        if (camera == null){
            return null;
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preSize = parameters.getPreviewSize();
        Point preRes = new Point(preSize .width, preSize.height);
        Rect rect = getDecodeRect(preRes);

        return rect;
    }

    /**
     * Moves exposure compensation by one step. A brightness under 100 raises it, one over 200
     * lowers it, and values from 100 to 200 keep it, always clamped to the device's range. With
     * min -12 and max 12 the step is 24/6 = 4, so a dark reading at 10 gives 14, which is clamped
     * to 12.
     */
    public static synchronized void adjustExposure(Camera camera, int brightness){
        int value =0;

        if (camera == null){
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        int minCompensation = parameters.getMinExposureCompensation();
        int maxCompensation = parameters.getMaxExposureCompensation();
        int stepCompensation = (maxCompensation - minCompensation)/6;

        // A span under 6 would give a step of 0, so the step is forced to at least 1.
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
}
