/*
 * Drives a USB fingerprint scanner through vendor control requests and bulk transfers on one
 * interface's IN and OUT endpoints. Every request is built in the shared UsbScannerMessage, sent
 * on the shared connection, and its reply is read back from that same message object. The expected
 * order is initDevice, then readEEPROM, then a capture that sets width and height.
 * restoreWidthHeightSimultaneously needs both the crop table from readEEPROM and those sizes.
 * Command-level operations go through setFuncCommand: a control request announces the packet
 * length, the HeaderPacket and any data go out by bulk, and the reply header comes back with any
 * extra data fetched by getExtraData.
 */
package com.mivovex.SDK.AndroidBSP;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NScanFM {

	// Board Info
	private String version = "";
	// CMOS Info
	private int width = -1; 
	/**
	 * height and width stay -1 until getLFDImage, getCImage or a CMD_GET_IMAGE reply in
	 * setFuncCommand sets them, and restoreWidthHeightSimultaneously takes its source size from
	 * them.
	 */
	private int height = -1;
	
	/**
	 * Holds eight halved values from readEEPROM, used as four x/y pairs. [0],[1] give the crop
	 * origin, [2]-[0] the crop width and [5]-[1] the crop height, while pairs 4/5 and 6/7 measured
	 * against 0/1 and 2/3 give the left and right edge slopes.
	 */
	private int[] cropSizeArr = new int[8]; 
	/**
	 * Both timeouts are in milliseconds, as bulkTransfer expects; the longer one is used only when
	 * waiting for a finger reply.
	 */
	private static final int TIMEOUT_DEFAULT = 10000;
	private static final int TIMEOUT_FINGER = 30000;
	/**
	 * IMG_LEN is the size of each bulk read when image or extra data is pulled in chunks.
	 */
	private int IMG_LEN = 16384;
	/**
	 * The raw image is 316 by 412; restoreWidthHeightSimultaneously first builds a 412-wide,
	 * 316-high buffer and then rotates it into this shape.
	 */
	final static int RAW_WIDTH = 316;
	final static int RAW_HEIGHT = 412;
	/**
	 * START is placed in the start field of every HeaderPacket built here.
	 */
	final static byte START = 0x02;
	
	/**
	 * By the USB request-type encoding, 0xC0 is a vendor request from device to host; it is the
	 * first argument of every setCommand call. The CTL_ values below go in the request byte, and
	 * the CMD_ values are command codes carried inside a HeaderPacket.
	 */
	private byte CTL_BM_REQUEST_TYPE_IN = (byte)0xC0;
	private byte CTL_GET_OPTION = (byte)0xC1;
	private byte CTL_BOARD_INIT = (byte)0xC2;
	private byte CTL_CMOS_INIT = (byte)0xC3;
	private byte CTL_SET_LED = (byte)0xC4;
	private byte CTL_LOAD_SENSOR_EEPROM = (byte)0xD2;
	private byte CTL_SET_LEDPWM = (byte)0xD7;
	private byte CTL_GET_LEDPWM = (byte)0xD8;
	private byte CTL_GET_CIMAGE = (byte)0xD9;
	private byte CTL_SET_FUNC_COMMAND = (byte)0xE0;
	private byte CTL_GET_EXTRA_DATA = (byte)0xE1;

	private byte CMD_GET_VERSION = (byte)0x05;
	private byte CMD_IS_ROOT_MASTER = (byte)0x06;
	private byte CMD_DEVICE_RESET = (byte)0x11;
	private byte CMD_DEVICE_PVERSION = (byte)0x38;
	private byte CMD_SET_SYSTEM_INFO = (byte)0x20;
	private byte CMD_SET_CAPTURE_TIMEOUT = (byte)0x28;
	private byte CMD_SET_CHECK_SIMILAR_FP_REGISTER = (byte)0x29;
	private byte CMD_GET_SYSTEM_INFO = (byte)0x30;
	private byte SI_USING_MASTER_AUTHENTICATION = (byte)0x00;
	private byte SI_SECURITY_LEVEL = (byte)0x02;
	private byte SI_SECURITY_LEVEL_IDENTIFY = (byte)0x08;
	private byte SI_LFD_LEVEL = (byte)0x1A;
	private byte SI_TEMPLATE_TYPE = (byte)0x26;
	private byte SI_REGISTER_QUALITY = (byte)0x0B;
	private byte SI_VERIFY_QUALITY = (byte)0x0C;
	private byte CMD_GET_IMAGE = (byte)0x43;
	private byte CMD_GET_REC_COUNT = (byte)0x46;
	private byte CMD_GET_MASTER_COUNT = (byte)0x47;
	private byte CMD_GET_CAPTURE_TIMEOUT = (byte)0x48;
	private byte CMD_GET_CHECK_SIMILAR_FP_REGISTER = (byte)0x49;
	private byte CMD_GET_USER_FPREC_COUNT = (byte)0x4E;
	private byte CMD_GET_TPREC_COUNT = (byte)0x4D;
	private byte CMD_GET_FPREC_COUNT = (byte)0x4F;
	private byte CMD_GET_FP_MIN_SAVE = (byte)0xAC;
	private byte CMD_FP_REGISTER_START = (byte)0x50;
	private byte CMD_FP_REGISTER_END = (byte)0x51;
	private byte CMD_FP_VERIFY = (byte)0x55;
	private byte CMD_FP_IDENTIFY = (byte)0x56;
	private byte CMD_FP_IDENTIFY_MASTER = (byte)0x57;
	private byte CMD_FP_IDENTIFY_MASTER_END = (byte)0x58;
	private byte CMD_FP_MIN_VERIFY = (byte)0x5C;
	private byte CMD_FP_ADD_START = (byte)0x5E;
	private byte CMD_FP_ADD_END = (byte)0x5F;
	private byte CMD_FP_IDELETE = (byte)0x9C;
	private byte CMD_IS_REGISTERED_USER = (byte)0x60;
	private byte CMD_GET_PW = (byte)0x6C;
	private byte CMD_PW_VERIFY = (byte)0x6D;
	private byte CMD_PW_ADD = (byte)0x6E;
	private byte CMD_PW_DELETE = (byte)0x6F;
	private byte CMD_DB_DELETE_REC = (byte)0x72;
	private byte CMD_DB_GET_REC = (byte)0x73;
	private byte CMD_DB_GET_FIRSTREC = (byte)0x74;
	private byte CMD_DB_GET_NEXTREC = (byte)0x75;
	private byte CMD_DB_DELETE_ALL = (byte)0x76;
	private byte CMD_DB_VERIFY = (byte)0x78;
	private byte CMD_DB_IDENTIFY = (byte)0x79;
	private byte CMD_DB_IDENTIFY_MASTER = (byte)0x7B;
	private byte CMD_DB_IDENTIFY_MASTER_END = (byte)0x7C;
	private byte CMD_DB_GET_ID_LIST = (byte)0x7D;
	private byte CMD_DB_GET_MASTER_LIST = (byte)0x7E;
	private byte CMD_DEVICE_INITIALIZE = (byte)0x88;
	private byte CMD_DB_NEW_ADD_REC_EX = (byte)0xAF;
	private byte CMD_DB_NEW_ADD_REC = (byte)0xB0;
	
	Context context;
	/**
	 * If this is null, ioRead and ioWrite return -1 without transferring anything.
	 */
	protected UsbDeviceConnection mUsbDeviceConnection;
	private final UsbEndpoint mEndpointOut;
	private final UsbEndpoint mEndpointIn;
	/**
	 * Only one message object exists, so each method's setCommand, sendCommand and getCommandData
	 * steps use and overwrite the same state.
	 */
	protected UsbScannerMessage message;

	/**
	 * Keeps the connection and picks the bulk endpoints. It throws IllegalArgumentException when
	 * the interface lacks a bulk endpoint in either direction.
	 */
	protected NScanFM(Context context, UsbDeviceConnection connection, UsbInterface usbInterface) {
		Trace.d("NScanFM");
		this.context = context;
		mUsbDeviceConnection = connection;
		UsbEndpoint epOut = null;
		UsbEndpoint epIn = null;
		// When there are several bulk endpoints in one direction, the last one found is kept.
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					epOut = ep;
				} else {
					epIn = ep;
				}
			}
		}
		if (epOut == null || epIn == null) {
			throw new IllegalArgumentException("not all endpoints found");
		}
		mEndpointOut = epOut;
		mEndpointIn = epIn;
		message = new UsbScannerMessage();
	}
	/** 
	* @Title: initDevice
	* @Description: 디바이스를 초기화한다.
	* @return
	*/
	protected boolean initDevice() {
		Trace.d("initDevice");
		if(!boardInit()) return false;
		if(!CMOSInit()) return false;
		// Bytes 0 and 2 of the getLedPwm reply give the channel numbers for the two writes. 0x32
		// and 0x1E are the same values setExposure sends for level 1.
		byte[] data = getLedPwm();
		if(data == null) return false;
		// Each step returns false as soon as it fails, so the later requests are never sent.
		if(!setLedPwm(data[0],(byte) 0x32)) return false;
		if(!setLedPwm(data[2],(byte) 0x1E)) return false;
		return true;
	}
	protected String getVersion(){
		return version;
	}
	/** 
	* @Title: boardInit
	* @Description: 보드를 초기화한다.
	* @return
	*/
	private boolean boardInit(){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_BOARD_INIT,(short)0x00,(short)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			byte[] resByteArr = message.getCommandData().array();
			// The first two reply bytes are read as unsigned; for example 0x01 and 0x0A give
			// "1.10".
			version = (resByteArr[0] & 0xff)+"."+(resByteArr[1] & 0xff);
			return true;
		}
		return false;
	}
	 /** 
	 * @Title: CMOSInit
	 * @Description: CMOS 센서를 초기화한다.
	 * @return
	 */
	private boolean CMOSInit(){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_CMOS_INIT,(short)0x00,(short)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		return isSuccess;
	}
	/** 
	* @Title: getLedPwm
	* @Description: 센서의 Exposure 값을 얻기 위해 초기값이 필요하다.
	* @return
	*/
	private byte[] getLedPwm(){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_GET_LEDPWM,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			byte[] resByteArr = message.getCommandData().array();
			// The clone keeps the returned bytes separate from the array behind the message's
			// reply buffer.
			return resByteArr.clone();
		}
		return null;
	}
	/** 
	* @Title: setLedPwm
	* @Description: 센서의 Exposure 값을 설정한다.
	* @param bluNum
	* @param bluValue
	* @return
	*/
	private boolean setLedPwm(byte bluNum,byte bluValue){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_SET_LEDPWM,bluNum,(byte)0x00,bluValue,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			byte[] resByteArr = message.getCommandData().array();
			byte num = resByteArr[1];
			byte value = resByteArr[2];
			// Success requires the device to echo the channel in reply byte 1 and the value in
			// reply byte 2.
			if(num == bluNum && value == bluValue) return true;
		}
		return false;
	}
	/** 
	* @Title: setExposure
	* @Description: 센서의 Exposure 값을 설정한다.
	* @param level
	*/
	protected void setExposure(int level){
		// Channel 1 always gets 0x32, and the level only picks channel 2's value: 0 gives 0x0A, 1
		// gives 0x1E, 2 gives 0x37. Any other level sends nothing, and the setLedPwm results are
		// not returned.
		switch (level) {
			case 0:
			{
				setLedPwm((byte) 0x01, (byte) 0x32);
				setLedPwm((byte) 0x02, (byte) 0x0A);
			}
			break;
			case 1:
			{
				setLedPwm((byte) 0x01, (byte) 0x32);
				setLedPwm((byte) 0x02, (byte) 0x1E);
			}
			break;
			case 2:
			{
				setLedPwm((byte) 0x01, (byte) 0x32);
				setLedPwm((byte) 0x02, (byte) 0x37);
			}
			break;
		}
	}
	/** 
	* @Title: readEEPROM
	* @Description: Devcie에서 Crop size 정보를 읽어온다.
	* @return
	*/
	protected boolean readEEPROM(){
		// Asks for 0x1C (28) bytes, which arrive on the bulk IN endpoint rather than in the
		// control reply.
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_LOAD_SENSOR_EEPROM,(byte)0x00,(byte)0x00,(byte)0x1C,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			byte[] infoArr = new byte[0x1C];
			ioRead(infoArr);
			// Each byte pair from offset 12 to 27 is read as a little-endian signed short and
			// halved with integer division; for example bytes 0x90, 0x01 give 400, stored as 200.
			ByteBuffer buffer = ByteBuffer.allocate(2);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(infoArr[12]);
			buffer.put(infoArr[13]);
			buffer.position(0);
			cropSizeArr[0] = buffer.getShort()/2;
			buffer.position(0);
			// clear resets position and limit so that the next pair can be written into the same
			// two-byte buffer.
			buffer.clear();
			buffer.put(infoArr[14]);
			buffer.put(infoArr[15]);
			buffer.position(0);
			cropSizeArr[1] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[16]);
			buffer.put(infoArr[17]);
			buffer.position(0);
			cropSizeArr[2] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[18]);
			buffer.put(infoArr[19]);
			buffer.position(0);
			cropSizeArr[3] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[20]);
			buffer.put(infoArr[21]);
			buffer.position(0);
			cropSizeArr[4] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[22]);
			buffer.put(infoArr[23]);
			buffer.position(0);
			cropSizeArr[5] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[24]);
			buffer.put(infoArr[25]);
			buffer.position(0);
			cropSizeArr[6] = buffer.getShort()/2;
			buffer.position(0);
			buffer.clear();
			buffer.put(infoArr[26]);
			buffer.put(infoArr[27]);
			buffer.position(0);
			cropSizeArr[7] = buffer.getShort()/2;
			return true;
		}
		return false;
	}
	/** 
	* @Title: setLED
	* @Description: 센서 조도를 설정한다.
	* @param isLedOn
	* @return
	*/
	protected boolean setLED(boolean isLedOn){
		// The first value byte is 1 to switch on and 0 to switch off.
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_SET_LED,isLedOn?(byte)0x01:(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		return isSuccess;
	}
	/** 
	* @Title: onTouch
	* @Description: Finger On 체크 
	* @return
	*/
	protected boolean onTouch(){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_GET_OPTION,(byte)0x00,(byte)0xFF,(byte)0x00,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		boolean onTouch = false;
		if(isSuccess) {
			// A finger counts as present when reply byte 2 is zero; a failed request is reported
			// as no touch.
			onTouch = (message.getCommandData().array()[2] == 0x00);
		}
		return onTouch;
	}
	/** 
	* @Title: getLFDImage
	* @Description: LFD 이미지를 취득한다.
	* @return
	*/
	protected byte[] getLFDImage(){	
		Trace.e("getLFDImage");
		// The image size is fixed rather than read from the reply, and width and height are
		// overwritten only when the request succeeds.
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, (byte)0xDC,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if (isSuccess) {
			this.width = RAW_WIDTH;
			this.height = RAW_HEIGHT;
			byte[] totalArr = new byte[RAW_WIDTH * RAW_HEIGHT];
			// The buffer is pre-filled with 0xFF, so any byte that no read copies into stays 0xFF.
			Arrays.fill(totalArr, (byte)0xFF);
			// 316 x 412 = 130192 bytes, which gives count 7 (114688 bytes) and remainder 15504.
			int count = width * height / IMG_LEN;
			int remainder = width * height % IMG_LEN;
			for (int i = 0; i < count; i++) {
				byte[] imgArr = new byte[IMG_LEN];
				ioRead(imgArr);
				System.arraycopy(imgArr, 0, totalArr, i * IMG_LEN, imgArr.length);
			}
			// The last read still asks for a full IMG_LEN block, but only remainder bytes of it
			// are copied.
			if(remainder != 0){
				byte[] imgArr = new byte[IMG_LEN];
				ioRead(imgArr);
				System.arraycopy(imgArr, 0, totalArr, count * IMG_LEN, remainder);
			}
			return totalArr;
		}
		Trace.d("Image is null!!!!");
		return null;
	}
	/** 
	* @Title: getCImage
	* @Description: 디바이스로부터 이미지를 취득한다.
	* @return 이미지 데이터
	*/
	@Deprecated
	protected byte[] getCImage(){
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_GET_CIMAGE,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if (isSuccess) {
			byte[] resByteArr = message.getCommandData().array();
			// Reply bytes 2 and 3 are signed and multiplied by 8, so for example 0x28 gives 320,
			// while a byte above 0x7F gives a negative size.
			width = resByteArr[2] * 8;
			height = resByteArr[3] * 8 ;
			Trace.d("width:"+width+" height:"+height);
			// The returned array is always 2073600 bytes long, whatever the image size; the bytes
			// past width*height stay 0xFF.
			byte[] totalArr = new byte[2073600];
			// This rejects a negative product and any size larger than the fixed buffer before any
			// read is made.
			if (width * height < 0 || width * height > totalArr.length) return null;
			Arrays.fill(totalArr, (byte)0xFF);
			int count = width * height / IMG_LEN;
			int remainder = width * height % IMG_LEN;
			for (int i = 0; i < count; i++) {
				byte[] imgArr = new byte[IMG_LEN];
				ioRead(imgArr);
				System.arraycopy(imgArr, 0, totalArr, i * IMG_LEN, imgArr.length);
			}
			if(remainder != 0){
				byte[] imgArr = new byte[IMG_LEN];
				ioRead(imgArr);
				System.arraycopy(imgArr, 0, totalArr, count * IMG_LEN, remainder);
			}
			return totalArr;
		} else return null;
	}
	/** 
	* @Title: restoreWidthHeightSimultaneously
	* @Description: crop된 이미지를 복원한다.
	* @param inbuff
	* @return 복원된 이미지
	*/
	protected byte[] restoreWidthHeightSimultaneously(byte[] inbuff) {
		int buf1, buf2;
		double p, q;
		double fX, fY;
		double fup = 0.07;
		double fdw = 0.07;
		
		// The source size is whatever the last capture stored, so the layout of inbuff must match
		// that capture.
		int iSourceWidth = width;
		int iSourceHeight = height;

		// Half sizes let the code work in coordinates centred on zero, such as -158 to 157 for a
		// 316 high target.
		int iSourceWidth_unsign = iSourceWidth / 2;
		int iSourceHeight_unsign = iSourceHeight / 2;

		// These values come from readEEPROM; before that call they are all zero, which makes the
		// crop width and height zero.
		int iCropPosX = cropSizeArr[0];
		int iCropPosY = cropSizeArr[1];
		int iCropWidth = cropSizeArr[2] - cropSizeArr[0];
		int iCropHeight = cropSizeArr[5] - cropSizeArr[1];

		int iCropWidth_unsign = iCropWidth / 2;
		int iCropHeight_unsign = iCropHeight / 2;

		// Target width and height are swapped against the raw size, because the result is rotated
		// at the end.
		int iTargetWidth = RAW_HEIGHT;
		int iTargetHeight = RAW_WIDTH;
		int iTargetWidth_unsign = iTargetWidth / 2;
		int iTargetHeight_unsign = iTargetHeight / 2;

		// Moves the crop origin up by 158 * 0.07 - 0.5 = 10.56 rows, truncated; for example 100
		// becomes 89.
		iCropPosY = (int) (iCropPosY - ((double) iTargetHeight_unsign * fup - 0.5));

		// The zoom ratios map a target offset back to a source offset by division; for example a
		// 412 target width over a 206 crop width gives 2.0.
		float fzoomRatio_w = (float) iTargetWidth / iCropWidth;
		float fzoomRatio_h_pre = (float) iTargetHeight / iCropHeight;

		// Every output pixel is written by the loop, and pixels whose source falls outside the
		// bounds check get 0.
		byte[] outbuff = new byte[ RAW_HEIGHT* RAW_WIDTH];
		Arrays.fill(outbuff, (byte)0);

		/* Crop */
		for (int y = -iTargetHeight_unsign; y < iTargetHeight_unsign; y++) {
			// y runs over target rows -158 to 157 and x over columns -206 to 205, both centred on
			// zero.
			for (int x = -iTargetWidth_unsign; x < iTargetWidth_unsign; x++) {

				// These slopes depend only on cropSizeArr, so they are the same for every pixel.
				double flvr = (double) ((float) (cropSizeArr[4] - cropSizeArr[0]) / (cropSizeArr[5] - cropSizeArr[1]));
				double frvr = (double) ((float) (cropSizeArr[6] - cropSizeArr[2]) / (cropSizeArr[7] - cropSizeArr[3]));

				// fY is the source column offset: each side adds a shift proportional to the row's
				// distance from the top and to x's fraction of the half width, using the right
				// slope for x > 0 and the left slope otherwise.
				if (x > 0) {
					fY = (double) (y + iTargetHeight_unsign) * frvr * ((float) x / iTargetWidth_unsign);
				} else {
					fY = -flvr * (double) (y + iTargetHeight_unsign) * ((float) x / iTargetWidth_unsign) - 0.5;
				}
				fY += x / fzoomRatio_w;

				double vr_pre;
				// Rows above and below the centre get an extra stretch of 7 percent of their
				// distance from the centre.
				if (y < 0) {
					vr_pre = -y * fup;
				} else {
					vr_pre = y * fdw;
				}
				fX = y / fzoomRatio_h_pre + vr_pre;
				{
					// For positive values this is a floor; otherwise it subtracts one, so for
					// example fX = -1.3 gives buf1 = -2 and q = 0.7.
					if (fX > 0)	buf1 = (int) (fX);
					else buf1 = (int) (fX) - 1;

					if (fY > 0) buf2 = (int) (fY);
					else buf2 = (int) (fY) - 1;

					// q and p are the vertical and horizontal fractions that weight the
					// neighbouring source pixels.
					q = fX - (double) buf1; 
					p = fY - (double) buf2;

					int iOut_data = 0;

					// bilinear interpolation over the four neighbouring source pixels
					if ((buf1 >= -iSourceHeight_unsign) && (buf1 < iSourceHeight_unsign) && (buf2 >= -iSourceWidth_unsign) && (buf2 < iSourceWidth_unsign)) {
						// The source row is buf1 + iCropHeight_unsign + iCropPosY and the column
						// is buf2 + iCropWidth_unsign + iCropPosX. The weights (1-q)(1-p), (1-q)p,
						// q(1-p) and qp blend the four signed byte values.
						iOut_data = (int) (((1.0 - q) * (((1.0 - p) *  inbuff[(buf1 + iCropHeight_unsign + iCropPosY) * iSourceWidth + buf2 + iCropWidth_unsign + iCropPosX]) + (inbuff[(buf1 + iCropHeight_unsign + iCropPosY) * iSourceWidth + (buf2 + 1 + iCropWidth_unsign + iCropPosX)] * p)) + ((1.0 - p) * inbuff[((buf1 + 1 + iCropHeight_unsign + iCropPosY) * iSourceWidth + buf2 + iCropWidth_unsign + iCropPosX)] + (inbuff[((buf1 + 1 + iCropHeight_unsign + iCropPosY) * iSourceWidth + (buf2 + 1 + iCropWidth_unsign + iCropPosX))] * p)) * q));
					}
					// The blended value is kept within -128 to 128 before the byte cast.
					if (iOut_data < -128)iOut_data = -128;
					if (iOut_data > 128)iOut_data = 128;

					// outbuff is row-major with row length iTargetWidth (412).
					outbuff[(y + iTargetHeight_unsign) * iTargetWidth + x + iTargetWidth_unsign] = (byte) (iOut_data);
				}
			}
		}
		// clockwise rotation with inverted pixel values
		int count = 0, index = 0;
		byte[] finalArr = new byte[ RAW_HEIGHT* RAW_WIDTH ];
		// outbuff is read in order, so pixel (row i, column j) moves to finalArr row j, column 315
		// - i, which gives a 316-wide, 412-high result.
		for (int i = 0; i < RAW_WIDTH; i++) {
			for (int j = 0; j < RAW_HEIGHT; j++) {
					index = ((RAW_WIDTH - i - 1));
					// The ~ operator flips every bit, so for example 0x10 is stored as 0xEF.
					finalArr[index + j * RAW_WIDTH ] = (byte) ~outbuff[count];
					count++;
				}
		}
		return finalArr;
	}
	/** 
	* @Title: checkSpoofFinger
	* @Description: LFD Test를 한다.
	* @return
	*/
	protected int checkSpoofFinger(){
		byte[] receivedData;
		// The header checksum is set only after the start, command and parameter fields are
		// filled.
		HeaderPacket headerPacket = new HeaderPacket();
		headerPacket.setStart(START);
		headerPacket.setCommand(CMD_GET_IMAGE);
		headerPacket.setParam1((byte)1);
		headerPacket.setHeaderCheckSum();
		// This uses the 30 second timeout, because the reply waits on a finger.
		receivedData = setFuncCommand(headerPacket,null,TIMEOUT_FINGER);
		if(receivedData != null){
			// Only the header part of the reply is parsed; any image body after it is ignored.
			byte[] headerArr = new byte[HeaderPacket.PACKET_SIZE];
			System.arraycopy(receivedData,0,headerArr, 0, headerArr.length);
			headerPacket.setBytes(headerArr);
			return headerPacket.getErrorCode();
		}
		// Returns 0x01 when no reply arrives, in the same int form as a device error code.
		return 0x01;
	}
	/**
	 * Same as the three-argument form with the 10 second read timeout.
	 */
	private byte[] setFuncCommand(HeaderPacket headerPacket,byte[] data){
		return setFuncCommand(headerPacket,data,TIMEOUT_DEFAULT);
	}
	/** 
	* @Title: setFuncCommand
	* @Description: 디바이스에 요청하고 응답을 받는다.
	* @param headerPacket
	* @param data
	* @param readTimeout
	* @return 응답받은 데이터
	*/
	private byte[] setFuncCommand(HeaderPacket headerPacket,byte[] data,int readTimeout){
		// The total length is written as a 4-byte big-endian int and split into halves; for
		// example 70000 (0x00011170) gives msb 0x0001 and lsb 0x1170 as the two request values.
		byte[] bytes, msb = new byte[2], lsb = new byte[2];
		if (data != null){
			// The data checksum must be stored in the header before the header bytes are copied
			// out below.
			headerPacket.setExtraCheckSum(headerPacket.getCheckSum(data));
			bytes = ByteBuffer.allocate(4).putInt(headerPacket.getBytes().length + data.length).array();
		}
		else bytes = ByteBuffer.allocate(4).putInt(HeaderPacket.PACKET_SIZE).array();
		System.arraycopy(bytes, 0, msb, 0, 2);
		System.arraycopy(bytes, 2, lsb, 0, 2);
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_SET_FUNC_COMMAND,byteToShort(msb) ,byteToShort(lsb));
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if (isSuccess) {
			// Header and data are joined into one bulk write, so the device receives exactly the
			// length announced above.
			if((headerPacket.getBytes() != null && data != null)){
				byte[] temp = new byte[headerPacket.getBytes().length + data.length];
				System.arraycopy(headerPacket.getBytes(), 0, temp, 0, headerPacket.getBytes().length);
				System.arraycopy(data, 0, temp, headerPacket.getBytes().length, data.length);
				ioWrite(temp);
				Trace.e("요청 : " +getHexString(headerPacket.getBytes())+" + "+data.length +"Byte");
			}
			else if(headerPacket.getBytes() != null && data == null){
				ioWrite(headerPacket.getBytes());
				Trace.e("요청 : " +getHexString(headerPacket.getBytes()));
			}
			// Only the reply header is read here with the caller's timeout; any body is fetched
			// afterwards through getExtraData.
			byte[] recHeader = new byte[HeaderPacket.PACKET_SIZE];
			ioRead(recHeader, readTimeout);
			HeaderPacket receiveHeaderPacket = new HeaderPacket(recHeader);
			if(receiveHeaderPacket.getExtraDataLen() != 0){
				// For CMD_GET_IMAGE the body length is width times height from the reply header,
				// not the extra-data length, and these sizes also replace the width and height
				// fields.
				if(receiveHeaderPacket.getCommand() == CMD_GET_IMAGE){
					width = receiveHeaderPacket.getWidth();
					height = receiveHeaderPacket.getHeight();
					// The guard keeps the header-plus-body allocation within int range.
					if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE - HeaderPacket.PACKET_SIZE) return null;
					int length = width * height;
					byte[] recBody = getExtraData((byte)receiveHeaderPacket.getCommand(),length );
					if (recBody == null) return null;
					Trace.e("응답 : " +getHexString(receiveHeaderPacket.getBytes())+" + "+recBody.length +"Byte");
					byte[] total = new byte[length + HeaderPacket.PACKET_SIZE];
					System.arraycopy(recHeader, 0, total, 0, recHeader.length);
					System.arraycopy(recBody, 0, total, recHeader.length, recBody.length);
					return total;
				
				}	
				// Other commands use the declared extra-data length, and the result is always the
				// header followed by the body.
				if (receiveHeaderPacket.getExtraDataLen() < 0 || receiveHeaderPacket.getExtraDataLen() > Integer.MAX_VALUE - HeaderPacket.PACKET_SIZE) return null;
				byte[] recBody = getExtraData((byte)receiveHeaderPacket.getCommand(),receiveHeaderPacket.getExtraDataLen() );
				if (recBody == null) return null;
				Trace.e("응답 : " +getHexString(receiveHeaderPacket.getBytes())+" + "+recBody.length +"Byte");
				byte[] total = new byte[receiveHeaderPacket.getExtraDataLen() + HeaderPacket.PACKET_SIZE];
				System.arraycopy(recHeader, 0, total, 0, recHeader.length);
				System.arraycopy(recBody, 0, total, recHeader.length, recBody.length);
				return total;
			}		
			else{
				Trace.e("응답 : " +getHexString(receiveHeaderPacket.getBytes()));
				// With no extra data, only the header bytes are returned.
				return recHeader;
			} 
		} return null;
	}
	private byte[] getExtraData(byte command , int length){
		// The command goes in the first value byte, and the reply is used only if byte 1 echoes
		// it; otherwise null is returned.
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, CTL_GET_EXTRA_DATA,command ,(byte)0x00,(byte)0x00,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			if(command == message.getCommandData().array()[1] ){
				// Large bodies are read in full IMG_LEN chunks plus a final remainder read; for
				// example 130192 bytes gives 7 chunks and 15504 bytes.
				if(length > IMG_LEN){
					int count = length / IMG_LEN;
					int remain = length % IMG_LEN; 
					byte[] receivedData = new byte[length];
					for (int i = 0; i < count; i++) {
						byte[] temp = new byte[IMG_LEN];
						ioRead(temp);
						System.arraycopy(temp, 0, receivedData, i * IMG_LEN, IMG_LEN);
					}
					byte[] temp = new byte[remain];
					ioRead(temp);
					System.arraycopy(temp, 0, receivedData, count * IMG_LEN, remain);
					return receivedData;					
				}
				else {
					// A body no longer than IMG_LEN is read as one full block, and only its first
					// length bytes are kept.
					byte[] temp =  new byte[IMG_LEN];
					ioRead(temp);
					byte[] receivedData = new byte[length];
					System.arraycopy(temp, 0, receivedData, 0, receivedData.length);
					return receivedData;
				}
			}
		}
		else return null;
		return null;
	}
	private int ioRead(byte[] buffer){
		return ioRead(buffer, TIMEOUT_DEFAULT);
	}
	/**
	 * Returns bulkTransfer's byte count, or a negative value on failure, and waits up to timeout
	 * milliseconds.
	 */
	private int ioRead(byte[] buffer,int timeout) {
		if (mUsbDeviceConnection == null) return -1;
		return mUsbDeviceConnection.bulkTransfer(mEndpointIn, buffer, buffer.length, timeout);
	}
	private int ioWrite(byte[] buffer) {
		if (mUsbDeviceConnection == null) return -1;
		return mUsbDeviceConnection.bulkTransfer(mEndpointOut, buffer, buffer.length, TIMEOUT_DEFAULT);
	}
	/**
	 * Combines two bytes big-endian; for example {0x12, 0x34} gives 0x1234. The 0xFF mask stops
	 * the low byte's sign extension from filling the high bits.
	 */
	private short byteToShort(byte[] bytes){
		short newValue = 0;
		newValue |= bytes[0] << 8 & 0xFF00;
		newValue |= bytes[1] & 0xFF;
		return newValue;
	}
	/**
	 * Each byte becomes two uppercase hex digits and a space, so {0x0A, (byte) 0xFF} gives "0A FF
	 * "; this is used only in trace output.
	 */
	String getHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length);
		for (byte b : data)
			sb.append(String.format("%02X ", b));
		return sb.toString();
	}
	private boolean firmwarePre(byte[] fileData){
		
		if (fileData == null || fileData.length <= 0) {
			Trace.d("Firmware file error!!!");
			return false;
		}
		Trace.d("firmwarePre:" + fileData.length);
		short wValue, wIndex;
		// The high and low 16 bits of the file length become wValue and wIndex of request 0xCA.
		wValue = (short) ((fileData.length & (0xFFFF0000)) >> 16);
		wIndex = (short) (fileData.length & 0xFFFF);
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, (byte) 0xCA,wValue,wIndex);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if(isSuccess) {
			// The file is sent in 512-byte bulk writes, rounded up; for example 1300 bytes gives
			// writes of 512, 512 and 276.
			int packSize = 0x200;
			int cnt = fileData.length / packSize;
			if (fileData.length % packSize != 0) {
				cnt++;
			}
			for (int i = 0; i < cnt; i++) {
				byte[] fileBuffer;
				if (i == cnt - 1 && fileData.length % packSize != 0) {
					fileBuffer = new byte[fileData.length % packSize];
					System.arraycopy(fileData, i * packSize, fileBuffer, 0, fileData.length % packSize);
				}
				else {
					fileBuffer = new byte[packSize];
					System.arraycopy(fileData, i * packSize, fileBuffer, 0, packSize);
				}
				ioWrite(fileBuffer);
			}  return true;			
		} else return false;
	}
	/**
	 * Sends request 0xCF with all values zero. The result reflects only whether that control
	 * request succeeded.
	 */
	private boolean firmwareUpdate(){
		Trace.d("firmwareUpdate");
		message.setCommand(CTL_BM_REQUEST_TYPE_IN, (byte) 0xCF,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
		boolean isSuccess = message.sendCommand(mUsbDeviceConnection);
		if (isSuccess) {
			return true;
		} else return false;
	}
}
