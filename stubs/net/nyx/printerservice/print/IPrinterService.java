// Stand-in for the NYX printer service's AIDL interface as AIDL gives it to a client (host
// service, not had): the calls NyxPrinterHandler makes, and a Stub whose asInterface returns the
// service's local binder. There is no remote proxy: the stand-in service runs in the same process.
package net.nyx.printerservice.print;

import android.graphics.Bitmap;
import android.os.Binder;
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

    abstract class Stub extends Binder implements IPrinterService {
        private static final String DESCRIPTOR = "net.nyx.printerservice.print.IPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // AIDL-generated code would wrap a binder that is not local in a Proxy here, but this
            // stub returns null instead.
            return local instanceof IPrinterService ? (IPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
