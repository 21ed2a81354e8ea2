/*
 * Converts a Bitmap to PNG-encoded bytes and back, keeping null as null.
 */
package app.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stores images as PNG bytes; null stays null both ways.
 */
public class ImageConverter {

    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 and the stored bytes keep
        // every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap fromBytes(byte[] bytes) {
        // BitmapFactory returns null when the bytes cannot be decoded, so a caller can get null
        // even for a non-null array.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
