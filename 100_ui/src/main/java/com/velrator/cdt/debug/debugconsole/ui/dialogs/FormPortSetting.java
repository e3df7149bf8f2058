/*
 * A modal SWT dialog lets the user pick a COM port from the emulator list and a baud rate, then
 * connect or disconnect, and records the result in a COM log-file model. The constructor builds
 * the widgets, fills the port list through searchForPorts, and disables the inputs when no port is
 * found. open() seeds the selection from the model, runs its own event loop until the shell is
 * disposed, and writes the connected flag back. The Connect handler configures and opens the
 * mapped SerialPort when not yet connected, then calls selectConnect, which toggles the flag,
 * stores the connection in the model and closes the shell.
 */
package com.velrator.cdt.debug.debugconsole.ui.dialogs;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleCOMLogFileModel;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorList;
import com.velrator.hardwaredebug.RHardwareDebugCore;

import java.util.HashMap;

import org.eclipse.cdt.serial.BaudRate;
import org.eclipse.cdt.serial.ByteSize;
import org.eclipse.cdt.serial.Parity;
import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.cdt.serial.StopBits;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

public class FormPortSetting extends Dialog {

	/**
	 * The dialog's own shell, a child of the parent shell; its disposal ends the event loop in
	 * open().
	 */
	protected Shell formPortSetting;

	private DebugConsoleCOMLogFileModel logFileCOMModel;
	private ControlDecoration errorProvider;
	private Combo comboBoxCOM;
	private Combo comboBoxBaudrate;
	private Button buttonConnect;
	private Button buttonCancel;

	/**
	 * The connection state is copied from the model in open(), updated by the Connect handler, and
	 * pushed back by selectConnect and at the end of open().
	 */
	private SerialPort serialPort;
	private String portName;
	private int baudRate;
	private boolean connectedToCOM;
	/**
	 * Maps each port id shown in comboBoxCOM to the SerialPort created when it was discovered; the
	 * Connect handler looks up the selected name here.
	 */
	private HashMap<String, SerialPort> serialPortMap = new HashMap<String, SerialPort>();

	static final int TIMEOUT = 2000;
	static final String HELP_CONTEXT = "com.velrator.cdt.debug.debugconsole.ui.FormPortSetting_Helpviewer"; //$NON-NLS-1$

	public FormPortSetting(Shell parent, int style) {
		super(parent, style);
	}

