/*
 * Builds its view once in onCreate from the code and total given to the constructor: the code
 * becomes a 280x280 black-on-white bitmap, and the total is parsed and formatted by TextDisplay's
 * value and money. A WriterException only leaves the image empty; the label is still set.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotec.sammi_touch_tectoy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Customer display of a payment by QR code: the QR of the code and the total to pay.
 */
public class QRCodeDisplay extends Presentation {
    private static final int QR_SIZE = 280;
    private final String code;
    private final String total;

    public QRCodeDisplay(Context context, Display display, String code, String total) {
        super(context, display);
        this.code = code;
        this.total = total;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vice_qrcode_layout);
        ImageView ivQrCode = findViewById(R.id.ivQrCode);
        TextView tvQrCodeLabel = findViewById(R.id.tvQrCodeLabel);
        try {
            ivQrCode.setImageBitmap(qrCode(code));
        } catch (WriterException e) {
            Log.e("QRCodeDisplay", "QR Code n\u00e3o gerado: " + e.getMessage());
        }
        // A total with a decimal comma or point works, e.g. "10,5" becomes 10.5 and shows "Total:
        // R$" plus 10.50 with the default locale's decimal separator; text that is not a number
        // throws NumberFormatException here, inside onCreate.
        tvQrCodeLabel.setText("Total: " + TextDisplay.money(TextDisplay.value(total)));
    }

    private static Bitmap qrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // BitMatrix.get takes column then row, while the array is row-major, so pixel (x,
                // y) lands at index y * 280 + x.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }
}
