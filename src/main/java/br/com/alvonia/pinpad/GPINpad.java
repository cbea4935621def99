/*
 * Runs device operations such as display, card reading, PIN entry, EMV, files, Bluetooth and
 * cryptography through one GPPNative instance. Each method turns Java strings into zero-terminated
 * windows-1252 byte arrays and preallocates fixed-size output arrays. It then makes one GPPNative
 * call, copies the results back into caller-supplied StringBuffer, AtomicInteger or AtomicLong
 * holders, and passes the numeric result to CheckReturnCode, which either returns or throws an
 * exception type picked by the code's numeric range. The transport is chosen through static
 * GPPSerialCOMM setters (PPC_Open's interface byte, Set_Bluetooth, Set_USB), so that setting is
 * shared by every instance. Outputs are written only when the native call returns 0 or 2000, and
 * text is added with insert(0, ...), in front of whatever the buffer already held. The Abecs
 * methods hand back raw codes without this checking.
 */
package br.com.alvonia.pinpad;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import br.com.alvonia.exception.PPCBusyException;
import br.com.alvonia.exception.PPCCommunicationException;
import br.com.alvonia.exception.PPCEMVException;
import br.com.alvonia.exception.PPCGSerPortException;
import br.com.alvonia.exception.PPCGeneralException;
import br.com.alvonia.exception.PPCHandleException;
import br.com.alvonia.exception.PPCIdentificationException;
import br.com.alvonia.exception.PPCJNIException;
import br.com.alvonia.exception.PPCParameterNullPointerException;
import br.com.alvonia.exception.PPCProtocolCommandException;
import br.com.alvonia.exception.PPCProtocolMessagesException;
import br.com.alvonia.exception.PPCSerialPortException;

