/*
 * Plays TEF transactions through the channel against CliSiTef. Each call sends its arguments under
 * "args" and gets no reply, so progress is read by polling "buffer", which returns the latest
 * prompt, menu, command code and results as a string map. start configures the session, card
 * begins a transaction with a mode, value and document, and sendBuffer answers the current prompt.
 * finish and finishEsp confirm sales, and CliSiTef.state() shows which sales are pending or
 * confirmed.
 */
package com.fenvotec.sammi_touch_tectoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvotec.sammi_touch_tectoy.start.Dart;

import br.com.jaldazo.sitef.android.CliSiTef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TefTest {
    private Dart dart;

    @Before
    public void launch() {
        // CliSiTef keeps its sales in statics. Resetting them is why each test's first sale gets
        // NSU 000001.
        CliSiTef.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        dart = new Dart(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    /** A call with {"args": {...}}; these methods never reply, so the looper is run once only. */
    private void call(String method, String... keysAndValues) {
        HashMap<String, Object> args = new HashMap<>();
        // Same pairing as the keys and values elsewhere: an odd number of strings throws on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put(keysAndValues[i], keysAndValues[i + 1]);
        HashMap<String, Object> call = new HashMap<>();
        call.put("args", args);
        dart.call(method, call, 0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> poll() {
        return (Map<String, String>) dart.call("buffer", null).value;
    }

    private void start(String comExterna) {
        // With comExterna "3" the otp and uuid given here are used to answer prompts, as the last
        // test shows; the other tests use "1".
        call("start", "ip", "10.0.0.5", "empresa", "12345678", "terminal", "PDV01", "msg", "SAMMI", "vpn", "0",
                "comExterna", comExterna, "otp", "OTP42", "uuid", "UUID-7");
    }

    private void card(String modal, String val, String doc) {
        // The date and time are fixed, so the results don't depend on the clock.
        call("card", "modal", modal, "val", val, "doc", doc, "data", "20240102", "hora", "101500", "op", "ana");
    }

    private void sale(String val, String doc) {
        // Answering the payment menu with "1" (A vista) leaves the sale pending until finish or
        // finishEsp confirms it.
        card("3", val, doc);
        call("sendBuffer", "val", "1");
    }

    @Test
    public void saleShowsPromptMenuAndResultsComputedFromItsValues() {
        start("1");
        card("3", "10,00", "101");
        Map<String, String> b = poll();
        // The prompt repeats the value given to card.
        assertEquals("Insira ou passe o cartao: R$ 10,00", b.get("title"));
        assertEquals("1:A vista;2:Parcelado", b.get("buffer"));
        assertEquals("21", b.get("cmd"));
        // Choosing 2 (Parcelado) leads to a prompt with cmd 30, which the next call answers with 3
        // installments.
        call("sendBuffer", "val", "2");
        assertEquals("30", poll().get("cmd"));
        call("sendBuffer", "val", "3");
        b = poll();
        // resultCd 0 with stageEnd 1 ends the first stage. The receipts are built from the inputs:
        // 3 installments of R$ 10,00, doc 101 and NSU 000001.
        assertEquals("0", b.get("resultCd"));
        assertEquals("1", b.get("stageEnd"));
        assertEquals("000001", b.get("nsu"));
        assertTrue(b.get("card").contains("PARCELADO 3X R$ 10,00"));
        assertTrue(b.get("cardEstab").contains("DOC 101 NSU 000001"));
        // numCard is the bin, six asterisks and then the embosso.
        assertEquals(b.get("bin") + "******" + b.get("embosso"), b.get("numCard"));

        // A second transaction in the same session gets the next NSU, 000002. PIX builds qrCodePix
        // from empresa, terminal and value joined by "|".
        card(String.valueOf(CliSiTef.PIX), "7,00", "103");
        b = poll();
        assertEquals("PIX|12345678|PDV01|7,00", b.get("qrCodePix"));
        assertEquals("000002", b.get("nsu"));
    }

    /** In menu mode the warning after the option waits for Dart; a sale answers it by itself. */
    @Test
    public void configShowsItsMenuAndEndsLeavingTheWarningToDart() {
        start("1");
        call("config", "val", "110");
        assertEquals("1:Teste de comunicacao;2:Transacoes pendentes", poll().get("buffer"));
        call("sendBuffer", "val", "1");
        Map<String, String> b = poll();
        assertEquals("22", b.get("cmd"));
        // The warning names the ip given to start. Empty sendDecision and resultCd show that the
        // warning waits for Dart's answer instead of being answered by itself.
        assertEquals("Comunicacao com 10.0.0.5 OK", b.get("warning"));
        assertEquals("", b.get("sendDecision"));
        assertEquals("", b.get("resultCd"));
        call("sendBuffer", "val", "1");
        // The result arrives only after Dart sends "1" for the warning.
        assertEquals("0", poll().get("resultCd"));
    }

    @Test
    public void abortMidSaleEndsWithANegativeResult() {
        start("1");
        card("3", "10,00", "101");
        // After abort, the next answer ends the sale with CliSiTef.ABORTED, stageEnd 1 and no NSU.
        call("abort");
        call("sendBuffer", "val", "1");
        Map<String, String> b = poll();
        assertEquals(String.valueOf(CliSiTef.ABORTED), b.get("resultCd"));
        assertEquals("1", b.get("stageEnd"));
        assertEquals("", b.get("nsu"));
    }

    @Test
    public void finishConfirmsTheLastSaleAsStageTwo() {
        start("1");
        sale("10,00", "101");
        // finish with val "1" confirms the last sale and reports it as stage 2.
        call("finish", "val", "1");
        Map<String, String> b = poll();
        assertEquals("2", b.get("stageEnd"));
        assertEquals("0", b.get("resultCd"));
        assertTrue(CliSiTef.state().contains("000001 confirmed"));
    }

    @Test
    public void finishEspConfirmsOnlyTheSaleWithThatDocAndKey() {
        start("1");
        sale("10,00", "101");
        sale("20,00", "102");
        // The key 000002 doesn't belong to doc 101, so nothing is confirmed. Only the matching
        // pair confirms 000001, and 000002 stays pending.
        call("finishEsp", "doc", "101", "chave", "000002", "modal", "1", "conf", "1");
        assertTrue(CliSiTef.state().contains("000001 pending"));
        call("finishEsp", "doc", "101", "chave", "000001", "modal", "1", "conf", "1");
        assertTrue(CliSiTef.state().contains("000001 confirmed"));
        assertTrue(CliSiTef.state().contains("000002 pending"));
    }

    /** The warning's automatic "1" is reported once; the closing empty display keeps the last message. */
    @Test
    public void automaticAnswerIsReportedOnceAndAnEmptyBufferKeepsTheLastMessage() {
        start("1");
        sale("10,00", "101");
        Map<String, String> b = poll();
        assertEquals("1", b.get("cmd"));
        assertEquals("Retire o cartao", b.get("warning"));
        assertEquals("Retire o cartao", b.get("buffer"));
        assertEquals("Retire o cartao", b.get("title"));
        assertEquals("1", b.get("sendDecision"));
        // A second poll with no new display shows sendDecision cleared.
        assertEquals("", poll().get("sendDecision"));
    }

    @Test
    public void gsurfFieldsAreAnsweredFromStartsOtpAndUuid() {
        start("3");
        card("3", "10,00", "101");
        Map<String, String> b = poll();
        // The uuid from start is sent as the decision by itself before the menu appears.
        assertEquals("UUID-7", b.get("sendDecision"));
        assertEquals("21", b.get("cmd"));
        call("sendBuffer", "val", "1");
        // The pending sale records both the otp and the uuid given to start.
        assertTrue(CliSiTef.state().contains("000001 pending doc 101 R$ 10,00 gsurf OTP42/UUID-7"));
    }
}
