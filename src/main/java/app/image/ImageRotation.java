/*
 * Finds how many degrees an image is rotated, either from the EXIF tag of the file at the URI's
 * path or from the MediaStore orientation column for the URI, and turns a Bitmap by that many
 * degrees. Both readers return 0 when the value is missing or reading fails, so the result can go
 * straight to rotateBitmap, which leaves the bitmap as is for 0.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public final class ImageRotation {

    private static final String TAG = "b";

    /**
     * The EXIF reader can only return 0, 90, 180 or 270; the MediaStore reader returns whatever
     * number the column holds.
     */
    public static int getRotation(Context context, Uri imageUri, boolean isExif) {
        int rotation = 0;
        if (isExif) {
            rotation = getExifRotation(context, imageUri);
        }else {
            rotation = getContentRotation(context, imageUri);
        }

        Log.i(TAG, "Image rotation: " + rotation);

        return rotation;
    }

    private static int getExifRotation(Context context, Uri imgUri) {
        int rotation = 0;

        try {
            // The URI's path is used as a file path; if it names no readable file, the constructor
            // throws, the catch below runs and 0 is returned.
            String path = imgUri.getPath();
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL. That value, and any mirrored orientation,
            // falls through the switch and leaves 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    private static int getContentRotation(Context context, Uri imgUri) {
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};

        Cursor cursor = null;
        int rotation = 0;
        try {

            cursor = context.getContentResolver().query(imgUri, projection, null, null,
                    null);
            // A null cursor or an empty result leaves 0, and only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                rotation = cursor.getInt(cursor
                        .getColumnIndex(projection[0]));
            }
        }catch (Exception e) {
            // a failed query keeps the rotation read so far
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationInDegree) {
        if(bitmap != null && rotationInDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotationInDegree);
            // The rotated copy is a new Bitmap and the input is not changed; at 90 degrees a
            // 400x300 input gives a 300x400 result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return bitmap;
        }else {
            return bitmap;
        }

    }
}
