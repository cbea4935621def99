// SKELETON
package net.nyx.printerservice.print;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    int printText(String text, PrintTextFormat format) throws RemoteException;
    int printBarcode(String content, int width, int height, int textPosition, int align) throws RemoteException;
    int printQrCode(String content, int width, int height, int align) throws RemoteException;
    int printBitmap(Bitmap bitmap, int type, int align) throws RemoteException;
    int paperOut(int px) throws RemoteException;
    int getPrinterStatus() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IPrinterService {
        public static IPrinterService asInterface(IBinder binder) { return null; }
        @Override public IBinder asBinder() { return this; }
    }
}
