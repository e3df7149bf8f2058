/*
 * A singleton Eclipse text console fronts a debug I/O channel that can run over a simulated DSF
 * service or a COM port. Most queries and actions are forwarded to DebugConsoleController together
 * with the viewModel field, which stays null until setViewModel is called. The console itself
 * keeps the text document, the watermarks, the pin state and the log-file dialog. It follows one
 * DSF session by id and adds or removes itself as that session's service event listener on the
 * session executor. When the session ends, or the simulated I/O service reports it is unavailable,
 * a UI-thread job drops the COM connection and disables the editor.
 */
package com.velrator.cdt.debug.debugconsole.ui.views;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.ConvertHelper;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.debug.debugconsole.ui.dialogs.FormPortSetting;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleViewModel;

import java.io.IOException;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.IConsoleDocumentPartitioner;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.progress.WorkbenchJob;
import org.eclipse.wb.swt.ResourceManager;

/**
 * A text console with no partitioner, since getPartitioner returns null, that also listens for DSF
 * sessions starting and ending.
 */
@SuppressWarnings("restriction")
public class DebugConsole extends TextConsole implements DsfSession.SessionEndedListener, DsfSession.SessionStartedListener {

	/** The plug-in ID */
	public static final String	PLUGIN_ID		= "com.velrator.cdt.debug.debugconsole.ui"; //$NON-NLS-1$
	public static final String	DEFAULT_ENCODING= "UTF-8"; //$NON-NLS-1$
	public static final String STRING_EMPTY = ""; //$NON-NLS-1$
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private boolean						statePinButton;
	/**
	 * Created lazily by getInstance and reset to null by dispose, so the next getInstance call
	 * builds a fresh console.
	 */
	private static volatile DebugConsole  instance;
	/**
	 * Backing document for the console text; selectClear empties it while holding its monitor.
	 */
	private Document 					fDocument = new Document();
	/**
	 * Static and shared by every view: createPage reuses it while it is not disposed, and every UI
	 * callback checks it for null before use.
	 */
	private static volatile DebugConsolePage	debugConsolePage;
	private String 						fEncoding = DEFAULT_ENCODING;
	/**
	 * Both watermarks stay -1 until setWaterMarks is called; this class only stores them.
	 */
	private int highWaterMark = -1;
	private int lowWaterMark = -1;
	/**
	 * Owns a private Shell made in the constructor, and dispose releases that Shell.
	 */
	private FileDialog logFileDialog;
	/**
	 * Id of the followed DSF session, or null when none is followed; it is changed on the session
	 * executor in sessionStarted, sessionEnded and dispose, and set lazily in getSession.
	 */
	private String currentSessionId;
	private DebugConsoleViewModel viewModel;
	
