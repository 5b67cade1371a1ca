package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;

/**
 * Profile photo picker: pickImage opens a chooser (gallery, or the camera) for result under
 * request code 234, the code the calling screens wait for, and getBitmapFromResult turns that
 * result into a bitmap.
 */
public class ImagePicker {

    private static final int REQUEST_CODE = 234;

    public static void pickImage(Activity activity, String title) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(galleryIntent, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    /**
     * Null for another request code, a cancel or an image that cannot be read. A gallery image is
     * turned upright from its MediaStore orientation; the camera hands back its own thumbnail.
     */
    public static Bitmap getBitmapFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return ImageRotation.rotateBitmap(BitmapFactory.decodeStream(in), ImageRotation.getRotation(context, uri, false));
        } catch (Exception e) {
            Log.e("ImagePicker", "getBitmapFromResult: " + e.getMessage());
            return null;
        }
    }
}
