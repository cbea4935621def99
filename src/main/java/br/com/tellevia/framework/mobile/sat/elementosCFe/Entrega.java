/*
 * Validates and holds a delivery address whose elements are serialized in the fixed order given by
 * XmlOrder. Checks run in field order and stop at the first failure, so the constructor throws a
 * -99 TelleviaCheckedException that names the field.
 */
package br.com.tellevia.framework.mobile.sat.elementosCFe;

import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;

import q1.XmlField;
import q1.XmlOrder;
import q1.XmlType;

@XmlType
@XmlOrder(
        elements = {"xLgr", "nro", "xCpl", "xBairro", "xMun", "UF"}
)
public class Entrega {

    @XmlField
    private String xLgr;
    @XmlField
    private String nro;
    @XmlField
    private String xCpl;
    @XmlField
    private String xBairro;
    @XmlField
    private String xMun;
    @XmlField
    private String UF;

    public Entrega(String strxLgr, String strNro, String strxCpl, String strxBairro, String strxMun, String strUF) throws TelleviaCheckedException{
        validaParametros(strxLgr, strNro, strxCpl, strxBairro, strxMun, strUF);
    }

    private void validaParametros(String strxLgr, String strNro, String strxCpl, String strxBairro, String strxMun, String strUF) throws TelleviaCheckedException {
        // Street must be 2 to 60 characters long.
        if (strxLgr.length() < 2 || strxLgr.length() > 60){
            throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Lgr).");
        } else {
            this.xLgr = strxLgr;
        }

        // Number must have 1 to 60 characters.
        if (strNro.isEmpty() || strNro.length() > 60){
            throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Nro).");
        } else {
            this.nro = strNro;
        }

        // Complement is optional: empty leaves xCpl null, otherwise up to 60 characters.
        if (!strxCpl.isEmpty()){
            if (strxCpl.length() > 60){
                throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Cpl).");
            } else {
                this.xCpl = strxCpl;
            }
        }

        // District must have 1 to 60 characters.
        if (strxBairro.isEmpty() || strxBairro.length() > 60){
            throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Bairro).");
        } else {
            this.xBairro = strxBairro;
        }

        // Municipality must be 2 to 60 characters long.
        if (strxMun.length() < 2 || strxMun.length() > 60){
            throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (Municipio).");
        } else {
            this.xMun = strxMun;
        }

        // State must be exactly 2 characters long, e.g. "SP".
        if (strUF.length() != 2){
            throw new TelleviaCheckedException(-99,"Erro encontrado: Parâmetros inválidos (UF).");
        } else {
            this.UF = strUF;
        }
    }
}