	public DebugConsole() {
		super(DebugConsoleMessages.DebugConsole_this_name, null, 
				ResourceManager.getPluginImageDescriptor(PLUGIN_ID, "icons/DebugConsolePanel.png"),  //$NON-NLS-1$
				false);
		
		// The dialog gets its own new Shell as parent, which dispose later closes through
		// getParent().
		logFileDialog = new FileDialog(new Shell(), SWT.SAVE);
		logFileDialog.setText(DebugConsoleMessages.OpenLogFile_title);
		logFileDialog.setFilterNames(new String[] { DebugConsoleMessages.OpenLogFile_filterName1, DebugConsoleMessages.OpenLogFile_filterName2});
		logFileDialog.setFilterExtensions(new String[] { DebugConsoleMessages.OpenLogFile_filterExtension1, DebugConsoleMessages.OpenLogFile_filterExtension2});
		
		// Echo is switched on and logging off through the controller while viewModel is still null
		// at this point.
		setStateEchoButton(true);
		setStateLoggingButton(false);
		
		// Both listeners are registered before the current session is looked up, so a session that
		// starts after construction is still picked up by sessionStarted.
		DsfSession.addSessionEndedListener(this);
		DsfSession.addSessionStartedListener(this);
		final DsfSession dsfSession = getSession();
		if (dsfSession != null) {
			// DSF expects session services to be used on the session's executor thread, so the
			// listener is added from a runnable on that executor.
			dsfSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					dsfSession.addServiceEventListener(DebugConsole.this, null);
				}
			});
		}
	}
	
	/**
	 * A system job at interactive priority that runs its work on the UI thread, because it drives
	 * the page's widgets.
	 */
	private class CloseJob extends WorkbenchJob {
		CloseJob() {
            super("Close Job");//$NON-NLS-1$
            setPriority(Job.INTERACTIVE);
            setSystem(true);
        }

        @Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
        	// The COM flag is cleared before the port is closed, and then the editable area is
        	// locked.
        	setConnectedToCOM(false);
        	
        	DebugConsoleController.getInstance().closeConnectCOMPort(viewModel);
			setStateEditableArea(false);

			if (debugConsolePage != null){
				debugConsolePage.disableEditor(false);
			}

        	return Status.OK_STATUS;
        }
	}
	
	public String getLogFileName(){
		return DebugConsoleController.getInstance().getLogFileName(viewModel);
	}
	
	/**
	 * Adopts the first active session when none is followed yet and then resolves the stored id.
	 * For example, with active sessions A and B and no id, A's id is kept and A is returned. The
	 * result is null when no session is active or the stored id no longer resolves.
	 */
	public DsfSession getSession() {
		DsfSession session = null;
		if (currentSessionId == null) {
			DsfSession[] sessions = DsfSession.getActiveSessions();
			if (sessions.length > 0) {
				currentSessionId = sessions[0].getId();
			}
		}

		if (currentSessionId != null) {
			session = DsfSession.getSession(currentSessionId);
		}
		
		return session;
	}
	
	/**
	 * Delegates to the static variant with no toolbar or menu manager.
	 */
	public IPageBookViewPage  createPage(IConsoleView view) {
		return createPage(view, null, null);
	}

	/**
	 * A live page is reused and only gets the new managers, which may be null. A new page is
	 * always bound to getInstance(), not to the receiver.
	 */
	public static IPageBookViewPage createPage(IConsoleView view, IToolBarManager toolbarManager, IMenuManager menuManager) {
		if (debugConsolePage != null && !debugConsolePage.isDisposed()) {
			debugConsolePage.updateToolbarManager(toolbarManager);
			debugConsolePage.updateMenuManager(menuManager);
		} else {
			debugConsolePage = new DebugConsolePage(getInstance(), view, toolbarManager, menuManager);
		}

		return debugConsolePage;
	}

	/***
	 * Return current encoding
	 * */
	public String getEncoding() {
		return fEncoding;
	}

	/***
	 * Return whether or not DebugConsole is available.
	 * */
	public boolean isConnected() {
		return DebugConsoleController.getInstance().isEnabled(viewModel);
	}

	/***
	 * Return whether or not IAdmSimulatedIOService is available.
	 * */
	public boolean isDebugVirtualConsoleSupported() {
		return DebugConsoleController.getInstance().isSupported(viewModel);
	}

	/***
	 * Return whether or not COM port will be connected.
	 * */
	public boolean isConnectedToCOM() {
		return DebugConsoleController.getInstance().isConnectedToCOM(viewModel);
	}
	
	/***
	 * Set Enable/Disable COM Port
	 * */
	public void setConnectedToCOM(boolean connected) {
		DebugConsoleController.getInstance().setConnectedToCOM(viewModel, connected);
	}

	/***
	 * Check available state
	 * 1. check connect
	 * 2. check connected to COM or DebugConsole Editable Area 
	 * */
	public boolean isAvailableToTransferData () {
		// When connected to a COM port the result is just isConnected(). Otherwise a connected
		// console also needs an editable area: connected with the area locked gives false, and not
		// connected gives false whatever else holds.
		boolean result = isConnected();
		
		// check connect and editable Area
		if (result == true && isConnectedToCOM() == false){
			result = getStateEditableArea();
		}

		return result;
	}
	
	/***
	 * Return whether or not Editable Area will be editable.
	 * */
	public boolean getStateEditableArea() {
		return DebugConsoleController.getInstance().isStateEditableArea(viewModel);
	}

	/***
	 * Set Enable/Disable Editable Area
	 * */
	public void setStateEditableArea(boolean stateEditableArea){
		DebugConsoleController.getInstance().setStateEditableArea(viewModel, stateEditableArea);
	}
	/***
	 * Get document
	 * */
	public IDocument getDocument() {
		return fDocument;
	}

	/***
	 * Get instance
	 * */
	public static DebugConsole getInstance() {
		// The null check and the assignment are not synchronized.
		if (instance == null){
			instance = new DebugConsole();
		}
		return instance;
	}

	public IConsoleDocumentPartitioner getPartitioner() {
		return null;
	}

	/***
	 * Dispose
	 * */
	public void dispose() {
		// The listener removal runs later on the session executor, so currentSessionId is cleared
		// after this method returns, not at once.
		final DsfSession finalSession = DsfSession.getSession(currentSessionId);
		if (finalSession != null) {
			finalSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					finalSession.removeServiceEventListener(DebugConsole.this);
					currentSessionId = null;
				}
			});
		}

		// Unregistering here stops later session starts or ends from reaching a disposed console.
		DsfSession.removeSessionEndedListener(this);
		DsfSession.removeSessionStartedListener(this);
		try {
			// debugConsolePage is static and may be null, then it is skipped; any exception here is
			// logged and skips the stream and port closing and the reset of instance, but
			// super.dispose() still runs.
			if (debugConsolePage != null) {
				// Page disposal, closing the log stream, closing the port and clearing the
				// singleton share one try block. An exception is logged and skips the remaining
				// steps in that block, but super.dispose() still runs.
				debugConsolePage.dispose();
			}
			
			DebugConsoleController.getInstance().closeStreamLogFile(viewModel);
			DebugConsoleController.getInstance().closeConnectCOMPort(viewModel);
			instance = null;
		} catch (Exception e) {
			DebugConsolePlugin.logError( e.getMessage(), e);
		}

		// This is the Shell created for the dialog in the constructor; it is disposed only if it
		// still exists.
		Shell dialogShell = logFileDialog.getParent();
		if (dialogShell != null && !dialogShell.isDisposed()) {
			dialogShell.dispose();
		}

		super.dispose();
	}

	/***
	 * Enable/disable DebugConsole when select Connect Button
	 * */
	public void selectEnable(boolean isSelectedConnectButton) { 

		// Deselecting Connect clears the COM flag and closes the port at once. The editor update
		// is queued to the UI thread so the method can be called from any thread.
		if (isSelectedConnectButton == false){
			setConnectedToCOM(false);
			DebugConsoleController.getInstance().closeConnectCOMPort(viewModel);

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (debugConsolePage != null){
						// Whether simulated I/O is supported is evaluated when the queued runnable
						// runs, not when it is queued.
						debugConsolePage.disableEditor(isDebugVirtualConsoleSupported());
					}
				}
			});
		}else{
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (debugConsolePage != null){
						debugConsolePage.enableEditor();
					}
				}
			});
		}
	}

	/***
	 * Clear console screen
	 * */
	public void selectClear() { 
		// The simulated I/O buffer and the controller state are cleared before the local document.
		DebugConsoleController.getInstance().clearSimulatedIOBuffer(viewModel);		
		DebugConsoleController.getInstance().selectClear(viewModel);		

		if (fDocument != null){
			synchronized (fDocument){
				// An already empty document is left untouched, so clearing it causes no document
				// change.
				if (fDocument.getLength() > 0){
					fDocument.set(STRING_EMPTY);
				}
			}
		}
	}

	/**Select the log file to save data to
	 * 
	 */
	public void selectLogfile(){
		String path= STRING_EMPTY;

		// The dialog opens pre-filled with the current log file name. If the user cancels, open
		// returns null and the earlier choice stays.
		logFileDialog.setFileName(DebugConsoleController.getInstance().getLogFileName(viewModel));
		path = logFileDialog.open();
		if (path != null) {
			DebugConsoleController.getInstance().selectLogfile(viewModel, path);
		}
	}
	
	/**
	 * Send
	 */
	public void sendBuffer(byte[] sendingBuffer){
		// Passes the bytes through the controller's send path with the current view model.
		DebugConsoleController.getInstance().sendBuffer(viewModel, sendingBuffer);
	}
	
	/***
	 * Received buffer data from watch window
	 * */
	public void receiveBuffer (byte[] receivedBuffer) {
		// Incoming data from the debug callback goes to the controller's receive path, not to the
		// send path.
		DebugConsoleController.getInstance().receiveBufferFromCallback(viewModel, receivedBuffer);
	}
	
	/***
	 * Received buffer data from COM Port Device
	 * */
	public void serialPortReceiveBuffer (byte[] receivedBuffer) {
		// Bytes received from the COM device take the same controller sendBuffer path that
		// sendBuffer uses.
		DebugConsoleController.getInstance().sendBuffer(viewModel, receivedBuffer);
	}

	/***
	 * Set OffSet Range
	 * */
	public void setWaterMarks(int lowWaterMark, int highWaterMark) {
		// Stored as given; low is not checked to be at most high.
		this.lowWaterMark = lowWaterMark;
		this.highWaterMark = highWaterMark;
	}

	/***
	 * Get High OffSet Value
	 * */
	public int getHighWaterMark() {
		return highWaterMark;
	}

	/***
	 * Get Low OffSet Value
	 * */
	public int getLowWaterMark() {
		return lowWaterMark;
	}

	/***
	 * Get pin button state
	 * */
	public boolean getStatePinButton() {
		return statePinButton;
	}

	/***
	 * Set pin button state
	 * */
	public void setStatePinButton(boolean statePinButton) {
		this.statePinButton = statePinButton;
	}

	/***
	 * Check whether or not logging
	 * */
	public boolean getStateLoggingButton() {
		return DebugConsoleController.getInstance().isLogging(viewModel);
	}

	/***
	 * Set state of log file button
	 * */
	public void setStateLoggingButton(boolean isLogging){
		DebugConsoleController.getInstance().setLogging(viewModel, isLogging);
	}
	
	/***
	 * Get clear buffer state selected
	 * */
	public boolean getStateClearBufferButton() {
		return DebugConsoleController.getInstance().isClearBuffer(viewModel);
	}

	/***
	 * Set clear buffer state
	 * */
	public void setStateClearBufferButton(boolean stateClearBufferButton) {
		DebugConsoleController.getInstance().setClearBuffer(viewModel, stateClearBufferButton);
	}
	
	/***
	 * Check whether or not echo back is on
	 * */
	public boolean getStateEchoButton() {
		return DebugConsoleController.getInstance().isEchoBack(viewModel);
	}
	
	/***
	 * Set echo back state
	 * */
	public void setStateEchoButton(boolean stateEchoButton) {
		DebugConsoleController.getInstance().setEchoBack(viewModel, stateEchoButton);
	}
	
	/***
	 * Get connect COM Port Name
	 * */
	public String getPortName() {
		return DebugConsoleController.getInstance().getCOMPortName(viewModel);		
	}
	
	/***
	 * Set connect COM Port Name
	 * */
	public void setPortName(String portName) {
		DebugConsoleController.getInstance().setCOMPortName(viewModel, portName);
	}

	/***
	 * Get baud rate number
	 * */
	public int getBaudRate() {
		return DebugConsoleController.getInstance().getBaudrateNumber(viewModel);
	}
	
	/***
	 * Set baud rate number
	 * */
	public void setBaudRate(int baudRate){
		DebugConsoleController.getInstance().setBaudrateNumber(viewModel, baudRate);
	}
	
	/***
	 * Write to log file
	 * */
	public void writeLogfile(byte[] data) {
		
		// Data is logged only when conversion yields a list and no COM port is connected. While a
		// COM port is connected, this overload writes nothing.
		List<Byte> tmp = ConvertHelper.convertToByteList(data);
		
		if (tmp != null && isConnectedToCOM() == false){
			// write to log file			
			DebugConsoleController.getInstance().writeLogfile(viewModel, tmp);
		}
	}

	/***
	 * Refresh console actions
	 * */
	public void refreshConsole(){
		// Queued to the UI thread; it does nothing if no page exists by the time it runs.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (debugConsolePage != null){
					debugConsolePage.refreshActions();
				}
			}
		});				
	}
	
	/***
	 * Refresh page
	 * */
	public void refreshSelectionActions(){
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (debugConsolePage != null){
					debugConsolePage.updateSelectionDependentActions();
				}				
			}
		});				
	}
	
	/***
	 * Show message
	 * */
	public void showMessage(final String message){	
		// The parent is the active shell at the time the runnable runs on the UI thread, not at
		// the time of the call.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), DebugConsoleMessages.DebugConsole_this_name, 
						message);
			}
		});
	}

	public void sessionEnded(DsfSession session) {
		// Ends of other sessions are ignored. For the followed session, the listener removal and
		// the id reset run on its executor, while the disconnect job is scheduled at once from the
		// calling thread.
		if (session.getId().equals(currentSessionId)) {
			final DsfSession fSession = session;
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					fSession.removeServiceEventListener(DebugConsole.this);
					currentSessionId = null;
				}
			});

			disConnected();
		}
	}
	
	/**Disconnect debug console UI
	 * 
	 */
	public void disConnected() {
		// Each call schedules a new CloseJob, so repeated calls close the port and disable the
		// editor again.
		CloseJob closeJob = new CloseJob();
		closeJob.schedule();
	}

	/**Get view model by handle operate view 
	 * 
	 * @return view model
	 */
	public DebugConsoleViewModel getViewModel() {
		return viewModel;
	}

	/**set view model value.
	 * 
	 * @param viewModel
	 */
	public void setViewModel(DebugConsoleViewModel viewModel) {
		this.viewModel = viewModel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.dsf.service.DsfSession.SessionStartedListener#sessionStarted(org.eclipse.cdt.dsf.service.DsfSession)
	 */
	@Override
	public void sessionStarted(DsfSession session) {
		// A new session is adopted only when none is followed or the followed id is no longer
		// among the active sessions. Both the listener registration and the id assignment happen
		// on the new session's executor.
		if (currentSessionId == null || isTerminatedSession(currentSessionId)) {
			final DsfSession fSession = session;
			fSession.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					fSession.addServiceEventListener(DebugConsole.this, null);
					currentSessionId = fSession.getId();
				}
			});
		}
	}
	
	private boolean isTerminatedSession (String session){
		// Ids are compared without regard to case, and an empty active list makes every id count
		// as terminated.
		for (DsfSession s : DsfSession.getActiveSessions()) {
			if (s.getId().equalsIgnoreCase(session)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * DSF delivers this event to listeners registered through addServiceEventListener, and it
	 * starts the same close path as a session ending.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmSimulatedIOService.IAdmSimulatedIOServiceNotAvailableEvent event) {
		disConnected();
	}

	public void selectLogging() throws IOException{
		// Any IOException from the controller reaches the caller unchanged.
		DebugConsoleController.getInstance().selectLogging(viewModel);
	}

	/**write List Byte to file
	 * 
	 * @param data
	 */
	public void writeLogfile(List<Byte> data) {
		// Unlike the byte[] overload, this one writes whether or not a COM port is connected.
		DebugConsoleController.getInstance().writeLogfile(viewModel, data);
	}
	
	/**Open the COM port settings dialog; the editable area is enabled only when
	 * no COM port is connected.
	 */
	public void selectCOM(){
		FormPortSetting frm = new FormPortSetting(DebugConsoleController.getInstance().getDebugConsoleCOMLogFileModel(viewModel));
		// The dialog's result is taken as whether a COM port was connected, so a connected port
		// locks the editable area and no connection unlocks it.
		boolean connectedToCOM = frm.open();
		setStateEditableArea(!connectedToCOM);
		
		DebugConsoleController.getInstance().selectCOM(viewModel);
	}
}
