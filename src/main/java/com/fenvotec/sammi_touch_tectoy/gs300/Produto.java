// SKELETON
package com.fenvotec.sammi_touch_tectoy.gs300;

import android.graphics.Bitmap;

public class Produto {
    public double preco;
    public Produto(Bitmap image, String name, double preco) { this.preco = preco; }
}
