/*
 * Fluent builder that renders a text string as a QR code Bitmap, using ZXing's QRCodeWriter, the
 * matrix generation inherited from QrWriterBase and the colors held in a QrColorConfig.
 */
package qrcode;

import android.graphics.Bitmap;

import qrbase.QrWriterBase;
import qrerror.QrException;

public class QrCodeBuilder extends QrWriterBase {
    protected final String content;
    /**
     * Starts with the default colors; each setColors call replaces the whole config.
     */
    private QrColorConfig config = new QrColorConfig();

    protected QrCodeBuilder(String content) {
        this.content = content;
        this.writer = new com.google.zxing.qrcode.QRCodeWriter();
    }

    public static QrCodeBuilder create(String text) {
        QrCodeBuilder builder = new QrCodeBuilder(text);
        return builder;
    }

    public Bitmap toBitmap() {
        try {
            // The matrix is regenerated from content on every call; a com.google.zxing.WriterException from that step is
            // rethrown as QrException with the cause kept.
            return QrBitmapRenderer.render(generateMatrix(this.content), this.config);
        } catch (com.google.zxing.WriterException e) {
            throw new QrException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    public QrCodeBuilder setColors(int foregroundColor, int backgroundColor) {
        // The colors are stored in both the inherited fields and a new QrColorConfig; toBitmap
        // passes only the config to the renderer.
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.config = new QrColorConfig(foregroundColor, backgroundColor);
        return this;
    }

}
