// Stand-in for the Control iD SDK's answer to an identification: the user id the finger matched.
package br.com.peltemex.idbio.objects;

public class IdentifyBioData extends BaseReturn {
    private final long id;

    public IdentifyBioData(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
