// SKELETON
package br.com.peltemex.idbio.objects;

public class IdentifyBioData extends BaseReturn {
    public long getId() { return 0; }
}
