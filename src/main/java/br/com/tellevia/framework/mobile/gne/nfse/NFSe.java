package br.com.tellevia.framework.mobile.gne.nfse;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlConsulta;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Xml_ElementosEnvioNFSe;

import c1.k_2;
import c1.l_2;

import h1.d_2;

import java.util.ArrayList;

public class NFSe extends Utils
{
    /**
     * Static, so one instance is shared by every NFSe object.
     */
    public static Op_XmlAuxiliar xmlAuxi   = (Op_XmlAuxiliar) Objetos.getInstance(5);
    
    //Persistencia---------------------------------------------------------------------
    private Persistencia objPers;
    private String[] persVenda;
    private String[] persAbertura;
    private String[] persEncerra;
    private ArrayList<String[]> listaVenda;
    
    private Context context = null;
    
    public NFSe(Context context)
    {
        this.context = context;
    }
    
    /**
     * Each line is split on D_ASTERISCO. The first field is "NS" followed by the type digit and
     * then the item number, so "NS13" gives type "1" and item "3". An empty first field maps to
     * type "6", which no branch handles, so the line is skipped.
     */
    private void separarListasPersistencia()
    {
        String[] verifica_ns;
        String tipoVerificado = "";
        String ns = "";
        
        //Lendo todo arquivo de persistencia, para depois separar conforme emissao das notas ------------0
        ArrayList<String> listLinhas = new ArrayList<String>();
        lerPersistenciaPorLinha(listLinhas, context);
        int total = listLinhas.size();
        
        //Inicializando buffer do xml auxiliar para o xml se encontrar zerado
        Op_XmlAuxiliar.lerXmlAuxiliar();
        
        //Inicializando string responsavel pela tag de abertura
        persAbertura = new String[11];
        
        //Inicializando string responsavel pela tag de venda e item
        persVenda = new String[100];
        listaVenda = new ArrayList<String[]>();
        
        //Varrendo lista de persistencia para separar por abertura, itens e encerramento ---------0.1
        for(int i = 0; i < total; i++)
        {
            verifica_ns = listLinhas.get(i).split("\\" + D_ASTERISCO);
            
            //Linha com identificador: tipo no primeiro caractere, numero do item no restante
            if(!fnTaVazio(verifica_ns[0]))
            {
                // An identifier that is only "NS" makes substring throw here.
                tipoVerificado = verifica_ns[0].replace("NS", "").substring(0, 1);
                ns = verifica_ns[0].replace("NS", "").substring(1, verifica_ns[0].replace("NS", "").length());
            }
            else
            {
                tipoVerificado = "6";
            }
            
            //Se for abertura separar abertura--------------------o
            if(tipoVerificado.equals("0"))
            {
                // Types 0, 1 and 2 read verifica_ns[1], so those lines need a second field. A
                // later type 0 or type 2 line overwrites the earlier one.
                if(!verifica_ns[1].equals(""))
                {
                    persAbertura = verifica_ns[1].split("\\" + D_PIPE);
                }
            }
            
            //Se for preenchido uma venda sera inserida na linha dela----------+
            else if(tipoVerificado.equals("1"))
            {
                // The item number is appended as an extra "Nitem" field, so every sale entry
                // carries its own item number.
                persVenda = (verifica_ns[1] + "Nitem" + D_CERQUILHA + ns + D_PIPE).split("\\" + D_PIPE);
                
                listaVenda.add(persVenda);
            }
            
            //Em caso de encerramento --------------o
            else if(tipoVerificado.equals("2"))
            {
                // persEncerra stays null if no type 2 line exists.
                persEncerra = verifica_ns[1].split("\\" + D_PIPE);
            }
        }
    }
    
    public void GerarXmlAuxiliar()
    {
        xmlAuxi.GerarXmlAuxiliar(context);
    }
    
