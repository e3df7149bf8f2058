/* Stand-in for Eclipse CDT's serial port support (org.eclipse.cdt.serial.SerialPort): CDT drives the port through
 * its native library, which no registry serves. This stand-in opens the port's device file (e.g. /dev/ttyUSB0) for
 * reading and writing; the line settings are kept but not applied to the device. Only the members that are called. */
package org.eclipse.cdt.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private final String portName;
	private BaudRate baudRate = BaudRate.getDefault();
	private Parity parity = Parity.None;
	private StopBits stopBits = StopBits.S1;
	private InputStream inputStream;
	private OutputStream outputStream;

	public SerialPort(String portName) {
		this.portName = portName;
	}

	public String getPortName() {
		return portName;
	}

	public void setBaudRate(BaudRate rate) {
		this.baudRate = rate;
	}

	public BaudRate getBaudRate() {
		return baudRate;
	}

	public void setByteSize(ByteSize size) {
	}

	public void setParity(Parity parity) {
		this.parity = parity;
	}

	public void setStopBits(StopBits stopBits) {
		this.stopBits = stopBits;
	}

	/** Opens the port's device file; throws when it does not exist or cannot be opened. */
	public synchronized void open() throws IOException {
		if (isOpen()) {
			throw new IOException("Port is already open: " + portName); //$NON-NLS-1$
		}
		File device = new File(portName);
		if (!device.isAbsolute()) {
			device = new File("/dev", portName); //$NON-NLS-1$
		}
		inputStream = new FileInputStream(device);
		try {
			outputStream = new FileOutputStream(device);
		} catch (IOException e) {
			inputStream.close();
			inputStream = null;
			throw e;
		}
	}

	public synchronized boolean isOpen() {
		return inputStream != null;
	}

	public synchronized void close() throws IOException {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} finally {
			inputStream = null;
			if (outputStream != null) {
				OutputStream out = outputStream;
				outputStream = null;
				out.close();
			}
		}
	}

	/** The stream of the open port, or null while it is not open. */
	public synchronized InputStream getInputStream() {
		return inputStream;
	}

	/** The stream of the open port, or null while it is not open. */
	public synchronized OutputStream getOutputStream() {
		return outputStream;
	}
}
