/*
 * Holds the subtotal discount and surcharge values as strings, serialized as an XML type whose two
 * elements always appear in the order set by XmlOrder, discount first.
 */
package br.com.tellevia.framework.mobile.sat.elementosCFe;

import q1.XmlField;
import q1.XmlOrder;
import q1.XmlType;

@XmlType
@XmlOrder(
        elements = {"vDescSubtot", "vAcresSubtot" }
)
public class DescAcrEntr {

    @XmlField
    String vDescSubtot;

    @XmlField
    String vAcresSubtot;

    // No validation is done; either value may be null or empty and is stored as given.
    public DescAcrEntr(String strvDescSubtot, String strvAcresSubtot){
        this.vDescSubtot = strvDescSubtot;
        this.vAcresSubtot = strvAcresSubtot;
    }

    public String getvAcresSubtot() {
        return vAcresSubtot;
    }
    public String getvDescSubtot() {
        return vDescSubtot;
    }
    public void setvAcresSubtot(String vAcresSubtot) {
        this.vAcresSubtot = vAcresSubtot;
    }
    public void setvDescSubtot(String vDescSubtot) {
        this.vDescSubtot = vDescSubtot;
    }
}
