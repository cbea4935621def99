// SKELETON
package br.com.peltemex.idbio;

import android.content.Context;

import br.com.peltemex.idbio.objects.BaseReturn;
import br.com.peltemex.idbio.objects.IdentifyBioData;
import br.com.peltemex.idbio.objects.TemplateData;

public class IDBio {
    private static final IDBio instance = new IDBio();
    public static IDBio getInstance() { return instance; }
    public static void config() {}
    public void startConnection(Context context) {}
    public boolean isConnected() { return false; }
    public IdentifyBioData CIDBIO_CaptureAndIdentify() { return null; }
    public BaseReturn CIDBIO_CaptureAndEnroll(long id) { return null; }
    public TemplateData CIDBIO_GetTemplate(long id) { return null; }
    public BaseReturn CIDBIO_SaveTemplate(long id, String template) { return null; }
}
