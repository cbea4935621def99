// Stand-in for the NYX printer service (a host program, not had): the service's binder. It keeps
// what it printed and fed, one line each, and answers every call with the ready status 0.
// failNext makes the next call throw RemoteException, as a dead service would. A caller hands it to
// bindService for the service's intent (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package net.nyx.printerservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import net.nyx.printerservice.print.IPrinterService;
import net.nyx.printerservice.print.PrintTextFormat;

import java.util.ArrayList;
import java.util.List;

public class PrinterService extends IPrinterService.Stub {
    public final List<String> printed = new ArrayList<>();
    public volatile boolean failNext;

    private synchronized int put(String line) throws RemoteException {
        if (failNext) {
            failNext = false;
            throw new RemoteException("printer service died");
        }
        if (line != null) {
            printed.add(line);
        }
        return 0;
    }

    @Override
    public int printText(String text, PrintTextFormat format) throws RemoteException {
        return put("text align=" + format.getAli() + " style=" + format.getStyle()
                + " size=" + format.getTextSize() + " \"" + text + "\"");
    }

    @Override
    public int printBarcode(String content, int width, int height, int textPosition, int align) throws RemoteException {
        return put("barcode " + width + "x" + height + " textPosition=" + textPosition + " align=" + align
                + " \"" + content + "\"");
    }

    @Override
    public int printQrCode(String content, int width, int height, int align) throws RemoteException {
        return put("qr " + width + "x" + height + " align=" + align + " \"" + content + "\"");
    }

    @Override
    public int printBitmap(Bitmap bitmap, int type, int align) throws RemoteException {
        return put("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " type=" + type + " align=" + align);
    }

    @Override
    public int paperOut(int px) throws RemoteException {
        return put("feed " + px);
    }

    @Override
    public int getPrinterStatus() throws RemoteException {
        return put(null);
    }
}