    /**
     * The persistence file is deleted and memory is cleared first, so anything stored for a
     * previous note is lost. It always returns 1, and failures surface as exceptions.
     */
    public int abrirNFSePersistencia(String[] informe)
    {
        objPers = new AberturaNfse();
        
        //apaga file de persistencia e se ele nao existir cria ele em branco
        objPers.fnApagaArquivoPersistencia();
        //conteudo da persistencia sera depois inserido no file
        objPers.fnZerarPersistenciaMemoria();
        
        //Validando se tem tag preenchida -------------------------------o
        int pos = 3;
        
        //Pegando a partir da terceira Tag de informe -------0.1
        for(pos = 3; pos < informe.length; pos++)
        {
            //Tag vazia, verificar a proxima
            if(informe[pos].equals(""))
            {
                continue;
            }
            
            //Achou tag preenchida ----0.2
            for(int i = 3; i < 11; i++)
            {
                if(informe[i].equals(""))
                {
                    throw new TelleviaException(-99, "Erro na quantidade de parametos obrigatorios informados");
                }
            }
            break;
        }
        //-------------------------------------------------------0.2
        //-----------------------------------------------------------o
        
        //Chamada a funcao processar a tag recebida -----------------o
        //campos
        String[] campos = {"cpfCnpjEst", "razao", "lgr", "tipoLgr", "nro", "cpl", "bairro", "cMun", "xMun", "uf", "cep", "email"};
        //obrigatoriedade dos campos
        int[] obrigatoriedade = {1, 1, 1, 1, 1 , 1, 1, 7, 1, 1, 1, 1};
        //Tamanho dos campos
        int[] tamanho = {30, 115, 125, 10, 10, 60, 60, 7, 255, 2, 10, 80};
        //Fazer a chamada para processar tags no objeto persistencia
        
        int posicao = 1;
        
        // campos, obrigatoriedade and tamanho are parallel arrays: index i of each describes the
        // same field.
        objPers.processar(campos, informe, posicao, obrigatoriedade, tamanho, context);
        //----------------------------------------------------------0.0
        //--------------------------------------------------------o
        return 1;
    }

    /**
     * Only TelleviaException is rewrapped as -2. Other exceptions, such as a short date string, pass
     * through unchanged.
     */
    public String consultaNFSe(String consulta, String numInicio, String numFim, String num, String chave)
    {
        Op_XmlConsulta objXmlConsulta = new Op_XmlConsulta();
        
        String cnpjEmit = "";
        String dataInicio = "";
        String dataFim = "";
        
        try
        {
            //Inicializando variavel CNPJ do prestador---------------------------o
            cnpjEmit = pesquisarValor("NFSe\\Prestador\\Cnpj", 0, context);
            //------------------------------------------o
            
            //Inicializando variaveis conforme modelo de consulta------------------------------------o
            //Modelo consulta DATA (datas no formato DDMMAAAA)
            if(consulta.equals("DATA"))
            {
                //Montando a DATA INICIO conforme parametro do metodo------------0.1
                dataInicio = numInicio.substring(4, 8) + "-";
                // DDMMAAAA becomes AAAA-MM-DDT00:00:01, and the end date gets T23:59:59. Both
                // inputs need at least 8 characters.
                dataInicio += numInicio.substring(2, 4) + "-";
                dataInicio += numInicio.substring(0, 2);
                dataInicio += "T00:00:01";
                //---------------------------------------------0.1
                
                //Montando a DATA FIM conforme parametro do metodo----------------0.2
                dataFim = numFim.substring(4, 8) + "-";
                dataFim += numFim.substring(2, 4) + "-";
                dataFim += numFim.substring(0, 2);
                dataFim += "T23:59:59";
                //------------------------------------------0.2
                
                numInicio = "0";
                numFim = "0";
                num = "0";
                chave = "";
            }
            //Modelo consulta CHAVE
            else if(consulta.equals("CHAVE"))
            {
                // CHAVE keeps only chave, NUM keeps the three numbers, and any other mode zeroes
                // everything. Dates are empty unless the mode is DATA.
                numInicio = "0";
                numFim = "0";
                num = "0";
            }
            //Modelo consulta NUM
            else if(consulta.equals("NUM"))
            {
                chave = "";
            }
            else
            {
                numInicio = "0";
                numFim = "0";
                num = "0";
                chave = "";
            }
            //----------------------------------------------------------------------o
            
            //chamada funcao preenche xml de consulta -------------------------------------------------0.0
            return objXmlConsulta.preencherXmlConsultaNFCe("NFSe", numInicio,
                                numFim, num, chave, dataInicio, dataFim, cnpjEmit, "2", context);
            //-------------------------------------------------------------0.0
        }
        catch(TelleviaException ex)
        {
            throw new TelleviaException(-2,  "Erro ao gerar XML de consulta");
        }
        
    }
    
