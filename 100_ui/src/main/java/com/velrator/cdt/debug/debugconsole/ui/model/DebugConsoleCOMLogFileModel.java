/*
 * Holds the log-file and serial-port state for one debug console session and does the file and COM
 * I/O for it. Logging is driven by setting the logging flag and then calling selectLogging, which
 * opens the named file for appending behind a UTF-8 writer, or closes it. A serial port is
 * attached with setSerialPort, which captures its streams, and selectCOM then either starts a
 * SerialReader thread on the input stream or closes the streams and port, depending on the
 * connected flag. Errors are logged through the plugin, and some file failures are also sent to
 * the session model as warning messages.
 */
package com.velrator.cdt.debug.debugconsole.ui.model;

import com.velrator.cdt.debug.debugconsole.ui.ConvertHelper;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.console.SerialReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.serial.SerialPort;

public class DebugConsoleCOMLogFileModel {
	public static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$
	private DebugConsoleSessionModel sessionModel;

	/**
	 * A null streamLogfile is how every method here tells that no log file is open;
	 * streamLogfileWriter wraps it and is created together with it.
	 */
	private FileOutputStream streamLogfile;
	private OutputStreamWriter streamLogfileWriter;

	private String logFileName;
	private String portName;
	private int baudRate;
	/**
	 * Requested logging state only; selectLogging and selectLogfile turn it into an open or closed
	 * file.
	 */
	private boolean logging;
	/**
	 * Read by selectCOM to decide between starting the reader and tearing down, and by
	 * sendDataToCOM to gate writes.
	 */
	private boolean isConnectedToCOM;

	//com Port
	private SerialPort serialPort;
	/**
	 * Non-null marks a connection that the teardown paths still have to close.
	 */
	private Thread readerFromComPort;
	private InputStream inputStream;
	private OutputStream outputStream;

	public DebugConsoleCOMLogFileModel(DebugConsoleSessionModel sessionModel) {
		this.sessionModel = sessionModel;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public String getCOMPortName() {
		return portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public void setCOMPortName(String portName) {
		this.portName = portName;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public boolean isLogging() {
		return logging;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public boolean isConnectedToCOM() {
		return isConnectedToCOM;
	}

	public void setConnectedToCOM(boolean connected) {
		this.isConnectedToCOM = connected;
	}

	/**
	 * Closes only the underlying stream and reports failures to the log instead of throwing.
	 */
	public void closeStreamLogFile() {
		try {
			if (streamLogfile != null) {
				streamLogfile.close();
				streamLogfile = null;
			}
		} catch (Exception ex) {
			DebugConsolePlugin.logError(ex.getMessage(), ex);
		}
	}

	/**
	 * Brings the file state in line with the logging flag: calling it again while the file is
	 * already open, or while it is already closed, does nothing. Opening in append mode keeps
	 * earlier log content, and a file that cannot be opened surfaces as IOException to the caller.
	 */
	public void selectLogging() throws IOException {
		if (!isLogging()) {
			if (streamLogfile != null) {
				streamLogfileWriter.close();
				streamLogfile.close();
				streamLogfile = null;
			}
		} else {
			if (streamLogfile == null) {
				streamLogfile = new FileOutputStream(new File(getLogFileName()), true);
				streamLogfileWriter = new OutputStreamWriter(streamLogfile, DEFAULT_ENCODING);
			}
		}
	}

	/**
	 * The current file is closed and nulled first so that selectLogging opens the new path instead
	 * of keeping the old stream. If opening fails, logging is switched back off and the UI gets a
	 * warning.
	 */
	public void selectLogfile(String path) {
		if (streamLogfile != null) {
			try {
				streamLogfileWriter.close();
				streamLogfile.close();
			} catch (IOException e) {
				DebugConsolePlugin.logError(e.getMessage(), e);
			}
			streamLogfile = null;
		}
		setLogFileName(path);
		setLogging(true);
		try {
			selectLogging();
		} catch (IOException e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
			this.setLogging(false);
			sessionModel.notifyToShowWarningMessage(DebugConsoleMessages.DebugConsole_loggingAction_error);
		}
	}

	/**
	 * Data is dropped silently unless logging is on and a file is open. Line endings become CRLF:
	 * bytes a, CR, LF, b, LF are written as a, CR, LF, b, CR, LF, because every CR is removed and
	 * every LF gets a CR in front of it.
	 */
	public void writeLogfile(List<Byte> data) {
		if (isLogging() && streamLogfile != null) {
			try {
				List<Byte> temp = new ArrayList<Byte>();
				for (Byte a : data) {
					switch (a) {
					case '\r':
						break;
					case '\n':
						temp.add((byte) '\r');
						temp.add((byte) '\n');
						break;
					default:
						temp.add(a);
						break;
					}
				}
				String encodedString = ConvertHelper.getStringFromByteList(temp, DEFAULT_ENCODING);

				streamLogfileWriter.write(encodedString);
				// Flushing after each write keeps the file current while the session runs.
				streamLogfileWriter.flush();
			} catch (UnsupportedEncodingException e) {
				DebugConsolePlugin.logError(e.getMessage(), e);
			} catch (IOException ex) {
				DebugConsolePlugin.logError(ex.getMessage(), ex);
				sessionModel.notifyToShowWarningMessage(DebugConsoleMessages.DebugConsole_loggingAction_error);
			}
		}
	}

	public SerialPort getSerialPort() {
		return serialPort;
	}

	/**
	 * A null port only replaces the port field; the previously captured streams stay as they are.
	 */
	public void setSerialPort(SerialPort serialPort) {
		this.serialPort = serialPort;
		if (serialPort != null) {
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
		}
	}

	/**
	 * Call after setting the connected flag, and after setSerialPort so inputStream is set.
	 * Turning the connection off with no reader running does nothing, and the thread is neither
	 * interrupted nor joined here.
	 */
	public void selectCOM() {
		if (isConnectedToCOM) {
			readerFromComPort = new Thread(new SerialReader(sessionModel, inputStream));
			readerFromComPort.start();
		} else {
			if (readerFromComPort != null) {
				try {
					inputStream.close();
					outputStream.close();
				} catch (IOException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
				readerFromComPort = null;
				try {
					serialPort.close();
				} catch (IOException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
				serialPort = null;
			}
		}
	}

	/**
	 * Same teardown as the disconnect branch of selectCOM, but it ignores the connected flag and
	 * needs the port to still be set.
	 */
	public void closeConnectCOMPort() {
		if (readerFromComPort != null) {
			if (getSerialPort() != null) {
				try {
					inputStream.close();
					outputStream.close();
				} catch (IOException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
				readerFromComPort = null;
				try {
					serialPort.close();
				} catch (IOException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
				serialPort = null;
			}
		}
	}

	/**
	 * The whole buffer is written only while the connected flag is set; write failures are only
	 * logged.
	 */
	public void sendDataToCOM(byte[] sendingBuffer) {
		if (isConnectedToCOM()) {
			try {
				outputStream.write(sendingBuffer);
			} catch (IOException e) {
				DebugConsolePlugin.logError(e.getMessage(), e);
			}

		}
	}

}
