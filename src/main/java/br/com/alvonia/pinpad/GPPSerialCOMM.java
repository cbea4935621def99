/*
 * Routes opens, closes, purges, byte reads and byte writes to one of three links chosen by the
 * static boInterface. A value of 1 selects the USB serial driver and 3 selects the fixed on-device
 * serial port. A value of 2 passes every range check and falls through to the Bluetooth service.
 * The interface, USB driver and Bluetooth service are static and shared by all instances, while
 * mSerial belongs to the instance and is set only by Ser_Open, so the serial branches rely on
 * Ser_Open having run first. The class never calls its own Ser_/SER_ methods; the constructor
 * hands the instance to the GPPNative object.
 */
package br.com.alvonia.pinpad;

import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.lib.android.bluetooth.BluetoothService;
import com.lib.android.serial.driver.Serial;
import com.lib.android.usbserial.driver.UsbSerialDriver;

import java.io.FileNotFoundException;
import java.io.IOException;

public class GPPSerialCOMM
{
	//Interface de commm
	private final byte USB		= (byte)0x01;
	private final byte SERIAL	= (byte)0x03;

	//Estados para as interfaces de comunicacao
	private static byte boInterface = 0x00;

	// Serial Bluetooth
	private static BluetoothService	mBTService		= null;
	private static Handler			mHandler		= null;

	// USB Serial
	private static UsbSerialDriver	mUsbDriver		= null;
	private static UsbManager		mUsbManager		= null;

	//Serial
	private Serial					mSerial			= null;

public GPPSerialCOMM(GPPNative link) {
	
	link.RegisterSerialCOMMEvent(this);
} //Construtor

public static void setInterface (byte bInter){ GPPSerialCOMM.boInterface = bInter; }
public static void setBluetooth(BluetoothService btService,	Handler bthandler)	{ mBTService = btService; mHandler = bthandler; };
public static void setUSB		(UsbSerialDriver usbDriver,	UsbManager usbManager)	{ mUsbDriver = usbDriver; mUsbManager = usbManager; };

private long Ser_Open() {
	
	// Only values 1 to 3 pass. Value 2 passes but matches neither branch below, so Ser_Open, and
	// Ser_Close in the same way, return 0 without touching any link.
	if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	if (GPPSerialCOMM.boInterface == USB) {
		if (GPPSerialCOMM.mUsbDriver != null){
		    try {
				GPPSerialCOMM.mUsbDriver.open();
				try {
					GPPSerialCOMM.mUsbDriver.Ini();
				} catch (IOException e) { GPPSerialCOMM.mUsbDriver.Fim(); return -1L; }
		    } catch (IOException e) { return -1L; }
		} else {
			return -1L;
		} //If
	} else if (GPPSerialCOMM.boInterface == SERIAL) {
		try {
			mSerial = new Serial("/dev/ttyMT1");
		} catch (FileNotFoundException e) {
			return -1L;
		}
	} //If_Else

	return 0L;
} //Open

private static void SafeClose(Serial serial) {
	if (serial != null) {
		try {
			serial.close();
		}
		catch (IOException e) {
		}
	}
} //SafeClose

private long Ser_Close() {
	
	if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	if (GPPSerialCOMM.boInterface == USB) {
		if (GPPSerialCOMM.mUsbDriver != null)
		{ GPPSerialCOMM.mUsbDriver.Fim(); } //If
	} else if (GPPSerialCOMM.boInterface == SERIAL) {
		try {
			mSerial.close();
			}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			GPPSerialCOMM.SafeClose(mSerial);
		}
	} //If_Else

    return 0L;
} //SER_Close

private long SER_Purge() {
	int 	lRet 	 = 0;
	
    if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	// USB returns the driver's purge result, or 400 when no driver is set. Serial and Bluetooth
	// return their own purge results unchanged.
	if (GPPSerialCOMM.boInterface == USB) {
		if (GPPSerialCOMM.mUsbDriver != null)
		{ lRet = GPPSerialCOMM.mUsbDriver.Purge(); } //If
		else
		{ lRet = 400; } //If_Else
	}
	else if (GPPSerialCOMM.boInterface == SERIAL) {
		lRet = mSerial.purge();
	}
	else { 
		lRet = GPPSerialCOMM.mBTService.purge(); } //If_else

	return lRet;
} //SER_Purge

private long SER_PutByte(byte bChar) {
	int lRet = 0;
	byte[] buffer = null;

    if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	//Escreve na interface selecionada
	buffer = new byte[1];
	buffer[0] = bChar;

	// Success returns 1, the byte count, not 0. A short or failed USB or serial write, including
	// an IOException, returns 113. Bluetooth reports 1 without checking the write.
	if (GPPSerialCOMM.boInterface == USB) { 
		if (GPPSerialCOMM.mUsbDriver != null) {
			try {
				lRet = GPPSerialCOMM.mUsbDriver.write(buffer, 1000); //Write
				if (lRet == 1) {  return lRet; } //If
			} catch (IOException e) {}
			lRet = 113;
		} else { return 400L; } //if
	}
	else if (GPPSerialCOMM.boInterface == SERIAL) { 
		try {
			lRet = mSerial.write(buffer, 1000);
			if (lRet == 1) {  return lRet; } //If
		} catch (IOException e) { e.printStackTrace(); } //try
		lRet = 113;
	} //If
	else {
		GPPSerialCOMM.mBTService.write(buffer); //Escrita BT
		lRet = 1;
	} //If_else

	return lRet;
} //SER_PutByte