    public int encerrarNFSePersistencia(String respRet)
    {
        objPers = new EncerrarNFSe();
        
        //campos
        String[] campos = {"respRet"};
        //conteudo da persistencia
        String[] conteudo = {respRet};
        //obrigatoriedade dos campos
        int[] obrigatoriedade = {1};
        //Tamanho dos campos
        int[] tamanho = {1};
        
        // An empty respRet is allowed. Otherwise it must parse as a number from 1 to 3. Because
        // the range is checked on a double, "2.5" also passes, and non-numeric text throws
        // NumberFormatException rather than TelleviaException.
        if(!fnTaVazio(respRet))
        {
            double num = Double.valueOf(respRet);
            
            if(num < 1 || num > 3)
            {
                throw new TelleviaException(-99, "Parametro respRet foi preenchido com valor invalido, apenas entre"
                                                  + " 1 e 3");
            }
        }
        int posicao = 3;
        
        objPers.processar(campos, conteudo, posicao, obrigatoriedade, tamanho, context);
        
        return 1;
    }

    public int fnVerificarRetornoWebServiceNFSe(String xmlRecebido, String[] msgRetorno)
    {
        //Inicializando variaveis para receber resposta do WEBService -------------------------o
        String cStat = "";
        String xMotivo = "";
        //------------------------------------------------------------------------o
        
        //Recuperando informacoes do xml de retorno -------------------------------0.0
        cStat = Utils.fnRetornarValorTagXML(xmlRecebido, "SitCodigo");
        // Both tags are read before the emptiness check, so an empty XML still goes through
        // fnRetornarValorTagXML.
        xMotivo = Utils.fnRetornarValorTagXML(xmlRecebido, "SitDescricao");
        //--------------------------------------------------0.0
        
        //Verificando se possui informacoes ---------0.1
        if(xmlRecebido.trim().isEmpty())
        {
            msgRetorno[0] = "XML sem conteudo de retorno do WebService";
            return -1; 
        }
        else
        {
            //Pode alimentar pq tem informacao para mostrar
            msgRetorno[0] = "SitCodigo: " + cStat + ", SitDescricao" + xMotivo;
        }
        //-----------------------------------------0.1
        
        //Apenas os status 100, 101, 104 e 105 sao aceitos -------0.2
        int codRet;
        try
        {
            codRet = Integer.parseInt(cStat);
        }
        catch(NumberFormatException ex)
        {
            return -1;
        }
        
        switch(codRet)
        {
            case 100:
            case 101:
            case 104:
            case 105:
                break;
                
            //Em caso de erro ja finaliza funcao
            default:
                return -1;
        }
        //-----------------------------------------0.2
        
        return 1;
    }

    public StringBuffer gerarArquivoFormatado_Nfse()
    {
        try
        {
            Layout objLayout = new Layout();
            StringBuffer bufferLayout = new StringBuffer();
  
            objLayout.inicializaProcesso("TELLEVIA", "EnvioWSNS.xml", "", context);
            
            objLayout.xmlVenda(bufferLayout, context);
            
            return bufferLayout;
        }
        catch(TelleviaException ex)
        {
            // Only TelleviaException is converted to -99.
            throw new TelleviaException(-99, "Parametro invalido ou ponteiro nulo de parametro");
        }
        
    }
    
