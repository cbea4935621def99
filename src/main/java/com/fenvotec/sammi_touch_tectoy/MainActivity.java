/*
 * Bridges a Flutter app to the device's native hardware through one method channel: card payments
 * through CliSiTef, printing, customer-facing second screens, fingerprint readers, a USB PIN pad
 * and a serial port. Payment calls are asynchronous: Flutter starts a transaction, the CliSiTef
 * listener saves each prompt and result into plain fields, and Flutter polls those fields with
 * "buffer" and answers paused prompts with "sendBuffer". Fingerprint calls first try the IDBio
 * reader and fall back to the Mivovex reader only when IDBio is not connected and "biometriaInit"
 * has run. configureFlutterEngine must build the CliSiTef objects, displays and printers before it
 * installs the channel handler, because every branch uses them.
 */
package com.fenvotec.sammi_touch_tectoy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import br.com.peltemex.idbio.IDBio;
import br.com.peltemex.idbio.objects.BaseReturn;
import br.com.peltemex.idbio.objects.IdentifyBioData;
import br.com.peltemex.idbio.objects.TemplateData;
import br.com.brirelor.tectoy.Dispositivo;
import br.com.brirelor.tectoy.TecToy;
import br.com.jaldazo.sitef.android.CliSiTef;
import br.com.jaldazo.sitef.android.CliSiTefI;
import br.com.jaldazo.sitef.android.ICliSiTefListener;

import com.android.sublcdlibrary.SubLcdHelper;
import com.elotouch.AP80.sdkhelper.AP80PrintHelper;
import com.mivovex.SDK.AndroidBSP.NBioBSPJNI;
import com.fenvotec.sammi_touch_tectoy.Biometria.Mivovex;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.QRCodeDisplay;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.ScreenManager;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.Text2Display;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.TextDisplay;
import com.fenvotec.sammi_touch_tectoy.SecondScreen.VideoDisplay;
import com.fenvotec.sammi_touch_tectoy.directPin.UsbHandlerPin;
import com.fenvotec.sammi_touch_tectoy.gs300.SegundoDisplay;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds all native state for the channel as instance fields. Both the CliSiTef callbacks and the
 * Flutter handler read and write these fields, so a value stays until the next transaction clears
 * it or a callback overwrites it.
 */
public class MainActivity extends FlutterActivity {
  /**
   * Checked only in initData. When it is true, no text, total or video presentation is built, even
   * if a secondary display exists.
   */
  public static boolean isVertical = false;


  //Atributos da tela
  boolean mostraMenu = false;
  Bundle bundle = new Bundle();
  public static TecToy tecToy;
  /**
   * Flutter must open a MethodChannel with exactly this name, or none of the calls below reach
   * this handler.
   */
  private String CHANNEL = "samples.flutter.sammi/Printer";
  /**
   * Reassigned at the start of every channel call, so it always holds the reply object of the most
   * recent call, whatever its method.
   */
  public static MethodChannel.Result resultFlutter;
  MethodChannel methodChannel;
  SerialPortHandler serialPortHandler;
  CliSiTef clisitef;
  CliSiTefI clisitefi;
  /**
   * Records an answer the listener sent to CliSiTef on its own, so Flutter can see it. The
   * "buffer" call reports it once and then resets it to "".
   */
  String sendDecision = "";


  PrinterHandler printerHandler;
  private AP80PrintHelper printHelper;

  //buffer retornado
  String card = "", cardEstab = "", tipoCard = "", bandCard = "", codRede = "",
          redeAdquiq = "", auth = "", dadosTrans = "", warning = "", numCard = "", cnpj = "",
          nsu = "", idVpn = "", title ="", resultCd = "", stageEnd = "", confirmation = "", uuid = "", otpGsurf = "", bin = "", embosso = "", qrCodePix = "";
  /**
   * The command and field id of the latest onData callback. The "buffer" call returns both as
   * strings, so Flutter can tell which prompt is waiting for an answer.
   */
  int fieldidVal = 0, cmd = 0;

  //bufferTemp temporario para ter q valor é;
  Handler hndMessage = new Handler();
  public static Context mContext;
  /**
   * Latest non-empty prompt text from CliSiTef. Each transaction or configuration run resets it to
   * "", and the "buffer" call returns it under the key "buffer".
   */
  String bufferTemp = "Aguarde...";

  /**
   * initData calls init(this) before it reads any display from this manager.
   */
  private ScreenManager screenManager = ScreenManager.getInstance();
  private VideoDisplay videoDisplay = null;
  private Display secondaryDisplay = null;
  public TextDisplay textDisplay = null;
  public  Text2Display text2Display = null;
  /**
   * Field initializers run in declaration order, so textDisplay is still null here and both copies
   * start as null. initData assigns them again after it may have built the displays, and the
   * second-screen branches of the channel handler use these copies.
   */
  private TextDisplay textDisplays = textDisplay;
  private Text2Display text2Displays = text2Display;


  private EditText myText;

  Mivovex mivovex;
  Activity activity;


