/*
 * Builds one item line of a coupon: a Prod built from the item data, a three-digit item number and
 * the taxes attached to it. Taxes are set through the setters; after setRateio spreads the
 * subtotal discount and surcharge onto the product, COFINS and PIS are completed from the adjusted
 * quantity and item value.
 */
package br.com.tellevia.framework.mobile.sat.elementosCFe;

import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;
import br.com.tellevia.framework.mobile.sat.impostos.Cofins;
import br.com.tellevia.framework.mobile.sat.impostos.Icms;
import br.com.tellevia.framework.mobile.sat.impostos.Issqn;
import br.com.tellevia.framework.mobile.sat.impostos.Pis;
import br.com.tellevia.framework.mobile.sat.xmlConfiguracao.Imposto;

import q1.XmlAttribute;
import q1.XmlField;
import q1.XmlOrder;
import q1.XmlType;

@XmlType
@XmlOrder(
        elements = {"prod", "imposto" }
)
public class Det {

    // Serialized as an attribute; always holds the zero-padded text from setnItem.
    @XmlAttribute
    String nItem;

    @XmlField
    Prod prod;

    // Created at once, so the tax setters never hit a null Imposto.
    @XmlField
    private Imposto imposto = new Imposto();

    public Det(String cProd, String cEAN, String xProd, String NCM, String CFOP, String uCom,
               String qCom, String vUnCom, String vDesc, String vOutro, String vProd, int nItem) throws TelleviaCheckedException {
        // Prod validates its arguments, so an invalid item throws before nItem is set.
        prod = new Prod(cProd, cEAN, xProd, NCM, CFOP, uCom, qCom, vUnCom, vDesc, vOutro, vProd);
        setnItem(nItem);
    }

    // Reads whatever COFINS and PIS objects are set at that moment, so set them before calling
    // setRateio.
    private void completaImposto() {
        imposto.getCOFINS().completaDadosImposto(prod.getqCom(), prod.getvItem());
        imposto.getPIS().completaDadosImposto(prod.getqCom(), prod.getvItem());
    }

    public Prod getProd() {
        return prod;
    }

    public Double getValorTotalSemRateio(){
        return prod.getValorTotalSemRateio();
    }

    public String getnItem() {
        return nItem;
    }

    public String getqCom() {
        return prod.getqCom();
    }

    public String getvItem() {
        return prod.getvItem();
    }

    public String getvUnCom() {
        return prod.getvUnCom();
    }

    public void limpaAuxiliares() {
        prod.limpaAuxiliares();
    }

    public void setCOFINS(Cofins COFINS) {
        this.imposto.setCOFINS(COFINS);
    }

    public void setDescAcresc(String strOP, String strAC, String strValor) {
        prod.setDescAcresc(strOP, strAC, strValor);
    }

    public void setICMS(Icms ICMS) {
        this.imposto.setICMS(ICMS);
    }

    public void setISSQN(Issqn ISSQN) {
        this.imposto.setISSQN(ISSQN);
    }

    public void setPIS(Pis PIS) {
        this.imposto.setPIS(PIS);
    }

    // The order matters: the product must take its share first, so the taxes are computed on the
    // item value after the discount or surcharge.
    public void setRateio(Double vDesc, String vDescSubtot, String vAcresSubtot) {
        prod.setRateio(vDesc, vDescSubtot, vAcresSubtot);
        completaImposto();
    }

    public void setnItem(int nItem) {
        // Pads to at least three digits, e.g. 7 gives "007"; 1234 stays "1234", as the format
        // never truncates.
        this.nItem = String.format("%03d", nItem);
    }

}
