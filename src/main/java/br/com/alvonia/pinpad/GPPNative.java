/*
 * Loads the pinpad's native library for the device's CPU ABI and declares the Java side of its JNI
 * interface. The constructor chooses an ABI name with getArchitecture and passes paths built from
 * it to NativeLibLoader; until that succeeds, calling any native method here throws
 * UnsatisfiedLinkError. The GPPLog and GPPCallbacks constructors call their Register method on a
 * GPPNative, so that instance has to exist first. Every other method passes only primitives and
 * arrays, and arrays are the only way its signature can hand values back, because Java passes
 * primitives by value.
 */
package br.com.alvonia.pinpad;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * Binds to libppc900 through JNI. Unless the library registers its functions itself, each native
 * method maps to a C symbol built from the package, class and method name, for example
 * Java_br_com_alvonia_pinpad_GPPNative_AliveTest. Renaming the method, the class or the package
 * breaks that binding. The symbol carries no parameter types, so changing a Java type, say long to
 * int, still links; the mismatch only shows when the call passes the wrong arguments.
 */
public class GPPNative {
    /**
     * Returns the ABI folder name. CPU_ABI is tested against four fixed names before CPU_ABI2, so
     * CPU_ABI "arm64-v8a" with CPU_ABI2 "armeabi-v7a" gives "arm64-v8a". The SUPPORTED_*_ABIS
     * lists are consulted only when neither matches.
     */
    private static String getArchitecture()
    {
        // Stays empty when no branch assigns it, for example below Lollipop with an unmatched ABI,
        // or when both lists hold only empty strings.
        String architecture = "";

        int sdkVersion = Build.VERSION.SDK_INT;
        String arch = Build.CPU_ABI;
        String arch2 = Build.CPU_ABI2;

        // The log tag is "NativeLibLoader.java", not this class's name, so logcat filters have to
        // use that tag.
        Log.d("NativeLibLoader.java", "architecture: " + arch + " architecture2: " + arch2);

        // The comparisons are exact and case-sensitive, so "ARM64-V8A" does not match here and
        // falls through to the later branches.
        if (arch.equals("arm64-v8a")) {
            architecture="arm64-v8a";
        } else if (arch.equals("armeabi-v7a")) {
            architecture="armeabi-v7a";
        } else if (arch.equals("x86_64")) {
            architecture="x86_64";
        } else if (arch.equals("x86")) {
            architecture="x86";
        } else if (arch2.equals("arm64-v8a")) {
            architecture="arm64-v8a";
        } else if (arch2.equals("armeabi-v7a")) {
            architecture="armeabi-v7a";
        } else if (arch2.equals("x86_64")) {
            architecture="x86_64";
        } else if (arch2.equals("x86")) {
            architecture="x86";
        } else {
            /*Get Architecture from ABIS*/
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis32bits = Build.SUPPORTED_32_BIT_ABIS;
                String[] abis64bits = Build.SUPPORTED_64_BIT_ABIS;

                // These two loops only log; the result does not depend on them.
                for (String s : abis32bits) {
                    Log.d("NativeLibLoader.java", "32BIT : " + s);
                }
                for (String s : abis64bits) {
                    Log.d("NativeLibLoader.java", "64BIT : " + s);
                }

                // The 64-bit list takes precedence, and its first non-empty entry is returned as
                // it stands, so a name outside the four checked above can come back from this
                // branch.
                for (String supportedArchitecture : abis64bits) {
                    if (!supportedArchitecture.isEmpty()) {
                        architecture = supportedArchitecture;
                        break;
                    }
                }

                // The 32-bit list is used only when the 64-bit list had no non-empty entry, as on
                // a device with an empty 64-bit list.
                if (architecture.isEmpty()) {
                    for (String supportedArchitecture : abis32bits) {
                        if (!supportedArchitecture.isEmpty()) {
                            architecture = supportedArchitecture;
                            break;
                        }
                    }
                }
            }

        }

