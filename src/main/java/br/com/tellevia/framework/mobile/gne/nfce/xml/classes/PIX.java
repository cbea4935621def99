/*
 * Holds three PIX text values (Token, UltimaReferencia, ValidadePix) behind the Tags interface.
 * inserirTag maps a tag name to its setter after a length check, and pesquisarTag maps the same
 * names back to the stored value as a char array. Both throw TelleviaException for any other tag
 * name.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

public class PIX extends Tags {

    /**
     * All three values start as empty strings, so pesquisarTag returns an empty array for a tag
     * that was never set.
     */
    private String token = "";
    private String ultimaReferencia = "";
    private String validadePix = "";

    public String getToken() {
        return token;
    }

    public String getUltimaReferencia() {
        return ultimaReferencia;
    }

    public String getValidadePix() {
        return validadePix;
    }

    @Override
    public void inserirTag(String tag, String valor)
    {
        // A null valor fails here with NullPointerException before any tag is matched.
        final int limite = valor.length();

        if(tag.equals("Token"))
        {
            // Length 0 is accepted and clears the value; otherwise the value must be 5 to 200
            // characters, so a 4-character token throws and a 5-character one is stored.
            if(((limite < 5) || (limite > 200)) && limite != 0)
            {
                throw new TelleviaException("Erro na quantidade de caracteres <ServidorSMTP>");
            }
            else
            {
                setToken(valor);
            }
        }
        else if(tag.equals("UltimaReferencia"))
        {
            if(((limite < 5) || (limite > 200)) && limite != 0)
            {
                throw new TelleviaException("Erro na quantidade de caracteres <Conta>");
            }
            else
            {
                setUltimaReferencia(valor);
            }
        }
        else if(tag.equals("ValidadePix"))
        {
                // ValidadePix has no length check, so any string is stored.
                setValidadePix(valor);
        }
        else
        {
            throw new TelleviaException("Tag nao encontrada em "
                    + "<CONFIGURACAO><EMAIL>");
        }
    }

    @Override
    public char[] pesquisarTag(String tag) {
        String str = "";

        if (tag.equals("Token")) {
            str = getToken();
        } else if (tag.equals("UltimaReferencia")) {
            str = getUltimaReferencia();
        } else if (tag.equals("ValidadePix")) {
            str = getValidadePix();
        } else {
            throw new TelleviaException("Tag nao encontrada em <TEF><PIX>");
        }
        return str.toCharArray();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUltimaReferencia(String ultimaReferencia) {
        this.ultimaReferencia = ultimaReferencia;
    }

    public void setValidadePix(String validadePix) {
        this.validadePix = validadePix;
    }
}
