// SKELETON
package net.nyx.printerservice.print;

public class PrintTextFormat {
    public void setAli(int ali) {}
    public void setStyle(int style) {}
    public void setTextSize(int textSize) {}
}
