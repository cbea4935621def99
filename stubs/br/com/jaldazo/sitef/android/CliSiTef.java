// Stand-in for the SiTef client library (CliSiTef, its pinpad) and the SiTef server behind it, which
// a native library and a remote host provide on a till. Each startTransaction plays one session:
// every step is posted to the message Handler, where the listener's onData reads getBuffer() and
// answers with continueTransaction. The server's side (NSU counter, transactions waiting for their
// finish, the pinpad's idle message) is static, shared with CliSiTefI.
package br.com.jaldazo.sitef.android;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class CliSiTef {
    /** Returned while the session goes on through the listener. */
    public static final int CONTINUE = 10000;
    /** Modalities from ADMIN up open the administrative menu, PIX is a Pix sale, any other a card sale. */
    public static final int ADMIN = 100, PIX = 7;
    /** Result code of a session ended by abortTransaction. */
    public static final int ABORTED = -2;

    // The stand-in server.
    static int lastNsu;
    static final List<Sale> sales = new ArrayList<>();
    static String pinpadMessage = "";

    public final PinPad pinpad = new PinPad();

    private Handler handler;
    private boolean debug, configured;
    private String address, store, terminal, params;

    // The running session; current is the delivered step that waits for continueTransaction.
    private ICliSiTefListener listener;
    private int modality;
    private String value, taxDoc, date, time, operator;
    private final ArrayDeque<Step> steps = new ArrayDeque<>();
    private final List<String> gsurf = new ArrayList<>();
    private Step current;
    private String buffer = "";
    private boolean running;

    public CliSiTef(Context context) {}

    public void setMessageHandler(Handler handler) {
        this.handler = handler;
    }

    /** Prints each step as it is delivered. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Returns 0 when address, store and terminal are all given, -1 otherwise. */
    public int configure(String address, String store, String terminal, String params) {
        this.address = address;
        this.store = store;
        this.terminal = terminal;
        this.params = params;
        configured = !address.isEmpty() && !store.isEmpty() && !terminal.isEmpty();
        return configured ? 0 : -1;
    }

    public int startTransaction(ICliSiTefListener listener, int modality, String value, String taxDoc, String date, String time, String operator, String restrictions) {
        if (!configured) return -1;
        handler.removeCallbacksAndMessages(null);
        this.listener = listener;
        this.modality = modality;
        this.value = value;
        this.taxDoc = taxDoc;
        this.date = date;
        this.time = time;
        this.operator = operator;
        steps.clear();
        gsurf.clear();
        current = null;
        running = true;
        if (params.contains("GSURF")) {
            steps.add(new Step(29, 4090, 1, 64, "Informe o OTP"));
            steps.add(new Step(29, 4094, 1, 64, "Informe o UUID"));
        }
        if (modality >= ADMIN) {
            steps.add(new Step(21, -1, 1, 1, "1:Teste de comunicacao;2:Transacoes pendentes"));
        } else if (modality == PIX) {
            steps.add(new Step(50, -1, 0, 0, "PIX|" + store + "|" + terminal + "|" + value));
        } else {
            steps.add(new Step(3, -1, 0, 0, "Insira ou passe o cartao: R$ " + value));
            steps.add(new Step(21, -1, 1, 1, "1:A vista;2:Parcelado"));
        }
        next();
        return CONTINUE;
    }

    /** Answers the step that waits; -1 when none does (e.g. a second answer to the same step). */
    public int continueTransaction(String answer) {
        Step step = current;
        if (step == null) return -1;
        current = null;
        answered(step, answer);
        next();
        return CONTINUE;
    }

    public String getBuffer() {
        return buffer;
    }

    /** Ends the running session with ABORTED; -1 when none runs. */
    public int abortTransaction(int continua) {
        if (!running) return -1;
        handler.removeCallbacksAndMessages(null);
        steps.clear();
        current = null;
        running = false;
        ICliSiTefListener l = listener;
        handler.post(() -> l.onTransactionResult(1, ABORTED));
        return 0;
    }

    /** Confirms (1) or undoes the last pending transaction, reported as stage 2; -1 when none is pending. */
    public int finishTransaction(int confirm) {
        for (int i = sales.size() - 1; i >= 0; i--) {
            if (sales.get(i).finish(confirm)) {
                ICliSiTefListener l = listener;
                if (l != null) handler.post(() -> l.onTransactionResult(2, 0));
                return 0;
            }
        }
        return -1;
    }

    /** The stand-in server's state: the pinpad's idle message and every transaction with its state. */
    public static String state() {
        StringBuilder text = new StringBuilder("pinpad: " + pinpadMessage);
        for (Sale sale : sales) text.append('\n').append(sale);
        return text.toString();
    }

    /** Empties the stand-in server (its state is static). */
    public static void reset() {
        lastNsu = 0;
        sales.clear();
        pinpadMessage = "";
    }

    private void next() {
        Step step = steps.poll();
        if (step == null) running = false;
        handler.post(() -> {
            if (step == null) {
                listener.onTransactionResult(1, 0);
                return;
            }
            current = step;
            buffer = step.text;
            if (debug) System.out.println("CliSiTef step " + step.command + "/" + step.fieldId + ": " + step.text);
            listener.onData(1, step.command, step.fieldId, step.min, step.max, step.text.getBytes(StandardCharsets.UTF_8));
        });
    }

    private void answered(Step step, String answer) {
        switch (step.command) {
            case 29:
                gsurf.add(answer);
                break;
            case 21:
                if (!(";" + step.text).contains(";" + answer + ":")) {
                    steps.addFirst(step); // not one of the options: asked again
                } else if (modality >= ADMIN) {
                    steps.add(new Step(22, -1, 0, 1, answer.equals("1") ? "Comunicacao com " + address + " OK" : "Transacoes pendentes:" + pending()));
                } else if (answer.equals("2")) {
                    steps.add(new Step(30, -1, 1, 2, "Numero de parcelas"));
                } else {
                    approve("A VISTA");
                }
                break;
            case 30:
                approve("PARCELADO " + answer + "X");
                break;
            case 50:
                approve("PIX");
                break;
        }
    }

    /** The server approves: a new pending transaction and its result fields, then a cleared display. */
    private void approve(String form) {
        Sale sale = new Sale(String.format("%06d", ++lastNsu), taxDoc, value, String.join("/", gsurf));
        sales.add(sale);
        String auth = String.format("%06d", Math.floorMod((sale.nsu + value + terminal).hashCode(), 1000000));
        String pan = "", masked = "";
        if (modality != PIX) {
            long h = (store + terminal + sale.nsu).hashCode() & 0xffffffffL;
            pan = (h % 2 == 0 ? "4" : "5") + String.format("%015d", h * 9973);
            masked = pan.substring(0, 6) + "******" + pan.substring(12);
            steps.add(new Step(22, -1, 0, 1, "Retire o cartao"));
        }
        field(1, taxDoc + ";" + date + ";" + time + ";" + value + ";" + sale.nsu);
        field(2, form);
        field(121, receipt("CLIENTE", form, sale.nsu, auth, masked));
        field(122, receipt("ESTABELECIMENTO", form, sale.nsu, auth, masked));
        field(134, sale.nsu);
        field(135, auth);
        field(158, address);
        if (modality != PIX) {
            field(136, pan.substring(0, 6));
            field(156, pan.startsWith("4") ? "VISA" : "MASTERCARD");
            field(1190, pan.substring(12));
            field(2021, masked);
        }
        steps.add(new Step(1, -1, 0, 0, ""));
    }

    private void field(int fieldId, String text) {
        steps.add(new Step(0, fieldId, 0, 0, text));
    }

    private String receipt(String via, String form, String nsu, String auth, String card) {
        return store + " TERMINAL " + terminal + " OP " + operator + "\n" + date + " " + time + "\n"
                + form + " R$ " + value + "\n" + card + "\nDOC " + taxDoc + " NSU " + nsu + " AUT " + auth + "\nVIA " + via;
    }

    private static String pending() {
        StringBuilder text = new StringBuilder();
        for (Sale sale : sales) if (sale.state.equals("pending")) text.append(' ').append(sale.nsu);
        return text.length() == 0 ? " nenhuma" : text.toString();
    }

    public static class PinPad {
        public void setDisplayMessage(String message, boolean persistent) {
            pinpadMessage = message;
        }
    }

    private static final class Step {
        final int command, fieldId, min, max;
        final String text;

        Step(int command, int fieldId, int min, int max, String text) {
            this.command = command;
            this.fieldId = fieldId;
            this.min = min;
            this.max = max;
            this.text = text;
        }
    }

    /** A transaction the server approved; pending until finished. */
    static final class Sale {
        final String nsu, taxDoc, value, gsurf;
        String state = "pending";

        Sale(String nsu, String taxDoc, String value, String gsurf) {
            this.nsu = nsu;
            this.taxDoc = taxDoc;
            this.value = value;
            this.gsurf = gsurf;
        }

        /** Confirms (1) or undoes a pending transaction; false when it is no longer pending. */
        boolean finish(int confirm) {
            if (!state.equals("pending")) return false;
            state = confirm == 1 ? "confirmed" : "undone";
            return true;
        }

        @Override
        public String toString() {
            return nsu + " " + state + " doc " + taxDoc + " R$ " + value + (gsurf.isEmpty() ? "" : " gsurf " + gsurf);
        }
    }
}
