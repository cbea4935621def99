/*
 * Saves one InfCFe as JSON in a fixed file and loads it back, so the object survives between
 * sessions until excluiPersistencia deletes the file. Every failure reaches the caller as a
 * TelleviaCheckedException with code -52.
 */
package br.com.tellevia.framework.mobile.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.sat.elementosCFe.InfCFe;

import f.JsonMapper;
import f.JsonException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersistenciaJSON {

    /**
     * The file name is shared by all three methods; persiste resolves it against the app's files
     * directory.
     */
    private static String strNomeDoArquivo = "persistenciaSat.json";

    public static InfCFe carrega(Context context) throws TelleviaCheckedException {
        try {
            String strInfCFe = Utils.fnLerArquivoTexto(strNomeDoArquivo, context);

            // An empty file is treated as a read error rather than as "nothing saved".
            if (strInfCFe.isEmpty()){
                throw new TelleviaCheckedException(-52,"Erro na leitura.");
            } else {
                return (InfCFe) new JsonMapper().fromJson(strInfCFe);
            }

        } catch (TelleviaException e) {
            // Errors raised by the file utility keep their own code and message but are rethrown
            // as the checked type.
            throw new TelleviaCheckedException(e.getCode(), e.getMessage());

        } catch (JsonException e) {
            throw new TelleviaCheckedException(-52,"Erro na leitura.");
        }
    }

    public static void excluiPersistencia(Context context) {
        Utils.apagarArquivo(strNomeDoArquivo, context);
    }

    public static void persiste(InfCFe pInfCFe, Context context) throws TelleviaCheckedException {
        try {
            File criarArquivo = new File(context.getFilesDir(), strNomeDoArquivo);
            // A trailing newline is appended after the JSON text.
            String strInfCFe = new JsonMapper().toJson(pInfCFe).concat("\n");
            // Passing false truncates the file, so each save replaces the previous content.
            FileOutputStream writer = new FileOutputStream(criarArquivo, false);
            writer.write(strInfCFe.getBytes());
            writer.close();

        } catch (IOException e) {
            throw new TelleviaCheckedException(-52, "Erro ao criar persistencia. ");
        }

    }
}