private long SER_GetSequence(byte[] pbBuffer, int[] pnCount, int nTimeOut) {
	int i =0, lRet = 0;
	byte[] buffer = null;

    if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	// pnCount is in/out: element 0 holds the wanted count and is replaced with the count actually
	// read. The scratch buffer is sized before clamping, so with a request of 64 and a 32-byte
	// pbBuffer it holds 64, but at most 32 bytes are read.
	buffer = new byte[pnCount[0]];
	if (pnCount[0] > pbBuffer.length) { pnCount[0] = pbBuffer.length;	} //if

	if (GPPSerialCOMM.boInterface == USB) { 
		if (GPPSerialCOMM.mUsbDriver != null) {
			try {
				// USB reads straight into pbBuffer, while serial and Bluetooth read into the
				// scratch buffer and copy the first lRet bytes. Success returns 0 on all three
				// links. An empty serial read returns 116, while an empty USB or Bluetooth read,
				// or a USB IOException, falls to -1.
				lRet = GPPSerialCOMM.mUsbDriver.GetSequence(pbBuffer, pnCount[0], nTimeOut); //Leitura
				if (lRet > 0) { pnCount[0] = lRet; return 0L; } //If
			} catch (IOException e) {}
		} 
		else { return 400L; } //If_else
	}
	else if (GPPSerialCOMM.boInterface == SERIAL) {
		lRet = mSerial.ReadBuffer(buffer, pnCount[0]);
		if (lRet > 0) { 
			pnCount[0] = lRet; 
			for (i = 0; i < lRet; i++) { pbBuffer[i] = buffer[i]; }
			return 0L; //if
		}
		else { return 116L; } 
	} 
	else 
	{ 
		lRet = mBTService.ReadBuffer(buffer, pnCount[0]);
		if (lRet > 0) { 
				pnCount[0] = lRet; 
				for (i = 0; i < lRet; i++) { pbBuffer[i] = buffer[i]; }
				return 0L; //if
			} //if
	} //If_else
	
	return -1L;
} //SER_GetSequence

private long SER_GetByte(byte[] pbInput, int nTimeOut) {
	int 		lRet 	= 0;

    if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

    // Returns 0 only when exactly one byte is read, 400 when no USB driver is set, and -1
    // otherwise. nTimeOut reaches only the USB driver.
    if (GPPSerialCOMM.boInterface == USB) { 
		if (GPPSerialCOMM.mUsbDriver != null) {
			try {
				lRet = GPPSerialCOMM.mUsbDriver.GetByte(pbInput, nTimeOut);
				if (lRet == 1) { return 0L; }//If
			} catch (IOException e) {}
		} else { return 400L; } //If_else
	}
	else if (GPPSerialCOMM.boInterface == SERIAL) {
		lRet = mSerial.ReadBuffer(pbInput, 1);
		if (lRet == 1) { return 0L; } //
	} else {
			lRet = mBTService.ReadBuffer(pbInput, 1);
			if (lRet == 1) { return 0L; } //
	} //If
	
	return -1L;
}

private long SER_PutSequence(byte[] pbSeq, int nTam) {
	int lRet = 0;

    if (GPPSerialCOMM.boInterface < USB || GPPSerialCOMM.boInterface > SERIAL){
		return -1L;
	} //If

	//Escreve na interface selecionada
	if (GPPSerialCOMM.boInterface == USB) { 
		if (GPPSerialCOMM.mUsbDriver != null) {
			try {
				// USB and serial write the whole pbSeq array, and nTam serves only as the expected
				// count. Success returns nTam, a short or failed serial write returns 115, a
				// failed USB write falls to -1, and Bluetooth returns nTam unchecked.
				lRet = GPPSerialCOMM.mUsbDriver.write(pbSeq, 1000); //Write
				if (lRet == nTam) {  return lRet; } //If
			} catch (IOException e) {}
		} else { return 400L; } //if
	}
	else if (GPPSerialCOMM.boInterface == SERIAL) { 
		try {
			lRet = mSerial.write(pbSeq, 1000);
		} catch (IOException e) { e.printStackTrace(); } //try
		if (lRet == nTam) {  return lRet; } //If
		return 115L;
	}
	else {
		GPPSerialCOMM.mBTService.write(pbSeq); //Escrita BT
		return nTam;
	} //If_else

	return -1L; //Caso chegue aqui.. 
} //SER_PutSequence
} //class GPPSerialCOMM