	public FormPortSetting(DebugConsoleCOMLogFileModel logFileCOMModel) {
		// createContents must run before the combos are used, and the model is set before open()
		// reads it; index 3 of the baud list selects "9600".
		this(new Shell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		createContents();
		this.logFileCOMModel = logFileCOMModel;

		comboBoxBaudrate.select(3);
		searchForPorts();
		if (comboBoxCOM.getItemCount() != 0) {
			comboBoxCOM.select(0);
		} else {
			// With no port found, only Cancel stays usable.
			comboBoxCOM.setEnabled(false);
			comboBoxBaudrate.setEnabled(false);
			buttonConnect.setEnabled(false);
		}
	}

	public boolean open() {
		formPortSetting.open();
		formPortSetting.layout();
		Display display = formPortSetting.getDisplay();

		String comPortName = this.logFileCOMModel.getCOMPortName();
		// Saved state is restored only when ports exist and the model holds a non-empty port name;
		// otherwise the constructor defaults remain and connectedToCOM stays false.
		if ((this.comboBoxCOM.getItemCount() > 0) && ((comPortName != null) && (!comPortName.isEmpty()))) {
			this.serialPort = this.logFileCOMModel.getSerialPort();
			this.portName = comPortName;
			this.baudRate = this.logFileCOMModel.getBaudRate();
			this.connectedToCOM = this.logFileCOMModel.isConnectedToCOM();

			// indexOf returns -1 when the saved port or rate is no longer listed, which leaves the
			// default selection in place.
			int index = this.comboBoxCOM.indexOf(comPortName);
			if (index > -1) {
				this.comboBoxCOM.select(index);
			}

			String sbaudRate = String.valueOf(this.baudRate);
			index = this.comboBoxBaudrate.indexOf(sbaudRate);
			if (index > -1) {
				this.comboBoxBaudrate.select(index);
			}

			// While connected, the combos are locked and the button reads Disconnect, so the next
			// click takes the disconnect branch of selectConnect.
			if (this.connectedToCOM) {
				this.comboBoxCOM.setEnabled(false);
				this.comboBoxBaudrate.setEnabled(false);
				this.buttonConnect.setText(DebugConsoleMessages.FormPortSetting_buttonDisconnect);
			} else {
				this.comboBoxCOM.setEnabled(true);
				this.comboBoxBaudrate.setEnabled(true);
				this.buttonConnect.setText(DebugConsoleMessages.FormPortSetting_buttonConnect);
			}
		}

		// Blocks until Cancel, selectConnect or the window close disposes the shell; the parent
		// shell is then disposed as well. Cancel leaves connectedToCOM untouched, so cancelling
		// while connected still returns true.
		while (!this.formPortSetting.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		getParent().dispose();
		this.logFileCOMModel.setConnectedToCOM(this.connectedToCOM);
		return this.connectedToCOM;
	}


	private void createContents() {
		formPortSetting = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		formPortSetting.setSize(315, 225);
		formPortSetting.setText(DebugConsoleMessages.FormPortSetting_title);
		formPortSetting.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT);
			}
		});

		Label labelCOM = new Label(formPortSetting, SWT.NONE);
		labelCOM.setBounds(22, 11, 71, 20);
		labelCOM.setText(DebugConsoleMessages.FormPortSetting_labelCOM);

		Label labelBaudrate = new Label(formPortSetting, SWT.NONE);
		labelBaudrate.setBounds(22, 71, 69, 20);
		labelBaudrate.setText(DebugConsoleMessages.FormPortSetting_labelBaudrate);

		comboBoxCOM = new Combo(formPortSetting, SWT.READ_ONLY);
		comboBoxCOM.setBounds(22, 35, 273, 21);
		// The error decoration stays hidden until a connect attempt fails.
		errorProvider = new ControlDecoration(comboBoxCOM, SWT.LEFT | SWT.TOP);
		errorProvider.setShowHover(true);
		errorProvider.setShowOnlyOnFocus(false);
		errorProvider.hide();

		comboBoxBaudrate = new Combo(formPortSetting, SWT.READ_ONLY);
		// These decimal strings are later parsed with Integer.parseInt and matched by text against
		// BaudRate.getStrings().
		comboBoxBaudrate.setItems(new String[] { "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200" });
		comboBoxBaudrate.setBounds(22, 94, 273, 21);

		Label label = new Label(formPortSetting, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setBounds(15, 134, 286, 2);

		buttonConnect = new Button(formPortSetting, SWT.NONE);
		buttonConnect.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				errorProvider.hide();
				errorProvider.hideHover();
				portName = comboBoxCOM.getText();
				baudRate = Integer.parseInt(comboBoxBaudrate.getText());
				try {
					// When already connected, no port is opened; selectConnect then switches the
					// state to disconnected.
					if (!connectedToCOM) {
						serialPort = serialPortMap.get(portName);
						int indexCheck = 0;
						// The combo text is matched by position: a match at position 3 calls
						// fromStringIndex(3). When nothing matches, the loop ends with indexCheck
						// equal to the array length and the default rate is used.
						String[] availableBaudRateList = BaudRate.getStrings();
						for (String baudRateIto : availableBaudRateList) {
							if (baudRateIto.equals(comboBoxBaudrate.getText())) {
								serialPort.setBaudRate(BaudRate.fromStringIndex(indexCheck));
								break;
							}
							indexCheck++;
						}
						if (indexCheck >= availableBaudRateList.length) {
							serialPort.setBaudRate(BaudRate.getDefault());
						}
						// The frame is fixed at 8 data bits, 1 stop bit and no parity; only the
						// rate comes from the user.
						serialPort.setByteSize(ByteSize.B8);
						serialPort.setStopBits(StopBits.S1);
						serialPort.setParity(Parity.None);
						serialPort.open();
					}
					selectConnect();
				} catch (Throwable ex) {
					serialPort = null;
					if (!errorProvider.isVisible()) {
						errorProvider.show();
					}
					errorProvider.setImage(ResourceManager
							.getPluginImage("com.velrator.cdt.debug.debugconsole.ui", "icons/icon_error.gif")); //$NON-NLS-1$ //$NON-NLS-2$
					errorProvider.showHoverText(DebugConsoleMessages.FormPortSetting_cannotConnectToCOM);
				}
			}
		});
		buttonConnect.setBounds(83, 150, 100, 28);
		buttonConnect.setText(DebugConsoleMessages.FormPortSetting_buttonConnect);

		buttonCancel = new Button(formPortSetting, SWT.NONE);
		buttonCancel.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				formPortSetting.close();
			}
		});
		buttonCancel.setBounds(195, 150, 100, 28);
		buttonCancel.setText(DebugConsoleMessages.FormPortSetting_buttonCancel);

		Display display = formPortSetting.getDisplay();
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = formPortSetting.getBounds();
		// Centers the dialog on the primary monitor, e.g. a 1920-wide monitor at x 0 and a
		// 315-wide shell give x = (1920 - 315) / 2 = 802.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		formPortSetting.setLocation(x, y);
		// Pressing Enter triggers Connect.
		formPortSetting.setDefaultButton(buttonConnect);
		formPortSetting.setTabList(new Control[] { comboBoxCOM, comboBoxBaudrate, buttonConnect, buttonCancel });
	}

	/**
	 * Each emulator of kind "COM" adds its id to the combo and a new SerialPort to the map. A null
	 * list or array adds nothing, and a CoreException is logged, leaving the ports found so far.
	 */
	public void searchForPorts() {
		try {
			IEmulatorList emulatorList = RHardwareDebugCore.getEmulatorList();
			if (emulatorList != null) {
				IEmulatorInfo[] emulatorInfoArray = emulatorList.getEmulatorList("COM"); //$NON-NLS-1$
				if (emulatorInfoArray != null) {
					for (IEmulatorInfo emulatorInfo : emulatorInfoArray) {
						String port = emulatorInfo.getId();
						this.comboBoxCOM.add(port);
						this.serialPortMap.put(port, new SerialPort(port));
					}
				}
			}
		} catch (CoreException ex) {
			DebugConsolePlugin.logError(ex.getMessage(), ex);
		}
	}

	/**
	 * Toggles the connection state; only the connect path copies the port, name and rate into the
	 * model. Both paths close the shell, which ends open().
	 */
	public void selectConnect() {
		if (this.connectedToCOM) {
			this.connectedToCOM = false;
		} else {
			this.connectedToCOM = true;

			this.logFileCOMModel.setSerialPort(serialPort);
			this.logFileCOMModel.setCOMPortName(this.portName);
			this.logFileCOMModel.setBaudRate(this.baudRate);
		}
		formPortSetting.close();
	}
}
