package com.fenvotec.sammi_touch_tectoy.gs300;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.android.sublcdlibrary.SubLcdException;
import com.android.sublcdlibrary.SubLcdHelper;
import com.fenvotec.sammi_touch_tectoy.MainActivity;
import com.fenvotec.sammi_touch_tectoy.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SegundoDisplay {
    private final Queue<Bitmap> displayBuffer = new LinkedList<>();
    private boolean displayBusy = false;
    public SubLcdHelper subHelper = new SubLcdHelper();

    private static final int MSG_UPDATE_DISPLAY_BUSY_FLAG = 1;

    /**
     * Método init() para configurar o Display
     *    - Aqui você inicializa SubLcdHelper, cria listas de produtos
     *      e inicia o loop de exibir produtos (exemplo usando Handler + Runnable)
     */
    public void init() {
        // Inicializa o SubLcdHelper (caso seja necessário chamar algo específico).
        SubLcdHelper.getInstance().init(MainActivity.mContext);

        // Exemplo de lista de produtos (você substitui pela sua lógica de carregamento)
        List<Produto> produtos = new ArrayList<>();
        produtos.add(new Produto(BitmapFactory.decodeResource(MainActivity.mContext.getResources(),
                R.drawable.arroz), "Bergamota", 5.00));
        produtos.add(new Produto(BitmapFactory.decodeResource(MainActivity.mContext.getResources(),
                R.drawable.arroz), "Sabão", 3.50));
        produtos.add(new Produto(BitmapFactory.decodeResource(MainActivity.mContext.getResources(),
                R.drawable.arroz), "Arroz", 7.00));

        // Single-element arrays so the anonymous Runnable can update them; captured locals cannot
        // be reassigned.
        final double[] subtotal = {0.00};
        final double[] totalGeral = {0.00};

        // Handler para o "looping" de exibição dos produtos no display
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Cycles 0, 1, 2 and back to 0; the modulo needs a non-empty list.
            int index = 0;

            @Override
            public void run() {
                // Obtém o próximo produto da lista
                Produto p = produtos.get(index);

                // Atualiza subtotal e total
                subtotal[0] += p.preco;
                // Never reset, so it keeps growing across cycles: 5.00 + 3.50 + 7.00 = 15.50 after
                // the first pass, 31.00 after the second.
                totalGeral[0] += p.preco;

                // Exibe um produto na tela
                sendScreen(p.image, p.name, String.format("R$%.2f", p.preco), "20");

                // Próximo índice (looping)
                index = (index + 1) % produtos.size();

                // Quando der a volta, zera o subtotal e atualiza o display como "Total de Produtos"
                if (index == 0) {
                    // The product screen just above has set the busy flag, so this request goes to
                    // displayBuffer and is shown when the flag is cleared. %.2f uses the default
                    // locale, so the decimal separator may be a comma.
                    sendScreenTotal(null, String.format("R$%.2f", totalGeral[0]), String.valueOf(produtos.size()), "");

                    // Reinicia o subtotal para o próximo loop
                    subtotal[0] = 0.0;
                }

                // Agenda a próxima execução deste Runnable após 2 segundos
                handler.postDelayed(this, 2000);
            }
        }, 1000);
    }

    /**
     * Método para exibir o próximo item no display, a partir do buffer.
     */
    public void showNextScreenFromBuffer() {
        // Entries come in pairs queued by the sendScreen* methods: the caller's bitmap first, then
        // the rendered screen, which is what is sent, as the sendScreen* methods send it.
        if (!displayBuffer.isEmpty()) {
            displayBuffer.poll();
            if (!displayBuffer.isEmpty()) {
                Bitmap nextScreen = displayBuffer.poll();
                try {
                    displayBusy = true;
                    SubLcdHelper.getInstance().sendBitmap(SubLcdHelper.getInstance().doRotateBitmap(nextScreen, 90));
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DISPLAY_BUSY_FLAG, 2000);
                } catch (SubLcdException e) {
                    e.printStackTrace();
                    displayBusy = false;
                }
            }
        }
    }


    public void sendScreenTotal(Bitmap bitmap, String text, String text2, String text3) {
        if (displayBusy) {
            // While busy only the newest request is kept: the clear drops any pending pair before
            // the bitmap and rendered screen are queued.
            displayBuffer.clear();
            displayBuffer.add(bitmap);
            displayBuffer.add(textToBitmapTotal(text, text2, text3));
        } else {
            try {
                // Set before sending so calls made during the send are buffered; the catch resets
                // it because no release message is posted on failure.
                displayBusy = true;
                Bitmap combinedBitmap = combineBitmapWithTextTotal(bitmap, text, text2, text3);
                // The layout is drawn as 750x420 and rotated by 90 degrees before it goes to the
                // sub display.
                SubLcdHelper.getInstance().sendBitmap(SubLcdHelper.getInstance().doRotateBitmap(combinedBitmap, 90));
                // Aguarda 2000 ms antes de liberar o display
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DISPLAY_BUSY_FLAG, 2000);
            } catch (SubLcdException e) {
                e.printStackTrace();
                displayBusy = false;  // Libera o display em caso de erro
            }
        }
    }


    public Bitmap textToBitmapTotal(String text, String text2, String text3) {
        // Cria um Bitmap vazio com as dimensões desejadas
        Bitmap bitmap = Bitmap.createBitmap(750, 420, Bitmap.Config.ARGB_8888);

        // Configura a tela (canvas) para desenhar no Bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Configura a cor e o tamanho da fonte
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);

        // Configura o alinhamento do texto (à esquerda)
        paint.setTextAlign(Paint.Align.LEFT);
        Bitmap originalBitmap = BitmapFactory.decodeResource(MainActivity.mContext.getResources(), R.drawable.tecno);


        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);
        // Desenha o bitmap no canto superior esquerdo
        canvas.drawBitmap(resizedBitmap, 0,0, null);
        paint.setTextSize(30);
        canvas.drawText("QTd. de Itens:", 20, 200 + 90, paint);
        paint.setTextSize(50);
        // Baseline 200 + 100 + 50 = 350, under the label at 290.
        canvas.drawText(text2, 20, 200 + 100 + paint.getTextSize(), paint);


        // Configura a nova cor e tamanho para o texto principal
        paint.setColor(Color.BLACK);

        paint.setTextSize(30);
        // Desenha o rótulo do texto principal
        canvas.drawText("Valor Total:", 20, 200, paint);

        paint.setTextSize(50);
        canvas.drawText(text, 20, 200 + paint.getTextSize(), paint);

        // Retorna o Bitmap gerado
        return bitmap;
    }


    public Bitmap combineBitmapWithTextTotal(Bitmap originalBitmap, String text, String text2, String text3) {
        // Converte o texto para um Bitmap
        Bitmap textBitmap = textToBitmapTotal(text, text2, text3);

        // Cria um novo Bitmap com as dimensões do textBitmap
        Bitmap combinedBitmap = Bitmap.createBitmap(textBitmap.getWidth(), textBitmap.getHeight(), textBitmap.getConfig());

        // Configura o Canvas para desenhar sobre o combinedBitmap
        Canvas canvas = new Canvas(combinedBitmap);

        // Desenha o textBitmap centralizado verticalmente
        canvas.drawBitmap(textBitmap, 0, (combinedBitmap.getHeight() - textBitmap.getHeight()) / 2, null);

        return combinedBitmap;
    }


    // Método para enviar a imagem ao SubLcdHelper
    public void sendScreenLogo(Bitmap bitmap, String text, String text2, String text3) {
        if (displayBusy) {
            displayBuffer.clear();
            displayBuffer.add(bitmap);
            displayBuffer.add(textToBitmapLogo(text, text2, text3));
        } else {
            try {
                displayBusy = true;
                Bitmap combinedBitmap = combineBitmapWithTextLogo(bitmap, text, text2, text3);
                SubLcdHelper.getInstance().sendBitmap(SubLcdHelper.getInstance().doRotateBitmap(combinedBitmap, 90));
                // Aguarda 2000 ms antes de liberar o display
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DISPLAY_BUSY_FLAG, 2000);
            } catch (SubLcdException e) {
                e.printStackTrace();
                displayBusy = false;  // Libera o display em caso de erro
            }
        }
    }


    // Método para gerar o Bitmap do logo
    public Bitmap textToBitmapLogo(String text, String text2, String text3) {
        // Cria um Bitmap vazio com as dimensões desejadas
        Bitmap bitmap = Bitmap.createBitmap(750, 420, Bitmap.Config.ARGB_8888);

        // Configura a tela (canvas) para desenhar no Bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Configura a cor e o tamanho da fonte
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);

        // Configura o alinhamento do texto (à esquerda)
        paint.setTextAlign(Paint.Align.LEFT);

        Bitmap originalBitmap = BitmapFactory.decodeResource(MainActivity.mContext.getResources(), R.drawable.tecno);
        // Stretched to fill 750x420 without keeping the aspect ratio; filter false means no
        // smoothing.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, 750, 420, false);
        // Desenha o logo ocupando toda a tela
        canvas.drawBitmap(resizedBitmap, 0,0, null);

        return bitmap;
    }

    // Método para gerar o Bitmap final do logo
    public Bitmap combineBitmapWithTextLogo(Bitmap originalBitmap, String text, String text2, String text3) {
        // Converte o texto para um Bitmap
        Bitmap textBitmap = textToBitmapLogo(text, text2, text3);

        // Cria um novo Bitmap com as dimensões do textBitmap
        Bitmap combinedBitmap = Bitmap.createBitmap(textBitmap.getWidth(), textBitmap.getHeight(), textBitmap.getConfig());

        // Configura o Canvas para desenhar sobre o combinedBitmap
        Canvas canvas = new Canvas(combinedBitmap);

        // Desenha o textBitmap centralizado verticalmente
        canvas.drawBitmap(textBitmap, 0, (combinedBitmap.getHeight() - textBitmap.getHeight()) / 2, null);

        return combinedBitmap;
    }



    // Método para enviar a imagem ao SubLcdHelper
    public void sendScreen(Bitmap bitmap, String text, String text2, String text3) {
        if (displayBusy) {
            displayBuffer.clear();
            displayBuffer.add(bitmap);
            displayBuffer.add(textToBitmap(text, text2, text3));
        } else {
            try {
                displayBusy = true;
                Bitmap combinedBitmap = combineBitmapWithText(bitmap, text, text2, text3);
                SubLcdHelper.getInstance().sendBitmap(SubLcdHelper.getInstance().doRotateBitmap(combinedBitmap, 90));
                // Aguarda 2000 ms antes de liberar o display
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DISPLAY_BUSY_FLAG, 2000);
            } catch (SubLcdException e) {
                e.printStackTrace();
                displayBusy = false;  // Libera o display em caso de erro
            }
        }
    }

    // Método para converter o texto em um Bitmap
    public Bitmap textToBitmap(String text, String text2, String text3) {
        // Cria um Bitmap vazio com as dimensões desejadas
        Bitmap bitmap = Bitmap.createBitmap(750, 420, Bitmap.Config.ARGB_8888);

        // Configura a tela (canvas) para desenhar no Bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Configura a cor e o tamanho da fonte
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);

        // Configura o alinhamento do texto (à esquerda)
        paint.setTextAlign(Paint.Align.LEFT);
        Bitmap originalBitmap = BitmapFactory.decodeResource(MainActivity.mContext.getResources(), R.drawable.tecno);


        // Scaled to 200x200 without smoothing; the labels start at y = 200, the logo's bottom
        // edge.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);
        // Desenha o bitmap no canto superior esquerdo
        canvas.drawBitmap(resizedBitmap, 0,0, null);
        paint.setTextSize(30);
        canvas.drawText("Preço:", 20, 200 + 90, paint);
        paint.setTextSize(50);
        paint.setColor(Color.RED);
        // Baseline 200 + 100 + 50 = 350; the size is set to 50 first so getTextSize() returns it.
        canvas.drawText(text2, 20, 200 + 100 + paint.getTextSize(), paint);


        // Configura a nova cor e tamanho para o texto principal
        paint.setColor(Color.BLACK);

        paint.setTextSize(30);
        // Desenha o rótulo do texto principal
        canvas.drawText("Produto:", 20, 200, paint);

        paint.setTextSize(50);
        // Baseline 250, just below the 200x200 logo whose bottom edge is the label baseline.
        canvas.drawText(text, 20, 200 + paint.getTextSize(), paint);

        // Retorna o Bitmap gerado
        return bitmap;
    }

    // Método para gerar o Bitmap final a partir do texto
    public Bitmap combineBitmapWithText(Bitmap originalBitmap, String text, String text2, String text3) {
        // Converte o texto para um Bitmap
        Bitmap textBitmap = textToBitmap(text, text2, text3);

        // Cria um novo Bitmap com as dimensões do textBitmap
        Bitmap combinedBitmap = Bitmap.createBitmap(textBitmap.getWidth(), textBitmap.getHeight(), textBitmap.getConfig());

        // Configura o Canvas para desenhar sobre o combinedBitmap
        Canvas canvas = new Canvas(combinedBitmap);

        // Desenha o textBitmap centralizado verticalmente
        canvas.drawBitmap(textBitmap, 0, (combinedBitmap.getHeight() - textBitmap.getHeight()) / 2, null);

        return combinedBitmap;
    }

    /**
     * Built at field initialisation with the current thread's Looper, so a SegundoDisplay must be
     * created on a thread that has one, or construction throws.
     */
    public final Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case MSG_UPDATE_DISPLAY_BUSY_FLAG:
                // Clears the busy flag set by the sendScreen* methods 2000 ms after a successful
                // send, then tries the pending screen.
                displayBusy = false;
                showNextScreenFromBuffer();
                break;
        }
        // Returning false also passes the message on to the Handler's own handleMessage.
        return false;
    });

}
