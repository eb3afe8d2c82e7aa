package com.mitevel.intensify.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's storage folder, and the ticket image that is shared or saved to the gallery.
 */
public class FileManager {
    public static final String TAG = FileManager.class.getSimpleName();

    /**
     * The app's own folder on external storage, or its internal files folder when there is none.
     * Both exist once returned.
     */
    public static String getFileStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Draws the whole content of the scroll view, not only its visible part, on a white
     * background. Returns null when the content has no size yet.
     */
    public static Bitmap getBitmapFromView(ScrollView scrollView) {
        try {
            View content = scrollView.getChildAt(0);
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getBitmapFromView", e);
            return null;
        }
    }

    /**
     * Adds the image to the gallery.
     */
    public static void saveImage(Bitmap bitmap, String title, String dateTime) {
        try {
            MediaStore.Images.Media.insertImage(IntensifyApp.getInstance().getContentResolver(), bitmap, getImageName(title, dateTime), title);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "saveImage", e);
        }
    }

    /**
     * Stores the image for sharing. Above API 29 it goes through the media store and the content
     * URI is returned; at 29 and below it is written as a JPEG to the storage folder and the file
     * path is returned. Null on failure.
     */
    public static String saveTempImage(Bitmap bitmap, String title, String dateTime) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return MediaStore.Images.Media.insertImage(IntensifyApp.getInstance().getContentResolver(), bitmap, getImageName(title, dateTime), title);
            }
            File file = new File(getFileStoragePath(IntensifyApp.getInstance().getApplicationContext()), getImageName(title, dateTime) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "saveTempImage", e);
            return null;
        }
    }

    /**
     * Title and date joined, with anything but letters and digits turned into "_".
     */
    private static String getImageName(String title, String dateTime) {
        return (title + "_" + dateTime).replaceAll("[^\\p{L}\\p{N}]+", "_");
    }
}
