package com.valdania.genuserclient.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zxing.encoding.EncodingHandler;

/**
 * Shows a QR code for a URL in an ImageView, encoded with the same encoder as
 * Dicom2DImageActivity.
 */
public class QrCodeUtil {

    /**
     * Encodes url as a width x height QR code and puts it into imageView, which is tagged with
     * key. An encoding failure is only printed and leaves the view as it was.
     */
    public static void displayQrCode(String key, String url, int width, int height, ImageView imageView) {
        try {
            Bitmap qrCodeBitmap = EncodingHandler.createQRImage(url, width, height, null);
            imageView.setTag(key);
            imageView.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
