/*
 * Holds the buyer of a coupon, choosing between CPF and CNPJ by the length of the document number,
 * with an optional name.
 */
package br.com.tellevia.framework.mobile.sat.elementosCFe;

import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;

import q1.XmlField;
import q1.XmlOrder;
import q1.XmlType;

@XmlType
@XmlOrder(
        elements = {"CPF", "CNPJ", "xNome" }
)
public class Dest {

    @XmlField
    private String CPF;
    @XmlField
    private String CNPJ;
    @XmlField
    private String xNome;

    // The fields are set only inside validaParametros; with an empty document number all three
    // stay null and the name is ignored.
    public Dest(String strCpfCnpj, String strNome) throws TelleviaCheckedException{
        validaParametros(strCpfCnpj, strNome);
    }

    private void validaParametros(String strCpfCnpj, String strNome) throws TelleviaCheckedException {
        if (!strCpfCnpj.isEmpty()){
            // The choice is made by length only, not by checking digits: "12345678901" (11 chars)
            // is stored as CPF, a 14-char value as CNPJ, and any other length throws -99.
            if (strCpfCnpj.length() == 11){
                CPF = strCpfCnpj;
            } else if (strCpfCnpj.length() == 14){
                CNPJ = strCpfCnpj;
            } else {
                throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (CPF_CNPJ).");
            }

            // An empty name is accepted and leaves xNome null; a non-empty name must be 2 to 60
            // characters long.
            if (!strNome.isEmpty()){
                if (strNome.length() < 2 || strNome.length() > 60){
                    throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Nome).");
                } else {
                    this.xNome = strNome;
                }
            }
        }
    }
}