        return architecture;
    }
    /**
     * An IOException from the loader propagates out of the constructor, so no instance exists and
     * no native method can be bound through it.
     */
    public GPPNative(Context ProjectContext) throws IOException
    {
        //Load default library
        String architecture = getArchitecture();
        // Both paths use the same ABI folder, for example "/res/arm64-v8a/libppc900.so" and
        // "/lib/arm64-v8a/libppc900.so". An empty architecture gives "/res//libppc900.so" and
        // "/lib//libppc900.so".
        NativeLibLoader.loadLibraryFromJar("/res/"+ architecture +"/libppc900.so",
                ProjectContext,"/lib/"+ architecture +"/libppc900.so");
    }

    /*Native Function*/
    public native long RegisterEventFunction(GPPCallbacks pCB);

    /*Native Function*/
    public native long RegisterSerialCOMMEvent(GPPSerialCOMM pCB);

    /*Native Function*/
    public native long RegisterLogEvent(GPPLog pCB);

    //Set LED mode
    protected native long SetLED(byte mode);
    /**
     * An underscore in a native name is escaped as "_1" in its C symbol, so SetLED_Opt binds to
     * Java_br_com_alvonia_pinpad_GPPNative_SetLED_1Opt. The same applies to every name below that
     * contains "_".
     */
    protected native long SetLED_Opt(byte mode,byte action);

    /**
     * Java byte is signed, so a length or prompt code above 127 needs a cast and is passed as a
     * negative value; (byte)200 arrives as -56. maxPINTimeout is the only int here and covers the
     * full 32-bit range.
     */
    protected native long StartPINBlock(	byte applicationType,
                                       byte inputString0,
                                       byte inputString1,
                                       byte outputString0,
                                       int maxPINTimeout,
                                       byte minPINLen,
                                       byte maxPINLen,
                                       byte blankPINLen,
                                       byte[] promptString1,
                                       byte timeoutPrompt,
                                       byte[] promptString2,
                                       byte cancelPrompt,
                                       byte[] promptString3,
                                       byte beepTimer,
                                       byte[] promptString4,
                                       byte[] xPinLen       );

    /**
     * These 33 arguments are matched by position. The first fifteen have the same types and order
     * as StartPINBlock's, so swapping two neighbours of the same type still compiles and links.
     */
    protected native long CapturePINBlock(byte mode,
                                        byte inputString0,
                                        byte inputString1,
                                        byte outputString0,
                                        int maxPINTimeout,
                                        byte minPINLen,
                                        byte maxPINLen,
                                        byte blankPINLen,
                                        byte[] promptString1,
                                        byte timeoutPrompt,
                                        byte[] promptString2,
                                        byte cancelPrompt,
                                        byte[] promptString3,
                                        byte beepTimer,
                                        byte[] promptString4,
                                        byte dspStarPrompt,
                                        byte serialSource,
                                        byte keyboardType,
                                        byte[] accountData,
                                        byte autoKeyWait,
                                        byte entryMsgMode,
                                        byte echo_onTime,
                                        byte[] outMsg,
                                        byte pinbypass_mode,
                                        byte firstLine,
                                        byte secondLine,
                                        byte[] txnMsg,
                                        byte clear_ent_prompt,
                                        byte[] pinLen,
                                        byte[] acctDataLen,
                                        byte[] dryNo,
                                        byte[] pinBlock,
                                        byte[] serNoLen      			);

    /**
     * Java char is a 16-bit unsigned jchar, not an 8-bit C char, so values up to 65535 fit; a
     * small code only needs a cast such as (char)1.
     */
    protected native long BT_InformationGet(	char infoMask,
                                            char infoType,
                                            byte[] data,
                                            byte[] returnCode			);

    /**
     * Uses the same 16-bit char parameters as BT_InformationGet; data, output and returnCode are
     * arrays whose contents native code can change and the caller sees afterwards.
     */
    protected native long BT_InformationSet(	char infoType,
                                            char action,
                                            byte[] data,
                                            byte[] output,
                                            byte[] returnCode			);

    /**
     * No length parameter comes with keyMap, so the array's own length is the only size the native
     * side gets.
     */
    protected native long GetKeyMap(	byte[] keyMap		);

    /**
     * keyType and keyIndex are signed bytes; ksn is the only parameter that can carry data back.
     */
    protected native long GetKeyKSN(byte keyType, byte keyIndex, byte[] ksn);

    /**
     * pan and prompt are raw bytes with no terminator added by JNI, so the encoding and any
     * padding are set by the caller.
     */
    protected native long EMVGetPIN(	byte pinOperation,
                                    byte keyIndex,
                                    byte[] pan,
                                    byte[] prompt,
                                    byte minPINLen,
                                    byte maxPINLen,
                                    byte[] pinFormat,
                                    byte[] pinBlock,
                                    byte[] ksn,
                                    byte[] returnCode					);

    protected native long SelStdPerfMode	( byte mode		);

    /**
     * Each version part comes back through its own long[], whose elements are 64-bit jlong values
     * on the native side.
     */
    protected native long LibVersion(long[] major, long[] minor, long[] build);

    /**
     * int maps to a 32-bit jint on every platform, unlike the platform-dependent C types.
     */
    protected native long	OWNER_Activate(int mode,byte[] counter);

    /**
     * mode is an int[] here but a plain int in OWNER_Activate and OWNER_ModeEnable, so only this
     * signature lets native code write a mode value back.
     */
    protected native long	OWNER_ChallengeGet(int[] mode,byte[] data,byte[] result,byte[] counter);

    /**
     * keyLength is passed separately from key, and nothing on the Java side ties it to key.length;
     * the caller has to keep the two consistent.
     */
    protected native long	OWNER_ModeEnable(	int mode,
                                             int protection,
                                             byte[] key,
                                             int keyLength,
                                             byte[] output);

    protected native long	SetEMVTableFile(byte[] file);

    protected native long	EMVDisplayString(byte[] str);

    /**
     * Start, Finish and Stop are three unrelated entry points; this class keeps no state between
     * them, so the caller has to follow any order they need.
     */
    protected native long	ChangeEMVCardPasswordStart(	byte[] oldPassw,
                                                   byte[] newPassw,
                                                   byte[] cartao		);

    /**
     * timeout is a Java long, passed as a 64-bit jlong, while ActivateCardReader takes its timeout
     * as a single byte.
     */
    protected native long ChangeEMVCardPasswordFinish(	long timeout,
                                                    byte[] data,
                                                    byte[] card			);
    // alive test function
    protected native long AliveTest();

    /**
     * A byte timeout above 127 becomes negative; (byte)255 reaches native code as -1.
     */
    protected native long	ActivateCardReader(		byte timeout		);

    /**
     * The 26 parameters are mode, eight byte options, five input arrays and twelve output arrays,
     * in a fixed interleaved order; adding or dropping one on only one side misplaces every
     * argument after it.
     */
    protected native long CheckEMVCard(	byte mode,
                                       byte[] input1,
                                       byte[] input2,
                                       byte option1,
                                       byte option2,
                                       byte option3,
                                       byte option4,
                                       byte option5,
                                       byte[] input3,
                                       byte option6,
                                       byte[] input4,
                                       byte option7,
                                       byte[] input5,
                                       byte option8,
                                       byte[] output1,
                                       byte[] output2,
                                       byte[] output3,
                                       byte[] output4,
                                       byte[] output5,
                                       byte[] output6,
                                       byte[] output7,
                                       byte[] output8,
                                       byte[] output9,
                                       byte[] output10,
                                       byte[] output11,
                                       byte[] output12		);

    /**
     * Uses the same shape as CheckEMVCard, with mode first, then byte options, then inputs before
     * outputs, but with far fewer slots.
     */
    protected native long FinishEMVCard(	byte mode,
                                        byte option1,
                                        byte option2,
                                        byte[] input1,
                                        byte[] input2,
                                        byte[] output1,
                                        byte[] output2,
                                        byte[] output3				);

    /**
     * Start, Get and Stop share no Java-side state; any required sequence lives with the caller
     * and the native library.
     */
    protected native long KBD_FunctionalTest_Start(byte decsion);

    protected native long KBD_FunctionalTest_Get(byte[] key		 );

    protected native long KBD_FunctionalTest_Stop(		 );

    /**
     * The path arrives as raw bytes, so its encoding depends on how the caller converted it.
     */
    protected native long CieloEventConfiguration(byte[] costumerPath);

    /**
     * full and version are plain 32-bit ints; show is the only array.
     */
    protected native long AbecsSetParam(	int full,
                                         int version,
                                         byte[] show	);

    protected native long AbecsStartCmd(byte[] SizeCmd);

    /**
     * xStPart and xStSize are inputs by value, while milsPart is an int[] the native side can
     * write into.
     */
    protected native long AbecsGetResp(	int xStPart,
                                        int xStSize,
                                        int[] milsPart,
                                        byte[] command				);

    protected native long AbecsExecNBlk(			);

    /**
     * xStStatus and milsPart are int[] arrays, the only parameters here through which integers can
     * come back.
     */
    protected native long AbecsLookResp(	int MiltPart,
                                         int milsSect,
                                         int[] xStStatus,
                                         int[] milsPart,
                                         byte[] command				);

    protected native long AbecsFinishExec(byte[] oduk		);

    protected native long AbecsStartExec(			);

    protected native long LCD_Screen(byte mode		);

    protected native long GetRTC(byte[] data,byte[] hora	);

    protected native long RTCGet(byte mode,byte[] ff,byte[] xModel	);

    protected native long OpenSerial(byte[] PortName);

    protected native long CloseSerial();

    /**
     * Settings use different widths: eBaud is an int, so a rate such as 115200, too large for a
     * byte, fits, while ePortNumber and eParity are bytes and eStopBits is an array.
     */
    protected native long CloseSerialCustom(	byte ePortNumber,
                                              byte eParity,
                                              byte[] eStopBits,
                                              int eDataBits,
                                              int eBaud,
                                              int eSeralPort,
                                              byte[] status			);

    /**
     * GetFWInfoEx has the same parameters except wRecordLen; the two symbols are separate, so
     * picking the wrong one is not caught at compile or link time.
     */
    protected native long GetFWInfo(byte[] dwDataSize,
                                    byte[] ADDR,
                                    byte[] wRecordLen,
                                    byte[] pData		);

    protected native long GetFWInfoEx(byte[] dwDataSize,
                                      byte[] ADDR,
                                      byte[] pData			);

    /**
     * PosX and PosY are 16-bit shorts, range -32768 to 32767; integer variables need a cast, as in
     * (short)x.
     */
    protected native long LCD_DisplayString(short PosX,
                                            short PosY,
                                            byte lines,
                                            byte[] word		);

    protected native long LCD_Clear();

    protected native long LCDBacklight(	byte command		);

    protected native long GetSerialNumber(byte[] serialNumber	);

    protected native long ReadMagCard_Stop(	);

    protected native long ReadMagCard_Start(byte flags		);

    /**
     * The three track arrays come after ReadMagCard_Start; Start, Get and Stop keep no shared
     * state in Java.
     */
    protected native long ReadMagCard_Get(	byte[] track1,
                                           byte[] track2,
                                           byte[] track3		);

    protected native long EMVTableLoad_Buffer(	byte[] PIN,
                                               byte[] decrypt,
                                               byte[] encrypted,
                                               byte[] returnCode,
                                               byte[] limits		);

    /**
     * Differs from the Start/Get/Stop trio by taking one ff byte and three arrays in a single
     * call.
     */
    protected native long ReadMagCard(byte ff,
                                      byte[] lsb,
                                      byte[] msb,
                                      byte[] res		);

    protected native long PowerManagement(byte mode		);

    /**
     * The start, command and subcommand bytes go in by value; length, max_Buff_size and status are
     * arrays, so those values can come back.
     */
    protected native long RestartGetEMVCard_NB(byte start,
                                               byte command,
                                               byte subcommand,
                                               byte[] length,
                                               byte[] getEMVCard_Buff,
                                               byte[] max_Buff_size,
                                               byte[] status);

    protected native long StartGetEMVCard_NB(	byte command,
                                              byte subcommand,
                                              byte minLength,
                                              byte[] applicationType,
                                              byte[] provideTags,
                                              byte[] dataSource,
                                              byte[] timeout);

    /**
     * fileNameLen is a short passed separately from fileName, so it is limited to 32767 and is not
     * checked against fileName.length.
     */
    protected native long IMG_Display(	short posX,
                                       short posY,
                                       short fileNameLen,
                                       byte[] fileName,
                                       short optionalArgument	);

    protected native long SetProcessPrompt(byte[] output);

    protected native long CancelEMVTask(			);

    /**
     * dataLen is a signed byte while lenStr is a 64-bit long; a length of 128 passed through
     * dataLen becomes -128.
     */
    protected native long EncryptData(	byte dataLen,
                                       byte padding,
                                       byte[] outputData,
                                       byte key,
                                       long lenStr,
                                       byte[] inputData,
                                       byte[] outputData1,
                                       byte[] status);

    /**
     * Public, unlike most methods here, so code outside the package and its subclasses can call
     * it.
     */
    public native long GetHashes(		byte mode,									  byte[] output						);

    /**
     * The only native method in this class that returns an object instead of a long.
     */
    protected native String Error_Message_Debug(		long ErrorCode     );

    /**
     * The free-space figure can only come back through the long[] argument.
     */
    protected native long LOG_FreeSpace_Get		(	long[] data						);

    /**
     * size is a 64-bit long passed separately from data, and nothing here checks it against
     * data.length.
     */
    protected native long LOG_Write		( byte operationMode,	 byte[] data,	 long size			  );

    protected native long	MSC_Read_Stop		(							);

    //Send File to FileSystem
    protected native long FS_Write(			byte[] nomeArquivo,
                                    byte[] strConteudo					);

    /**
     * Public; version, serialNumber, partNumber, msrType, capabilities and model are six arrays
     * the native side can fill in one call.
     */
    public native long	GetInfo(						 byte infoType,
                                         byte[] version,
                                         byte[] serialNumber,
                                         byte[] partNumber,
                                         byte[] msrType,
                                         byte[] capabilities,
                                         byte[] model);

    /**
     * slot is the only value passed by value; the five arrays can carry data both ways.
     */
    protected native long SendSMCDataCmd(
            byte slot,
            byte[] buff,
            byte[] buff2,
            byte[] buff3,
            byte[] param4,
            byte[] param5
    );

    protected native long PowerInfo(					 byte[] text,
                                         byte[] text1,
                                         byte[] text2);

    protected native long RemoveCard(byte opt,byte[] buff_info);

    protected native long FS_UpdateDevice(				 byte[] file);

    /**
     * Of its 25 parameters, length is the only long[]; the other 21 arrays are byte[] and follow
     * opt, commandType and cCode in a fixed order.
     */
    protected native long GetEMVCard(				 byte opt,
                                   byte commandType,
                                   byte cCode,
                                   byte[] dateTime,
                                   byte[] pan,
                                   byte[] panSeqNumber,
                                   byte[] tagsRequestedorROpt,
                                   byte[] dadosBSm,
                                   byte[] pinDukpt,
                                   byte[] cardHolderName,
                                   byte[] serviceCode,
                                   byte[] expirationDate,
                                   byte[] aidTlv ,
                                   byte[] apLabel ,
                                   byte[] appName ,
                                   byte[] codNum ,
                                   byte[] tvr ,
                                   byte[] statusWord,
                                   byte[] atc,
                                   byte[] icData,
                                   byte[] pinResult,
                                   byte[] othersData,
                                   byte[] cDate,
                                   long[] length ,
                                   byte[] tdSec 			);

    protected native long EraseTable(				 			  );

    protected native long PurgeSerial(				 			  );

    /**
     * CheckSMC, InitSMC, ResetSMC, SMC_EMV_AIDGet and SMC_EMV_TagsGet all take slot as a leading
     * byte.
     */
    protected native long CheckSMC(		byte slot,byte[] data);

    protected native long InitSMC(		byte slot,byte[] data3);

    /**
     * OpenSecHandle has the same parameter list, so only the symbol name decides which native
     * routine runs.
     */
    protected native long OpenSec(	byte[] key,	 byte[] data,byte[] output,byte[] returnCode);

    protected native long OpenSecHandle(	byte[] key,	 byte[] data,byte[] output,byte[] returnCode);

    protected native long SMC_EMV_AIDGet(	byte slot,	 byte[] aid_list,byte[] returnCode		);

    protected native long SMC_EMV_TagsGet(	byte slot,	 byte[] tagList,byte[] tagListLength,byte[] tlvData,byte[] returnCode		);

    /**
     * bufferWork and key are char[] arrays, 16 bits per element, unlike the byte[] arrays used
     * almost everywhere else.
     */
    protected native long MF_Authenticate(	short nBlock,
                                            char reading,
                                            char[] bufferWork,
                                            char[] key,
                                            byte[] returnCode				  			);

    protected native long MF_Activate(char[] Cardtype, byte[] returnCode);

    /**
     * entry and restriction go in by value; opSel and the ten buffers are arrays, so each can
     * carry data both ways.
     */
    protected native long IntelligentMenuGen(	byte[] opSel,
                                            byte entry,
                                            byte restriction,
                                            byte[] buff1,
                                            byte[] buff2,
                                            byte[] buff3,
                                            byte[] buff4,
                                            byte[] buff5,
                                            byte[] buff6,
                                            byte[] buff7,
                                            byte[] buff8,
                                            byte[] buff9,
                                            byte[] buff10		);

    protected native long ChangeEMVCardPasswordStop(	);


    /**
     * readingKey and writingKey are char[], matching the key type in the other MF_ methods.
     */
    protected native long MF_BlockConfigSet(short block,
                                          char[] readingKey,
                                          char[] writingKey,
                                          byte max,
                                          byte[] returnCode		);

    /**
     * buffer is a long[], so each element is a 64-bit jlong, even though the count next to it is a
     * single byte.
     */
    protected native long MF_DataRead( short block,byte bytesRead,
                                     long[] buffer,char[] key,byte[] returnCode			);

    /**
     * Same parameter shape as MF_DataRead (short, byte, long[], char[], byte[]); the two differ
     * only in their symbol.
     */
    protected native long MF_DataWrite(short Block,byte bytesRead,long[] write,char[] key,byte[] ReturnCode);

    /**
     * pinBlockType is the only value passed by value; the six arrays carry everything else.
     */
    protected native long  Decrypt_PINBlock_DUKPT(byte[] key,
                                                byte[] data,
                                                byte pinBlockType,
                                                byte[] initKey,
                                                byte[] cardNum,
                                                byte[] pinLen,
                                                byte[] pinDataBlock							);

    protected native long MSC_Read_Get(byte[] buffer,byte[] length,byte[] buffer2			);

    protected native long MSC_Read_Start(  long timeOut		 			);

    protected native long TransactionCompleted(				 			);

    protected native long SMC_ReadTracks(byte slot,byte[] track1Data,byte[] track2Data,
                                       byte[] trackStatus,byte[] track3Data,byte[] lenOfData3	);

    /**
     * Frequencia and TempoSegundos are 32-bit ints, so no cast is needed, unlike the byte
     * parameters elsewhere.
     */
    protected native long Sound(int Frequencia,int TempoSegundos);

    protected native long MF_KeyChange(short block,char[] keyOld,char[] keyNews, byte[] returnCode		);

    protected native long EMVEncryptBuffer(byte keyPurpose,
                                          byte keyIndex,
                                          byte[] inputData,
                                          byte[] outputData,
                                          byte[] outputLength						);

    protected native long CARD_Tracks_Encrypted_Stop(	);

    /**
     * opcao is an int and valor1 to valor6 are signed bytes, so values above 127 for those six
     * need a cast and arrive negative.
     */
    protected native long CARD_Tracks_Encrypted_Start(int opcao,byte valor1,byte valor2,byte valor3,byte valor4,byte valor5,
                                                    byte valor6,byte[] valor7					);

    protected native long CARD_Tracks_Encrypted_Get(byte[] track1,byte[] track2,byte[] track3);

    protected native long RequestKBDEntry( byte mode,			 byte[] szLine3								   );

    protected native long FWInfoGet(byte index,byte[] szResult);

    /**
     * Public; numero is a signed byte, so (byte)200 is passed as -56.
     */
    public native long FS_Delete(byte numero,byte[] str);

    protected native long ResetSMC(byte slot,byte[] cardPowerStatus,byte[] atr,byte[] returnCode						);

    /**
     * btOperType is a 16-bit char like the other BT_ selectors, while the MAC and data go as byte
     * arrays.
     */
    protected native long  BT_PairListManagement(char btOperType,byte[] massBTMac,byte[] BTdata		 );

    protected native long BT_PairExclusiveGet(byte[] ble,byte[] btMac						);

    protected native long BT_PairExclusiveSet(byte[] ble,byte[] returnCode			);

    protected native long PowerReset ();

    protected native long EMVTimeStampConfig(byte operation,byte[] currentTimeStamp				);

    /**
     * All 18 parameters are arrays, and scst is the only long[]; order is the only link between
     * Java and native arguments.
     */
    protected native long GetEMVCard_NB(	byte[] xTime,
                                         byte[] power_on,
                                         byte[] errCode,
                                         byte[] xTime2,
                                         byte[] xPower_on,
                                         byte[] errCode2,
                                         byte[] buffer,
                                         byte[] cst,
                                         byte[] iv,
                                         byte[] session,
                                         byte[] sEcurePin,
                                         byte[] sPin,
                                         byte[] sgetAll,
                                         byte[] buffer2,
                                         byte[] scstcard,
                                         byte[] pin,
                                         long[] scst,
                                         byte[] iv_getall);

    protected native long SetIdlePrompt(byte[] str,byte[] str2);

    protected native long Decrypt_PINBlock_ANSI0(	byte[] szAccountNo,
                                                byte[] szPinblock,byte[] szPinKey,byte[] szDesOutput,
                                                byte[] Option0,byte[] Option1						);

    protected native long Decrypt_MSR_ANSI0(	byte phase,
                                           byte[] AccountNo,byte[] DesInputString,byte[] szDesKey,
                                           byte[] szDesFlags,byte[] szDesOutput					);

    protected native long SYS_StatusGet(byte[] opt);

    /**
     * tipoSerial, TamanhoData and portaSerial are 64-bit longs; TamanhoData is passed separately
     * from data and is not checked against data.length.
     */
    public native long  CRIPTO_RSA(byte key, byte loginKey, long tipoSerial, byte[] data, long TamanhoData,
                                   byte[] recebido, long portaSerial, byte[] resposta, byte[] controle);
    /**
     * tamanhoRandom is a signed byte, so a size of 128 or more arrives negative.
     */
    public native long  CRIPTO_RNG(byte opcao, byte tamanhoRandom, long portaSerial,byte[] respostaRandom);
    public native long  FS_DirectoryList(byte[] strDiretorio, byte[] list, byte[] bytesInfo);
    /**
     * handle is a long[], so a 64-bit value can come back through it.
     */
    protected native long  FindPort(byte alwaysZero, byte[] sig, long[] handle);
    /**
     * iLen is a 64-bit long passed separately from bBuf and is not checked against bBuf.length.
     */
    protected native long  GetByteSerial(long iLen, byte[] bBuf);

    protected native long StopPINBlock();

    /**
     * PinBlock here is a single byte, while the similarly named pinBlock in CapturePINBlock and
     * EMVGetPIN is a byte[]; Java names are case-sensitive, so they are separate parameters.
     */
    protected native long GetPINBlock(
            						  byte AplicationType,
            						  byte OutPINFormat,
									  byte PinLenghRules,
									  byte[] PINPromptStr,
            						  byte AlignJustifi_PIN,
									  byte F38AsPINBlock,
									  byte MaxPINLen,
            						  byte[] F34,
									  byte ByPassIndicator,
            						  byte VerifyPINFormatLess,
            						  byte PinBlock,
            						  byte[] F29,
            						  byte Attemps_on_PINBlock,
            						  byte[] F49,
            						  byte[] FD,
            						  byte[] rba,
            						  byte[] F73,
            						  byte[] returnCode
    											   );

    protected native long OperationMode_Get(byte[] mode);

    protected native long DisplayString(byte line,byte[] text);

    /**
     * option is an int, and the four res arrays follow in fixed positions.
     */
    protected native long DisplayString_4Lines 		(int option,byte[] res1,byte[] res2,byte[] res3,byte[] res4);

    /**
     * Java has no optional parameters, so every call passes all eight line arguments, whatever
     * count says.
     */
    protected native long DisplayRotating(byte count,byte[] line1,byte[] line2,byte[] line3,byte[] line4,
                                          byte[] line5,byte[] line6,byte[] line7,byte[] line8);

    protected native long ClearPINBlock();

    /**
     * row, ascii and startColumnIndex are signed bytes; str_NULL is the only array.
     */
    protected native long DisplayFormattedText			(byte row,byte ascii,byte startColumnIndex,byte[] str_NULL);

    protected native long ClearDisplay();

    protected native long DisplaySwipeCard();

    protected native long IgnoreCardSwipe();

    /**
     * option is a 16-bit char, like the BT_ selectors.
     */
    protected native long InterfaceConfig(char option,byte[] data);

    /**
     * value is a 64-bit long; returnCode is the only array and so the only way for data to come
     * back.
     */
    protected native long LockDown(byte mode,byte option,byte level,long value,byte[] returnCode);

}