  // =========================================================================================================
  // Interface/callback do CliSiTef
  // =========================================================================================================
  ICliSiTefListener cliSiTefListener = new ICliSiTefListener() {
    // CliSiTef calls this once per step of a running transaction. Each call either answers the
    // prompt right away through continueTransaction, or returns without an answer so the
    // transaction waits until Flutter sends one through "sendBuffer".
    @Override
    public void onData(int stage, int command, int fieldId, int minLength, int maxLength, byte[] input) {
      System.out.println("o stage é:" + stage);
      System.out.println("o input é:" + input.toString());
      System.out.println("o fieldid é:" + fieldId);
      System.out.println("o command é:" + command);
      System.out.println("o buffer é:" + clisitef.getBuffer());
      System.out.println("o minLength é:" + minLength);
      System.out.println("o maxLength é:" + maxLength);
      System.out.println(stage);

      // Saved before the switch, so even the prompts that are answered automatically are visible
      // to the next "buffer" poll.
      fieldidVal = fieldId;
      cmd = command;

      // Commands 19 to 22, 29 to 35 and 21 return before the closing continueTransaction(""), so
      // the flow waits until Flutter answers through "sendBuffer". Commands 1 to 4, 11 to 16 in
      // menu mode, 50 and 950 break instead and are resumed with an empty answer at the end.
      switch (command) {
        case 1:
        case 2:
        case 3:
        case 4:
          // An empty buffer keeps the previous text. For example, "Insira o cartao" followed by an
          // empty buffer leaves bufferTemp as "Insira o cartao", while a new non-empty buffer
          // replaces it.
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          title = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          // Field 505 is answered with "1" in every mode, before the menu-mode check, and the
          // return skips the closing continueTransaction("").
          if (fieldId == 505){
            clisitef.continueTransaction("1");
            sendDecision = "1";
            return;
          }
          // Outside menu mode the first option "0" is picked automatically, and the return skips
          // the closing continueTransaction("") below, so the prompt gets one answer only.
          if(!mostraMenu){
            clisitef.continueTransaction("0");
            return;
          }
          break;
        case 15:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          title = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          break;
        case 19:
        case 20:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          confirmation = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          if (fieldId == 505){
            clisitef.continueTransaction("1");
            sendDecision = "1";
            return;
          }
          // Outside menu mode "0" is sent at once. In menu mode nothing is sent, and the return
          // leaves the confirmation waiting for "sendBuffer".
          if(!mostraMenu){
            clisitef.continueTransaction("0");
          }
          cmd = command;
          return;
        // Always waits for Flutter. Only the prompt text is kept, so the answer must come through
        // "sendBuffer".
        case 21:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          cmd = command;
          return;
        case 22:
          warning = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          // Outside menu mode the warning is acknowledged with "1" and reported through
          // sendDecision. In menu mode the flow waits for Flutter.
          if(!mostraMenu){
            clisitef.continueTransaction("1");
            sendDecision = "1";
          }
          cmd = command;
          return;
        case 34:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          title = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          // Field 504 is answered with "0" in every mode. For other fields, outside menu mode "1"
          // is sent, and then control falls into the case 29 checks without a break.
          if (fieldId == 504){
            clisitef.continueTransaction("0");

            sendDecision = "0";
            return;
          }
          if(!mostraMenu){
            clisitef.continueTransaction("1");
            sendDecision = "1";
          }
          // segue para as respostas de OTP/UUID do comando 29
        case 29:
          // Fields 4090 and 4094 are answered with the OTP and UUID values that initPin stored.
          // Any other field falls through to case 30/35, which keeps the prompt as the title and
          // waits for Flutter.
          if(fieldId == 4090){
            clisitef.continueTransaction(otpGsurf);

            sendDecision = otpGsurf;
            return;
          }
          if(fieldId == 4094){
            clisitef.continueTransaction(uuid);

            sendDecision = uuid;
            return;
          }
        // Shared end of commands 29, 30, 34 and 35: the prompt is saved as both bufferTemp and
        // title, and the return leaves the transaction paused for "sendBuffer".
        case 30:
        case 35:
          bufferTemp = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          title = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          cmd = command;
          return;
        // The raw buffer is stored even when it is empty, and the break lets the closing
        // continueTransaction("") resume the flow.
        case 50:
          qrCodePix = clisitef.getBuffer();
          break;
        case 950:
          cnpj = clisitef.getBuffer().equals("") ? bufferTemp : clisitef.getBuffer();
          break;
      }

      // Os campos retornados só são armazenados no comando 0
      if (command == 0) {
        // Command 0 carries one result field per callback, chosen by fieldId, for example 134 into
        // nsu and 135 into auth. Field ids that are not listed are dropped, but the transaction
        // still continues.
        switch (fieldId) {
          case 1:
            dadosTrans = clisitef.getBuffer();
            break;
          case 2:
            tipoCard = clisitef.getBuffer();
            break;
          case 121:
            card = clisitef.getBuffer();
            break;
          case 122:
            cardEstab = clisitef.getBuffer();
            break;
          case 134:
            nsu = clisitef.getBuffer();
            break;
          case 135:
            auth = clisitef.getBuffer();
            break;
          case 136:
            bin = clisitef.getBuffer();
            break;
          case 156:
            bandCard = clisitef.getBuffer();
            break;
          case 158:
            codRede = clisitef.getBuffer();
            break;
          case 1190:
            embosso = clisitef.getBuffer();
            break;
          case 2021:
            numCard = clisitef.getBuffer();
            break;
        }
      }

      // Reached by every command the switch does not return from, including commands it does not
      // list. The empty answer lets CliSiTef move to its next step.
      clisitef.continueTransaction("");
    }

    // Runs once when the transaction ends. The code and stage are only stored as strings. Flutter
    // learns of them on its next "buffer" poll, where a non-empty resultCd shows that the
    // transaction has ended.
    @Override
    public void onTransactionResult(int stage, int resultCode) {
      System.out.println("o stage é" + stage);
      System.out.println("o resultcode é" + resultCode);
      resultCd = String.valueOf(resultCode);
      stageEnd = String.valueOf(stage);
    }
  };

