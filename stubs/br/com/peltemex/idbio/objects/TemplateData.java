// Stand-in for the Control iD SDK's template read back from the reader; toString() is the template text.
package br.com.peltemex.idbio.objects;

public class TemplateData extends BaseReturn {
    private final String template;

    public TemplateData(String template) {
        this.template = template;
    }

    @Override
    public String toString() {
        return template;
    }
}