import com.lib.android.bluetooth.BluetoothService;
import com.lib.android.usbserial.driver.UsbSerialDriver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GPINpad
{
	/**
	 * Equal to the literal 8050 that the null-argument checks pass to CheckReturnCode, and the
	 * lower bound of the 8050..8090 range that CheckReturnCode maps to
	 * PPCParameterNullPointerException. Changing it moves that range's lower bound but not the
	 * literals, which are written out separately in each method.
	 */
	public  static final  long ERROR_NULL_POINTER_EXCEPTION             	= 8050;

	/**
	 * The single GPPNative that every method in this class calls and that the constructor hands to
	 * the serial, callback and log helpers, so all of them share one underlying instance.
	 */
	private GPPNative         gppNative                             = null;
	/**
	 * Built around gppNative in the constructor. The interface, Bluetooth and USB settings in this
	 * class go through static GPPSerialCOMM methods, not through this field.
	 */
	private GPPSerialCOMM     gppSerialCOMM                         = null;
	private GPPLog			  logCallback							= null;
	private GPPCallbacks      eventCallback							= null;


	/**
	 * gppNative is created first because each of the other three helpers is constructed from it.
	 * An IOException from any step propagates and leaves no usable GPINpad.
	 */
	public GPINpad(Context context) throws IOException
	{
		gppNative = new GPPNative(context);
		gppSerialCOMM = new GPPSerialCOMM(gppNative);
		eventCallback = new GPPCallbacks(gppNative);
		logCallback = new GPPLog(gppNative);
	}
	/**
	 * Returns a literal fixed in this class and makes no device or GPPNative call. PPC_LibVersion
	 * is the method that asks GPPNative for version numbers.
	 */
	public String PPC_GetVersion()
	{
		return "2.7.12";
	}

	/**
	 * Maps a GPPNative result, or a literal passed in for a failed argument check (8050 or 8051
	 * for null, 9000 for negative values, 1052, 1075 and 1076 elsewhere), to a normal return or an
	 * exception. Ranges are tested in order and the first match wins. For example, 2005 becomes
	 * PPCEMVException, 1075 becomes PPCIdentificationException, and 9000 or 121 match no range and
	 * end as PPCGeneralException.
	 */
	private void CheckReturnCode(long Ret) throws PPCGeneralException, PPCJNIException, PPCSerialPortException, PPCHandleException, PPCProtocolMessagesException, PPCProtocolCommandException, PPCGSerPortException, PPCCommunicationException, PPCIdentificationException, PPCEMVException, PPCBusyException
	{
		// Three values count as success. Every other value, including negatives, ends in a throw.
		if ( (Ret == 0) || (Ret == 2000) || (Ret == 20000) )
		{
			return;
		}
		else
		{
			// Covers 4 and 6..100. The value 5 is excluded so that it reaches the serial-port
			// branch further down.
			if ( (Ret > 3) && (Ret < 101) && (Ret != 5) )
			{
				throw new PPCGeneralException(Ret);
			}
			else
			{
				// Catches 1, 2 and 3 and every negative number, since 0 already returned above.
				if ( (Ret < 4) )
				{
					throw new PPCBusyException(Ret);
				}
				else
				{
					// Covers 101..120. Values 121..149 match no later range and end as
					// PPCGeneralException.
					if ( (Ret > 100) && (Ret < 121) )
					{
						throw new PPCSerialPortException(Ret);
					}
					else
					{
						// Only 150, 151 and 152 give PPCHandleException. The values 153..200 fall
						// through to the general case.
						if ( (Ret > 149) && (Ret < 153) )
						{
							throw new PPCHandleException(Ret);
						}
						else
						{
							// Covers 201..204. The values 205..210 fall through to the general
							// case.
							if ( (Ret > 200) && (Ret < 205) )
							{
								throw new PPCProtocolMessagesException(Ret);
							}
							else
							{
								// Covers 211..214 only.
								if ( (Ret > 210) && (Ret < 215) )
								{
									throw new PPCProtocolCommandException(Ret);
								}
								else
								{
									// Covers 701..706 plus the single value 5 that the first range
									// skipped.
									if ( ((Ret > 700) && (Ret < 707)) || (Ret == 5) )
									{
										throw new PPCGSerPortException(Ret);
									}
									else
									{
										// Only 1001 and 1002. The argument-check literals 1052,
										// 1075 and 1076 used in this class fall into the next
										// range.
										if( (Ret >= 1001) && (Ret <= 1002) )
										{
											throw new PPCCommunicationException(Ret);
										}
										else if((Ret >=1003) && (Ret <= 1306))
										{
											throw new PPCIdentificationException(Ret);
										}
										else if((Ret >= 2001) && (Ret <= 2111))
										{
											throw new PPCEMVException(Ret);
										}
										else
										{
											// Covers 8001..8005. The values 8006..8049 match
											// nothing and end as PPCGeneralException.
											if ( (Ret > 8000) && (Ret < 8006) )
											{
												throw new PPCJNIException(Ret);
											}
											else
											{
												// PPCParameterNullPointerException is not in the
												// throws clause, so by Java rules it is unchecked or
												// a subclass of a listed exception. Both 8050 and
												// 8051 land here.
												if ( (Ret >= ERROR_NULL_POINTER_EXCEPTION) && (Ret <= 8090) )
												{
													throw new PPCParameterNullPointerException(Ret);
												}
												else
												{
													// Fallback for every unmatched value, for example
													// 9000, 11000, 2112 or 30000.
													throw new PPCGeneralException(Ret);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a new zero-filled array of newSize with original copied to its start, so bytes past
	 * the copied data are 0 and serve as terminators. A smaller newSize keeps only the first
	 * newSize bytes. Resizing 3 bytes to 5 gives b0 b1 b2 0 0.
	 */
	private static byte[] resizeArray(byte[] original, int newSize) {
		int originalSize = original.length;
		// A negative newSize throws NegativeArraySizeException at this allocation. A newSize of 0
		// returns an empty array with nothing copied.
		byte[] newArray = new byte[newSize];
		System.arraycopy(original, 0, newArray, 0, Math.min(original.length, newSize));

		originalSize = Math.min(originalSize, newSize);
		if (originalSize > 0){
			System.arraycopy(original, 0, newArray, 0, originalSize);
		}
		return newArray;
	}

	/**
	 * Stores the interface byte in static GPPSerialCOMM state and then asks GPPNative to open the
	 * port. Because that state is static, it applies to every GPINpad in the process, not just
	 * this one. Set_Bluetooth and Set_USB write their transport objects into the same static
	 * class.
	 */
	public void PPC_Open(byte Interface) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		// Only 1, 2 and 3 are accepted. Each branch passes the same value on, so the chain works
		// as a range check.
		if(Interface == 1)
		{
			GPPSerialCOMM.setInterface((byte)1);
		}
		else if(Interface == 2)
		{
			GPPSerialCOMM.setInterface((byte)2);
		}
		else if(Interface == 3)
		{
			GPPSerialCOMM.setInterface((byte)3);
		}
		else
		{
			// 1075 lies in 1003..1306, so CheckReturnCode throws PPCIdentificationException and no
			// open is attempted.
			CheckReturnCode(1075);
			return;
		}
		// The port name is fixed. Arrays.copyOf with one extra element appends a zero byte, so
		// "COM1" becomes the five bytes C, O, M, 1, 0.
		String Port = "COM1";
		byte[] buff_Port = Port.getBytes(Charset.forName("windows-1252"));
		byte[] param3 = Arrays.copyOf(buff_Port, buff_Port.length + 1);
		CheckReturnCode(gppNative.OpenSerial(param3));
	}

	/**
	 * Same interface check and fixed port as PPC_Open, plus a name and password, each encoded as
	 * windows-1252 with one zero byte appended. Handle is passed to GPPNative as-is; since Java
	 * arrays are references, anything GPPNative stores in it is visible to the caller. The
	 * interface is already set when getBytes runs, so a null Name or Pass throws
	 * NullPointerException after that static change.
	 */
	public void PPC_OpenSecHandle(byte Interface, String Name, String Pass, byte[] Handle) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(Interface == 1)
		{
			GPPSerialCOMM.setInterface((byte)1);
		}
		else if(Interface == 2)
		{
			GPPSerialCOMM.setInterface((byte)2);
		}
		else if(Interface == 3)
		{
			GPPSerialCOMM.setInterface((byte)3);
		}
		else
		{
			CheckReturnCode(1075);
			return;
		}
		String Port = "COM1";
		byte[] buff_Port = Port.getBytes(Charset.forName("windows-1252"));
		byte[] param3 = Arrays.copyOf(buff_Port, buff_Port.length + 1);


		// Encoding happens after the interface is set, in the same order as PPC_OpenSecHandle:
		// port, name, password. An empty Name is sent as the single byte 0.
		byte[] buff_Name = Name.getBytes(Charset.forName("windows-1252"));
		byte[] param4 = Arrays.copyOf(buff_Name, buff_Name.length + 1);

		byte[] buff_Pass = Pass.getBytes(Charset.forName("windows-1252"));
		byte[] param5 = Arrays.copyOf(buff_Pass, buff_Pass.length + 1);

		CheckReturnCode(gppNative.OpenSecHandle(param3, param4, param5, Handle));
	}

	/**
	 * Builds the same three terminated arrays as PPC_OpenSecHandle but calls GPPNative.OpenSec
	 * instead of OpenSecHandle.
	 */
	private void PPC_OpenSec(byte Interface, String Name, String Pass, byte[] Handle) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(Interface == 1)
		{
			GPPSerialCOMM.setInterface((byte)1);
		}
		else if(Interface == 2)
		{
			GPPSerialCOMM.setInterface((byte)2);
		}
		else if(Interface == 3)
		{
			GPPSerialCOMM.setInterface((byte)3);
		}
		else
		{
			CheckReturnCode(1075);
			return;
		}
		String Port = "COM1";
		byte[] buff_Port = Port.getBytes(Charset.forName("windows-1252"));
		byte[] param3 = Arrays.copyOf(buff_Port, buff_Port.length + 1);

		byte[] buff_Name = Name.getBytes(Charset.forName("windows-1252"));
		byte[] param4 = Arrays.copyOf(buff_Name, buff_Name.length + 1);

		byte[] buff_Pass = Pass.getBytes(Charset.forName("windows-1252"));
		byte[] param5 = Arrays.copyOf(buff_Pass, buff_Pass.length + 1);

		CheckReturnCode(gppNative.OpenSec(param3, param4, param5, Handle));
	}

	/**
	 * Unlike the PPC_ methods, returns the GPPNative code directly without CheckReturnCode, so an
	 * error code comes back as a value and raises no exception despite the throws clause. Callers
	 * must test it themselves.
	 */
	public long AbecsStartCmd(byte[] NextChar) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		return gppNative.AbecsStartCmd(NextChar);
	}

	/**
	 * Passes the number, the length and the bytes straight through. ParamLen is not compared with
	 * PParam.length here, so the caller keeps them consistent.
	 */
	public long AbecsSetParam(int ParamNum, int ParamLen, byte[] PParam) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		return gppNative.AbecsSetParam(ParamNum, ParamLen, PParam);

	}

	/**
	 * No arguments. The result is returned unchecked, like every Abecs call in this class.
	 */
	public long AbecsStartExec() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		return gppNative.AbecsStartExec();
	}

	/**
	 * NextChar is passed by reference, so a value GPPNative stores in it reaches the caller
	 * directly. The returned code is not checked.
	 */
	public long AbecsFinishExec(byte[] NextChar) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		return gppNative.AbecsFinishExec(NextChar);

	}

	/**
	 * Returns the code unchecked, like its neighbours.
	 */
	public long AbecsExecNBlk() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException	{

		return gppNative.AbecsExecNBlk();

	}

	/**
	 * TotalLen, TagRead and FieldPos are passed by reference and not sized or checked here.
	 * Anything GPPNative writes into them reaches the caller with no copy step.
	 */
	public long AbecsLookResp(int ReqRespInit, int ReqRespIndex, int[] TotalLen, int[] TagRead, byte[] FieldPos) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		return gppNative.AbecsLookResp(ReqRespInit, ReqRespIndex, TotalLen, TagRead, FieldPos);

	}

	/**
	 * RespSize and RespData are passed through unchanged. RespData is not allocated here, so its
	 * capacity is whatever the caller created.
	 */
	public long AbecsGetResp(int RespType, int TagRead, int[] RespSize, byte[] RespData) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException	{

		return gppNative.AbecsGetResp(RespType, TagRead, RespSize, RespData);

	}

	/**
	 * Converts the CloseSerial result. The static GPPSerialCOMM settings made by PPC_Open are not
	 * reset here.
	 */
	public void PPC_Close() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.CloseSerial());
	}

	/**
	 * No buffers are involved. Any non-success code becomes the mapped exception.
	 */
	public void PPC_Purge() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.PurgeSerial());
	}

	/**
	 * Reads one byte into a one-element array and stores it in BufRx only on 0 or 2000. The byte
	 * is sign-extended: 0xFF arrives as -1, so callers that want 0..255 mask with 0xFF. A negative
	 * TimeOut is rejected with 9000 (PPCGeneralException) before any read, while 0 is passed on.
	 */
	public void PPC_GetByteSerial(long TimeOut,AtomicInteger BufRx) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(TimeOut < 0 )
		{
			CheckReturnCode(9000);
			return;
		}
		byte[] Buf = new byte[1];
		long res = gppNative.GetByteSerial(TimeOut, Buf);
		if( (res == 0) || (res == 2000) )
			BufRx.set(Buf[0]);
		CheckReturnCode(res);
	}

	/**
	 * No arguments. Any non-success result surfaces as the mapped exception.
	 */
	public void PPC_AliveTest() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.AliveTest());
	}

	/**
	 * Uses a 17-byte buffer, so at most 16 characters plus the terminating zero. A null
	 * SerialNumber is reported as 8050 before the device is asked.
	 */
	public void PPC_GetSerialNumber(StringBuffer SerialNumber) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(SerialNumber == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf = new byte[17];
		long res = gppNative.GetSerialNumber(Buf);
		if( (res == 0) || (res == 2000) )
		{
			// This is the copy-back pattern every text getter here repeats. It decodes the whole
			// buffer with the platform default charset, cuts at the first zero character and
			// inserts the result at index 0, ahead of any existing content. The buffer needs a
			// zero byte; without one, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			SerialNumber.insert(0, (new String(Buf)).substring(0, (new String(Buf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * All four holders are checked before any native call, so one null reports 8050 and none is
	 * filled. The 17-, 16-, 6- and 7-byte buffers allow at most 16, 15, 5 and 6 characters.
	 */
	public void PPC_GetFWInfo(StringBuffer GPI_Name, StringBuffer GPI_Version, StringBuffer GPI_FiscalVersion, StringBuffer PSCI_Version) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (GPI_Name == null) || (GPI_Version == null) || (GPI_FiscalVersion == null) || (PSCI_Version == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf0 = new byte[17];
		byte[] Buf1 = new byte[16];
		byte[] Buf2 = new byte[6];
		byte[] Buf3 = new byte[7];
		long res = gppNative.GetFWInfo(Buf0, Buf1, Buf2, Buf3);
		if( (res == 0) || (res == 2000) )
		{
			GPI_Name.insert(0, (new String(Buf0)).substring(0, (new String(Buf0)).indexOf((char)(byte)0)) );
			GPI_Version.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
			GPI_FiscalVersion.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
			PSCI_Version.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Three 17-byte buffers, so up to 16 characters each. Any null holder gives 8050 before
	 * GPPNative is called.
	 */
	public void PPC_GetFWInfoEx(StringBuffer GPI_Name, StringBuffer GPI_Version, StringBuffer APC_Version) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (GPI_Name == null) || (GPI_Version == null) || (APC_Version == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf0 = new byte[17];
		byte[] Buf1 = new byte[17];
		byte[] Buf2 = new byte[17];
		long res = gppNative.GetFWInfoEx(Buf0, Buf1, Buf2);
		if( (res == 0) || (res == 2000) )
		{
			GPI_Name.insert(0, (new String(Buf0)).substring(0, (new String(Buf0)).indexOf((char)(byte)0)) );
			GPI_Version.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
			APC_Version.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * The 256-byte buffer allows up to 255 characters of key map text.
	 */
	public void PPC_GetKeyMap(StringBuffer KeyMap) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if (KeyMap == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf = new byte[256];
		long res = gppNative.GetKeyMap(Buf);
		if( (res == 0) || (res == 2000) )
		{
			KeyMap.insert(0, (new String(Buf)).substring(0, (new String(Buf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * TableNr and KeyNr pass through unchecked. The 21-byte buffer allows a KSN of up to 20
	 * characters.
	 */
	public void PPC_GetKeyKSN(byte TableNr, byte KeyNr, StringBuffer KSN) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(KSN == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf = new byte[21];
		long res = gppNative.GetKeyKSN(TableNr, KeyNr, Buf);
		if( (res == 0) || (res == 2000) )
		{
			KSN.insert(0, (new String(Buf)).substring(0, (new String(Buf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * GPPNative.GetRTC takes the time buffer before the date buffer, the reverse of this method's
	 * parameter order. Date receives one signed byte, and Time receives up to 19 characters.
	 */
	public void PPC_GetRTC(AtomicInteger Date, StringBuffer Time) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Date == null) || (Time == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		long res;
		byte[] DateBuff = new byte[1];
		byte[] TimeBuff = new byte[20];
		res     = gppNative.GetRTC(TimeBuff, DateBuff);
		if ( (res == 0) || (res == 2000) )
		{
			Date.set(DateBuff[0]);
			Time.insert(0, (new String(TimeBuff)).substring(0, (new String(TimeBuff)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Either value below zero gives 9000 (PPCGeneralException) and no sound. Zero for either one
	 * is passed on.
	 */
	public void PPC_Sound(int Frequency, int Duration) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Frequency < 0) || (Duration < 0) )
		{
			CheckReturnCode(9000);
			return;
		}
		CheckReturnCode(gppNative.Sound(Frequency, Duration));
	}

	/**
	 * The null check runs before the OutSize check, so a call that is wrong on both counts reports
	 * 8050. OutSize goes to GPPNative as given and is not compared with the batch text's length.
	 */
	public void PPC_LockDown(byte Destination, byte KeyEntry, byte MkeyNr, long OutSize, String pOutputBatch) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( pOutputBatch == null )
		{
			CheckReturnCode(8050);
			return;
		}
		if(OutSize < 0 )
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] OutBuf = new byte[pOutputBatch.length()];
		byte[] param5 = pOutputBatch.getBytes(Charset.forName("windows-1252"));
		param5 = Arrays.copyOf(param5, param5.length + 1);

		CheckReturnCode(gppNative.LockDown(Destination, KeyEntry, MkeyNr, OutSize, param5));
	}

	/**
	 * The mode byte passes through unchanged, and the result is mapped as usual.
	 */
	public void PPC_SelStdPerfMode(byte Mode) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.SelStdPerfMode(Mode));
	}

	/**
	 * No arguments. Any non-success code becomes the mapped exception.
	 */
	public void PPC_PowerReset() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.PowerReset());
	}

	/**
	 * Mode receives one signed byte only on 0 or 2000. Otherwise it keeps its previous value, and
	 * CheckReturnCode decides whether to throw.
	 */
	public void PPC_OperationMode_Get(AtomicInteger Mode) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		long res;
		byte[] intOutBuff = new byte[1];
		res = gppNative.OperationMode_Get(intOutBuff);
		if( (res == 0) || (res == 2000) )
		{
			Mode.set(intOutBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_ClearDisplay() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException {
		CheckReturnCode(gppNative.ClearDisplay());
	}

	/**
	 * The two prompts are checked one after the other, and both failures report 8050. Each is then
	 * sent as zero-terminated windows-1252, so an empty prompt becomes the single byte 0.
	 */
	public void PPC_SetIdlePrompt(String OptionPrompt, String InstructionsPrompt) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{


		if(OptionPrompt == null)
		{
			CheckReturnCode(8050);
			return;
		}

		if(InstructionsPrompt == null)
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] OpBuf     = new byte[OptionPrompt.length()];
		byte[] InstBuf   = new byte[InstructionsPrompt.length()];

		byte[] param1 = (OptionPrompt).getBytes(Charset.forName("windows-1252"));
		byte[] param2 = (InstructionsPrompt).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);
		param2 = Arrays.copyOf(param2, param2.length + 1);
		CheckReturnCode(gppNative.SetIdlePrompt(param1, param2));
	}

	/**
	 * Same null check and terminated encoding as the idle prompts, for a single string.
	 */
	public void PPC_SetProcessPrompt(String ProcessPrompt) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(ProcessPrompt == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] pProcessPromptBuf = new byte[ProcessPrompt.length()];
		byte[] param1 = (ProcessPrompt).getBytes(Charset.forName("windows-1252"));
		param1 = Arrays.copyOf(param1, param1.length + 1);
		CheckReturnCode(gppNative.SetProcessPrompt(param1));
	}

	/**
	 * Row passes through without a range check. The text is sent zero-terminated.
	 */
	public void PPC_DisplayString(byte Row, String DisplayText) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(DisplayText == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] pDisplayTextBuf = new byte[DisplayText.length()];
		byte[] param2 = (DisplayText).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);
		CheckReturnCode(gppNative.DisplayString(Row, param2));
	}

	/**
	 * All four strings are null-checked before StartRow, so a null string with a negative row
	 * reports 8050 rather than 9000. A StartRow of 0 is accepted.
	 */
	public void PPC_DisplayString_4Lines(int StartRow, String DisplayString0, String DisplayString1, String DisplayString2, String DisplayString3) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (DisplayString0 == null) || (DisplayString1 == null) || (DisplayString2 == null) || (DisplayString3 == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		if( StartRow < 0 )
		{
			CheckReturnCode(9000);
			return;
		}
		byte[] DisplayString0Buf        = new byte[DisplayString0.length()];
		byte[] DisplayString1Buf        = new byte[DisplayString1.length()];
		byte[] DisplayString2Buf        = new byte[DisplayString2.length()];
		byte[] DisplayString3Buf        = new byte[DisplayString3.length()];
		byte[] param2 =  (DisplayString0).getBytes(Charset.forName("windows-1252"));
		byte[] param3 =  (DisplayString1).getBytes(Charset.forName("windows-1252"));
		byte[] param4 =  (DisplayString2).getBytes(Charset.forName("windows-1252"));
		byte[] param5 =  (DisplayString3).getBytes(Charset.forName("windows-1252"));

		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);

		CheckReturnCode(gppNative.DisplayString_4Lines(StartRow, param2, param3, param4, param5));
	}

	/**
	 * Row, Column and Attribute pass through unchecked. Only the text is encoded and terminated.
	 */
	public void PPC_DisplayFormattedText(byte Row, byte Column, byte Attribute, String DisplayText) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(DisplayText == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] pDisplayTextBuf = new byte[DisplayText.length()];
		byte[] param4 = (DisplayText).getBytes(Charset.forName("windows-1252"));
		param4 = Arrays.copyOf(param4, param4.length + 1);

		CheckReturnCode(gppNative.DisplayFormattedText(Row, Column, Attribute, param4));

	}

	/**
	 * Any of the eight strings being null stops the call with 8050 before anything is encoded.
	 * Each string is otherwise terminated separately and passed in order after Mode.
	 */
	public void PPC_DisplayRotating(byte Mode, String DisplayString0, String DisplayString1, String DisplayString2, String DisplayString3, String DisplayString4, String DisplayString5, String DisplayString6, String DisplayString7) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (DisplayString0 == null) || (DisplayString1 == null) || (DisplayString2 == null) || (DisplayString3 == null) || (DisplayString4 == null) || (DisplayString5 == null) || (DisplayString6 == null) || (DisplayString7 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] DisplayString0Buf        = new byte[DisplayString0.length()];
		byte[] DisplayString1Buf        = new byte[DisplayString1.length()];
		byte[] DisplayString2Buf        = new byte[DisplayString2.length()];
		byte[] DisplayString3Buf        = new byte[DisplayString3.length()];
		byte[] DisplayString4Buf        = new byte[DisplayString4.length()];
		byte[] DisplayString5Buf        = new byte[DisplayString5.length()];
		byte[] DisplayString6Buf        = new byte[DisplayString6.length()];
		byte[] DisplayString7Buf        = new byte[DisplayString7.length()];
		byte[] param2 =  (DisplayString0).getBytes(Charset.forName("windows-1252"));
		byte[] param3 =  (DisplayString1).getBytes(Charset.forName("windows-1252"));
		byte[] param4 =  (DisplayString2).getBytes(Charset.forName("windows-1252"));
		byte[] param5 =  (DisplayString3).getBytes(Charset.forName("windows-1252"));
		byte[] param6 =  (DisplayString4).getBytes(Charset.forName("windows-1252"));
		byte[] param7 =  (DisplayString5).getBytes(Charset.forName("windows-1252"));
		byte[] param8 =  (DisplayString6).getBytes(Charset.forName("windows-1252"));
		byte[] param9 =  (DisplayString7).getBytes(Charset.forName("windows-1252"));

		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);
		param8 = Arrays.copyOf(param8, param8.length + 1);
		param9 = Arrays.copyOf(param9, param9.length + 1);

		CheckReturnCode(gppNative.DisplayRotating(Mode, param2, param3, param4, param5, param6, param7, param8, param9));
	}

	/**
	 * The nine option strings are null-checked. Option0 sits before the two byte arguments and the
	 * others after them, matching the GPPNative parameter order, with the title last before the
	 * output. SelectedOption receives one signed byte on 0 or 2000.
	 */
	public void PPC_IntelligentMenuGen(String Option0, byte TextAttribute, byte Software_element, String Option1, String Option2, String Option3, String Option4, String Option5, String Option6, String Option7, String Option8, String Title, AtomicInteger SelectedOption) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Option0 == null) || (Option1 == null) || (Option2 == null) || (Option3 == null) || (Option4 == null) || (Option5 == null) || (Option6 == null) || (Option7 == null) || (Option8 == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] Option0Buf = new byte[Option0.length()];
		byte[] Option1Buf = new byte[Option1.length()];
		byte[] Option2Buf = new byte[Option2.length()];
		byte[] Option3Buf = new byte[Option3.length()];
		byte[] Option4Buf = new byte[Option4.length()];
		byte[] Option5Buf = new byte[Option5.length()];
		byte[] Option6Buf = new byte[Option6.length()];
		byte[] Option7Buf = new byte[Option7.length()];
		byte[] Option8Buf = new byte[Option8.length()];
		byte[] Option9Buf = new byte[Title.length()];
		byte[] intOutBuf = new byte[1];


		byte[] param1 = (Option0).getBytes(Charset.forName("windows-1252"));
		byte[] param3 = (Option1).getBytes(Charset.forName("windows-1252"));
		byte[] param4 = (Option2).getBytes(Charset.forName("windows-1252"));
		byte[] param5 = (Option3).getBytes(Charset.forName("windows-1252"));
		byte[] param6 = (Option4).getBytes(Charset.forName("windows-1252"));
		byte[] param7 = (Option5).getBytes(Charset.forName("windows-1252"));
		byte[] param8 = (Option6).getBytes(Charset.forName("windows-1252"));
		byte[] param9 = (Option7).getBytes(Charset.forName("windows-1252"));
		byte[] param10 = (Option8).getBytes(Charset.forName("windows-1252"));
		byte[] param11 = (Title).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);
		param8 = Arrays.copyOf(param8, param8.length + 1);
		param9 = Arrays.copyOf(param9, param9.length + 1);
		param10 = Arrays.copyOf(param10,param10.length + 1);
		param11 = Arrays.copyOf(param11,param11.length + 1);


		long res = gppNative.IntelligentMenuGen(param1, TextAttribute, Software_element, param3, param4, param5, param6, param7, param8, param9, param10, param11, intOutBuf);
		if( (res == 0) || (res == 2000) )
		{
			SelectedOption.set(intOutBuf[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_TransactionCompleted() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.TransactionCompleted());
	}

	/**
	 * The brightness byte passes through unchanged with no range check.
	 */
	public void PPC_LCDBacklight(byte Brightness) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.LCDBacklight(Brightness));
	}

	/**
	 * The bit mask passes through unchanged.
	 */
	public void PPC_SetLED(byte BitMask) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.SetLED(BitMask));
	}

	/**
	 * Both bytes pass through unchanged. This is the same call as PPC_SetLED with an added
	 * brightness.
	 */
	public void PPC_SetLED_Opt(byte BitMask, byte Brightness) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.SetLED_Opt(BitMask, Brightness));
	}

	/******************************************************************************************************/
	/*                                                 LCD                                                */
	/******************************************************************************************************/
	public void PPC_LCD_Clear() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		// No arguments. The result is mapped as usual.
		CheckReturnCode(gppNative.LCD_Clear());
	}

	/**
	 * Col and Row are shorts passed without a range check. The text is sent zero-terminated.
	 */
	public void PPC_LCD_DisplayString(short Col, short Row, byte ExtendedAttribute, String DisplayText) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(DisplayText == null)
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pDisplayTextBuf = new byte[DisplayText.length()];
		byte[] param4 = (DisplayText).getBytes(Charset.forName("windows-1252"));
		param4 = Arrays.copyOf(param4, param4.length +1);

		CheckReturnCode(gppNative.LCD_DisplayString(Col, Row, ExtendedAttribute, param4));
	}

	/**
	 * The null file name is checked first (8050), then any negative coordinate, ID or mode (9000).
	 * Zero is accepted for each.
	 */
	public void PPC_IMG_Display(short Col, short Row, short ID, String IMG_FileName, short Mode) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(IMG_FileName == null)
		{
			CheckReturnCode(8050);
			return;
		}
		if( (Col < 0) || (Row < 0) || (ID < 0) || (Mode < 0) )
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] IMG_FileNameBuf = new byte[IMG_FileName.length()];
		byte[] param4 = (IMG_FileName).getBytes(Charset.forName("windows-1252"));
		param4 = Arrays.copyOf(param4, param4.length + 1);

		CheckReturnCode(gppNative.IMG_Display(Col, Row, ID, param4, Mode));
	}

	/******************************************************************************************************/
	/*                                             Magnetic Card                                          */
	/******************************************************************************************************/
	public void PPC_ActivateCardReader(byte ActivationSide) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		// The activation byte passes through unchanged.
		CheckReturnCode(gppNative.ActivateCardReader(ActivationSide));
	}

	public void PPC_DisplaySwipeCard() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		// No arguments. The result is mapped as usual.
		CheckReturnCode(gppNative.DisplaySwipeCard());
	}

	/**
	 * Any null track holder stops the call with 8050 and no read. Each track has a 256-byte
	 * buffer, so up to 255 characters. All three holders are filled together, or none is.
	 */
	public void PPC_ReadMagCard(byte TrackNr, StringBuffer Track1, StringBuffer Track2, StringBuffer Track3) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Track1 == null) || (Track2 == null) || (Track3 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[256];
			byte[] Buf2 = new byte[256];
			byte[] Buf3 = new byte[256];
			res         = gppNative.ReadMagCard(TrackNr, Buf1, Buf2, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				Track1.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
				Track2.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
				Track3.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * The read is split across _Start, _Get and _Stop. This class keeps no state between them, so
	 * any required order is enforced by GPPNative or the device, not here.
	 */
	public void PPC_ReadMagCard_Start(byte TrackNr) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.ReadMagCard_Start(TrackNr));
	}

	/**
	 * Same buffers, limits and null handling as PPC_ReadMagCard, but without a track argument.
	 */
	public void PPC_ReadMagCard_Get(StringBuffer Track1, StringBuffer Track2, StringBuffer Track3) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Track1 == null) || (Track2 == null) || (Track3 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[256];
			byte[] Buf2 = new byte[256];
			byte[] Buf3 = new byte[256];
			res         = gppNative.ReadMagCard_Get(Buf1, Buf2, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				Track1.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
				Track2.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
				Track3.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_ReadMagCard_Stop() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.ReadMagCard_Stop());
	}

	/**
	 * A negative TimeOut gives 9000 and no start. Zero is passed on.
	 */
	public void PPC_MSC_Read_Start(long TimeOut) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(TimeOut < 0 )
		{
			CheckReturnCode(9000);
			return;
		}
		CheckReturnCode(gppNative.MSC_Read_Start(TimeOut));
	}

	/**
	 * Same three 256-byte track buffers and copy-back rule as the other track readers.
	 */
	public void PPC_MSC_Read_Get(StringBuffer Track1, StringBuffer Track2, StringBuffer Track3) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Track1 == null) || (Track2 == null) || (Track3 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[256];
			byte[] Buf2 = new byte[256];
			byte[] Buf3 = new byte[256];
			res         = gppNative.MSC_Read_Get(Buf1, Buf2, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				Track1.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
				Track2.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
				Track3.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_MSC_Read_Stop() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.MSC_Read_Stop());
	}

	/**
	 * The null KSN is checked before the negative timeout, so both failing reports 8050. The six
	 * byte options pass through unchanged, and the KSN is sent zero-terminated.
	 */
	public void PPC_CARD_Tracks_Encrypted_Start(int TimeOut, byte Destination, byte EncryptionAlg, byte KeySet, byte KeyId, byte KSI, byte OutputVersion, String KSN) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( KSN == null)
		{
			CheckReturnCode(8050);
			return;
		}
		if(TimeOut < 0)
		{
			CheckReturnCode(9000);
			return;
		}
		final byte[] pKSNBuf = new byte[KSN.length()];
		byte[] param8 = (KSN).getBytes(Charset.forName("windows-1252"));
		param8 = Arrays.copyOf(param8, param8.length + 1);
		CheckReturnCode(gppNative.CARD_Tracks_Encrypted_Start(TimeOut, Destination, EncryptionAlg, KeySet, KeyId, KSI, OutputVersion, param8));
	}

	/**
	 * Reads the three tracks into 256-byte buffers exactly as the plain readers do. Nothing is
	 * decrypted here.
	 */
	public void PPC_CARD_Tracks_Encrypted_Get(StringBuffer Track1, StringBuffer Track2, StringBuffer Track3) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Track1 == null) || (Track2 == null) || (Track3 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[256];
			byte[] Buf2 = new byte[256];
			byte[] Buf3 = new byte[256];
			res         = gppNative.CARD_Tracks_Encrypted_Get(Buf1, Buf2, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				Track1.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)) );
				Track2.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
				Track3.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_CARD_Tracks_Encrypted_Stop() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.CARD_Tracks_Encrypted_Stop());
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_IgnoreCardSwipe() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.IgnoreCardSwipe());
	}

	/**
	 * State receives one signed byte on 0 or 2000. Index passes through unchanged.
	 */
	public void PPC_InitSMC(byte Index, AtomicInteger State) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		byte[] intOutBuff = new byte[1];
		long res         = gppNative.InitSMC(Index, intOutBuff);
		if ( (res == 0) || (res == 2000) )
			State.set(intOutBuff[0]);
		CheckReturnCode(res);
	}

	/**
	 * Same single-byte output as PPC_InitSMC, with a null check on State that reports 8050.
	 */
	public void PPC_CheckSMC(byte Index, AtomicInteger State) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(State == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] intOutBuff = new byte[1];
		long res         = gppNative.CheckSMC(Index, intOutBuff);
		if ( (res == 0) || (res == 2000) )
			State.set(intOutBuff[0]);
		CheckReturnCode(res);
	}

	/**
	 * Mode receives one signed byte. Protocol and ATR each have 64-byte buffers, so up to 63
	 * characters.
	 */
	public void PPC_ResetSMC(byte Index, AtomicInteger Mode, StringBuffer Protocol, StringBuffer ATR) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Mode == null) || (Protocol == null) || (ATR == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[1];
			byte[] Buf2 = new byte[64];
			byte[] Buf3 = new byte[64];
			res         = gppNative.ResetSMC(Index, Buf1, Buf2, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				Mode.set(Buf1[0]);
				Protocol.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
				ATR.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * ACK0, SW1 and SW2 each come from a one-byte array as signed values. DataFromCard has 1024
	 * bytes, so up to 1023 characters. DataToCard is sent as zero-terminated windows-1252 text,
	 * not raw bytes.
	 */
	public void PPC_SendSMCDataCmd(byte Index, String DataToCard, AtomicInteger ACK0, AtomicInteger SW1, AtomicInteger SW2, StringBuffer DataFromCard) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (DataToCard == null) || (ACK0 == null) || (DataFromCard == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf1 = new byte[1];
		byte[] Buf2 = new byte[1];
		byte[] Buf3 = new byte[1];
		byte[] Buf4 = new byte[1024];
		byte[] param2 = (DataToCard).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);

		long res    = gppNative.SendSMCDataCmd(Index, param2, Buf1, Buf2, Buf3, Buf4);
		if ( (res == 0) || (res == 2000) )
		{
			ACK0.set(Buf1[0]);
			SW1.set(Buf2[0]);
			SW2.set(Buf3[0]);
			DataFromCard.insert(0, (new String(Buf4)).substring(0, (new String(Buf4)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Both cardholder-name strings are terminated and sent. CountTracks receives a signed byte,
	 * and each track comes from a 256-byte buffer (up to 255 characters).
	 */
	public void PPC_SMC_ReadTracks(byte Destination, String CardholderNameFS, String CardholderNameSS, AtomicInteger CountTracks, StringBuffer Track1, StringBuffer Track2) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (CardholderNameFS == null) || (CardholderNameSS == null) || (CountTracks == null) || (Track1 == null) || (Track2 == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[1];
			byte[] Buf2 = new byte[1];
			byte[] Buf3 = new byte[256];
			byte[] Buf4 = new byte[256];
			byte[] param2 = (CardholderNameFS).getBytes(Charset.forName("windows-1252"));
			param2 = Arrays.copyOf(param2, param2.length + 1);
			byte[] param3 = (CardholderNameSS).getBytes(Charset.forName("windows-1252"));
			param3 = Arrays.copyOf(param3, param3.length + 1);

			res         = gppNative.SMC_ReadTracks(Destination, param2, param3, Buf1, Buf3, Buf4);
			if ( (res == 0) || (res == 2000) )
			{
				CountTracks.set(Buf1[0]);
				Track1.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
				Track2.insert(0, (new String(Buf4)).substring(0, (new String(Buf4)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * Same inputs as PPC_SMC_ReadTracks, but the output is a single tag text of up to 1023
	 * characters instead of two tracks.
	 */
	public void PPC_SMC_EMV_TagsGet(byte Destination, String CardholderNameFS, String CardholderNameSS, AtomicInteger CountTracks, StringBuffer Tags) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (CardholderNameFS == null) || (CardholderNameSS == null) || (CountTracks == null) || (Tags == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[1];
			byte[] Buf2 = new byte[1];
			byte[] Buf3 = new byte[1024];
			byte[] param2 = (CardholderNameFS).getBytes(Charset.forName("windows-1252"));
			param2 = Arrays.copyOf(param2, param2.length + 1);
			byte[] param3 = (CardholderNameSS).getBytes(Charset.forName("windows-1252"));
			param3 = Arrays.copyOf(param3, param3.length + 1);

			res         = gppNative.SMC_EMV_TagsGet(Destination, param2, param3, Buf1, Buf3);
			if ( (res == 0) || (res == 2000) )
			{
				CountTracks.set(Buf1[0]);
				Tags.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * pAppSelCount receives a signed byte, and pAppIDs gets up to 255 characters from a 256-byte
	 * buffer.
	 */
	public void PPC_SMC_EMV_AIDGet(byte Indx, AtomicInteger pAppSelCount, StringBuffer pAppIDs) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pAppSelCount == null) || (pAppIDs == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		else
		{
			long res;
			byte[] Buf1 = new byte[1];
			byte[] Buf2 = new byte[256];
			res         = gppNative.SMC_EMV_AIDGet(Indx, Buf1, Buf2);
			if ( (res == 0) || (res == 2000) )
			{
				pAppSelCount.set(Buf1[0]);
				pAppIDs.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)) );
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * The 32-byte buffer bounds the keyboard entry to 31 characters. NonLetterMask passes through
	 * unchanged.
	 */
	public void PPC_RequestKBDEntry(byte NonLetterMask, StringBuffer pDataBuf) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(pDataBuf == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] Buf = new byte[32];
		long res = gppNative.RequestKBDEntry(NonLetterMask, Buf);
		if( (res == 0) || (res == 2000) )
		{
			pDataBuf.insert(0, (new String(Buf)).substring(0, (new String(Buf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * The file name is sent zero-terminated. An empty name becomes the single byte 0.
	 */
	public void PPC_SetEMVTableFile(String FileName) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( FileName == null )
		{
			CheckReturnCode(8050);
			return;
		}
		final byte[] fileNameBuf = new byte[FileName.length()];
		byte[] param2 = (FileName).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);
		CheckReturnCode(gppNative.SetEMVTableFile(param2));
	}

	/**
	 * Packs the CAPK IV string and three string lists into zero-separated byte blocks and passes
	 * them, after a fixed terminated "00", to GPPNative in one call. Each block starts as a
	 * two-byte zero array, and that is what an empty list sends. Any null argument gives 8050
	 * before packing.
	 */
	public void PPC_EMVTableLoad_Buffer(String pCAPKIVBuffer, List<String> pCAPKBuffer, List<String> pAIDBuffer, List<String> pTransactionDataBuffer) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pCAPKIVBuffer == null) || (pCAPKBuffer == null) || (pAIDBuffer == null) || (pTransactionDataBuffer == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] ParamPDOL = new byte[2];
		byte[] ParamTDOL = new byte[2];
		byte[] ParamTTLMExpected = new byte[2];
		// The characters '0', '0' followed by a zero byte make a fixed terminated "00", which is
		// always sent as the first argument.
		byte[] SleepTime = {'0','0',0};	

		byte[] CAPKIVTmpBytes = pCAPKIVBuffer.getBytes(Charset.forName("windows-1252"));
		// Sized to the character count plus one, with a zero at the last index, so "AB" becomes A,
		// B, 0.
		byte[] CAPKIVBytes = resizeArray(CAPKIVTmpBytes, pCAPKIVBuffer.length() + 1);
		CAPKIVBytes[pCAPKIVBuffer.length()] = 00;

		int f_start = 0;
		String CAPKBytes;
		byte[] bCAPKBytes;

		// Each list is packed as null-terminated strings, followed by a final terminator
		Iterator<String> it = pCAPKBuffer.iterator();
		// Worked example for ["AB","C"]. Pass 1 grows the block to 3 bytes, writes A, B and moves
		// f_start to 3. Pass 2 grows it to 5, writes C at index 3 and moves f_start to 5, giving A
		// B 0 C 0.
		while(it.hasNext())
		{
			CAPKBytes = it.next();
			// Each pass grows the block to fit the next string plus one separator. resizeArray
			// copies the old prefix, so earlier strings are kept.
			ParamPDOL = resizeArray(ParamPDOL, f_start + 1 + CAPKBytes.length());
			bCAPKBytes = CAPKBytes.getBytes(Charset.forName("windows-1252"));
			// The count copied is the string's character count. If encoding yields fewer bytes
			// than characters, arraycopy reads past bCAPKBytes and throws
			// IndexOutOfBoundsException.
			System.arraycopy(bCAPKBytes, 0, ParamPDOL, f_start, CAPKBytes.length());
			// Skips one past the string. That slot was zero-filled by resizeArray and becomes the
			// separator.
			f_start +=( CAPKBytes.length() + 1);
		}
		// The final extra zero is added only when the list had entries, so ["AB","C"] ends as six
		// bytes: A B 0 C 0 0.
		if (!pCAPKBuffer.isEmpty())
		{
			ParamPDOL = resizeArray(ParamPDOL, f_start + 1);
			ParamPDOL[f_start] = 00;
		}

		// The same packing is repeated for the AID list into ParamTDOL, with f_start reset so the
		// block starts at index 0.
		f_start = 0;
		String AIDBytes;	
		byte[] bAIDBytes; 
		it = pAIDBuffer.iterator();
		while(it.hasNext())
		{ 
			AIDBytes = it.next();
			ParamTDOL = resizeArray(ParamTDOL, f_start + 1 + AIDBytes.length());
			bAIDBytes = AIDBytes.getBytes(Charset.forName("windows-1252"));
			System.arraycopy(bAIDBytes, 0, ParamTDOL, f_start, AIDBytes.length());
			f_start +=(AIDBytes.length() + 1);
		}

		if (!pAIDBuffer.isEmpty())
		{
			ParamTDOL = resizeArray(ParamTDOL, f_start + 1);
			ParamTDOL[f_start] = 00;
		}

		// The same packing again, for the transaction-data list into ParamTTLMExpected.
		f_start = 0;
		String TransactionDataBytes;	
		byte[] bTransactionDataBuffer; 
		it = pTransactionDataBuffer.iterator();
		while(it.hasNext())
		{ 
			TransactionDataBytes = it.next();
			ParamTTLMExpected = resizeArray(ParamTTLMExpected, f_start + 1 + TransactionDataBytes.length());
			bTransactionDataBuffer = TransactionDataBytes.getBytes(Charset.forName("windows-1252"));
			System.arraycopy(bTransactionDataBuffer, 0, ParamTTLMExpected, f_start, TransactionDataBytes.length());
			f_start +=(TransactionDataBytes.length() + 1);
		}
		if (!pTransactionDataBuffer.isEmpty())
		{
			ParamTTLMExpected = resizeArray(ParamTTLMExpected, f_start + 1);
			ParamTTLMExpected[f_start] = 00;
		}

		// Argument order is the fixed "00", then the CAPK IV, then the blocks built from
		// pCAPKBuffer, pAIDBuffer and pTransactionDataBuffer, in that order.
		CheckReturnCode(gppNative.EMVTableLoad_Buffer(SleepTime, CAPKIVBytes, ParamPDOL, ParamTDOL, ParamTTLMExpected));
	}

	/**
	 * Both input strings are terminated and passed with the two key bytes. The result comes back
	 * in a 17-byte buffer, so DestBuffer gains at most 16 characters.
	 */
	public void PPC_EMVEncryptBuffer(byte KeySlot, byte KeyType, String OriBuffer, String KeyBuffer, StringBuffer DestBuffer) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (OriBuffer == null) || (KeyBuffer == null) || (DestBuffer == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] OriBufferBytes = new byte[OriBuffer.length()];
		byte[] param3 = (OriBuffer).getBytes(Charset.forName("windows-1252"));

		byte[] KeyBufferBytes = new byte[KeyBuffer.length()];
		byte[] param4 = (KeyBuffer).getBytes(Charset.forName("windows-1252"));

		final byte[] DestBufferBuf = new byte[17];

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		long res = gppNative.EMVEncryptBuffer(KeySlot, KeyType, param3, param4, DestBufferBuf);
		if( (res == 0) || (res == 2000) )
		{
			DestBuffer.insert(0, (new String(DestBufferBuf)).substring(0, (new String(DestBufferBuf)).indexOf((char)(byte)0)));
		}
		CheckReturnCode(res);
	}

	/**
	 * The text is sent zero-terminated. An empty text becomes the single byte 0.
	 */
	public void PPC_EMVDisplayString(String pText) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( pText == null )
		{
			CheckReturnCode(8050);
			return;
		}
		final byte[] ltext = new byte[pText.length()];
		byte[] param1 = (pText).getBytes(Charset.forName("windows-1252"));
		param1 = Arrays.copyOf(param1, param1.length + 1);
		CheckReturnCode(gppNative.EMVDisplayString(param1));
	}

	/**
	 * GetSet 1 sends pNTP's current text. GetSet 0 passes an 11-byte zero buffer and reads up to
	 * 10 characters back into pNTP. Any other value sends the zero buffer and copies nothing back.
	 */
	public void PPC_EMVTimeStampConfig(byte GetSet, StringBuffer pNTP) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pNTP == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] NTPBuff = new byte[11];
		if(GetSet == 1)
		{
			byte[] param2 = (pNTP.toString()).getBytes(Charset.forName("windows-1252"));
			// Replaces the 11-byte buffer with one sized to the text plus a terminator, so the
			// value is sent in full whatever its length.
			byte[] resized = resizeArray(param2, pNTP.length() + 1);
			resized[pNTP.length()] = 00;
			NTPBuff = resized;
		}
		long res = gppNative.EMVTimeStampConfig(GetSet, NTPBuff);

		// Copy-back is limited to GetSet 0, so a set call never alters pNTP.
		if( ( (res == 0) || (res == 2000) ) && (GetSet == 0) )
		{
			pNTP.insert(0, (new String(NTPBuff)).substring(0, (new String(NTPBuff)).indexOf((char)(byte)0)));
		}
		CheckReturnCode(res);
	}

	/**
	 * Sleeps 1300 ms before and after the native cancel, blocking the caller about 2.6 s in total.
	 * The result is checked only after the second wait, so even a failing cancel takes the full
	 * time. An interrupt ends a wait early, and the empty catch swallows it; Thread.sleep clears
	 * the interrupt status when it throws, so the flag is not set on return.
	 */
	public void PPC_CancelEMVTask() throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		try{
			Thread.sleep( 1300 );
		} catch( InterruptedException ex ) {

		}

		long res = gppNative.CancelEMVTask();

		try{
			Thread.sleep( 1300 );	
		} catch( InterruptedException ex ) {

		}

		CheckReturnCode(res);
	}

	/**
	 * Any of the four strings being null gives 8050. Destination, Mode and BLClossDetect pass
	 * through, and the four strings are sent zero-terminated in the same order as the parameters.
	 * PPC_RestartGetEMVCard_NB takes exactly the same arguments.
	 */
	public void PPC_StartGetEMVCard_NB(byte Destination, byte Mode, byte BLClossDetect , String pExtendedLCD, String pExtendedLCDLinesSizes, String pExtendedLCDExtraParams, String pCardBehavior) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pExtendedLCD == null) || (pExtendedLCDLinesSizes == null) || (pExtendedLCDExtraParams == null) || (pCardBehavior == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pExtendedLCDBuf = new byte[pExtendedLCD.length()];
		byte[] param4 = (pExtendedLCD).getBytes(Charset.forName("windows-1252"));
		byte[] pExtendedLCDLinesSizesBuf = new byte[pExtendedLCDLinesSizes.length()];
		byte[] param5 = (pExtendedLCDLinesSizes).getBytes(Charset.forName("windows-1252"));
		byte[] pExtendedLCDExtraParamsBuf = new byte[pExtendedLCDExtraParams.length()];
		byte[] param6 = (pExtendedLCDExtraParams).getBytes(Charset.forName("windows-1252"));
		byte[] pCardBehaviorBuf = new byte[pCardBehavior.length()];
		byte[] param7 = (pCardBehavior).getBytes(Charset.forName("windows-1252"));

		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);

		CheckReturnCode(gppNative.StartGetEMVCard_NB(Destination, Mode, BLClossDetect, param4, param5, param6, param7));
	}

	/**
	 * Fetches the outcome through preallocated arrays: tracks up to 255 characters, 179F39 up to
	 * 19, PAN 31, TLV 63, 9F6E 9, 9F62 15 and KernelVersion 1023. Only the StringBuffer holders
	 * are null-checked. All outputs are written together on 0 or 2000, and none otherwise.
	 */
	public void PPC_GetEMVCard_NB(AtomicInteger Status, AtomicInteger DetectedInterface, AtomicInteger MagStripeTransaction, AtomicInteger ChipTransaction, AtomicInteger DigitalWalletTransaction, StringBuffer Track1, StringBuffer Track2, StringBuffer Track3, StringBuffer EMVTagField179F39, AtomicInteger CountPAN, StringBuffer PAN, AtomicInteger CountTLV, StringBuffer TLV, StringBuffer EMVTagField9F6E, AtomicInteger Present, StringBuffer EMVTagField9F62, AtomicLong TotalTimeMs, StringBuffer KernelVersion) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Track1 == null) || (Track2 == null) || (Track3 == null) || (EMVTagField179F39 == null) || ( PAN == null ) || (TLV == null) || (EMVTagField9F6E == null) || (EMVTagField9F62 == null) || (KernelVersion == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] StatusBuf = new byte[1];
		byte[] DetectedInterfaceBuf = new byte[1];
		byte[] MagStripeTransactionBuf = new byte[1];
		byte[] ChipTransactionBuf = new byte[1];
		byte[] DigitalWalletTransactionBuf = new byte[1];
		byte[] Track1Buf = new byte[256];
		byte[] Track2Buf = new byte[256];
		byte[] Track3Buf = new byte[256];
		byte[] EMVTagField179F39Buf = new byte[20];
		byte[] CountPANBuf = new byte[1];
		byte[] PANBuf = new byte[32];
		byte[] CountTLVBuf = new byte[1];
		byte[] TLVBuf = new byte[64];
		byte[] EMVTagField9F6EBuf = new byte[10];
		byte[] PresentBuf = new byte[2];
		byte[] EMVTagField9F62Buf = new byte[16];
		long[] TotalTimeMsArray = new long[1];
		byte[] KernelVersionBuf = new byte[1024];

		long res    = gppNative.GetEMVCard_NB(StatusBuf, DetectedInterfaceBuf, MagStripeTransactionBuf, ChipTransactionBuf, DigitalWalletTransactionBuf, Track1Buf, Track2Buf, Track3Buf, EMVTagField179F39Buf, CountPANBuf, PANBuf, CountTLVBuf, TLVBuf, EMVTagField9F6EBuf, PresentBuf, EMVTagField9F62Buf, TotalTimeMsArray, KernelVersionBuf);
		if ( (res == 0) || (res == 2000) )
		{
			Status.set(StatusBuf[0]);
			DetectedInterface.set(DetectedInterfaceBuf[0]);
			MagStripeTransaction.set(MagStripeTransactionBuf[0]);
			ChipTransaction.set(ChipTransactionBuf[0]);
			DigitalWalletTransaction.set(DigitalWalletTransactionBuf[0]);
			CountPAN.set(CountPANBuf[0]);
			// CountTLV is masked to 0..255 while the other single-byte values stay signed. A byte
			// 0xC8 gives CountTLV 200 but CountPAN -56.
			CountTLV.set(CountTLVBuf[0] & 0xFF);
			// PresentBuf has two bytes, and only the first is copied.
			Present.set(PresentBuf[0]);
			// Keeps only the low 32 bits as an unsigned value, so a native -1 becomes 4294967295.
			TotalTimeMs.set(TotalTimeMsArray[0] & 0xFFFFFFFFL);
			Track1.insert(0, (new String(Track1Buf)).substring(0, (new String(Track1Buf)).indexOf((char)(byte)0)) );
			Track2.insert(0, (new String(Track2Buf)).substring(0, (new String(Track2Buf)).indexOf((char)(byte)0)) );
			Track3.insert(0, (new String(Track3Buf)).substring(0, (new String(Track3Buf)).indexOf((char)(byte)0)) );
			EMVTagField179F39.insert(0, (new String(EMVTagField179F39Buf)).substring(0, (new String(EMVTagField179F39Buf)).indexOf((char)(byte)0)) );
			PAN.insert(0, (new String(PANBuf)).substring(0, (new String(PANBuf)).indexOf((char)(byte)0)) );
			TLV.insert(0, (new String(TLVBuf)).substring(0, (new String(TLVBuf)).indexOf((char)(byte)0)) );
			EMVTagField9F6E.insert(0, (new String(EMVTagField9F6EBuf)).substring(0, (new String(EMVTagField9F6EBuf)).indexOf((char)(byte)0)) );
			EMVTagField9F62.insert(0, (new String(EMVTagField9F62Buf)).substring(0, (new String(EMVTagField9F62Buf)).indexOf((char)(byte)0)) );
			KernelVersion.insert(0, (new String(KernelVersionBuf)).substring(0, (new String(KernelVersionBuf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Same argument checks, encoding and order as PPC_StartGetEMVCard_NB, sent to
	 * RestartGetEMVCard_NB.
	 */
	public void PPC_RestartGetEMVCard_NB(byte Destination, byte Mode, byte BLClossDetect , String pExtendedLCD, String pExtendedLCDLinesSizes, String pExtendedLCDExtraParams, String pCardBehavior) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pExtendedLCD == null) || (pExtendedLCDLinesSizes == null) || (pExtendedLCDExtraParams == null) || (pCardBehavior == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pExtendedLCDBuf = new byte[pExtendedLCD.length()];
		byte[] param4 = (pExtendedLCD).getBytes(Charset.forName("windows-1252"));
		byte[] pExtendedLCDLinesSizesBuf = new byte[pExtendedLCDLinesSizes.length()];
		byte[] param5 = (pExtendedLCDLinesSizes).getBytes(Charset.forName("windows-1252"));
		byte[] pExtendedLCDExtraParamsBuf = new byte[pExtendedLCDExtraParams.length()];
		byte[] param6 = (pExtendedLCDExtraParams).getBytes(Charset.forName("windows-1252"));
		byte[] pCardBehaviorBuf = new byte[pCardBehavior.length()];
		byte[] param7 = (pCardBehavior).getBytes(Charset.forName("windows-1252"));

		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);

		CheckReturnCode(gppNative.RestartGetEMVCard_NB(Destination, Mode, BLClossDetect, param4, param5, param6, param7));
	}

	/**
	 * Takes amount, currency and LCD inputs and returns the same outputs as PPC_GetEMVCard_NB in
	 * one native call. The four input strings are encoded and terminated before the output arrays
	 * are allocated. PAN uses a 20-byte buffer here (19 characters), where GetEMVCard_NB uses 32.
	 */
	public void PPC_GetEMVCard(byte TransactionType, byte Destination, byte Mode, String pAmount, String pCurrency, String pExtendedLCD, String pExtendedLCDLinesSizes, AtomicInteger Status, AtomicInteger DetectedInterface, AtomicInteger MagStripeTransaction, AtomicInteger ChipTransaction, AtomicInteger DigitalWalletTransaction, StringBuffer Track1, StringBuffer Track2, StringBuffer Track3, StringBuffer EMVTagField179F39, AtomicInteger CountPAN, StringBuffer PAN, AtomicInteger CountTLV, StringBuffer TLV, StringBuffer EMVTagField9F6E, AtomicInteger Present, StringBuffer EMVTagField9F62, AtomicLong TotalTimeMs, StringBuffer KernelVersion) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pAmount == null) || (pCurrency== null) || (pExtendedLCD == null) || (pExtendedLCDLinesSizes == null) || (Track1 == null) || (Track2 == null) || (Track3 == null) || (EMVTagField179F39 == null) || (PAN == null ) || (TLV == null) || (EMVTagField9F6E == null) || (EMVTagField9F62 == null) || (KernelVersion == null))
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pAmountBuf = new byte[pAmount.length()];
		byte[] param4 = (pAmount).getBytes(Charset.forName("windows-1252"));

		byte[] pCurrencyBuf = new byte[pCurrency.length()];
		byte[] param5 = (pCurrency).getBytes(Charset.forName("windows-1252"));

		byte[] pExtendedLCDBuf = new byte[pExtendedLCD.length()];
		byte[] param6 = (pExtendedLCD).getBytes(Charset.forName("windows-1252"));

		byte[] pExtendedLCDLinesSizesBuf = new byte[pExtendedLCDLinesSizes.length()];
		byte[] param7 = (pExtendedLCDLinesSizes).getBytes(Charset.forName("windows-1252"));

		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);

		byte[] StatusBuf = new byte[1];
		byte[] DetectedInterfaceBuf = new byte[1];
		byte[] MagStripeTransactionBuf = new byte[1];
		byte[] ChipTransactionBuf = new byte[1];
		byte[] DigitalWalletTransactionBuf = new byte[1];
		byte[] CountPANBuf = new byte[1];
		byte[] CountTLVBuf = new byte[1];
		long[] TotalTimeMsArray = new long[1];
		byte[] Track1Buf = new byte[256];
		byte[] Track2Buf = new byte[256];
		byte[] Track3Buf = new byte[256];
		byte[] EMVTagField179F39Buf = new byte[20];
		byte[] PANBuf = new byte[20];
		byte[] TLVBuf = new byte[64];
		byte[] EMVTagField9F6EBuf = new byte[10];
		byte[] PresentBuf = new byte[2];
		byte[] EMVTagField9F62Buf = new byte[16];
		byte[] KernelVersionBuf = new byte[1024];


		long res    = gppNative.GetEMVCard( TransactionType, Destination, Mode, param4, param5, param6, param7, StatusBuf, DetectedInterfaceBuf, MagStripeTransactionBuf, ChipTransactionBuf, DigitalWalletTransactionBuf, Track1Buf, Track2Buf, Track3Buf, EMVTagField179F39Buf, CountPANBuf, PANBuf, CountTLVBuf, TLVBuf, EMVTagField9F6EBuf, PresentBuf, EMVTagField9F62Buf, TotalTimeMsArray, KernelVersionBuf);
		if ( (res == 0) || (res == 2000) )
		{
			Status.set(StatusBuf[0]);
			DetectedInterface.set(DetectedInterfaceBuf[0]);
			MagStripeTransaction.set(MagStripeTransactionBuf[0]);
			ChipTransaction.set(ChipTransactionBuf[0]);
			CountPAN.set(CountPANBuf[0]);
			// CountTLV is masked to 0..255, as in the non-blocking getter, while the other byte
			// outputs stay signed.
			CountTLV.set(CountTLVBuf[0] & 0xFF);
			DigitalWalletTransaction.set(DigitalWalletTransactionBuf[0]);
			Present.set(PresentBuf[0]);
			TotalTimeMs.set(TotalTimeMsArray[0] & 0xFFFFFFFFL);
			Track1.insert(0, (new String(Track1Buf)).substring(0, (new String(Track1Buf)).indexOf((char)(byte)0)) );
			Track2.insert(0, (new String(Track2Buf)).substring(0, (new String(Track2Buf)).indexOf((char)(byte)0)) );
			Track3.insert(0, (new String(Track3Buf)).substring(0, (new String(Track3Buf)).indexOf((char)(byte)0)) );
			EMVTagField179F39.insert(0, (new String(EMVTagField179F39Buf)).substring(0, (new String(EMVTagField179F39Buf)).indexOf((char)(byte)0)) );
			PAN.insert(0, (new String(PANBuf)).substring(0, (new String(PANBuf)).indexOf((char)(byte)0)) );
			TLV.insert(0, (new String(TLVBuf)).substring(0, (new String(TLVBuf)).indexOf((char)(byte)0)) );
			EMVTagField9F6E.insert(0, (new String(EMVTagField9F6EBuf)).substring(0, (new String(EMVTagField9F6EBuf)).indexOf((char)(byte)0)) );
			EMVTagField9F62.insert(0, (new String(EMVTagField9F62Buf)).substring(0, (new String(EMVTagField9F62Buf)).indexOf((char)(byte)0)) );
			KernelVersion.insert(0, (new String(KernelVersionBuf)).substring(0, (new String(KernelVersionBuf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * The eight input strings and three StringBuffer outputs are null-checked (8050). The
	 * AtomicInteger outputs receive signed bytes. ICCTerminalCapabilities,
	 * OnlineIssuerAuthenticationData and CardBrandList hold up to 16, 20 and 1023 characters.
	 */
	public void PPC_CheckEMVCard(byte DetectedInterface, String pAIDList, String pAIDListSizes, byte MagStripeTransaction, byte ChipTransaction, byte GoOnChip, byte ForceICCTrnasaction, byte HasPin, String pCardBrandsList, byte Exclusive, String pTransactionInputData, byte Offline, String pMerchantNameLocation, byte afterGPO, String pTransactionPerformedData, String pTransactionOutputData, String pCurrentDateTime, AtomicInteger Status, AtomicInteger Applications, AtomicInteger ReadTracks, AtomicInteger Pin, AtomicInteger iUseCardBrandsForChecking, AtomicInteger Offline2, StringBuffer ICCTerminalCapabilities, StringBuffer OnlineIssuerAuthenticationData, StringBuffer CardBrandList) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pAIDList == null) || (pAIDListSizes == null) || (pCardBrandsList == null) || (pTransactionInputData == null) || (pMerchantNameLocation == null) || (pTransactionPerformedData == null) || (pTransactionOutputData == null) || (pCurrentDateTime == null) || (ICCTerminalCapabilities == null) || (OnlineIssuerAuthenticationData == null) || (CardBrandList == null ))
		{
			CheckReturnCode(8050);
			return;
		}

		// The numbers in param2 through param15 match each string's argument position in the
		// GPPNative call. The gaps are the byte arguments, which are passed directly.
		byte[] pAIDListBuff = new byte[pAIDList.length()];
		byte[] param2 = (pAIDList).getBytes(Charset.forName("windows-1252"));

		byte[] pAIDListSizesBuff = new byte[pAIDListSizes.length()];
		byte[] param3 = (pAIDListSizes).getBytes(Charset.forName("windows-1252"));

		byte[] pCardBrandsListBuff = new byte[pCardBrandsList.length()];
		byte[] param8 = (pCardBrandsList).getBytes(Charset.forName("windows-1252"));

		byte[] pTransactionInputDataBuff = new byte[pTransactionInputData.length()];
		byte[] param10 = (pTransactionInputData).getBytes(Charset.forName("windows-1252"));

		byte[] pMerchantNameLocationBuff = new byte[pMerchantNameLocation.length()];
		byte[] param12 = (pMerchantNameLocation).getBytes(Charset.forName("windows-1252"));

		byte[] pTransactionPerformedDataBuff = new byte[pTransactionPerformedData.length()];
		byte[] param13 = (pTransactionPerformedData).getBytes(Charset.forName("windows-1252"));

		byte[] pTransactionOutputDataBuff = new byte[pTransactionOutputData.length()];
		byte[] param14 = (pTransactionOutputData).getBytes(Charset.forName("windows-1252"));

		byte[] pCurrentDateTimeBuff = new byte[pCurrentDateTime.length()];
		byte[] param15 = (pCurrentDateTime).getBytes(Charset.forName("windows-1252"));

		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param8 = Arrays.copyOf(param8, param8.length + 1);
		param10 = Arrays.copyOf(param10, param10.length + 1);
		param12 = Arrays.copyOf(param12, param12.length + 1);
		param13 = Arrays.copyOf(param13, param13.length + 1);
		param14 = Arrays.copyOf(param14, param14.length + 1);
		param15 = Arrays.copyOf(param15, param15.length + 1);

		byte[] StatusBuf = new byte[1];
		byte[] ApplicationsBuf = new byte[1];
		byte[] ReadTracksBuf = new byte[1];
		byte[] PinBuf = new byte[1];
		byte[] iUseCardBrandsForCheckingBuf = new byte[1];
		byte[] Offline2Buf = new byte[1];
		byte[] ICCTerminalCapabilitiesBuf = new byte[17];
		byte[] OnlineIssuerAuthenticationDataBuf = new byte[21];
		byte[] CardBrandListBuff = new byte[1024];

		long res    = gppNative.CheckEMVCard(DetectedInterface, param2, param3, MagStripeTransaction, ChipTransaction, GoOnChip, ForceICCTrnasaction, HasPin, param8, Exclusive, param10, Offline, param12, afterGPO, param13, param14, param15, StatusBuf, ApplicationsBuf, ReadTracksBuf, PinBuf, iUseCardBrandsForCheckingBuf, Offline2Buf, ICCTerminalCapabilitiesBuf, OnlineIssuerAuthenticationDataBuf, CardBrandListBuff);
		if ( (res == 0) || (res == 2000) )
		{
			Status.set(StatusBuf[0]);
			Applications.set(ApplicationsBuf[0]);
			ReadTracks.set(ReadTracksBuf[0]);
			Pin.set(PinBuf[0]);
			iUseCardBrandsForChecking.set(iUseCardBrandsForCheckingBuf[0]);
			Offline2.set(Offline2Buf[0]);
			ICCTerminalCapabilities.insert(0, (new String(ICCTerminalCapabilitiesBuf)).substring(0, (new String(ICCTerminalCapabilitiesBuf)).indexOf((char)(byte)0)) );
			OnlineIssuerAuthenticationData.insert(0, (new String(OnlineIssuerAuthenticationDataBuf)).substring(0, (new String(OnlineIssuerAuthenticationDataBuf)).indexOf((char)(byte)0)) );
			CardBrandList.insert(0, (new String(CardBrandListBuff)).substring(0, (new String(CardBrandListBuff)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Four strings are terminated and passed with the byte flags. PinBlockFormat and
	 * NumofPinBypass come back from 33- and 21-byte buffers, so up to 32 and 20 characters.
	 */
	public void PPC_EMVGetPIN(byte pinlessPINPad , byte Row, String LCDTitle, String AmountStr, byte CurrencyExponent, byte fAmex, String MinMaxPINlen, String AIDData, StringBuffer PinBlockFormat, StringBuffer NumofPinBypass) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (LCDTitle == null) || (AmountStr == null) || (MinMaxPINlen == null) || (AIDData == null) || (PinBlockFormat == null) || (NumofPinBypass == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] LCDTitleBuf = new byte[LCDTitle.length()];
		byte[] param3 = (LCDTitle).getBytes(Charset.forName("windows-1252"));

		byte[] AmountStrBuf = new byte[AmountStr.length()];
		byte[] param4 = (AmountStr).getBytes(Charset.forName("windows-1252"));

		byte[] MinMaxPINlenBuf = new byte[MinMaxPINlen.length()];
		byte[] param7 = (MinMaxPINlen).getBytes(Charset.forName("windows-1252"));

		byte[] AIDDataBuff = new byte[AIDData.length()];
		byte[] param8 = (AIDData).getBytes(Charset.forName("windows-1252"));

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);
		param8 = Arrays.copyOf(param8, param8.length + 1);

		byte[] PinBlockFormatBuf = new byte[33];
		byte[] NumofPinBypassBuf = new byte[21];

		long res    = gppNative.EMVGetPIN( pinlessPINPad, Row, param3, param4, CurrencyExponent, fAmex, param7, param8, PinBlockFormatBuf, NumofPinBypassBuf );
		if ( (0 == res) || (2000 == res) ) 
		{
			PinBlockFormat.insert(0, (new String(PinBlockFormatBuf)).substring(0, (new String(PinBlockFormatBuf)).indexOf((char)(byte)0)) );			
			NumofPinBypass.insert(0, (new String(NumofPinBypassBuf)).substring(0, (new String(NumofPinBypassBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * The auth code and script data are sent terminated. FinishResult receives one signed byte,
	 * and EndResponse and 179F6E get up to 255 characters each.
	 */
	public void PPC_FinishEMVCard(byte pinlessPINPad ,byte fAmex ,byte OnlineResult ,String pAuthCode ,String pScriptData , AtomicInteger FinishResult,StringBuffer EndResponse, StringBuffer EMVTagField179F6E) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pAuthCode == null) || (pScriptData == null) || (EndResponse == null) || (EMVTagField179F6E == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pAuthCodeBuf = new byte[pAuthCode.length()];
		byte[] param5 = (pAuthCode).getBytes(Charset.forName("windows-1252"));

		byte[] pScriptDataBuff = new byte[pScriptData.length()];
		byte[] param6 = (pScriptData).getBytes(Charset.forName("windows-1252"));

		param5 = Arrays.copyOf(param5, param5.length + 1);
		param6 = Arrays.copyOf(param6, param6.length + 1);

		byte[] FinishResultBuf = new byte[1];
		byte[] EndResponseBuf = new byte[256];
		byte[] EMVTagField179F6EBuf = new byte[256];

		long res    = gppNative.FinishEMVCard( pinlessPINPad, fAmex, OnlineResult, param5, param6, FinishResultBuf, EndResponseBuf, EMVTagField179F6EBuf);
		if( (0 == res) || (2000 == res) )
		{
			FinishResult.set(FinishResultBuf[0]);
			EndResponse.insert(0, (new String(EndResponseBuf)).substring(0, (new String(EndResponseBuf)).indexOf((char)(byte)0)) );			
			EMVTagField179F6E.insert(0, (new String(EMVTagField179F6EBuf)).substring(0, (new String(EMVTagField179F6EBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * The removal message is sent zero-terminated along with the mode byte.
	 */
	public void PPC_RemoveCard(byte Mode, String CardRemovedMsg) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( CardRemovedMsg == null )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] RemovedMsgBuf = new byte[CardRemovedMsg.length()];
		byte[] param2 = (CardRemovedMsg).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);

		CheckReturnCode(gppNative.RemoveCard(Mode, param2));
	}

	/**
	 * Both prompts are terminated and sent. The returned AID may be up to 1023 characters from a
	 * 1024-byte buffer.
	 */
	public void PPC_ChangeEMVCardPasswordStart(String CardSelectionMsg, String EnterNewPasswordMsg, StringBuffer pAID) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (CardSelectionMsg == null) || (EnterNewPasswordMsg == null) || (pAID == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] CardSelectionMsgBuf = new byte[CardSelectionMsg.length()];
		byte[] param1 = (CardSelectionMsg).getBytes(Charset.forName("windows-1252"));

		byte[] EnterNewPasswordMsgBuf = new byte[EnterNewPasswordMsg.length()];
		byte[] param2 = (EnterNewPasswordMsg).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);
		param2 = Arrays.copyOf(param2, param2.length + 1);

		byte[] pAIDBuf = new byte[1024];

		long res    = gppNative.ChangeEMVCardPasswordStart(param1, param2, pAIDBuf);
		if( (0 == res) || (2000 == res) )
		{
			pAID.insert(0, (new String(pAIDBuf)).substring(0, (new String(pAIDBuf)).indexOf((char)(byte)0)) );			
		}
		CheckReturnCode(res);
	}

	/**
	 * Null strings are checked before the timeout, so both failing reports 8050. A negative
	 * Timeout gives 9000, and 0 is passed on.
	 */
	public void PPC_ChangeEMVCardPasswordFinish(long Timeout, String pNewPassword, String pPasswordChangeMsg) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pNewPassword == null) || (pPasswordChangeMsg == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		if( Timeout < 0 )
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] pNewPasswordBuf = new byte[pNewPassword.length()];
		byte[] param2 = (pNewPassword).getBytes(Charset.forName("windows-1252"));

		byte[] pPasswordChangeMsgBuf = new byte[pPasswordChangeMsg.length()];
		byte[] param3 =(pPasswordChangeMsg).getBytes(Charset.forName("windows-1252"));

		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);

		CheckReturnCode(gppNative.ChangeEMVCardPasswordFinish(Timeout, param2, param3));
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_ChangeEMVCardPasswordStop() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.ChangeEMVCardPasswordStop());
	}

	/**
	 * Ten references are null-checked (8050) before Timeout (9000). The eight message strings are
	 * encoded and the byte options pass through. Each paramN name is the argument's position in
	 * the GPPNative call, so param9 is the ninth argument. The PIN block and its KSN come back
	 * from 17- and 21-byte buffers (16 and 20 characters).
	 */
	public void PPC_CapturePINBlock(byte pinBypass, byte pinStructure, byte pinBlockFormat, byte EncryptDataInFormat, int Timeout, byte pinEntryInputMode, byte pinNumberofAttempts, byte ShowPinMargin, String pinEntryDisplayMsg, byte AcceptPin, String OKPin, byte CancelPin, String PinZeroMsg, byte BackSpace, String MsgSize, byte HashPIN, byte DisplayMsgGoodPin, byte AddDigit, String GoodPinMsg, byte DisplayMsgBadPin, byte Maxlen, byte Minlen, String BadPinMsg, byte DisplayNumPinAttemptMsg, byte NumPinAttemptMsg, byte AttemptRemainingMsg, String NumPinAttempt, byte DisplayAmountMsg, String AmountString, AtomicInteger RetryPINControl, AtomicInteger pBypassMask, StringBuffer pPinBlockStr, StringBuffer pPinBlockKsnStr) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pinEntryDisplayMsg == null) || (OKPin == null) || (PinZeroMsg == null) || (MsgSize == null) || (GoodPinMsg == null) || (BadPinMsg == null) || (NumPinAttempt == null) || (AmountString == null) || (pPinBlockStr == null) || (pPinBlockKsnStr == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		if( Timeout < 0 )
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] pinEntryDisplayMsgBuf = new byte[pinEntryDisplayMsg.length()];
		byte[] param9 = (pinEntryDisplayMsg).getBytes(Charset.forName("windows-1252"));

		byte[] OKPinBuf = new byte[OKPin.length()];
		byte[] param11 = (OKPin).getBytes(Charset.forName("windows-1252"));

		byte[] PinZeroMsgBuf = new byte[PinZeroMsg.length()];
		byte[] param14 = (PinZeroMsg).getBytes(Charset.forName("windows-1252"));

		byte[] MsgSizeBuf = new byte[MsgSize.length()];
		byte[] param16 = (MsgSize).getBytes(Charset.forName("windows-1252"));

		byte[] GoodPinMsgBuf = new byte[GoodPinMsg.length()];
		byte[] param22 = (GoodPinMsg).getBytes(Charset.forName("windows-1252"));

		byte[] BadPinMsgBuf = new byte[BadPinMsg.length()];
		byte[] param27 = (BadPinMsg).getBytes(Charset.forName("windows-1252"));

		byte[] NumPinAttemptBuf = new byte[NumPinAttempt.length()];
		byte[] param30 = (NumPinAttempt).getBytes(Charset.forName("windows-1252"));

		byte[] AmountStringBuf = new byte[AmountString.length()];
		byte[] param32 = (AmountString).getBytes(Charset.forName("windows-1252"));

		param9 = Arrays.copyOf(param9, param9.length + 1);
		param11 = Arrays.copyOf(param11, param11.length + 1);
		param14 = Arrays.copyOf(param14, param14.length + 1);
		param16 = Arrays.copyOf(param16, param16.length + 1);
		param22 = Arrays.copyOf(param22, param22.length + 1);
		param27 = Arrays.copyOf(param27, param27.length + 1);
		param30 = Arrays.copyOf(param30, param30.length + 1);
		param32 = Arrays.copyOf(param32, param32.length + 1);

		byte[] RetryPINControlBuf = new byte[1];
		byte[] pBypassMaskBuf = new byte[1];
		byte[] pPinBlockStrBuf = new byte[17];
		byte[] pPinBlockKsnStrBuf = new byte[21];

		long res = gppNative.CapturePINBlock(pinBypass, pinStructure, pinBlockFormat, EncryptDataInFormat, Timeout, pinEntryInputMode, pinNumberofAttempts, ShowPinMargin, param9, AcceptPin, param11, CancelPin, param14, BackSpace, param16, HashPIN, DisplayMsgGoodPin, AddDigit, param22, DisplayMsgBadPin, Maxlen, Minlen, param27, DisplayNumPinAttemptMsg, NumPinAttemptMsg, AttemptRemainingMsg, param30, DisplayAmountMsg, param32, RetryPINControlBuf, pBypassMaskBuf, pPinBlockStrBuf, pPinBlockKsnStrBuf);
		if ( (0 == res) || (2000 == res) ) 
		{
			RetryPINControl.set(RetryPINControlBuf[0]);
			pBypassMask.set(pBypassMaskBuf[0]);
			pPinBlockStr.insert(0, (new String(pPinBlockStrBuf)).substring(0, (new String(pPinBlockStrBuf)).indexOf((char)(byte)0)) );			
			pPinBlockKsnStr.insert(0, (new String(pPinBlockKsnStrBuf)).substring(0, (new String(pPinBlockKsnStrBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * Takes the same first fifteen arguments as PPC_CapturePINBlock, with the same null and
	 * timeout checks on those that apply. Its only output is RetryPINControl, one signed byte.
	 */
	public void PPC_StartPINBlock(byte pinBypass, byte pinStructure, byte pinBlockFormat, byte EncryptDataInFormat, int Timeout, byte pinEntryInputMode, byte pinNumberofAttempts, byte ShowPinMargin, String pinEntryDisplayMsg, byte AcceptPin, String OKPin, byte CancelPin, String PinZeroMsg, byte BackSpace, String MsgSize, AtomicInteger RetryPINControl ) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pinEntryDisplayMsg == null) || (OKPin == null) || (PinZeroMsg == null) || (MsgSize == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		if( Timeout < 0 )
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] pinEntryDisplayMsgBuf = new byte[pinEntryDisplayMsg.length()];
		byte[] param9 = (pinEntryDisplayMsg).getBytes(Charset.forName("windows-1252"));

		byte[] OKPinBuf = new byte[OKPin.length()];
		byte[] param11 = (OKPin).getBytes(Charset.forName("windows-1252"));

		byte[] PinZeroMsgBuf = new byte[PinZeroMsg.length()];
		byte[] param14 = (PinZeroMsg).getBytes(Charset.forName("windows-1252"));

		byte[] MsgSizeBuf = new byte[MsgSize.length()];
		byte[] param16 = (MsgSize).getBytes(Charset.forName("windows-1252"));

		param9 = Arrays.copyOf(param9, param9.length + 1);
		param11 = Arrays.copyOf(param11, param11.length + 1);
		param14 = Arrays.copyOf(param14, param14.length + 1);
		param16 = Arrays.copyOf(param16, param16.length + 1);

		byte[] RetryPINControlBuf = new byte[1];

		long res = gppNative.StartPINBlock(pinBypass, pinStructure, pinBlockFormat, EncryptDataInFormat, Timeout, pinEntryInputMode, pinNumberofAttempts, ShowPinMargin, param9, AcceptPin, param11, CancelPin, param14, BackSpace, param16, RetryPINControlBuf);
		if ( (0 == res) || (2000 == res) ) 
		{
			RetryPINControl.set(RetryPINControlBuf[0]);	
		}

		CheckReturnCode(res);
	}

	/**
	 * Four strings are terminated and sent with the byte options. The outputs are the bypass mask,
	 * the retry control, and a PIN block and KSN with the same 17- and 21-byte limits as
	 * PPC_CapturePINBlock.
	 */
	public void PPC_GetPINBlock(byte TerminateWithoutPinBlock, byte NumofdigitsPinEntered, byte pinBlockFormat, String pinEntryDisplayMsg, byte AcceptPin, byte CancelPin, byte BackSpace, String MsgSize, byte AddDigit, byte DisplayMsgGoodPin, byte DisplayMsgBadPin, String BadPinMsg, byte DisplayNumPinAttemptMsg, String NumPinAttemptMsg, AtomicInteger pBypassMask, AtomicInteger RetryPINControl, StringBuffer pPinBlockStr, StringBuffer pPinBlockKsnStr) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pinEntryDisplayMsg == null) || (MsgSize == null) || (BadPinMsg == null) || (NumPinAttemptMsg == null) || (pPinBlockStr == null) || (pPinBlockKsnStr == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pinEntryDisplayMsgBuf = new byte[pinEntryDisplayMsg.length()];
		byte[] param5 = (pinEntryDisplayMsg).getBytes(Charset.forName("windows-1252"));

		byte[] MsgSizeBuf = new byte[MsgSize.length()];
		byte[] param8 = (MsgSize).getBytes(Charset.forName("windows-1252"));

		byte[] BadPinMsgBuf = new byte[BadPinMsg.length()];
		byte[] param12 = (BadPinMsg).getBytes(Charset.forName("windows-1252"));

		byte[] NumPinAttemptMsgBuf = new byte[NumPinAttemptMsg.length()];
		byte[] param14 = (NumPinAttemptMsg).getBytes(Charset.forName("windows-1252"));

		param5 = Arrays.copyOf(param5, param5.length + 1);
		param8 = Arrays.copyOf(param8, param8.length + 1);
		param12 = Arrays.copyOf(param12, param12.length + 1);
		param14 = Arrays.copyOf(param14, param14.length + 1);

		byte[] pBypassMaskBuf = new byte[1];
		byte[] RetryPINControlBuf = new byte[1];
		byte[] pPinBlockStrBuf = new byte[17];
		byte[] pPinBlockKsnStrBuf = new byte[21];

		long res = gppNative.GetPINBlock(TerminateWithoutPinBlock, NumofdigitsPinEntered, pinBlockFormat, param5, AcceptPin, CancelPin, BackSpace, param8, AddDigit, DisplayMsgGoodPin, DisplayMsgBadPin, param12, DisplayNumPinAttemptMsg, param14, pBypassMaskBuf, RetryPINControlBuf, pPinBlockStrBuf, pPinBlockKsnStrBuf);
		if ( (0 == res) || (2000 == res) ) 
		{
			pBypassMask.set(pBypassMaskBuf[0]);
			RetryPINControl.set(RetryPINControlBuf[0]);
			pPinBlockStr.insert(0, (new String(pPinBlockStrBuf)).substring(0, (new String(pPinBlockStrBuf)).indexOf((char)(byte)0)) );			
			pPinBlockKsnStr.insert(0, (new String(pPinBlockKsnStrBuf)).substring(0, (new String(pPinBlockKsnStrBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_ClearPINBlock() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.ClearPINBlock());
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_StopPINBlock() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.StopPINBlock());
	}

	/**
	 * The four hex-style strings are terminated and sent. The clear result comes from a 16-byte
	 * buffer, so at most 15 characters, and pBypassMask receives one signed byte.
	 */
	public void PPC_Decrypt_PINBlock_ANSI0(String pWorkingKey, String pPINKSNDataStr , String pPINPanDataStr, String pPINEncryptedDataStr, AtomicInteger pBypassMask, StringBuffer pPINClearStr) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if ( (pWorkingKey == null) || (pPINKSNDataStr == null) || (pPINPanDataStr == null) || (pPINEncryptedDataStr == null) || (pPINClearStr == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pWorkingKeyBuf = new byte[pWorkingKey.length()];
		byte[] param1         = (pWorkingKey).getBytes(Charset.forName("windows-1252"));

		byte[] pPINKSNDataStrBuf    = new byte[pPINKSNDataStr.length()];
		byte[] param2               = (pPINKSNDataStr).getBytes(Charset.forName("windows-1252"));

		byte[] pPINPanDataStrBuf    = new byte[pPINPanDataStr.length()];
		byte[] param3               = (pPINPanDataStr).getBytes(Charset.forName("windows-1252"));

		byte[] pPINEncryptedDataStrBuf = new byte[pPINEncryptedDataStr.length()];
		byte[] param4                  = (pPINEncryptedDataStr).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);
		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);

		byte[] pBypassMaskBuf = new byte[1];
		byte[] pPINClearStrBuf = new byte[16];

		long res = gppNative.Decrypt_PINBlock_ANSI0(param1, param2, param3, param4, pBypassMaskBuf, pPINClearStrBuf);
		if ( (0 == res) || (2000 == res) ) 
		{
			pBypassMask.set(pBypassMaskBuf[0]);
			pPINClearStr.insert(0, (new String(pPINClearStrBuf)).substring(0, (new String(pPINClearStrBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * Same as the ANSI0 variant except that DeriveWithTDESAlgo is the third native argument. That
	 * is why the string variables jump from param2 to param4.
	 */
	public void PPC_Decrypt_PINBlock_DUKPT(String pWorkingKey, String pPINKSNDataStr, byte DeriveWithTDESAlgo, String pPINPanDataStr, String pPINEncryptedDataStr, AtomicInteger pBypassMask, StringBuffer pPINClearStr) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if ( (pWorkingKey == null) || (pPINKSNDataStr == null) || (pPINPanDataStr == null) || (pPINEncryptedDataStr == null) || (pPINClearStr == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pWorkingKeyBuf = new byte[pWorkingKey.length()];
		byte[] param1         = (pWorkingKey).getBytes(Charset.forName("windows-1252"));

		byte[] pPINKSNDataStrBuf    = new byte[pPINKSNDataStr.length()];
		byte[] param2               = (pPINKSNDataStr).getBytes(Charset.forName("windows-1252"));

		byte[] pPINPanDataStrBuf    = new byte[pPINPanDataStr.length()];
		byte[] param4               = (pPINPanDataStr).getBytes(Charset.forName("windows-1252"));

		byte[] pPINEncryptedDataStrBuf = new byte[pPINEncryptedDataStr.length()];
		byte[] param5                  = (pPINEncryptedDataStr).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);
		param2 = Arrays.copyOf(param2, param2.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);

		byte[] pBypassMaskBuf = new byte[1];
		byte[] pPINClearStrBuf = new byte[16];

		long res = gppNative.Decrypt_PINBlock_DUKPT(param1, param2, DeriveWithTDESAlgo, param4, param5, pBypassMaskBuf, pPINClearStrBuf);
		if ( (0 == res) || (2000 == res) ) 
		{
			pBypassMask.set(pBypassMaskBuf[0]);
			pPINClearStr.insert(0, (new String(pPINClearStrBuf)).substring(0, (new String(pPINClearStrBuf)).indexOf((char)(byte)0)) );			
		}

		CheckReturnCode(res);
	}

	/**
	 * The track buffers act as inputs and outputs. Their current text is encoded with the platform
	 * default charset, not windows-1252, and zero-terminated, and the same arrays receive the
	 * native result. Each array holds only the input length plus one byte, which bounds what can
	 * come back.
	 */
	public void PPC_Decrypt_MSR_ANSI0(byte ProcType, String pWorkingKey, String pMSRDataStr, StringBuffer pTrack1Buf, StringBuffer pTrack2Buf, StringBuffer pTrack3Buf) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if ( (pWorkingKey == null) || (pMSRDataStr == null) || (pTrack1Buf == null) || (pTrack2Buf == null) || (pTrack3Buf == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pWorkingKeyBuf = new byte[pWorkingKey.length()];
		byte[] param2         = (pWorkingKey).getBytes(Charset.forName("windows-1252"));

		byte[] pMSRDataStrBuf = new byte[pMSRDataStr.length()];
		byte[] param3         = (pMSRDataStr).getBytes(Charset.forName("windows-1252"));

		byte[] param4        = pTrack1Buf.toString().getBytes();
		byte[] param5        = pTrack2Buf.toString().getBytes();
		byte[] param6        = pTrack3Buf.toString().getBytes();

		byte[] param44 = Arrays.copyOf(param4, param4.length + 1);
		byte[] param55 = Arrays.copyOf(param5, param5.length + 1);
		byte[] param66 = Arrays.copyOf(param6, param6.length + 1);

		long res = gppNative.Decrypt_MSR_ANSI0(ProcType, param2, param3, param44, param55, param66);
		if ( (res == 0) || (res == 2000) )
		{
			pTrack1Buf.insert(0, (new String(param44)).substring(0, (new String(param44)).indexOf((char)(byte)0)) );
			pTrack2Buf.insert(0, (new String(param55)).substring(0, (new String(param55)).indexOf((char)(byte)0)) );
			pTrack3Buf.insert(0, (new String(param66)).substring(0, (new String(param66)).indexOf((char)(byte)0)) );
		}

		CheckReturnCode(res);
	}

	/**
	 * The value is stored as the full long, without the 32-bit masking PPC_LibVersion applies.
	 */
	public void PPC_LOG_FreeSpace_Get(AtomicLong FreeSpaceLength) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		long res;
		long[] DataArr = new long[1];
		res         = gppNative.LOG_FreeSpace_Get(DataArr);
		if( (res == 0) || (res == 2000) )
		{
			FreeSpaceLength.set(DataArr[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * The null check runs before the negative-length check. MsgLength is passed as given and not
	 * compared with the encoded message length.
	 */
	public void PPC_LOG_Write(byte Type, String MsgPtr, long MsgLength) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( MsgPtr == null)
		{
			CheckReturnCode(8050);
			return;
		}
		if( MsgLength < 0)
		{
			CheckReturnCode(9000);
			return;
		}

		byte[] param1 = (MsgPtr).getBytes(Charset.forName("windows-1252"));

		param1 = Arrays.copyOf(param1, param1.length + 1);

		CheckReturnCode(gppNative.LOG_Write(Type, param1, MsgLength));
	}

	/**
	 * The string from GPPNative is inserted at index 0 without any code check. The only exception
	 * path is the null argument check.
	 */
	public void PPC_Error_Message_Debug(long ErrorNum, StringBuffer ErrorMsgPtr) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (ErrorMsgPtr == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		ErrorMsgPtr.insert(0, gppNative.Error_Message_Debug(ErrorNum));
	}

	/**
	 * Name and Certificate are sent terminated. Password travels as an int, and Mode and AuthMode
	 * pass through.
	 */
	public void PPC_OWNER_ModeEnable(int Mode, int AuthMode, String Name, int Password, String Certificate) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Name == null) || (Certificate == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] NameBuf = new byte[Name.length()];
		byte[] param3 = (Name).getBytes(Charset.forName("windows-1252"));

		byte[] CertificateBuf = new byte[Certificate.length()];
		byte[] param5 = (Certificate).getBytes(Charset.forName("windows-1252"));

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param5 = Arrays.copyOf(param5, param5.length + 1);

		CheckReturnCode(gppNative.OWNER_ModeEnable(Mode, AuthMode, param3, Password, param5));
	}

	/**
	 * Mode comes from an int array, so it keeps the full int range, unlike the byte outputs
	 * elsewhere. Vendor holds up to 16 characters, and KeyHead and KeyTail up to 12 each.
	 */
	public void PPC_OWNER_ChallengeGet(AtomicInteger Mode, StringBuffer Vendor, StringBuffer KeyHead, StringBuffer KeyTail) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if((Vendor == null) || (KeyHead == null) || (KeyTail == null))
		{
			CheckReturnCode(8050);
			return;
		}

		else
		{
			long res;
			int[] Buf1 = new int[1];
			byte[] Buf2 = new byte[17];
			byte[] Buf3 = new byte[13];
			byte[] Buf4 = new byte[13];
			res         = gppNative.OWNER_ChallengeGet(Buf1, Buf2, Buf3, Buf4);
			if ( (res == 0) || (res == 2000) )
			{
				Mode.set(Buf1[0]);
				Vendor.insert(0, (new String(Buf2)).substring(0, (new String(Buf2)).indexOf((char)(byte)0)));
				KeyHead.insert(0, (new String(Buf3)).substring(0, (new String(Buf3)).indexOf((char)(byte)0)));
				KeyTail.insert(0, (new String(Buf4)).substring(0, (new String(Buf4)).indexOf((char)(byte)0)));
			}
			CheckReturnCode(res);
		}
	}

	/**
	 * The certificate text is sent zero-terminated with the int flag.
	 */
	public void PPC_OWNER_Activate(int iDAEREInstalled, String pASN1Certificate) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pASN1Certificate == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pASN1CertificateBuf = new byte[pASN1Certificate.length()];
		byte[] param2              = (pASN1Certificate).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);

		CheckReturnCode(gppNative.OWNER_Activate(iDAEREInstalled, param2));
	}

	/**
	 * The output buffer is sized from lengthData plus one, so 32 gives 33 bytes and at most 32
	 * characters. The KSN comes back from a 21-byte buffer. The key and data are terminated inline
	 * in the native call.
	 */
	public void PPC_EncryptData(byte EncAlg, byte Padding, String pKey, byte KeyNr, long lengthData, String pData, StringBuffer pDataToPOS, StringBuffer pKeyKSN_PIN) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if ( (pKey == null) || (pData == null) || (pDataToPOS == null) || (pKeyKSN_PIN == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		final byte[] pKeyBuf          = new byte[pKey.length()];
		final byte[] pDataBuf         = new byte[pData.length()];

		final byte[] param3           = pKey.getBytes(Charset.forName("windows-1252"));
		final byte[] param6           = pData.getBytes(Charset.forName("windows-1252"));

		// The (int) cast keeps the low 32 bits. A lengthData of -1 gives an empty array, and -2 or
		// lower throws NegativeArraySizeException.
		final byte[] pDataToPOSBuf    = new byte[(int)(lengthData+1)];

		final byte[] pKeyKSN_PINBuf   = new byte[21];

		// Algorithms 2 and 3 reject a non-empty key
		if ( (EncAlg == 2) || (EncAlg == 3) ) 
		{
			if( pKey.length() != 0 )
			{
				// 1052 falls in 1003..1306, so the rejection surfaces as
				// PPCIdentificationException before GPPNative is called. An empty key lets
				// algorithms 2 and 3 through.
				CheckReturnCode(1052);
				return;
			}
		}

		// lengthData is passed separately and not compared with pData's encoded length.
		long res = gppNative.EncryptData(EncAlg, Padding, Arrays.copyOf(param3, param3.length + 1), KeyNr, lengthData, Arrays.copyOf(param6, param6.length + 1), pDataToPOSBuf, pKeyKSN_PINBuf);
		if ( (res == 0) || (res == 2000) )
		{
			pDataToPOS.insert(0, (new String(pDataToPOSBuf)).substring(0, (new String(pDataToPOSBuf)).indexOf((char)(byte)0)) );
			pKeyKSN_PIN.insert(0, (new String(pKeyKSN_PINBuf)).substring(0, (new String(pKeyKSN_PINBuf)).indexOf((char)(byte)0)) );
		}

		CheckReturnCode(res);
	}

	/**
	 * The MAC text is sent zero-terminated. pMode receives the returned signed byte.
	 */
	public void PPC_BT_PairExclusiveSet(String pExclusivePartnerMAC, AtomicInteger pMode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pExclusivePartnerMAC == null) || (pMode == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		final byte[] MAC = new byte[pExclusivePartnerMAC.length()];
		byte[] param1 = (pExclusivePartnerMAC).getBytes(Charset.forName("windows-1252"));
		param1 = Arrays.copyOf(param1, param1.length + 1);

		byte[] intOutBuf = new byte[1];
		long res         = gppNative.BT_PairExclusiveSet(param1, intOutBuf);
		if ( (res == 0) || (res == 2000) )
			pMode.set(intOutBuf[0]);
		CheckReturnCode(res);
	}

	/**
	 * The partner MAC comes back in a 13-byte buffer (12 characters), and the mode in one signed
	 * byte.
	 */
	public void PPC_BT_PairExclusiveGet(StringBuffer pExclusivePartnerMAC, AtomicInteger pMode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pExclusivePartnerMAC == null) || (pMode == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		else
		{	
			long res;
			byte[] Buf1 = new byte[13];
			byte[] Buf2 = new byte[1];
			res         = gppNative.BT_PairExclusiveGet(Buf1, Buf2);
			if ( (res == 0) || (res == 2000) )
			{
				pMode.set(Buf2[0]);
				pExclusivePartnerMAC.insert(0, (new String(Buf1)).substring(0, (new String(Buf1)).indexOf((char)(byte)0)));
			}

			CheckReturnCode(res);
		}
	}

	/**
	 * The mode byte passes through unchanged.
	 */
	public void PPC_PowerManagement(byte OpMode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.PowerManagement(OpMode));
	}

	/**
	 * IFList is passed as a char. ErrorCode receives one signed byte on 0 or 2000.
	 */
	public void PPC_InterfaceConfig(char IFList, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(ErrorCode == null)
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] intOutBuf = new byte[1];
		long res         = gppNative.InterfaceConfig(IFList, intOutBuf);
		if ( (res == 0) || (res == 2000) )
			ErrorCode.set(intOutBuf[0]);
		CheckReturnCode(res);
	}

	/**
	 * NewValue is sent terminated with the two char selectors. CurrentValue may return up to 99
	 * characters, and ErrorCode one signed byte.
	 */
	public void PPC_BT_InformationSet(char Field, char Action, String NewValue, AtomicInteger ErrorCode, StringBuffer CurrentValue) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if( (NewValue == null) || (ErrorCode == null) || (CurrentValue == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] NewValueBuf = new byte[NewValue.length()];
		byte[] param3 = (NewValue).getBytes(Charset.forName("windows-1252"));
		param3 = Arrays.copyOf(param3, param3.length + 1);

		byte[] ErrorCodeBuf = new byte[1];
		byte[] CurrentValueBuf = new byte[100];

		long res = gppNative.BT_InformationSet(Field, Action, param3, ErrorCodeBuf, CurrentValueBuf);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(ErrorCodeBuf[0]);
			CurrentValue.insert(0, (new String(CurrentValueBuf)).substring(0, (new String(CurrentValueBuf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Same outputs as PPC_BT_InformationSet, without a new value to send.
	 */
	public void PPC_BT_InformationGet(char Field, char Action, AtomicInteger ErrorCode, StringBuffer CurrentValue) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (ErrorCode == null) || (CurrentValue == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] ErrorCodeBuf = new byte[1];
		byte[] CurrentValueBuf = new byte[100];

		long res = gppNative.BT_InformationGet(Field, Action, ErrorCodeBuf, CurrentValueBuf);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(ErrorCodeBuf[0]);
			CurrentValue.insert(0, (new String(CurrentValueBuf)).substring(0, (new String(CurrentValueBuf)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * Each field comes from a one-byte array as a signed value, so a native 0x80 would read as
	 * -128.
	 */
	public void PPC_PowerInfo(AtomicInteger Source, AtomicInteger PercentCharge, AtomicInteger Status) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (Source == null) || (PercentCharge == null) || (Status == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] SourceBuf = new byte[1];
		byte[] PercentChargeBuf = new byte[1];
		byte[] StatusBuf = new byte[1];

		long res         = gppNative.PowerInfo(SourceBuf, PercentChargeBuf, StatusBuf);
		if ( (res == 0) || (res == 2000) )
		{
			Source.set(SourceBuf[0]);
			PercentCharge.set(PercentChargeBuf[0]);
			Status.set(StatusBuf[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_EraseTable() throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.EraseTable());
	}

	/**
	 * Both strings are terminated. The three int rates pass through unchanged.
	 */
	public void PPC_CloseSerialCustom(byte Mode, byte Parameter, String pCustomData, int OriginalBaudRate, int BaudRate, int IPC, String MacAddr) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if( (pCustomData == null) || (MacAddr == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pCustomDataBuff = new byte[pCustomData.length()];
		byte[] param3 = (pCustomData).getBytes(Charset.forName("windows-1252"));

		byte[] MacAddrBuff = new byte[MacAddr.length()];
		byte[] param7 = (MacAddr).getBytes(Charset.forName("windows-1252"));

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param7 = Arrays.copyOf(param7, param7.length + 1);

		CheckReturnCode(gppNative.CloseSerialCustom(Mode, Parameter, param3, OriginalBaudRate, BaudRate, IPC, param7));
	}

	/**
	 * Each part keeps only its low 32 bits as an unsigned value, so a native -1 would read as
	 * 4294967295.
	 */
	public void PPC_LibVersion(AtomicLong MajorVersion, AtomicLong MinorVersion, AtomicLong PatchVersion) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if( (MajorVersion == null) || (MinorVersion == null) || (PatchVersion == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		long[] Major = new long[1];
		long[] Minor = new long[1];
		long[] Patch = new long[1];

		long res = gppNative.LibVersion(Major, Minor, Patch);
		if ( (res == 0) || (res == 2000) )
		{
			MajorVersion.set(Major[0] & 0xFFFFFFFFL);
			MinorVersion.set(Minor[0] & 0xFFFFFFFFL);
			PatchVersion.set(Patch[0] & 0xFFFFFFFFL);
		}

		CheckReturnCode(res);
	}

	/**
	 * The screen byte passes through unchanged.
	 */
	public void PPC_LCD_Screen(byte LCDScreen) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.LCD_Screen(LCDScreen));
	}

	/**
	 * MAC may return up to 99 characters from a 100-byte buffer, and ErrorCode one signed byte.
	 */
	public void PPC_BT_PairListManagement(char Action, AtomicInteger ErrorCode, StringBuffer MAC) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (ErrorCode == null) || (MAC == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] pErrorCodeBuff = new byte[1];
		byte[] MACBuff = new byte[100];

		long res = gppNative.BT_PairListManagement(Action, pErrorCodeBuff, MACBuff);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(pErrorCodeBuff[0]);
			MAC.insert(0, (new String(MACBuff)).substring(0, (new String(MACBuff)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * ModuleVersion gains at most 99 characters.
	 */
	public void PPC_FWInfoGet(byte ModuleNumber, StringBuffer ModuleVersion) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (ModuleVersion == null) )
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] ModuleVersionBuff = new byte[100];

		long res    = gppNative.FWInfoGet(ModuleNumber, ModuleVersionBuff);
		if ( (res == 0) || (res == 2000) )
			ModuleVersion.insert(0, (new String(ModuleVersionBuff)).substring(0, (new String(ModuleVersionBuff)).indexOf((char)(byte)0)) );
		CheckReturnCode(res);
	}

	/**
	 * Format passes through. DateTime holds up to 31 characters, and DayOfWeek one signed byte.
	 */
	public void PPC_RTCGet(byte Format, AtomicInteger DayOfWeek, StringBuffer DateTime) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if((DayOfWeek == null) || (DateTime == null))
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] DayOfWeekBuff = new byte[1];
		byte[] DateTimeBuff = new byte[32];


		long res    = gppNative.RTCGet(Format, DayOfWeekBuff, DateTimeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			DateTime.insert(0, (new String(DateTimeBuff)).substring(0, (new String(DateTimeBuff)).indexOf((char)(byte)0)) );
			DayOfWeek.set(DayOfWeekBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * The 32-byte buffer limits StatusInfo to 31 characters.
	 */
	public void PPC_SYS_StatusGet(StringBuffer StatusInfo) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(StatusInfo == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] StatusInfoBuff = new byte[32];

		long res = gppNative.SYS_StatusGet(StatusInfoBuff);
		if ( (res == 0) || (res == 2000) )
			StatusInfo.insert(0, (new String(StatusInfoBuff)).substring(0, (new String(StatusInfoBuff)).indexOf((char)(byte)0)) );
		CheckReturnCode(res);
	}

	/**
	 * Uses a char array, so the result is built from chars with no charset decoding. ATD holds up
	 * to 23 characters before the zero.
	 */
	public void PPC_MF_Activate(StringBuffer ATD, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if((ATD == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		char[] ATDBuff = new char[24];
		byte[] ErrorCodeBuff = new byte[1];

		long res = gppNative.MF_Activate(ATDBuff, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			ATD.insert(0, (new String(ATDBuff)).substring(0, (new String(ATDBuff)).indexOf((char)(byte)0)) );
			ErrorCode.set(ErrorCodeBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * The keys are converted with toCharArray and end in an extra '\0' char rather than a zero
	 * byte, so no windows-1252 encoding is involved.
	 */
	public void PPC_MF_Authenticate(short BlockNumber, char KeyTYPE, String PrivateKey, String UIDCard, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if((PrivateKey == null) || (UIDCard == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		char[] PrivateKeyBuff = new char[PrivateKey.length()];
		char[] UIDCardBuff = new char[UIDCard.length()];
		byte[] ErrorCodeBuff = new byte[1];

		char[] param3 = PrivateKey.toCharArray();
		char[] param4 = UIDCard.toCharArray();

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);

		long res = gppNative.MF_Authenticate(BlockNumber, KeyTYPE, param3, param4, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(ErrorCodeBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * DataRead doubles as a capacity request. DataLenght is read in and written back, masked to 8
	 * bits, so a returned 300 would become 44.
	 */
	public void PPC_MF_DataRead(short BlockNumber, byte Action, AtomicLong DataLenght, StringBuffer DataRead, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if((DataLenght == null) || (DataRead == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		// The buffer size comes from DataRead's current length. A DataRead holding 16 characters
		// yields a 17-char array with a final zero, while an empty one yields a single zero char.
		int ToVectorDataRead = DataRead.length();
		char[] DataReadBuff = new char[ToVectorDataRead];
		byte[] ErrorCodeBuff = new byte[1];
		long[] DataLenghtBuff = new long[1];

		DataLenghtBuff[0] = DataLenght.get();

		char[] DataReadParam = Arrays.copyOf(DataReadBuff, ToVectorDataRead + 1);
		long res = gppNative.MF_DataRead(BlockNumber, Action, DataLenghtBuff, DataReadParam, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			// The & 0xFF mask keeps only the low byte, limiting the reported length to 0..255.
			DataLenght.set(DataLenghtBuff[0] & 0xFFL);
			DataRead.insert(0, (new String(DataReadParam)).substring(0, (new String(DataReadParam)).indexOf((char)(byte)0)) );
			ErrorCode.set(ErrorCodeBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * Sends DataWrite as a '\0'-terminated char array. DataLenght is read before the call and
	 * written back masked to 0..255, like in PPC_MF_DataRead.
	 */
	public void PPC_MF_DataWrite(short BlockNumber, byte Action, AtomicLong DataLenght, String DataWrite, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if((DataLenght == null) || (DataWrite == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		char[] DataWriteBuff = new char[DataWrite.length()];
		byte[] ErrorCodeBuff = new byte[1];
		long[] DataLenghtBuff = new long[1];

		DataLenghtBuff[0] = DataLenght.get();
		char[] param3 = DataWrite.toCharArray();
		param3 = Arrays.copyOf(param3, param3.length + 1);

		long res = gppNative.MF_DataWrite(BlockNumber, Action, DataLenghtBuff, param3, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			DataLenght.set(DataLenghtBuff[0] & 0xFFL);
			ErrorCode.set(ErrorCodeBuff[0]);
		}

		CheckReturnCode(res);
	}

	/**
	 * Both keys travel as '\0'-terminated char arrays with the new block type byte. ErrorCode
	 * receives one signed byte.
	 */
	public void PPC_MF_BlockConfigSet(short BlockNumber, String PrivateKey, String NewPrivateKey, byte NewBlockType, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if((PrivateKey == null) || (NewPrivateKey == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		char[] PrivateKeyBuff = new char[PrivateKey.length()];
		char[] NewPrivateKeyBuff = new char[NewPrivateKey.length()];
		byte[] ErrorCodeBuff = new byte[1];

		char[] param3 = PrivateKey.toCharArray();
		char[] param4 = NewPrivateKey.toCharArray();

		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);

		long res = gppNative.MF_BlockConfigSet(BlockNumber, param3, param4, NewBlockType, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(ErrorCodeBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * Same key encoding as PPC_MF_BlockConfigSet, without a block type.
	 */
	public void PPC_MF_KeyChange(short BlockNumber, String PrivateKey, String NewPrivateKey, AtomicInteger ErrorCode) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if((PrivateKey == null) || (NewPrivateKey == null) || (ErrorCode == null))
		{
			CheckReturnCode(8050);
			return;
		}
		char[] PrivateKeyBuff = new char[PrivateKey.length()];
		char[] NewPrivateKeyBuff = new char[NewPrivateKey.length()];
		byte[] ErrorCodeBuff = new byte[1];

		char[] param2 = PrivateKey.toCharArray();
		char[] param3 = NewPrivateKey.toCharArray();

		param2 = Arrays.copyOf(param2, param2.length + 1);
		param3 = Arrays.copyOf(param3, param3.length + 1);

		long res    = gppNative.MF_KeyChange(BlockNumber, param2, param3, ErrorCodeBuff);
		if ( (res == 0) || (res == 2000) )
		{
			ErrorCode.set(ErrorCodeBuff[0]);
		}
		CheckReturnCode(res);
	}

	/**
	 * The timeout byte passes through with no range check.
	 */
	public void PPC_KBD_FunctionalTest_Start(byte Timeout) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.KBD_FunctionalTest_Start(Timeout));
	}

	/**
	 * The key is stored on 0 or 11000. 11000 matches no range in CheckReturnCode and throws
	 * PPCGeneralException, so a caller that catches it still finds the key in KeypadPressedKey.
	 */
	public void PPC_KBD_FunctionalTest_Get(AtomicInteger KeypadPressedKey) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(KeypadPressedKey == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] KeypadPressedKeyBuff = new byte[1];

		long res    = gppNative.KBD_FunctionalTest_Get(KeypadPressedKeyBuff);
		if ( (res == 0) || (res == 11000) )
		{
			KeypadPressedKey.set( KeypadPressedKeyBuff[0]);
		}

		CheckReturnCode(res);

	}

	/**
	 * No arguments. The result is mapped as usual.
	 */
	public void PPC_KBD_FunctionalTest_Stop() throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		CheckReturnCode(gppNative.KBD_FunctionalTest_Stop());
	}

	/**
	 * A null svc gives 1075 and a null h gives 1076, and both throw PPCIdentificationException
	 * before anything is stored. The objects go into static GPPSerialCOMM state shared by all
	 * instances. CheckReturnCode(0) returns normally.
	 */
	public void Set_Bluetooth( BluetoothService svc, Handler h)  throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(svc == null)
		{
			CheckReturnCode(1075);
		}
		if(h == null)
		{
			CheckReturnCode(1076);
		}
		GPPSerialCOMM.setBluetooth( svc, h );
		CheckReturnCode(0);
		return;
	}

	/**
	 * Same checks and codes as Set_Bluetooth, for the USB driver and manager, stored in the same
	 * static class.
	 */
	public void Set_USB(UsbSerialDriver sDriver, UsbManager sManager) throws PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(sDriver == null)
		{
			CheckReturnCode(1075);
		}
		if(sManager == null)
		{
			CheckReturnCode(1076);
		}

		GPPSerialCOMM.setUSB( sDriver, sManager );
		CheckReturnCode(0);
		return;
	}

	/**
	 * The only method here that reports a second null argument as 8051. It still maps to
	 * PPCParameterNullPointerException, since 8051 is inside 8050..8090.
	 */
	public void PPC_FS_Write(String FileName, String ArchiveExtension) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(FileName == null)
		{
			CheckReturnCode(8050);
			return;
		}
		if(ArchiveExtension == null)
		{
			CheckReturnCode(8051);
			return;
		}
		byte[] FileNameBuff = new byte[FileName.length()];
		byte[] ArchiveExtensionBuff = new byte[ArchiveExtension.length()];

		byte[] param3 = (FileName).getBytes(Charset.forName("windows-1252"));
		byte[] param4 = (ArchiveExtension).getBytes(Charset.forName("windows-1252"));
		param3 = Arrays.copyOf(param3, param3.length + 1);
		param4 = Arrays.copyOf(param4, param4.length + 1);
		CheckReturnCode(gppNative.FS_Write(param3, param4));
	}

	/**
	 * The checksum text is sent zero-terminated.
	 */
	public void PPC_FS_UpdateDevice(String Checksum) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(Checksum == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] ChecksumBuff = new byte[Checksum.length()];
		byte[] param1 = (Checksum).getBytes(Charset.forName("windows-1252"));
		param1 = Arrays.copyOf(param1, param1.length + 1);

		CheckReturnCode(gppNative.FS_UpdateDevice(param1));
	}

	/**
	 * The 9-byte buffer limits HashPOS to 8 characters.
	 */
	public void PPC_GetHashes(byte HashType, StringBuffer HashPOS) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(HashPOS == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] HashPOSBuff = new byte[9];

		long res = gppNative.GetHashes(HashType, HashPOSBuff);
		if ( (res == 0) || (res == 2000) )
			HashPOS.insert(0, (new String(HashPOSBuff)).substring(0, (new String(HashPOSBuff)).indexOf((char)(byte)0)) );
		CheckReturnCode(res);
	}

	/**
	 * Six outputs with limits of 20, 20, 20, 4, 16 and 20 characters, in parameter order. All are
	 * written together on 0 or 2000.
	 */
	public void PPC_GetInfo(byte Lists, StringBuffer HashPOS, StringBuffer GPIVersion, StringBuffer APCVersion, StringBuffer Tables, StringBuffer ApplicationsList, StringBuffer PartNumber) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if((HashPOS == null) || (GPIVersion == null ) || (APCVersion == null ) || (Tables == null ) || (ApplicationsList == null ) || (PartNumber == null ))
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] HashPOSBuff = new byte[21];
		byte[] GPIVersionBuff = new byte[21];
		byte[] APCVersionBuff = new byte[21];
		byte[] TablesBuff = new byte[5];
		byte[] ApplicationsListBuff = new byte[17];
		byte[] PartNumberBuff = new byte[21];

		long res = gppNative.GetInfo(Lists, HashPOSBuff, GPIVersionBuff, APCVersionBuff, TablesBuff, ApplicationsListBuff, PartNumberBuff);
		if ( (res == 0) || (res == 2000) )
		{
			HashPOS.insert(0, (new String(HashPOSBuff)).substring(0, (new String(HashPOSBuff)).indexOf((char)(byte)0)) );
			GPIVersion.insert(0, (new String(GPIVersionBuff)).substring(0, (new String(GPIVersionBuff)).indexOf((char)(byte)0)) );
			APCVersion.insert(0, (new String(APCVersionBuff)).substring(0, (new String(APCVersionBuff)).indexOf((char)(byte)0)) );
			Tables.insert(0, (new String(TablesBuff)).substring(0, (new String(TablesBuff)).indexOf((char)(byte)0)) );
			ApplicationsList.insert(0, (new String(ApplicationsListBuff)).substring(0, (new String(ApplicationsListBuff)).indexOf((char)(byte)0)) );
			PartNumber.insert(0, (new String(PartNumberBuff)).substring(0, (new String(PartNumberBuff)).indexOf((char)(byte)0)) );
		}
		CheckReturnCode(res);
	}

	/**
	 * The file name or extension is sent terminated with the command byte.
	 */
	public void PPC_FS_DELETE(byte DeleteCommand, String DeleteFilenameORExtension) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		if(DeleteFilenameORExtension == null)
		{
			CheckReturnCode(8050);
			return;
		}
		byte[] DeleteFilenameORExtensionBuff = new byte[DeleteFilenameORExtension.length()];
		byte[] param2 = (DeleteFilenameORExtension).getBytes(Charset.forName("windows-1252"));
		param2 = Arrays.copyOf(param2, param2.length + 1);
		CheckReturnCode(gppNative.FS_Delete( DeleteCommand, param2));
	}

	/**
	 * The whole 512-byte buffer is decoded as UTF-8 without cutting at the first zero, so any zero
	 * bytes, for example between entries, are kept as NUL characters in CharacterArray.
	 * NumberOfFiles receives one signed byte.
	 */
	public void PPC_FS_DirectoryList(String DirectoryPath, AtomicInteger NumberOfFiles, StringBuffer CharacterArray) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if(DirectoryPath == null)
		{
			CheckReturnCode(8050);
			return;
		}

		byte[] DirectoryPathBuff = new byte[DirectoryPath.length()];
		byte[] CharacterArrayBuff = new byte[512];
		byte[] NumberOfFilesBuff = new byte[1];

		byte[] param1 = (DirectoryPath).getBytes(Charset.forName("windows-1252"));
		param1 = Arrays.copyOf(param1, param1.length + 1);

		long res = gppNative.FS_DirectoryList( param1, NumberOfFilesBuff, CharacterArrayBuff);
		if ( (res == 0) || (res == 2000) )
		{
			NumberOfFiles.set(NumberOfFilesBuff[0]);
			CharacterArray.insert(0, (new String(CharacterArrayBuff, Charset.forName("UTF-8"))) );
		}
		CheckReturnCode(res);
	}

	/**
	 * The byte arrays go to GPPNative as-is, without zero termination or copying. The three
	 * lengths are passed independently of the arrays' actual sizes, and anything written into
	 * RSAResult reaches the caller by reference.
	 */
	public void PPC_Cripto_RSA(byte RSA_FunctionCall, byte KeyNr, long LengthMsg, byte[] pMsg, long LengthRsa, byte[] RSA_Exp, long LengthModule, byte[] RSA_Modulus, byte[] RSAResult) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{
		if( (pMsg == null) || (RSA_Exp == null) || (RSA_Modulus == null) )
		{
			CheckReturnCode(8050);
			return;
		}
		CheckReturnCode(gppNative.CRIPTO_RSA(RSA_FunctionCall, KeyNr, LengthMsg, pMsg, LengthRsa, RSA_Exp, LengthModule, RSA_Modulus, RSAResult));
	}

	public void PPC_Cripto_RNG(byte KeyNr, byte Random_length, long LengthMsg, byte[] pMsg) throws NullPointerException, PPCBusyException, PPCCommunicationException, PPCEMVException, PPCGSerPortException, PPCHandleException, PPCIdentificationException, PPCJNIException, PPCProtocolCommandException, PPCProtocolMessagesException, PPCSerialPortException, PPCGeneralException
	{

		// pMsg is passed by reference with its length and the random-length byte, with no checks
		// in this method.
		CheckReturnCode(gppNative.CRIPTO_RNG(KeyNr, Random_length,LengthMsg, pMsg));
	}
}
