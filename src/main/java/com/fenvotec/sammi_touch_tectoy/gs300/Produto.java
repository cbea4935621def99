/*
 * Fields are public and mutable; the constructor only stores its three arguments, with preco as a
 * double.
 */
package com.fenvotec.sammi_touch_tectoy.gs300;

import android.graphics.Bitmap;

// Produto mostrado no display secundário: imagem, nome e preço.
public class Produto {
    public Bitmap image;
    public String name;
    public double preco;

    public Produto(Bitmap image, String name, double preco) {
        this.image = image;
        this.name = name;
        this.preco = preco;
    }
}
