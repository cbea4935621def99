/*
 * Appends log text that arrives as bytes to a file in the external storage root. The constructor
 * registers this object through GPPNative.RegisterLogEvent. SER_Log has no Java caller; it decodes
 * the text and the file name as UTF-8 and passes them to CreateExternalLogFile, which prints I/O
 * errors instead of throwing them.
 */
package br.com.alvonia.pinpad;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class GPPLog
{

    public GPPLog(GPPNative pPN){
        pPN.RegisterLogEvent(this);
    }

    /**
     * The null check covers a stream that was never opened because the FileOutputStream
     * constructor threw first.
     */
    private static void SafeClose(PrintStream stream)
    {
        if (stream != null)
            stream.close();
    }

    private static void SafeClose(FileOutputStream stream)
    {
        if (stream != null) {
            try {
                stream.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void CreateExternalLogFile(String Log, String Name)
    {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        path.mkdirs();
        File file = new File(path, Name);

        FileOutputStream fos = null;
        PrintStream ps = null;
        try {
            // Append to the existing log file
            fos = new FileOutputStream(file,true);

            ps = new PrintStream(fos);
            ps.print(Log);
            // Closing ps also closes fos; the finally block closes both again, which does nothing
            // on a closed stream.
            ps.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            SafeClose(ps);
            SafeClose(fos);
        }
    }

    // Invoked from native code with the log text and the target file name
    @SuppressWarnings("unused")
    private long 	SER_Log(byte[] PrintStr,byte[] Filename)
    {
        String str1 = "";
        String nam = "";
        // Malformed UTF-8 becomes U+FFFD instead of causing an exception; the method returns 0
        // whatever happens during the write.
        str1 = new String(PrintStr,Charset.forName("UTF-8"));
        nam = new String(Filename,Charset.forName("UTF-8"));

        CreateExternalLogFile(str1,nam);

        return 0;
    }
}
