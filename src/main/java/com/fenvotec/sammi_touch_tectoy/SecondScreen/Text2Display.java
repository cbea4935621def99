/*
 * The view references are looked up in onCreate and filled only by update, so update before
 * onCreate meets null views; isShow is true between onStart and onStop so callers can tell whether
 * the dialog is on screen.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.TextView;

import com.fenvotec.sammi_touch_tectoy.R;

/**
 * Customer display at the end of the sale: the change and the NFC-e note issued for it.
 */
public class Text2Display extends Presentation {
    public boolean isShow;
    private TextView tvTroco, tvNFCeNumber, tvNFCeStatus, tvVolteSempre;

    public Text2Display(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vice_text_min2_layout);
        tvTroco = findViewById(R.id.tvTroco);
        tvNFCeNumber = findViewById(R.id.tvNFCeNumber);
        tvNFCeStatus = findViewById(R.id.tvNFCeStatus);
        tvVolteSempre = findViewById(R.id.tvVolteSempre);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    protected void onStop() {
        isShow = false;
        super.onStop();
    }

    /** Shows the change (text with a decimal comma or point) and the number of the NFC-e note. */
    public void update(String troco, String nota, int type) {
        // troco goes through TextDisplay.value, so "5,25" is read as 5.25, and text that is not a
        // number throws NumberFormatException before any view changes.
        tvTroco.setText("Troco: " + TextDisplay.money(TextDisplay.value(troco)));
        // A note of only spaces counts as not issued: it trims to empty, blanking the number line
        // and showing the not-issued status.
        boolean emitida = !nota.trim().isEmpty();
        tvNFCeNumber.setText(emitida ? "NFC-e n\u00ba " + nota.trim() : "");
        tvNFCeStatus.setText(emitida ? "NFC-e emitida" : "NFC-e n\u00e3o emitida");
        tvVolteSempre.setText("Obrigado, volte sempre!");
    }
}
