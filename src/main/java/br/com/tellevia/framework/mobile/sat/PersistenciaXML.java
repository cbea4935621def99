/*
 * Loads and saves the SAT framework configuration as XML in the app's files directory. carrega
 * falls back to a fresh default object when the file is empty or cannot be read or parsed. After a
 * successful parse it completes the object and writes it back at once, so the file always holds
 * the completed form.
 */
package br.com.tellevia.framework.mobile.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.sat.xmlConfiguracao.SAT_Framework_XML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import k0.XmlReadException;
import k0.XmlReader;

import r1.XmlWriter;

import u1.WriterConfig;

import v0.XmlDriver;
import v0.XmlNameCoder;

public class PersistenciaXML {

    public static SAT_Framework_XML carrega(Context context) throws TelleviaCheckedException {
        try {
            String xmlSat = Utils.fnLerArquivoTexto("SAT_Framework.xml", context);

            // A missing or empty file yields defaults instead of an error.
            if (xmlSat.isEmpty()){
                return new SAT_Framework_XML();
            } else {
                XmlReader xmlReader = new XmlReader(new XmlDriver(new XmlNameCoder("_")));
                xmlReader.configure();
                // The XML root element name is mapped to SAT_Framework_XML here; files with a
                // different root element fail to parse and fall back to defaults.
                xmlReader.alias(SAT_Framework_XML.class, "DARUMAMOBILESAT");
                SAT_Framework_XML sat = (SAT_Framework_XML) xmlReader.read(xmlSat);
                sat.completaXml();
                // Saving right after completaXml rewrites the file with any values that
                // completaXml filled in.
                persiste(sat, context);
                return sat;
            }

        } catch (TelleviaException | XmlReadException e) {
            // Read and parse errors are only printed; the caller still gets a usable default
            // object.
            e.printStackTrace();
            return new SAT_Framework_XML();
        }
    }

    public static void persiste(SAT_Framework_XML sat, Context context) throws TelleviaCheckedException {
        StringWriter writer = new StringWriter();
        WriterConfig writerConfig = new WriterConfig(0);
        XmlWriter xmlWriter = new XmlWriter(writerConfig);
        try {
            xmlWriter.write(sat, writer);
            String xml = writer.toString();

            File criarArquivo = new File(context.getFilesDir(), "SAT_Framework.xml");
            // Opened with append set to false, so the new XML replaces the whole file.
            FileOutputStream writer2 = new FileOutputStream(criarArquivo, false);
            xml = xml.concat("\n");
            writer2.write(xml.getBytes());
            writer2.close();

        } catch (IOException e) {
            throw new TelleviaCheckedException(-52, "Erro ao criar SAT_Framework.xml.");
        } catch (Exception e2) {
            throw new TelleviaCheckedException(-52, "Erro ao criar SAT_Framework.xml.");
        }
    }
}
