// Stand-in for the NYX printer service's text format (host service's AIDL type, not had): the
// setters NyxPrinterHandler calls and the getters the service reads back.
package net.nyx.printerservice.print;

public class PrintTextFormat {
    private int ali;
    private int style;
    private int textSize;

    public void setAli(int ali) {
        this.ali = ali;
    }

    public int getAli() {
        return ali;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