  SegundoDisplay segundoDisplay = new SegundoDisplay();

  /**
   * Finds the displays and builds the second-screen views. It must run before any "d2..." channel
   * call, because those branches use the fields it sets.
   */
  private void initData() {
    activity = this;
    screenManager.init(this);

    Display[] allDisplays = screenManager.getDisplays();
    Log.e("Display", "Displays identificados: " + allDisplays.length);

    for (int i = 0; i < allDisplays.length; i++) {
      Log.e("Display", "Caracteristicas: " + allDisplays[i]);
    }

    // Null when no presentation display is present. In that case the text, total, video and
    // QR-code views are never created.
    secondaryDisplay = screenManager.getPresentationDisplays();

    // Views are built only for a present display in landscape mode. If isVertical is true they
    // stay null even when a second display exists.
    if (secondaryDisplay != null && !isVertical ) {
      // Inicializa o TextDisplay com a tela secundária
      textDisplay = new TextDisplay(this, secondaryDisplay);
      text2Display = new Text2Display(this, secondaryDisplay);

      videoDisplay = new VideoDisplay(MainActivity.this,secondaryDisplay,"/sdcard/Movies/video_02.mp4");
    }

    // Copies the freshly built views into the fields the channel handler reads. Without these
    // copies those fields would stay null from their initializers.
    textDisplays = textDisplay;
    text2Displays = text2Display;

  }



  /**
   * Creates both CliSiTef objects with a shared message handler. It has to run before initPin,
   * iniciaTran or any payment channel call, which is why configureFlutterEngine calls it first.
   */
  public void getHandler(){
    clisitef = new CliSiTef(getApplicationContext());
    clisitef.setMessageHandler(hndMessage);
    clisitefi = new CliSiTefI(getApplicationContext());
    clisitefi.setMessageHandler(hndMessage);
  }

  /**
   * Keeps the VPN id, OTP and UUID for later use by onData, then configures CliSiTef in one of
   * three communication modes chosen by externaCom, and finally sets the PIN pad display message.
   */
  public void initPin(String enderecoSitef,String cnpjSitef,String idPdv,String modeloSitef,String vpnSitef,String externaCom,String otpCom,String uuidCom){

    idVpn = vpnSitef;
    uuid = uuidCom;
    otpGsurf = otpCom;
    try {
      // "3" selects the GSURF.SSL option string, "0" selects debug mode with a fixed company code
      // and an automatic PIN pad type, and any other value selects the COMNECT option string.
      if(externaCom.equals("3")){
        System.out.println("Iniciou como gsurf");
        clisitef.configure(enderecoSitef, cnpjSitef, idPdv, "[TipoPinPad=ANDROID_USB;TipoComunicacaoExterna=GSURF.SSL;]");
      }else if(externaCom.equals("0")){
        System.out.println("Iniciou como debug");
        clisitef.setDebug(true);
        clisitef.configure(enderecoSitef, "00000000", idPdv, "[TipoPinPad=ANDROID_AUTO;]");
      }else{
        System.out.println("Iniciou como comnect");
        clisitef.configure(enderecoSitef, cnpjSitef, idPdv, "[TipoPinPad=ANDROID_USB;TipoComunicacaoExterna=COMNECT;]");
      }

    } catch (Exception e) {
      System.out.println(e.toString());
    }

    // Runs even when configure threw, because the catch above only prints the exception.
    clisitef.pinpad.setDisplayMessage(modeloSitef,true);

  }

