package qrbase;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Base of a QR image builder over zxing: the subclass sets writer, and generateMatrix encodes text
 * at the requested size (125 x 125 until setSize changes it).
 */
public abstract class QrWriterBase {
    protected QRCodeWriter writer;
    protected int width = 125;
    protected int height = 125;
    protected int foregroundColor;
    protected int backgroundColor;

    public QrWriterBase setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    protected BitMatrix generateMatrix(String text) throws WriterException {
        return writer.encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    public abstract Bitmap toBitmap();
}
