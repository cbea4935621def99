/*
 * Talks to a PIX payment service over HTTP, posting JSON bodies built by the modelo data classes
 * and parsing the first line of each response as JSON. PagamentoPix creates a payment and hands
 * back the reference that StatusPix later needs, together with the tid and txid, to query it.
 * StatusPix fills a ReturnPixBRIRELOR that carries the QR code both as a decoded bitmap and as its
 * Base64 text. Neither method throws: any failure is swallowed, and the caller sees an empty
 * string or null instead.
 */
package br.com.tellevia.framework.mobile.pix;

import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.tellevia.framework.mobile.pix.modelo.DadosConsultaPixBrirelor;
import br.com.tellevia.framework.mobile.pix.modelo.DadosPixBrirelor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class PixBRIRELOR implements IPixBRIRELOR {
    /**
     * Endpoint for creating payments; StatusPix posts to the same host with a "/get" suffix
     * written out separately, so both must change together.
     */
    private static final String URL_SRV_PIX = "http://203.0.113.13:2900/payments";

    private static void disableSSLCertificateChecking() {
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] cpk, String t) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] cpk, String t) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        } };

        try {
            HttpsURLConnection.setDefaultHostnameVerifier((x, y) -> true);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String PagamentoPix(String OrderId, String Reference, int Value){
        // Stays "" unless a 201 or 400 response is handled, so "" is what callers get on any other
        // status, on a network failure or on a malformed body.
        String Ret = "";

        List<String> Result = new ArrayList<String>();

        try {

            URL url = new URL(URL_SRV_PIX);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/json");
            // Enabling output makes HttpURLConnection send a POST instead of the default GET.
            con.setDoOutput(true);

            DadosPixBrirelor dados = new DadosPixBrirelor(OrderId, Reference, Value);
            byte[] message = dados.toJsonByteArray();
            // Content-Length is fixed to the serialized size, so the body must be fully built
            // before the stream is opened; writing a different number of bytes fails.
            con.setFixedLengthStreamingMode(message.length);

            OutputStream stream = con.getOutputStream();
            stream.write(message);
            stream.close();

            //Recebe o out put do HTTP
            int r = con.getResponseCode();
            String line;
            String ret = "";

            // Only 201 and 400 are handled; any other status leaves Ret as "".
            switch (r)
            {
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    while((line = br.readLine()) != null )
                    {
                        Result.add(line);
                    }

                    br.close();

                    // Only the first line of the body is parsed, so the JSON is expected on one
                    // line; an empty body throws here, and the catch turns it into an empty
                    // result.
                    ret = Result.get(0);

                    JSONObject jobj = new JSONObject(ret);
                    // A 201 body without "Reference" throws JSONException, which is caught, so the
                    // method returns "".
                    Ret = jobj.getString("Reference");
                    return Ret;

                case 400:
                    BufferedReader br400 = new BufferedReader(new InputStreamReader(con.getErrorStream()));

                    while((line = br400.readLine()) != null )
                    {
                        Result.add(line);
                    }

                br400.close();
                // Joins all error lines in list form, e.g. two lines a and b give "[a, b]", so the
                // caller gets the raw error text in place of a reference; the code then falls into
                // the default case and breaks.
                Ret = Result.toString();

            default:
                break;
            }

        } catch (Exception e)
        {

        }
        // Reached for 400, for unhandled codes and after any exception.
        return Ret;
    }

    @Override
    public ReturnPixBRIRELOR StatusPix(String Reference, String Tid, String Txid){
        // Stays null only if the call fails before a response object is created, for example on a
        // connection error, an empty body or invalid JSON.
        ReturnPixBRIRELOR Ret = null;

        List<String> Result = new ArrayList<String>();

        try {

            URL url = new URL("http://203.0.113.13:2900/payments/get");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/json");
            con.setDoOutput(true);

            DadosConsultaPixBrirelor dados = new DadosConsultaPixBrirelor(Reference, Tid, Txid);
            byte[] message = dados.toJsonByteArray();
            con.setFixedLengthStreamingMode(message.length);

            OutputStream stream = con.getOutputStream();
            stream.write(message);
            stream.close();

            //Recebe o out put do HTTP
            int r = con.getResponseCode();
            String line;
            String ret = "";

            // 201 is treated as a found payment with full data; every other status is read for
            // Reference and Status only.
            if (r == 201)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                while((line = br.readLine()) != null )
                {
                    Result.add(line);
                }

                br.close();

                ret = Result.get(0);

                // Json contendo: "Reference"."Status"."DateTimeExpiration"."Tid"."PaymentOrderId"."QrCodeData"."QrCodeImage".
                // Imagem é uma string codificada em Base64. Transformar.

                JSONObject jobj = new JSONObject(ret);

                // Ret is assigned before the fields are read, so if a later getString or the
                // Base64 decode throws, the partly filled object is still returned at the end.
                Ret = new ReturnPixBRIRELOR();

                Ret.Reference = jobj.getString("Reference");

                Ret.Status = jobj.getString("Status");

                Ret.DateTimeExpiration = jobj.getString("DateTimeExpiration");

                Ret.Tid = jobj.getString("Tid");

                Ret.PaymentOrderId = jobj.getString("PaymentOrderId");

                Ret.QrCodeData = jobj.getString("QrCodeData");

                // Decodificando a imagem base64.
                String base64Image = jobj.getString("QrCodeImage");

                byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                // BitmapFactory returns null when the decoded bytes are not a supported image, so
                // QrCodeImage can be null even when the call succeeds.
                Ret.QrCodeImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                // The Base64 text is kept as well, so callers can reuse the QR image without
                // encoding it again.
                Ret.QrCodeImageBase64 = jobj.getString("QrCodeImage");

                Ret.Txid = jobj.getString("Txid");

            }
            else
            {
                // For status 400 and above, HttpURLConnection gives the body only through the
                // error stream; reading the input stream there would throw.
                BufferedReader br = new BufferedReader(new InputStreamReader(r >= 400 ? con.getErrorStream() : con.getInputStream()));

                while((line = br.readLine()) != null )
                {
                    Result.add(line);
                }

                br.close();

                ret = Result.get(0);

                JSONObject jobj = new JSONObject(ret);

               Ret = new ReturnPixBRIRELOR();

                Ret.Reference = jobj.getString("Reference");

                Ret.Status = jobj.getString("Status");

                // In this branch only Reference and Status come from the server; the other fields
                // are set to null.
                Ret.DateTimeExpiration = null;

                Ret.Tid = null;

                Ret.PaymentOrderId = null;

                Ret.QrCodeData = null;

                Ret.QrCodeImage = null;

                Ret.Txid = null;

                return Ret;
            }

        } catch (Exception e)
        {

        }
        return Ret;
    }
}