  /**
   * Starts a sale. With mostraMenu false, onData answers menu prompts on its own. All result
   * fields are cleared first, so that a "buffer" poll does not show data from the previous sale;
   * title, warning, cmd and fieldidVal are not cleared here.
   */
  public int iniciaTran(int modal,String val,String doc,String data,String hora,String complemento,String MODO){

    mostraMenu = false;
    System.out.println("Inicializando a função");
    bufferTemp = "";
    card = "";
    cardEstab = "";
    numCard = "";
    cnpj = "";
    nsu = "";
    resultCd = "";
    stageEnd = "";
    bin = "";
    embosso = "";
    tipoCard = "";
    bandCard = "";
    codRede = "";
    redeAdquiq = "";
    auth = "";
    dadosTrans = "";
    confirmation = "";
    qrCodePix = "";

    // The return code of startTransaction is passed back unchanged. The "card" channel branch does
    // not use it.
    return clisitef.startTransaction(cliSiTefListener, modal, val, doc, data, hora, complemento, MODO);

  }

  /**
   * Starts a configuration or management run with mostraMenu true, so menu and confirmation
   * prompts wait for Flutter instead of being answered automatically. It returns 0 when
   * startTransaction throws.
   */
  public int iniciaConfig(int valFinanc){

    bufferTemp = "";
    numCard = "";
    bin = "";
    embosso = "";
    cnpj = "";
    nsu = "";
    resultCd = "";
    stageEnd = "";
    confirmation = "";
    tipoCard = "";
    bandCard = "";
    codRede = "";
    redeAdquiq = "";
    auth = "";
    dadosTrans = "";
    card = "";
    cardEstab = "";

    int valor = 0;
    System.out.println("Inicializando a config:");
    mostraMenu = true;
    qrCodePix = "";
    try {
      // A management run passes "0" for value, document, date and time, "1" as the extra parameter
      // and "" as the mode. valFinanc selects the operation.
      valor = clisitef.startTransaction(cliSiTefListener, valFinanc, "0", "0", "0", "0", "1", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Status: " + valor);

    return valor;

  }

  //INICIAR LISTENER USB CONTROLID
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Reconnects the IDBio reader when a USB device is plugged in. configureFlutterEngine and the
    // "onCreate" call also pass the launch intent through here, so a device that started the app
    // gets connected too.
    if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
      Log.d("ControlID", "USB_DEVICE_ATTACHED detectado — iniciando startConnection()");
      idBio.startConnection(getApplicationContext());
      Log.d("ControlID", "startConnection() concluído — isConnected: " + idBio.isConnected());
    }
  }

  /**
   * Initialized when the activity is constructed, so it is ready before onNewIntent or
   * configureFlutterEngine use it.
   */
  IDBio idBio = IDBio.getInstance();

  /**
   * Runs once per engine. It builds all native helpers in the order the channel handler depends
   * on, and only at the end installs the handler that serves every Flutter call.
   */
  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {

    // Must come first. Every payment branch of the handler uses clisitef, which this call creates.
    getHandler();

    GeneratedPluginRegistrant.registerWith(flutterEngine);

    tecToy = new TecToy(Dispositivo.T2_MINI, getApplicationContext());
    serialPortHandler  = new SerialPortHandler();

    DisplayMetrics dis = new DisplayMetrics();
    this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dis);
    int widthPixels = dis.widthPixels;
    int heightPixels = dis.heightPixels;

    //Permissões;
    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // The permission requests are asynchronous. Initialization goes on without waiting for the
      // user's answer.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    //Inicializa externas
    initData();

    // The printer helper is created and initialized here, before any "gsImp..." call can reach it.
    printHelper = new AP80PrintHelper();
    printHelper.initPrint(this);

    // Inicialização biometria Control ID
    IDBio.config();
    Log.d("ControlID", "config() chamado na inicialização do app");

    // config must come before startConnection. The connection is tried at startup, retried by
    // onNewIntent and by "biometriaInit", and retried again by "onCreate".
    IDBio.getInstance().startConnection(getApplicationContext());
    Log.d("ControlID", "startConnection() chamado na inicialização do app");

    // Passes the launch intent through the USB check, so a device that started the app gets
    // connected too.
    onNewIntent(getIntent());


    SubLcdHelper.getInstance().init(this);

    activity = this;
    mContext = this;

    printerHandler = new PrinterHandler(this);

    // The library may be absent. Catching UnsatisfiedLinkError keeps a missing library from
    // stopping the rest of the startup.
    try {
      System.loadLibrary("gsurf_rsa");
    }
    catch (Exception | UnsatisfiedLinkError ex) {
    }

    BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();

