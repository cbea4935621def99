/*
 * Checks two rules of the app: how SammiTouchApplication picks receiver export flags, and how the
 * TEF enums parse their labels. flagsFor registers an empty receiver through one of two
 * registerReceiver overloads, then reads the flags of the last receiver the shadow application
 * recorded. Each check therefore depends on its own registration being the most recent one.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.fenvotec.sammi_touch_tectoy.TefEnums.Acao;
import com.fenvotec.sammi_touch_tectoy.TefEnums.FormaFinanciamento;
import com.fenvotec.sammi_touch_tectoy.TefEnums.FormaPagamento;
import com.fenvotec.sammi_touch_tectoy.TefEnums.TEF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * withPermissionOverload picks the four-argument overload with a null permission and handler,
     * so both overloads are checked to give the same flags.
     */
    private static int flagsFor(IntentFilter filter, boolean withPermissionOverload) {
        SammiTouchApplication app = (SammiTouchApplication) RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        if (withPermissionOverload) {
            app.registerReceiver(receiver, filter, null, null);
        } else {
            app.registerReceiver(receiver, filter);
        }
        List<ShadowApplication.Wrapper> wrappers = shadowOf(app).getRegisteredReceivers();
        // Relies on the registration just made being last in the shadow's list.
        return wrappers.get(wrappers.size() - 1).flags;
    }

    @Test
    public void systemOnlyActionsAreNotExportedAndAnyOtherOrNoneIs() {
        // A filter whose actions are the USB-attached system action plus an androidx.test action
        // must still come out not exported.
        IntentFilter system = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        system.addAction("androidx.test.SOMETHING");
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(system, false));
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(system, true));

        // Adding the app's own USB_PERMISSION action is enough to make the filter exported, and a
        // filter with no actions is exported too.
        IntentFilter mixed = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        mixed.addAction("com.fenvotec.sammi_touch_tectoy.USB_PERMISSION");
        assertEquals(Context.RECEIVER_EXPORTED, flagsFor(mixed, false));
        assertEquals(Context.RECEIVER_EXPORTED, flagsFor(new IntentFilter(), true));
    }

    @Test
    public void tefLabelsMatchExactlyAndAnythingElseIsRefused() {
        // Accepted labels are lowercase with underscores and must match exactly.
        assertEquals(Acao.CANCELAMENTO, Acao.fromRotulo("cancelamento"));
        assertEquals(FormaPagamento.PIX, FormaPagamento.fromRotulo("pix"));
        assertEquals(FormaFinanciamento.A_VISTA, FormaFinanciamento.fromRotulo("a_vista"));
        assertEquals(TEF.M_SITEF, TEF.fromRotulo("m_sitef"));

        // Capitalised, null, underscore-less and empty labels each throw with that enum's own
        // message; "avista" is refused even though "a_vista" is accepted.
        assertEquals("Nenhuma ação válida enviada!",
                assertThrows(IllegalArgumentException.class, () -> Acao.fromRotulo("Venda")).getMessage());
        assertEquals("Nenhuma forma de pagamento válida enviada!",
                assertThrows(IllegalArgumentException.class, () -> FormaPagamento.fromRotulo(null)).getMessage());
        assertEquals("Nenhuma forma de financiamento válida enviada!",
                assertThrows(IllegalArgumentException.class, () -> FormaFinanciamento.fromRotulo("avista")).getMessage());
        assertEquals("Nenhuma opção de TEF válida enviada!",
                assertThrows(IllegalArgumentException.class, () -> TEF.fromRotulo("")).getMessage());
    }
}