    public String gerarXmlEnvio()
    {
        // This must run first, because it fills listaVenda, persAbertura and persEncerra, which
        // the linking below reads.
        separarListasPersistencia();
        
        Xml_ElementosEnvioNFSe objEnvio = (Xml_ElementosEnvioNFSe) Objetos.getInstance(2);
        k_2 pai = new k_2();
        
        //Vinculando elementos do XML de envio -----------------------0.0
        try
        {
            objEnvio.vinculaAbertura();
            
            //Varrendo itens vendidos----------------------------------0.1
            for(int i = 0; i < listaVenda.size(); i++)
            {
                objEnvio.vinculaVenda(listaVenda.get(i));
            }
            //----------------------------------------------0.1
            
            objEnvio.vinculaTot(persAbertura, persEncerra);
            //----------------------------------------0.0
            pai.a(objEnvio.envio);
        }
        catch(Exception ex)
        {
            // Any failure while linking falls back to serializing from objEnvio.envio.a_6()
            // instead of stopping.
            l_2 envio = objEnvio.envio.a_6();
            envio.e();
            pai.a(envio);
        }
        
        //Construindo objetos e chamando methodo gerarXml-------------------------0.0
        d_2 serializador = new d_2();
        new Xml_ElementosEnvioNFSe();
        Objetos.renovarGsDanfe();
        
        String XML = serializador.a(pai);
        
        //Salvando arquivo XML de Venda-------------------------0.2
        //Gravando XML--------------------------------0.3
        int valor_retorno = fnGravarLocalArquivo(XML, "EnvioWSNS", ".xml", "", 0, context);
        //---------------------------------------------0.3
        if(valor_retorno == -1)
        {
            throw new TelleviaException(-52, "Erro ao gravar arquivo EnvioWSNS.xml");
        }
        //-----------------------------------------------0.2
        return Utils.retirarAcentuacao(XML);
    }
    
    /**
     * Required positions are 0, 1, 4 and 5 (disc, valServ, issRetido, descCond). After index 1 the
     * loop jumps to 4, and after 5 it ends.
     */
    public int venderNFCePersistencia(String[] informe)
    {
        objPers = new VendeServNFSe();
        
        //Validando se as tag obrigatoria foram preenchidas -------------------------------o
        for(int pos = 0; pos < informe.length; pos++)
        {
            //Validando campo obrigatorio -------------------0.2
            if(informe[pos].equals(""))
            {
                throw new TelleviaException(-123, "Tag obrigatoria nao tem valor preenchido");
            }
            //--------------------------------------0.2
            
            //apos a tag valServ pular as tags ValISSRetido e valIss------0.3
            if(pos == 1)
            {
                pos = 3;
            }
            //--------------------------------------------------------0.3
            
            //Quando for tag descCond sair do laço--------------------------------0.4
            if(pos == 5)
            {
                pos = informe.length;
            }
            //--------------------------------------------------------0.4
            
        }
        
        // informe needs at least 5 entries here. issRetido must be exactly "1" or "2", and it is
        // checked before decimal separators are normalized.
        if(!((informe[4].equals("2")) || (informe[4].equals("1"))))
        {
            throw new TelleviaException(-99, "Valor invalido para a tag issRetido");
        }
        //--------------------------------------------------0.1
        
        for(int i = 0; i < informe.length; i++)
        {
            // Normalization runs on every field, including disc and issRetido.
            informe[i] = fnTratarSeparadorDecimais(informe[i]);
        }
        //---------------------------------------------o
        //campos
        String[] campos = {"disc", "valServ", "ValISSRetido", "valIss", "issRetido", "descCond", "descInc", "valDed",
                            "valPis", "valCofins", "valINSS", "valIR", "valCSLL"};
        //obrigatoriedade dos campos-------------------------------------------------------0.1
        int[] obrigatoriedade = {1, 1, 1, 1, 1 , 1, 1, 1, 1, 1, 1, 1, 1};
        //Tamanho dos campos---------------------0.2
        int[] tamanho = {2000, 16, 16, 16, 1, 16, 16, 16, 16, 16, 16, 16, 16};
        //Fazer a chamada para processar tags no objeto persistencia
        
        int posicao = 2;
        
        objPers.processar(campos, informe, posicao, obrigatoriedade, tamanho, context);
        //----------------------------------------------------------0.0
        
        //--------------------------------------------------------o
        return 1;
    }
    
}
