/*
 * Helpers for loading, encoding, scaling and storing bitmaps. The path methods resolve files
 * inside the app-private "imageDir" directory and create it when it is missing. saveBitmap writes
 * a JPEG to the path that getPhotoPath builds from PHOTO_PREFIX and an id, so a photo saved with
 * an id can later be read back through loadBitmap(getPhotoPath(context, id)).
 */
package app.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    public static String PHOTO_PREFIX = "PHOTO_CLIENT_";
    private static Double TARGET_WIDTH = 256.0;

    /**
     * Cargar una bitmap de una ruta de archivo
     * @param routeF ruta del archivo
     * @return el bitmap decodificado
     */
    public static Bitmap loadBitmap(String routeF) {
        File remoteFileP       = new File(routeF);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers must check the result.
        return BitmapFactory.decodeFile(remoteFileP.getAbsolutePath(), options);
    }

    /**
     * Conversión de BitMap a ByteArray
     * This static method, given a Bitmap, converts it to a byte [].
     */
    public static byte[] bitmapToBytes(Bitmap bitmap ){
        Log.v("UtilImage", "getByteFromBitmap");
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
        return blob.toByteArray();
    }

    public static String getImageDir(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        // Create imageDir
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    public static String getImagePath(Context context, String name) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        // Create imageDir
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name is used as given, with ".jpg" appended; it should not already carry an
        // extension.
        File dest = new File(directory, name + ".jpg");
        return dest.getAbsolutePath();
    }

    public static String getPhotoPath(Context context, int id) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        // Create imageDir
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // For example, id 7 gives "PHOTO_CLIENT_7.jpg" inside imageDir.
        File dest = new File(directory, ImageUtils.PHOTO_PREFIX + id + ".jpg");
        return dest.getAbsolutePath();
    }

    public static boolean saveBitmap(Context context, Bitmap b, int id) {
        try {
            String filePath = getPhotoPath(context, id);
            File file = new File(filePath);
            // An existing file at this path is overwritten, and try-with-resources closes the
            // stream even if compress throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }

            return true;
        }catch (Exception e) {
            // Any failure, such as an I/O error or a null bitmap, is reported only as false.
            return false;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap) {
        Log.v("UtilImage", "subReescalarBitmap");
        Double targetWidth = TARGET_WIDTH;
        // The aspect ratio is kept: a 1024x768 bitmap gives 768 / (1024 / 256) = 192, so the
        // result is 256x192.
        Double targetHeight = bitmap.getHeight() / (bitmap.getWidth() / TARGET_WIDTH);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth.intValue(), targetHeight.intValue(), true);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, blob);
        return scaled;
    }



}
