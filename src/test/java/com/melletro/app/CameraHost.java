package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrovo.DecodeActivity;
import com.garrovo.QrcodeUtil;
import com.garrovo.camera.CameraManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.StubServer;

/**
 * Not a test: the host's part for the scanner under Robolectric, for the tests and the start. The
 * device has a back camera (Robolectric's shadow camera); another phone shows a licence code, which
 * is held up to that camera as one preview frame.
 */
public final class CameraHost {

    private CameraHost() {
    }

    /** The device's back camera. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The code (RL03033000) that the account of mobile shows for its licence: K0, or K1 handing over fileid. */
    public static String issue(String mobile, String type, String licenceCode, String fileid) throws Exception {
        StubServer server = StubServer.running();
        String token = server.store().newSession(server.store().accountByMobile(mobile));
        JsonObject param = new JsonObject();
        param.addProperty("qrcodeType", type);
        param.addProperty("licenceCode", licenceCode);
        param.addProperty("fileid", fileid);
        String form = "param=" + URLEncoder.encode(param.toString(), StandardCharsets.UTF_8) + "&token=" + token + "&next=";
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + StubServer.API + "K01/RL03033000"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString());
        JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
        if (!body.getAsJsonObject("head").get("status").getAsString().equals("0")) throw new IllegalStateException(r.body());
        return body.getAsJsonObject("data").get("qrcode").getAsString();
    }

    /**
     * The scanner's surface appears, and text, drawn as the app draws codes (null: nothing), is held
     * up to its camera: a previewing camera hands one frame to the one-shot callback and drops that
     * callback. False when the camera is not previewing.
     */
    public static boolean show(DecodeActivity scanner, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        Field f = DecodeActivity.class.getDeclaredField("cameraManager");
        f.setAccessible(true);
        Camera camera = ((CameraManager) f.get(scanner)).getCamera();
        if (camera == null || !shadowOf(camera).isPreviewing()) return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 frame: a white Y plane with the code in its middle, then neutral colour
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Bitmap code = text == null ? null : QrcodeUtil.getQrcode(text);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                int c = code.getPixel(x, y);
                int lum = (299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000;
                frame[(y + (size.height - code.getHeight()) / 2) * size.width + x + (size.width - code.getWidth()) / 2] = (byte) lum;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        camera.setOneShotPreviewCallback(null);
        return true;
    }
}
