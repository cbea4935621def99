/*
 * Drives a USB-attached pinpad through Android's USB host API. The constructor scans attached
 * devices for a known vendor/product pair, chooses which interface carries data, and blocks up to
 * three minutes for the user's USB permission. start() opens the device, sends fixed vendor
 * control requests through interface 0, claims the data interface and finds its bulk IN and OUT
 * endpoints; terminate() undoes this. After write() sends a frame, the read methods share readBuf
 * and readBufLength: readCtrl keeps the bytes after a control byte, readSyn aligns the buffer on a
 * SYN, and readData extracts a framed message. A detach broadcast clears connected, so write,
 * flush, readCtrl and readSyn return early.
 */
package br.com.jaldazo.sitef.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.Arrays;
import java.util.Iterator;

final class PinPadDriverUSB extends PinPadDriverExternal {
	private final static String LOGTAG = "PPUSB";
	private final static String ACTION_USB_PERMISSION = "com.android.pinpad.USB_PERMISSION";
	/**
	 * Passed as the flags argument of registerReceiver on API 26 and later, where that
	 * three-argument overload exists.
	 */
	public static final int RECEIVER_EXPORTED = 2;
	private final int requestType;
	private final byte[] readBuf;
	/**
	 * Count of valid bytes held at the start of readBuf. It is carried between calls so bytes read
	 * past a control byte or a frame are not lost; write and flush reset it to 0.
	 */
	private int readBufLength;
	/**
	 * pinpadPerto is set only for vendor 0x1ABD and makes start() send one extra class control
	 * request after claiming interface 0.
	 */
	private boolean connected = false, aguardandoPermissao, pinpadPerto;
	private final Object permissaoLock = new Object();
	private Context context = null;
	private UsbManager mUsbManager = null;
	private UsbDevice mUsbDevice = null;
	private UsbInterface mUsbInterface = null;
	private UsbDeviceConnection mUsbCon = null;
	private UsbEndpoint mUsbEndpR = null, mUsbEndpW = null;
	/**
	 * Completes the permission handshake: it clears the waiting flag and wakes the constructor
	 * under the same lock. It also unregisters itself, so the constructor only unregisters when
	 * the wait timed out.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ( ACTION_USB_PERMISSION.equals(action) ) {
				synchronized ( permissaoLock ) {
					aguardandoPermissao = false;
					permissaoLock.notify();
				}
				context.unregisterReceiver(this);
			}
		}
	};
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PinPadCtrl.trace(LOGTAG, "Evento receiver: " + action);
			// Only a detach of the selected device counts; other USB devices leaving do not touch
			// the connection. Clearing connected makes the I/O methods return errors, and message
			// 7 reports the loss to the controller.
			if ( UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && mUsbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)) ) {
				connected = false;
				pinpad.sendMessage(7);
			}
		}
	};
	/**
	 * Index of the interface holding the bulk endpoints. It defaults to 1 and only the
	 * 0x1234/0x0101 device sets it to 0, in which case start() keeps the interface 0 it claimed
	 * for setup.
	 */
	private int interfaceIndex = 1;
	@Override
	protected String getCurrentDeviceUniqueId() {
		// Ids are concatenated in decimal, so a device at /dev/bus/usb/001/002 with vendor 0x0B00
		// and product 82 gives "/dev/bus/usb/001/002;2816;82".
		return ( mUsbDevice != null ? mUsbDevice.getDeviceName() + ";" + mUsbDevice.getVendorId() + ";" + mUsbDevice.getProductId() : null );
	}
	PinPadDriverUSB(Context ctx, PinPadCtrl pp) throws Exception {
		super(ctx, pp);
		Iterator<UsbDevice> deviceIterator; UsbDevice device; 
		requestType = 0x40; // USB_TYPE_VENDOR | USB_DIR_OUT
		context = ctx;
		aguardandoPermissao = false;
		readBuf = new byte[4160]; readBufLength = 0; // Capacidade x2 + margem
		pinpadPerto = false;
		// Ja consigo abrir a conexao?
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mUsbDevice = (UsbDevice) new Intent(context.getApplicationContext(), context.getClass()).getParcelableExtra(UsbManager.EXTRA_DEVICE);
		if ( mUsbDevice == null ) {
			// The loop stops at the first matching device, so when several known pinpads are
			// attached the choice follows the map's iteration order.
			for ( deviceIterator = mUsbManager.getDeviceList().values().iterator(); mUsbDevice == null && deviceIterator.hasNext(); ) { // Procurando e escolhendo pelo VENDOR
				device = (UsbDevice) deviceIterator.next();
				int vendorId = device.getVendorId();
				int productId = device.getProductId();
				PinPadCtrl.trace(LOGTAG, String.format("Vendor:%x; ProductId:%x", new Object[] { Integer.valueOf(vendorId), Integer.valueOf(productId) }));
				PinPadCtrl.trace(LOGTAG, String.format("DeviceName:%s; ManufacturerName:%s", new Object[] { device.getDeviceName(), device.getManufacturerName() }));
				if ( (vendorId == 0x079B) && (productId == 0x0028) ) {
					// VONTRON Link
					interfaceIndex = 1;
					mUsbDevice = device;
				} else if ( vendorId == 0x0B00 ) { // Familia ALVONIA
					// Within vendor 0x0B00 only these eleven product ids are accepted; any other
					// product from that vendor is skipped and the scan continues.
					if ( (productId == 82) || (productId == 83) || (productId == 84) || (productId == 85) || (productId == 86) || (productId == 87) || (productId == 98) || (productId == 97) || (productId == 102) || (productId == 162) || (productId == 132) ) { // Alvonia
						interfaceIndex = 1;
						mUsbDevice = device;
					}
				} else if ( vendorId == 0x1753 ) { // DataCent ou Facil
					interfaceIndex = 1;
					mUsbDevice = device;
				} else if ( (vendorId == 0x1234) && (productId == 0x0101) ) { // DataCent PPC930
					interfaceIndex = 0;
					mUsbDevice = device;
				} else if ( vendorId == 0x11CA ) {
					if ( (productId == 0x0207) || (productId == 0x0219) || (productId == 0xAAAA) ) {
						// VERIFONE VX850 or VX805 or VX805/520/510
						interfaceIndex = 1;
						mUsbDevice = device;
					}
				} else if ( vendorId == 0x2FB8 ) {
					// SMART ezPouch
					interfaceIndex = 1;
					mUsbDevice = device;
				} else if ( vendorId == 0x1ABD ) {
					// Naja 500
					interfaceIndex = 1;
					mUsbDevice = device;
					pinpadPerto = true;
				}
			}
		}
		// The constructor throws when no device matched, so every later method can assume
		// mUsbDevice is set.
		if ( mUsbDevice == null ) {
			throw new Exception("Nao encontrado pinpad USB compativel");
		}
		if ( ! mUsbManager.hasPermission(mUsbDevice) ) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
			String filterAction = ACTION_USB_PERMISSION;
			IntentFilter intentFilter = new IntentFilter(filterAction);
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
				context.registerReceiver(mUsbReceiver, intentFilter, RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(mUsbReceiver, intentFilter);
			}
			// The flag is raised under the lock before requestPermission is called. The check
			// before wait() then catches a reply that arrived in between, and the thread does not
			// wait out the full timeout for a notify that already happened.
			synchronized ( permissaoLock ) {
				aguardandoPermissao = true;
			}
			mUsbManager.requestPermission(mUsbDevice, pendingIntent);
			synchronized ( permissaoLock ) {
				if ( aguardandoPermissao ) {
					PinPadCtrl.trace(LOGTAG, "Consultando permissao USB do usuario");
					// Waits at most 180000 ms. The constructor returns after the wait whether or
					// not permission was granted.
					permissaoLock.wait(1000*60*3);
					if ( aguardandoPermissao ) {
						context.unregisterReceiver(mUsbReceiver);
					}
				}
			}
		}
	}
	public boolean start() {
		UsbEndpoint ue; int i;
		PinPadCtrl.trace(LOGTAG, "Abrindo disp");
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			context.registerReceiver(mReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(mReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
		}
		try {
			// Every step below runs inside the try. Any failure, including a missing interface or
			// endpoint, closes the connection and makes start() return false.
			mUsbCon = mUsbManager.openDevice(mUsbDevice);
			if ( mUsbCon == null ) {
				throw new Exception("USBDriver: Erro abrindo conexao com pinpad");
			}
			if ( interfaceIndex >= mUsbDevice.getInterfaceCount() ) {
				throw new Exception("USBDriver: Numero de Interface invalido" + interfaceIndex + "/" + mUsbDevice.getInterfaceCount());
			}
			// A configuracao inicial e feita pela interface 0
			PinPadCtrl.trace(LOGTAG, "Abrindo if 0");
			mUsbInterface = mUsbDevice.getInterface(0);
			// Claiming with force=true lets Android detach a kernel driver bound to the interface.
			// Interface 0 is claimed first because the setup requests below go through it.
			if ( ! mUsbCon.claimInterface(mUsbInterface, true) ) {
				throw new Exception("USBDriver: Erro na solicitacao de Interface 0");
			} else if ( pinpadPerto ) {
				i = mUsbCon.controlTransfer(0x21, 34, 0, mUsbInterface.getId(), null, 0, 1000);
				PinPadCtrl.trace(LOGTAG, String.format("pinpadPerto mUsbCon.controlTransfer result: [%d]", new Object[] { Integer.valueOf(i) }));
			}
			// Fixed vendor requests (requestType 0x40) with no data stage and timeout 0, so each
			// call blocks until the device answers. They must run before the data interface is
			// claimed.
			mUsbCon.controlTransfer(requestType, 0, 0, 0, null, 0, 0);
			mUsbCon.controlTransfer(requestType, 0, 2, 0, null, 0, 0);
			mUsbCon.controlTransfer(requestType, 2, 0, 0, null, 0, 0);
			mUsbCon.controlTransfer(requestType, 3, 32771, 0, null, 0, 0);
			if ( interfaceIndex != 0 ) {
				// Only one interface is held at a time: interface 0 is released before the data
				// interface is claimed. terminate() therefore releases just mUsbInterface.
				mUsbCon.releaseInterface(mUsbInterface);
				PinPadCtrl.trace(LOGTAG, "Abrindo if " + interfaceIndex);
				mUsbInterface = mUsbDevice.getInterface(interfaceIndex);
				if ( ! mUsbCon.claimInterface(mUsbInterface, true) ) {
					throw new Exception("USBDriver: Erro na solicitacao de Interface " + interfaceIndex);
				}
			}
			// If an interface has several bulk endpoints per direction, the last one found wins.
			// Interrupt and isochronous endpoints are ignored.
			for ( i = 0; i < mUsbInterface.getEndpointCount(); ++i ) {
				ue = mUsbInterface.getEndpoint(i);
				if ( ue.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK ) {
					if ( ue.getDirection() == UsbConstants.USB_DIR_IN ) {
						mUsbEndpR = ue;
					} else {
						mUsbEndpW = ue;
					}
				}
			}
			if ( (mUsbEndpR == null) || (mUsbEndpW == null) ) {
				throw new Exception("USBDriver: Endpoints invalidos para interface " + interfaceIndex);
			}
			PinPadCtrl.trace(LOGTAG, "Conectado");
			connected = true;
		} catch ( Exception e ) {
			PinPadCtrl.traceException(LOGTAG, e);
			if ( mUsbCon != null ) {
				mUsbCon.close();
			}
			mUsbCon = null;
		}
		// On any failure the connection is closed here and mUsbCon is null, so terminate() skips
		// the release and close.
		return ( mUsbCon != null );
	}
	/**
	 * Unregistering is wrapped because mReceiver may not be registered, for example when start()
	 * was never called. The endpoints are nulled before the connection is closed.
	 */
	public void terminate() {
		PinPadCtrl.trace(LOGTAG, "Finalizando");
		try {
			context.unregisterReceiver(mReceiver);
		} catch ( Exception e ) {}
		mUsbEndpR = mUsbEndpW = null;
		if ( mUsbCon != null ) {
			mUsbCon.releaseInterface(mUsbInterface);
			mUsbCon.close();
			mUsbCon = null;
		}
		connected = false;
	}
	public void flush() {
		if ( ! connected ) return;
		int i;
		int maxpacketsize;
		// Estas chamadas para controlech nao devem conflitar com operacoes com bulkech
		mUsbCon.controlTransfer(requestType, 0, 1, 0, null, 0, 0);
		mUsbCon.controlTransfer(requestType, 0, 2, 0, null, 0, 0);
		// Drains the IN endpoint one packet at a time with 100 ms per read. The loop ends at the
		// first empty or failed read, then the buffered bytes are discarded too.
		do {
			maxpacketsize = mUsbEndpR.getMaxPacketSize();
			byte[] a = new byte[maxpacketsize];
			i = mUsbCon.bulkTransfer(mUsbEndpR, a, maxpacketsize, 100);
		} while ( i > 0 );
		readBufLength = 0;
	}
	public int write(byte[] b) {
		if ( ! connected ) return -1;
		int res, maxpacketsize, retv = -1, state = b.length;
		maxpacketsize = mUsbEndpW.getMaxPacketSize();
		// Acerto para tamanho acima do multiplo do tamanho do endpoint
		if ( (b.length % maxpacketsize) == 0 ) {
			--state;
		}
		// Envio total, ou parcial caso aconteca erro ( fd.write() nao completou... )
		for ( int pos = 0;; ) {
			// Uses the offset overload with timeout 0, so each transfer blocks until done. A zero
			// or negative result leaves retv at -1 even if part of the frame was sent.
			res = mUsbCon.bulkTransfer(mUsbEndpW, b, (pos), (state), 0);
			if ( res <= 0 ) {
				PinPadCtrl.trace(LOGTAG, "Erro na escrita: " + res);
				break;
			}
			pos      += res;
			state     = b.length - pos;
			PinPadCtrl.trace(LOGTAG, "Escreveu " + pos + "/" + b.length);
			if ( pos >= b.length ) {
				retv = pos;
				break;
			}
		}
		// Buffered input is dropped after every write, so readCtrl and readData only see bytes
		// that arrive after this frame.
		readBufLength = 0;
		return retv;
	}
	//  Em caso de sucesso: error=false; complete=true; data = ACK, NAK ou EOT
	public PinPadDriverReadResult<Byte> readCtrl(int timeout) {
		PinPadCtrl.trace(LOGTAG, "Lendo ACK/NAK/EOT");
		int bi, maxpacketsize;
		byte bc;
		final PinPadDriverReadResult<Byte> retv = new PinPadDriverReadResult<Byte>();
		retv.error = retv.complete = false; retv.data = null;
		if ( ! connected ) {
			retv.error = true;
			return retv;
		}
		// A negative timeout is replaced by 2000 ms, because a bulk read with a negative timeout
		// would block indefinitely.
		if ( (timeout < 0) || (timeout == -1) )	{
			PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo " + ( timeout = 2000 ) + ".");
		}
		for ( ;; ) {
			// Aguarda por dados disponiveis em porta
			maxpacketsize = mUsbEndpR.getMaxPacketSize();
		    // Each read overwrites readBuf from index 0, so bytes left by an earlier call are
		    // lost. Bytes before the control byte in a packet are discarded, and a packet without
		    // one triggers another read.
		    bi = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, maxpacketsize, timeout);
			if ( bi <= 0 ) break;
			// Processando leitura
			for ( int i = 0; i < bi; ++i ) {
				bc = readBuf[i];
				if ( (bc == PinPadCtrl.ACK) || (bc == PinPadCtrl.NAK) || (bc == PinPadCtrl.EOT) ) {
					retv.error = false; retv.complete = true; retv.data = bc;
					// Bytes after the control byte are kept as the next buffer. With bi = 5 and
					// ACK at i = 1, bytes 2 to 4 move to 0 to 2 and readBufLength becomes 3.
					readBufLength = bi - i - 1;
					System.arraycopy(readBuf, i+1, readBuf, 0, readBufLength);
					break;
				}
			}
			if ( retv.complete ) {
				return retv;
			}
		}
		// Avaliando o erro
		retv.error = true;
		// bulkTransfer returns 0 on timeout and a negative value on failure, and the two cases are
		// logged differently.
		if ( bi == 0 ) {
			PinPadCtrl.trace(LOGTAG, "Timeout ACK/NAK/EOT");
		} else {
			PinPadCtrl.trace(LOGTAG, "Erro na leitura: " + bi);
		}
		return retv;
	}
	// Todos os dados desprezados ate a leitura do primeiro SYN, se houver.
	// Com timeout = -1 cada leitura aguarda 250 ms e a falta de SYN nao e considerada erro.
	// Em caso de sucesso: err = false e leitura realizada = true
	public PinPadDriverReadResult<Byte> readSyn(int timeout) {
		PinPadCtrl.trace(LOGTAG, "Lendo SYN");
		int bi, i;
		final PinPadDriverReadResult<Byte> retv = new PinPadDriverReadResult<Byte>();
		retv.error = retv.complete = false; retv.data = null;
 		if ( ! connected ) {
			retv.error = true; 
			return retv;
		}
		for ( ;; ) {
			// Buscando SYN
			if ( (i = PinPadCtrl.obtemIndiceCaractere(readBuf, 0, readBufLength, PinPadCtrl.SYN)) >= 0 ) { 
				if ( i > 0 ) {
					System.arraycopy(readBuf, i, readBuf, 0, readBufLength - i);
					readBufLength -= i;
				}
				retv.error = false; retv.complete = true; retv.data = PinPadCtrl.SYN;
				return retv;
			}
			// Leitura dados restantes
			bi = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, readBuf.length, ( ( timeout == -1 ) ? 250 : timeout ) );
			if ( bi <= 0 ) break;
			readBufLength = bi;
		}
		// Avaliando o erro
		if ( (retv.error = (( !retv.error ) && ( timeout != -1 )) ) ) { // Total liberdade: so considera erro no final, se solicitado teste ( timeout diferente de -1 )
			PinPadCtrl.trace(LOGTAG, "Erro na leitura ou timeout: " + bi);
		}
		return retv;
	}
	public PinPadDriverReadResult<byte[]> readData(int timeout) {
		PinPadCtrl.trace(LOGTAG, "Lendo");
		int l, m, n;
		long timestart;
		final PinPadDriverReadResult<byte[]> retv = new PinPadDriverReadResult<byte[]>();
		retv.error = retv.complete = false; retv.data = null;
		// A negative timeout is replaced by 10000 ms. The timeout is applied both to each read and
		// to the total time since timestart.
		if ( (timeout < 0) || (timeout == -1) ) {
			PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo " + ( timeout = 10000 ) + ".");
		}
		timestart = System.currentTimeMillis();
		for ( ;; ) {
			// A frame starts at the first byte 22 and ends at the next byte 23 after it. The copy
			// also takes the two bytes after the 23, so with 22 at 5 and 23 at 40 it returns
			// indexes 5 to 42, 38 bytes.
			if ( ((m = PinPadCtrl.obtemIndiceCaractere(readBuf, 0, readBufLength - 3, 22)) >= 0 ) && /* DEVE estar relativamente proximo do inicio, visto que lixos podem estar chegando no caminho */
				((n = PinPadCtrl.obtemIndiceCaractere(readBuf, m + 1, readBufLength - 2, 23)) > m ) ) { // Dados completos
				retv.complete = true;
				retv.data = Arrays.copyOfRange(readBuf, m, n + 3);
				// Whatever follows the frame is kept only from the next SYN onward. Without a SYN
				// the buffer is emptied.
				if ( (l = PinPadCtrl.obtemIndiceCaractere(readBuf, n + 3, readBufLength, PinPadCtrl.SYN)) >= 0 ) {
					System.arraycopy(readBuf, l, readBuf, 0, readBufLength - l);
					readBufLength -= l;
				} else {
					readBufLength = 0;
				}
				break;
			} else if ( readBuf.length <= readBufLength ) {
				retv.error = true;
				break;
            } else if ( readBuf.length > (16 * 1024) ) {
				throw new UnsupportedOperationException("mUsbCon.bulkTransfer nao aceita buffers acima de 16k - fazer particionamento");
			} else if ( (l = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, readBufLength, (readBuf.length - readBufLength), timeout)) == 0 ) { // Timeout
				// A read that times out only ends the call once the total elapsed time exceeds the
				// timeout. Otherwise it retries, so a timeout counts overall as well as per read.
				if ( (System.currentTimeMillis() - timestart) > timeout ) {
					retv.error = true;
					PinPadCtrl.trace(LOGTAG, "Timeout nao esperado: " + l);
					break;
				} else {
					PinPadCtrl.trace(LOGTAG, "Nenhuma resposta: " + l);
				}
			} else if ( l < 0 ) {
				retv.error = true;
				PinPadCtrl.trace(LOGTAG, "Erro na leitura: " + l);
				break;
			} else { // l > 0
				PinPadCtrl.trace(LOGTAG, "Leu " + l);
				readBufLength += l;
			}
		}
		return retv;
	}
}
