/*
 * Declares the elements of an event document as l_2 fields, each created with its own element
 * name. vincularXml links them into a four-level tree: EnvioEvento, then Evento, then EveInf, then
 * Evedet, with the leaf values added beside each next level. Nothing is linked until vincularXml
 * runs, and after that retirarElemento can drop a child from the top level.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import c1.l_2;

public class ElementosXmlCancelamento
{
    //Tipo NFCe----------------------------------------------------------
    public l_2 EnvioEvento = new l_2("EnvioEvento");

    public l_2 ModeloDocumento = new l_2("ModeloDocumento");
    public l_2 Versao = new l_2("Versao");
    //------------------------------------------------------------ tipo NFCe

    //Tipo Evento NFCe---------------------------------------------------
    public l_2 Evento = new l_2("Evento");
    public l_2 NtfCnpjEmissor = new l_2("NtfCnpjEmissor");
    public l_2 NtfNumero = new l_2("NtfNumero");
    public l_2 NtfSerie = new l_2("NtfSerie");
    public l_2 tpAmb = new l_2("tpAmb");
    public l_2 ChaAcesso = new l_2("ChaAcesso");
    //----------------------------------------------------- tipo Evento NFCe

    //Tipo EveInf--------------------------------------------------------
    public l_2 EveInf = new l_2("EveInf");
    public l_2 EveDh = new l_2("EveDh");
    public l_2 EveFusoHorario = new l_2("EveFusoHorario");
    public l_2 EveTp = new l_2("EveTp");
    public l_2 EvenSeq = new l_2("EvenSeq");
    //---------------------------------------------------- tipo EveInf NFCe

    //Tipo EveDetCanc----------------------------------------------------
    public l_2 Evedet = new l_2("Evedet");
    public l_2 EveDesc = new l_2("EveDesc");
    public l_2 EvenProt = new l_2("EvenProt");
    public l_2 EvexJust = new l_2("EvexJust");
    //---------------------------------------------- tipo EveDetCanc NFCe

    public boolean retirarElemento(l_2 elemento)
    {
        // Works only on EnvioEvento.g, so it can reach only ModeloDocumento, Versao or Evento;
        // nested elements such as EvenProt are left in place.
        return (EnvioEvento.g.remove(elemento));
    }

    public void vincularXml(boolean tipoCancelamento)
    {
        EnvioEvento.g.add(ModeloDocumento);
        EnvioEvento.g.add(Versao);
        EnvioEvento.g.add(Evento);

        Evento.g.add(NtfCnpjEmissor);
        Evento.g.add(NtfNumero);
        Evento.g.add(NtfSerie);
        Evento.g.add(tpAmb);
        Evento.g.add(ChaAcesso);
        Evento.g.add(EveInf);

        EveInf.g.add(EveDh);
        EveInf.g.add(EveFusoHorario);
        EveInf.g.add(EveTp);
        EveInf.g.add(EvenSeq);
        EveInf.g.add(Evedet);

        Evedet.g.add(EveDesc);

        // EvenProt is added only when tipoCancelamento is true. With true, Evedet gets EveDesc,
        // EvenProt and EvexJust in that order; with false it gets only EveDesc, then EvexJust.
        if (tipoCancelamento)
        {
            Evedet.g.add(EvenProt);
        }

        Evedet.g.add(EvexJust);
    }
    
}
