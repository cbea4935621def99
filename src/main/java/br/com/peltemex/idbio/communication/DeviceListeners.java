/*
 * Holds two optional callbacks, one for connection status changes and one for received messages,
 * and forwards events to them. An exception thrown by either callback is logged instead of
 * propagating.
 */
package br.com.peltemex.idbio.communication;

import android.util.Log;

import br.com.peltemex.idbio.IDBio;
import br.com.peltemex.idbio.enums.EnumMessages;
import br.com.peltemex.idbio.enums.EnumStatus;

public class DeviceListeners extends SendController {

    private IDDeviceListeners.OnChangeConnectionListener onChangeConnection;
    private IDDeviceListeners.OnMessageWait onMessageWait;

    public IDDeviceListeners.OnChangeConnectionListener getOnChangeConnection() {
        return onChangeConnection;
    }

    public void setOnChangeConnection(IDDeviceListeners.OnChangeConnectionListener onChangeConnection) {
        this.onChangeConnection = onChangeConnection;
    }

    public IDDeviceListeners.OnMessageWait getOnMessageWaitListener() {
        return onMessageWait;
    }

    public void setOnMessageWaitListener(IDDeviceListeners.OnMessageWait onReceiveMessage) {
        this.onMessageWait = onReceiveMessage;
    }

    /**
     * With no listener set, the status is dropped silently.
     */
    protected void sendOnChangeConnection(EnumStatus statusConnection) {
        if (onChangeConnection != null) {
            try {
                onChangeConnection.status(statusConnection);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(IDBio.TAG, "OnChangeConnectionListener not called");
            }
        }
    }

    private void sendOnMessageWaitListener(String data) {
        if (onMessageWait != null) {
            try {
                onMessageWait.complete(data);

            } catch (Exception ey) {
                ey.printStackTrace();
                Log.d(IDBio.TAG, "OnMessageWaitListener not called");
            }
        }
    }

    /**
     * A null type returns before the processing flag is touched. Any other type clears the flag,
     * and only MESSAGE_RECEIVE also passes the data to the message listener first.
     */
    protected void receiveMessage(EnumMessages type, String data) {
        if (type == null) return;

        if (type.equals(EnumMessages.MESSAGE_RECEIVE)) {
            sendOnMessageWaitListener(data);
        }

        // The flag is cleared after the listener returns, so the listener runs while processing is
        // still true.
        IDBio.getInstance().setProcessing(false);
    }
}