    //===================================================================================
    // Distribuidor de comandos chamados pelo Flutter
    //===================================================================================
    methodChannel = new MethodChannel(binaryMessenger, CHANNEL);
    // Dispatches on call.method. Most branches read their parameters from a map under the argument
    // "args", while "imprimirViaICOD", "imprimirBytesViaICOD" and the final switch read top-level
    // arguments.
    methodChannel.setMethodCallHandler(
            (call, captureResult) -> {
              bundle = new Bundle();
              // Keeps the latest reply object in a static field that other classes can reach.
              resultFlutter = captureResult;

              if (call.method.equals("card")) {

                // Starts a sale from args; "op" becomes the extra parameter and the mode is "". No
                // reply is sent to Flutter here, so progress has to be followed with "buffer"
                // polls.
                HashMap<String, Object> args = call.argument("args");
                //Inicia a transação para definir o valor;
                iniciaTran(Integer.parseInt(args.get("modal").toString()), args.get("val").toString(), args.get("doc").toString(), args.get("data").toString(), args.get("hora").toString(), args.get("op").toString(), "");
              } else if (call.method.equals("buffer")) {
                // Returns a snapshot of every transaction field as strings. The dadosTrans field
                // goes out under the key "dadosTrn", while cmd and fieldId are converted from
                // ints.
                Map<String, String> dataTemp = new HashMap<>();

                dataTemp.put("buffer", bufferTemp);
                dataTemp.put("numCard", numCard);
                dataTemp.put("bin", bin);
                dataTemp.put("embosso", embosso);
                dataTemp.put("cnpj", cnpj);
                dataTemp.put("nsu", nsu);
                dataTemp.put("resultCd", resultCd);
                dataTemp.put("stageEnd", stageEnd);
                dataTemp.put("tipoCard", tipoCard);
                dataTemp.put("bandCard", bandCard);
                dataTemp.put("codRede", codRede);
                dataTemp.put("redeAdquiq", redeAdquiq);
                dataTemp.put("auth", auth);
                dataTemp.put("card", card);
                dataTemp.put("cardEstab", cardEstab);
                dataTemp.put("dadosTrn", dadosTrans);
                dataTemp.put("cmd", String.valueOf(cmd));
                dataTemp.put("title", title);
                dataTemp.put("warning", warning);
                dataTemp.put("fieldId", String.valueOf(fieldidVal));
                dataTemp.put("confirmation", confirmation);
                dataTemp.put("qrCodePix", qrCodePix);
                dataTemp.put("sendDecision", sendDecision);

                captureResult.success(dataTemp);
                // Cleared only after the reply, so each automatic answer is reported to exactly
                // one poll.
                sendDecision = "";

              } else if (call.method.equals("abort")) {
                // Aborts the transaction and then finishes it with 0. An exception from
                // finishTransaction is printed and not passed back to Flutter.
                clisitef.abortTransaction(1);

                try {
                  clisitef.finishTransaction(0);
                } catch (Exception e) {
                  e.printStackTrace();
                }

              } else if (call.method.equals("start")) {
                HashMap<String, Object> args = call.argument("args");

                // All eight keys must be present in args, because a missing key fails on toString
                // before initPin runs.
                initPin(args.get("ip").toString(),args.get("empresa").toString(),args.get("terminal").toString(),args.get("msg").toString(),args.get("vpn").toString(),args.get("comExterna").toString(),args.get("otp").toString(),args.get("uuid").toString());
              } else if (call.method.equals("finish")) {
                HashMap<String, Object> args = call.argument("args");

                try {
                  // String.valueOf accepts both numbers and strings from Dart. For example, an
                  // Integer 1 and a String "1" both become 1.
                  clisitef.finishTransaction(Integer.parseInt(String.valueOf(args.get("val"))));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (call.method.equals("finishEsp")) {
                HashMap<String, Object> args = call.argument("args");

                try {
                  String cupomFiscal = args.get("doc").toString();
                  // Date and time are fixed strings, so only the document, key, modal and conf
                  // come from Flutter.
                  String dataFiscal = "20231105";
                  String horaFiscal = "000000";
                  String numeroSequencial = args.get("chave").toString();
                  int confirmar = Integer.parseInt(String.valueOf(args.get("modal")));
                  int conf = Integer.parseInt(String.valueOf(args.get("conf")));
                  System.out.println("confirmando:"+ confirmar + "|" + cupomFiscal + "|" + numeroSequencial + "|" + conf);
                  // Uses the second CliSiTef object, not the one that ran the transaction. The
                  // result code is only printed.
                  int r = clisitefi.finalizaTransacaoIdentificadaSiTef(
                          confirmar,
                          conf,
                          cupomFiscal,
                          dataFiscal,
                          horaFiscal,
                          numeroSequencial
                  );
                  System.out.println("Result" + "confirmando:"+ r);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (call.method.equals("config")) {
                HashMap<String, Object> args = call.argument("args");

                // The "val" key selects the management operation passed to iniciaConfig.
                iniciaConfig(Integer.parseInt(args.get("val").toString()));
              } else if (call.method.equals("sendBuffer")) {
                HashMap<String, Object> args = call.argument("args");

                // Resumes a prompt that onData left waiting. The answer is sent as text, and the
                // return value is only printed.
                System.out.println(clisitef.continueTransaction(args.get("val").toString()));
              }else if (call.method.equals("gsImp")) {
                HashMap<String, Object> args = call.argument("args");

                String text = args.get("text").toString();
                // Values are cast directly, so Dart must send ints and bools. Numbers sent as
                // strings throw a ClassCastException.
                int size = (int)args.get("size");
                int textType = (int)args.get("textType");
                boolean under = (boolean)args.get("under");
                int ali = (int)args.get("ali");
                int lineSpace = (int)args.get("lineSpace");


                printHelper.printData(text, size, textType, under, ali, 80, lineSpace);
              }else if (call.method.equals("gsImpInit")) {
                // Presumably opens a print job. Flutter calls this before "gsImp" lines and ends
                // with "gsImpCut".
                printHelper.printStart();
              }else if (call.method.equals("gsImpQr")) {
                HashMap<String, Object> args = call.argument("args");

                String text = args.get("text").toString();
                int size = (int)args.get("size");
                int ali = (int)args.get("ali");
                printHelper.printQRCode(text, size,ali);
              }else if (call.method.equals("gsImpCut")) {
                printHelper.cutPaper(1);
              }else if (call.method.equals("gsSc")) {

                HashMap<String, Object> args = call.argument("args");

                // "total" chooses between the totals screen (total value and item count) and a
                // single item line (text and price). Both pass a null bitmap and the same "20".
                boolean total = (boolean)args.get("total");
                if(total){
                  System.out.println("entrou no total");
                  Bitmap symbol = null;
                  String pay = args.get("totalVal").toString();
                  String qtdIten = args.get("qtdIten").toString();
                  segundoDisplay.sendScreenTotal(symbol, pay, qtdIten,"20");
                }else{
                  Bitmap symbol = null;
                  String prod = args.get("text").toString();
                  String qtd = args.get("price").toString();
                  segundoDisplay.sendScreen(symbol, prod, qtd,"20");
                }
              }else if (call.method.equals("gsScLogo")) {
                String pay = "";
                String qtdIten = "";
                // Sends the logo screen with empty value and item-count strings.
                segundoDisplay.sendScreenLogo(null, pay, qtdIten,"20");

              }else if (call.method.equals("d2SecondScreenText")) {

                HashMap<String, Object> args = call.argument("args");
                boolean total = (boolean)args.get("total");
                // Shows the view on its first use and then applies the update, so the call works
                // whether or not the view was visible. It relies on initData having built
                // textDisplays.
                if(textDisplays.isShow){
                  textDisplays.update(args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(), 1);
                }else{
                  textDisplays.show();
                  textDisplays.update(args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(), 1);
                }
              }else if (call.method.equals("d2SecondScreenTextRm")) {

                HashMap<String, Object> args = call.argument("args");
                boolean total = (boolean)args.get("total");
                if(textDisplays.isShow){
                  textDisplays.remProd(args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(),1);
                }else{
                  textDisplays.show();
                  textDisplays.remProd(args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(),1);
                }
              }else if (call.method.equals("d2SecondScreenTextUpdate")) {

                HashMap<String, Object> args = call.argument("args");
                boolean total = (boolean)args.get("total");
                if(textDisplays.isShow){
                  // "oldText" identifies the line to replace, and "text", "price" and "qtd" give
                  // its new values.
                  textDisplays.updateProd(args.get("oldText").toString(),args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(),1);
                }else{
                  textDisplays.show();
                  textDisplays.updateProd(args.get("oldText").toString(),args.get("text").toString(),args.get("price").toString(),args.get("qtd").toString(),1);
                }
              }else if (call.method.equals("d2SecondScreenVideo")) {
                // Does nothing when initData built no video view.
                if (videoDisplay != null) videoDisplay.show();
              }
              else if (call.method.equals("d2QRCode")) {
                HashMap<String, Object> args = call.argument("args");
                String totalVal = (String) args.get("valor");
                String code = (String) args.get("value");

                // Exibir QR Code na segunda tela
                if (secondaryDisplay != null) {
                  // Builds a new QR view on each call, with the payload from "value" and the
                  // amount from "valor".
                  QRCodeDisplay qrCodeDisplay = new QRCodeDisplay(this, secondaryDisplay, code,totalVal);
                  qrCodeDisplay.show();
                } else {
                  Log.e("MainActivity", "Erro: Tela secundária não disponível para exibir o QR Code.");
                }
              }
              else if (call.method.equals("d2SecondScreenEnd")) {
                HashMap<String, Object> args = call.argument("args");
                // Shows the change and receipt values on the second text view, opening it first
                // when it is hidden.
                if(text2Displays.isShow){
                  text2Displays.update(args.get("troco").toString(),args.get("nota").toString(), 1);
                }else{
                  text2Displays.show();
                  text2Displays.update(args.get("troco").toString(),args.get("nota").toString(), 1);
                }

              }
              //Biometria Control ID

              else if (call.method.equals("getDispositivoBio")) {
                // Control ID takes priority over Mivovex. The returned strings are the same
                // literals biometriaInsertBio expects in its device argument.
                IDBio idBioCheck = IDBio.getInstance();
                if (idBioCheck.isConnected()) {
                  Log.d("ControlID", "getDispositivoBio — dispositivo ativo: controlid");
                  captureResult.success("controlid");
                } else if (NBioBSPJNI.isConnected) {
                  Log.d("ControlID", "getDispositivoBio — dispositivo ativo: nitgen");
                  captureResult.success("mivovex");
                } else {
                  Log.d("ControlID", "getDispositivoBio — nenhum dispositivo biométrico conectado");
                  captureResult.success("nenhum");
                }
              } else if (call.method.equals("biometriaInit")) {
                Log.d("ControlID", "biometriaInit — iniciando Nitgen");
                // Each call builds and opens a new Mivovex, replacing any earlier one. It also
                // retries the Control ID connection.
                mivovex = new Mivovex(this);
                mivovex.initData();
                mivovex.openDevice();
                Log.d("ControlID", "biometriaInit — Nitgen inicializado");

                Log.d("ControlID", "biometriaInit — verificando Control ID, isConnected antes: " + IDBio.getInstance().isConnected());
                IDBio.getInstance().startConnection(getApplicationContext());
                Log.d("ControlID", "biometriaInit — startConnection() concluído, isConnected após: " + IDBio.getInstance().isConnected());

                captureResult.success(null);

              } else if (call.method.equals("biometriaCapture")) {
                // Waits for the finger on its own thread, so the UI stays free, and replies on the
                // UI thread. "-1" means no finger was identified or no reader was ready.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    HashMap<String, String> result = new HashMap<>();

                    // Connection is checked at the moment of capture, so a reader that connected
                    // after "biometriaInit" is still preferred.
                    boolean controlIdConnected = IDBio.getInstance().isConnected();
                    Log.d("ControlID", "biometriaCapture — isConnected: " + controlIdConnected);

                    if (controlIdConnected) {
                      Log.d("ControlID", "biometriaCapture — aguardando dedo no Control ID...");
                      IdentifyBioData data = IDBio.getInstance().CIDBIO_CaptureAndIdentify();
                      if (data != null) {
                        String id = String.valueOf(data.getId());
                        Log.d("ControlID", "biometriaCapture — digital identificada! ID retornado: " + id);
                        result.put("id", id);
                      } else {
                        Log.w("ControlID", "biometriaCapture — CIDBIO_CaptureAndIdentify retornou null (digital não encontrada ou timeout)");
                        result.put("id", "-1");
                      }
                    } else if (mivovex != null && mivovex.isReady()) {
                      Log.d("ControlID", "biometriaCapture - Control ID ausente, usando Mivovex como fallback");
                      mivovex.setBrightness("100");
                      // Mivovex is only a fallback, used when Control ID is not connected and
                      // biometriaInit has prepared Mivovex.
                      int userId = mivovex.identify(10000);
                      String id = String.valueOf(userId);
                      Log.d("ControlID", "biometriaCapture - Mivovex retornou ID: " + id);
                      result.put("id", id);
                    } else {
                      Log.w("ControlID", "biometriaCapture - nenhum leitor biometrico pronto");
                      result.put("id", "-1");
                    }

                    // Flutter replies must be delivered on the platform thread, so the result is
                    // posted back from the worker thread.
                    runOnUiThread(() -> captureResult.success(result));
                  }
                }).start();

              } else if (call.method.equals("biometriaInsertBio")) {
                HashMap<String, Object> args = call.argument("args");
                // The id is parsed as a long. Mivovex receives it cast to int, so values beyond the
                // int range wrap: 4294967297 becomes 1.
                long id = Long.parseLong(args.get("id").toString());
                String digital = args.get("digital").toString();
                // "device" é o valor literal passado pelo Flutter ("controlid", "mivovex" ou "nenhum")
                String device = args.containsKey("device") ? args.get("device").toString() : "nenhum";

                // Posts the save to the main looper and replies only after it has run. A "device"
                // value that is not recognised still gets a null reply.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    Log.d("ControlID", "biometriaInsertBio — dispositivo alvo: " + device + ", userId: " + id);
                    // The device string decides the target: "mivovex", "controlid" or anything
                    // else. It is not checked against the connection state here.
                    if ("mivovex".equals(device)) {
                      if (mivovex != null && mivovex.isReady()) {
                        mivovex.addUsers((int) id, digital);
                        Log.d("ControlID", "biometriaInsertBio — template gravado no Nitgen, userId: " + id);
                      } else {
                        Log.w("ControlID", "biometriaInsertBio — Nitgen nao esta pronto, userId: " + id);
                      }
                    } else if ("controlid".equals(device)) {
                      IDBio.getInstance().CIDBIO_SaveTemplate(id, digital);
                      Log.d("ControlID", "biometriaInsertBio — template gravado no Control ID, userId: " + id);
                    } else {
                      // sem dispositivo: o template não é gravado
                      Log.w("ControlID", "biometriaInsertBio — device='nenhum', template ignorado para userId: " + id);
                    }
                    captureResult.success(null);
                  }
                });

              } else if (call.method.equals("biometriaEnroll")) {
                HashMap<String, Object> args = call.argument("args");
                String id = args.get("id").toString();
                // A non-numeric id throws here on the platform thread, before the worker thread
                // starts.
                long userId = Long.parseLong(id);
                Log.d("ControlID", "biometriaEnroll — iniciando cadastro para userId: " + id);

                // The capture waits for the finger on its own thread, so the UI stays free; the
                // reply goes back on the UI thread.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    HashMap<String, Object> map = new HashMap<>();

                    boolean controlIdConnected = IDBio.getInstance().isConnected();
                    Log.d("ControlID", "biometriaEnroll — isConnected: " + controlIdConnected);

                    if (controlIdConnected) {
                      Log.d("ControlID", "biometriaEnroll — aguardando dedo no Control ID para userId: " + id);
                      BaseReturn result = IDBio.getInstance().CIDBIO_CaptureAndEnroll(userId);
                      Log.d("ControlID", "biometriaEnroll — CIDBIO_CaptureAndEnroll concluído, resultado: " + result);

                      // Recupera o template gravado no sensor para vincular ao funcionário
                      TemplateData templateData = IDBio.getInstance().CIDBIO_GetTemplate(userId);
                      String digital = "";
                      if (templateData != null) {
                        digital = templateData.toString();
                      }

                      // Success only means that the enroll call returned an object. Its contents
                      // are not checked. The template is that object's toString, or "" when no
                      // template came back.
                      boolean success = (result != null);
                      Log.d("ControlID", "biometriaEnroll — success: " + success + ", template vazio: " + digital.isEmpty());
                      map.put("success", success);
                      map.put("template", digital);

                    } else if (mivovex != null && mivovex.isReady()) {
                      Log.d("ControlID", "biometriaEnroll - Control ID ausente, usando Mivovex para userId: " + id);
                      // The Mivovex path always reports success with an empty template, whatever
                      // onAddFIR did.
                      mivovex.onAddFIR(10000, id);
                      Log.d("ControlID", "biometriaEnroll - Mivovex onAddFIR concluido");
                      map.put("success", true);
                      map.put("template", "");
                    } else {
                      Log.w("ControlID", "biometriaEnroll - nenhum leitor biometrico pronto para userId: " + id);
                      map.put("success", false);
                      map.put("template", "");
                    }

                    // Posted back to the UI thread for the same reason as the capture reply.
                    runOnUiThread(() -> captureResult.success(map));
                  }
                }).start();

              } else if (call.method.equals("onCreate")) {
                // Lets Flutter retry the IDBio connection and repeat the USB-intent check on
                // demand.
                IDBio.getInstance().startConnection(getApplicationContext());
                onNewIntent(getIntent());
                captureResult.success(null);
              }else if (call.method.equals("imprimirViaICOD")) {
                // These two branches read top-level arguments, and the printer handler sends the
                // reply itself.
                String texto = call.argument("texto");
                printerHandler.imprimirViaICOD(texto, captureResult);

              }else if (call.method.equals("imprimirBytesViaICOD")) {
                byte[] data = call.argument("data");
                printerHandler.imprimirBytesViaICOD(data, captureResult);

              }else if (call.method.equals("getDeviceInfoIDBio")) {
                // Reads the idBio field created with the activity, not a new getInstance call.
                boolean runningIdBio = idBio.isConnected();
                Log.d("ControlID", "getDeviceInfoIDBio — isConnected: " + runningIdBio);
                captureResult.success(runningIdBio);
              } else {

                // Any method not matched above comes here; names that are also unknown here get
                // notImplemented.
                switch (call.method) {
                  case "initConnection":
                    UsbHandlerPin.init(MainActivity.this);
                    captureResult.success(null);
                    break;

                  case "sendTransaction":
                    // The whole argument map becomes the JSON request. Any failure is sent back as
                    // a "SEND_ERROR" error with the exception message.
                    try {
                      // Converte argumentos do Flutter para JSON
                      JSONObject jsonRequest = new JSONObject((Map) call.arguments);
                      UsbHandlerPin.sendTransaction(jsonRequest);
                      captureResult.success(null); // Resposta vazia no sucesso
                    } catch (Exception e) {
                      captureResult.error("SEND_ERROR", e.getMessage(), null);
                    }
                    break;

                  case "getResponse":
                    // Returns the last stored PIN pad response, which may be from an earlier
                    // transaction.
                    String response = UsbHandlerPin.getLastResponse();
                    captureResult.success(response);
                    break;
                  case "openSerialPort":
                    String port = call.argument("port");
                    // Unboxed to int, so a missing "baudRate" throws. The serial handler sends the
                    // reply.
                    int baudRate = call.argument("baudRate");
                    serialPortHandler.openSerialPort(port, baudRate, 0, captureResult);
                    break;

                  case "writeData":
                    String data = call.argument("data");
                    serialPortHandler.writeData(data, captureResult);
                    break;

                  case "readData":
                    serialPortHandler.readData(captureResult);
                    break;

                  case "closeSerialPort":
                    serialPortHandler.closeSerialPort(captureResult);
                    break;

                  case "listAvailablePorts":
                    serialPortHandler.listAvailablePorts(captureResult);
                    break;

                  default:
                    captureResult.notImplemented();
                    break;
                }

              }

            });
  }

  @Override
  protected void onDestroy() {
    // The Mivovex data is cleared after the framework teardown has run.
    super.onDestroy();
    // mivovex exists only after "biometriaInit", so there is nothing to clear otherwise.
    if (mivovex != null) {
      mivovex.clearData();
    }
  }

}
