// Stand-in for RxTool (com.vondear.rxtool), written for this project.
package com.vondear.rxtool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Starts the camera or the gallery for a result. */
public class RxPhotoTool {
    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;

    /** Where the last openCameraImage asked the camera to write. */
    public static Uri imageUriFromCamera;

    /**
     * Camera capture (result code 5001) into a new file IMG_<time>.jpg under the app's external
     * pictures dir (the cache dir if there is none). The Uri is content:// through the FileProvider
     * "<package>.fileprovider" when the manifest declares one whose paths cover that file, else file://.
     */
    public static void openCameraImage(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = activity.getCacheDir();
        dir.mkdirs();
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException noProvider) {
            uri = Uri.fromFile(file);
        }
        imageUriFromCamera = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Set here so the framework does not rewrite a file:// output Uri through MediaStore.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, GET_IMAGE_BY_CAMERA);
    }

    /** Picks an image from the gallery; result code 5002, the image's Uri in the result's data. */
    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, GET_IMAGE_FROM_PHONE);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
