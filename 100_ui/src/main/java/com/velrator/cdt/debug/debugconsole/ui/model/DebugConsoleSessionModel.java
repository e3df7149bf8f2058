/*
 * Per-DSF-session model behind the debug virtual console, observed by the UI through
 * property-change events. When the simulated I/O service becomes available it builds the ADM
 * service manager, sets up per-core text buffers and schedules an initialization job; when it
 * becomes unavailable it saves settings and disposes the text writer. Target output arrives
 * through outputDataCallback, registered in setEnabled, and goes to TextBoxWriter, while log-file
 * and COM work is delegated to DebugConsoleCOMLogFileModel, which reports warnings back through
 * this model. setEnabled and clearSimulatedIOBuffer need the availability event to have been
 * handled first, since the ADM manager is null until then.
 */
package com.velrator.cdt.debug.debugconsole.ui.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.adm.ISimulatedIOData;
import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.ConvertHelper;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.console.TextBoxWriter;
import com.velrator.cdt.debug.debugconsole.ui.job.DebugVirtualConsoleInitializeJob;
import com.velrator.cdt.debug.debugconsole.ui.services.ADMDebugConsoleServiceManager;
import com.velrator.cdt.debug.debugconsole.ui.services.DSFDebugConsoleServiceManager;
import com.velrator.cdt.debug.debugconsole.ui.utils.DebugVirtualConsoleSettingUtils;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DebugConsoleSessionModel extends ObservableModel {
	/**
	 * Only the id is kept; getSession looks the session up again on each call.
	 */
	private String sessionId;
	private IAdmSimulatedIOService debugConsoleService;
	private IAdmSimulatedIOService.IAdmSimulatedIOContext debugConsoleContext;
	private ADMDebugConsoleServiceManager admDebugServicesManager;
	private DSFDebugConsoleServiceManager dsfDebugConsoleServiceManager;
	private IMulticoreService multicoreService;
	private boolean sessionActived;
	private boolean enabled;
	private boolean supported;
	/**
	 * Lets callers tell "not checked yet" apart from "checked and unsupported"; only
	 * setDebugVirtualConsoleSupported sets it.
	 */
	private boolean isCheckedSupportInformation;
	/**
	 * Echo-back starts on, unlike the other flags.
	 */
	private boolean echoBack = true;
	private boolean clearBuffer;
	private boolean stateEditableArea;
	private DebugVirtualConsoleInitializeJob initializationJob;

	//TextBoxWriter
	private TextBoxWriter textBoxWriter;
	//Name of selected core
	private String selectedCoreName;
	//Contain the string of each core. Enable to select to switch display.
	private Map<String, StringBuilder> consoleTextOfCoresName;
	//logFile and com info
	private DebugConsoleCOMLogFileModel logFileCOMModel;

	/**
	 * debugConsoleService, debugConsoleContext, admDebugServicesManager and multicoreService stay
	 * null here and are filled in by the service-available event.
	 */
	public DebugConsoleSessionModel(DsfSession session) {
		sessionId = session.getId();
		dsfDebugConsoleServiceManager = new DSFDebugConsoleServiceManager(this);
		sessionActived = false;
		enabled = false;
		supported = false;
		isCheckedSupportInformation = false;
		initializationJob = null;
		logFileCOMModel = new DebugConsoleCOMLogFileModel(this);
		textBoxWriter = new TextBoxWriter(this);
		consoleTextOfCoresName = new HashMap<String, StringBuilder>();
	}

	/*
	 * Log file and COM info part
	 */
	public String getLogFileName() {
		return logFileCOMModel.getLogFileName();
	}

	public String getCOMPortName() {
		return logFileCOMModel.getCOMPortName();
	}

	public int getBaudRate() {
		return logFileCOMModel.getBaudRate();
	}

	public void setLogFileName(String logFileName) {
		logFileCOMModel.setLogFileName(logFileName);
	}

	public void setCOMPortName(String portName) {
		logFileCOMModel.setCOMPortName(portName);
	}

	public void setBaudRate(int baudRate) {
		logFileCOMModel.setBaudRate(baudRate);
	}

	public boolean isLogging() {
		return logFileCOMModel.isLogging();
	}

	public void setLogging(boolean logging) {
		logFileCOMModel.setLogging(logging);
	}
	public boolean isEchoBack() {
		return echoBack;
	}

	public void setEchoBack(boolean stateEchoBack) {
		this.echoBack = stateEchoBack;
	}

	public boolean isClearBuffer() {
		return clearBuffer;
	}

	public void setClearBuffer(boolean stateClearBuffer) {
		this.clearBuffer = stateClearBuffer;
	}

	public DebugConsoleCOMLogFileModel getDebugConsoleCOMLogFileModel() {
		return logFileCOMModel;
	}

	/**
	 * Always the UTF-8 constant of the COM/log model, so the console, the callback and the log
	 * file all decode alike.
	 */
	public String getEncoding() {
		return DebugConsoleCOMLogFileModel.DEFAULT_ENCODING;
	}

	public ADMDebugConsoleServiceManager getAdmDebugServicesManager() {
		return admDebugServicesManager;
	}

	public boolean isStateEditableArea() {
		return stateEditableArea;
	}

	public void setStateEditableArea(boolean stateEditableArea) {
		this.stateEditableArea = stateEditableArea;
	}

	/**
	 * An unknown or unset core name gets a new empty builder that is not stored in the map, so
	 * anything appended to it is lost.
	 */
	public StringBuilder getTextOfSelectedCore() {
		return consoleTextOfCoresName.getOrDefault(selectedCoreName, new StringBuilder());
	}

	public boolean isConnectedToCOM() {
		return logFileCOMModel.isConnectedToCOM();
	}

	public void setConnectedToCOM(boolean connected) {
		logFileCOMModel.setConnectedToCOM(connected);
	}

	public DsfSession getSession() {
		return DsfSession.getSession(sessionId);
	}

	public IAdmSimulatedIOService getDebugConsoleService() {
		return debugConsoleService;
	}

	public IAdmSimulatedIOService.IAdmSimulatedIOContext getDebugConsoleContext() {
		return debugConsoleContext;
	}

	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IResumedDMEvent event) {
	}

	/**
	 * The target-side buffer is cleared in a short-priority background job, while the local writer
	 * buffer is cleared at once without waiting for that job.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent suspendedEvent) {
		if (isClearBuffer()) {
			Job clearBufferJob = new Job("Clear buffer") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					admDebugServicesManager.clearSimulatedIOBuffer();
					return Status.OK_STATUS;
				}
			};
			clearBufferJob.setPriority(Job.SHORT);
			clearBufferJob.schedule();
			if (textBoxWriter != null) {
				textBoxWriter.clearBuffer();
			}
		}
	}

	/**
	 * Order matters: the context and service must be set before the ADM manager is built from
	 * them, and the cores are set up before the initialization job is scheduled.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmSimulatedIOService.IAdmSimulatedIOServiceAvailableEvent event) {
		debugConsoleContext = event.getContext();
		debugConsoleService = dsfDebugConsoleServiceManager.getService(IAdmSimulatedIOService.class);
		admDebugServicesManager = new ADMDebugConsoleServiceManager(debugConsoleService, debugConsoleContext, this);
		initCoresAndUpdateSelectedCore();
		this.initializationJob = new DebugVirtualConsoleInitializeJob(this);
		initializationJob.schedule();
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmSimulatedIOService.IAdmSimulatedIOServiceNotAvailableEvent event) {
		shutdown();
	}

	/**
	 * Settings are saved first; if saving throws one of the caught exceptions, the writer is not
	 * disposed and the core texts are not cleared, because those steps follow in the same try.
	 */
	public void shutdown() {
		try {
			DebugVirtualConsoleSettingUtils.saveDebugConsoleSetting(this);
			textBoxWriter.dispose();
			consoleTextOfCoresName.clear();
		} catch (ParserConfigurationException | TransformerException e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
		}
	}

	public boolean isSessionActived() {
		return sessionActived;
	}

	public void setSessionActived(boolean sessionActived) {
		this.sessionActived = sessionActived;
	}

	public String getSessionID() {
		return this.sessionId;
	}

	/**
	 * Example: active cores {"2","3"} select "2" and give both an empty buffer. With no multicore
	 * service or no active cores, "0" is selected with no map entry, so getTextOfSelectedCore
	 * returns a throwaway empty builder. The tracker is used for this single lookup and then
	 * disposed, while the service is kept for updateSelectedCoreName.
	 */
	private void initCoresAndUpdateSelectedCore() {
		//Select the first active core, "0" when there is none
		String core = "0"; //$NON-NLS-1$
		DsfServicesTracker fTracker = new DsfServicesTracker(DebugConsolePlugin.getBundleContext(), this.getSessionID());
		multicoreService = fTracker.getService(IMulticoreService.class);
		if (multicoreService != null) {
			String[] activeCores = multicoreService.getGDBActiveCores();
			if (activeCores.length > 0) {
				core = activeCores[0];
				//Init console content text for each core name
				for (String coreName : activeCores) {
					consoleTextOfCoresName.put(coreName, new StringBuilder());
				}
			}
		}
		fTracker.dispose();
		this.selectedCoreName = core;
	}

	/**
	 * Does nothing without the multicore service; otherwise the core owning the context's
	 * execution ancestor becomes the selected core and is passed on to the simulated I/O service.
	 */
	public void updateSelectedCoreName(IDMContext dmc) {
		if (multicoreService != null) {
			IRunControl.IExecutionDMContext exContext = DMContexts.getAncestorOfType(dmc,
					IRunControl.IExecutionDMContext.class);
			this.selectedCoreName = multicoreService.getSelectedCore(exContext);
			//Keep the existing text of the core if there is one
			consoleTextOfCoresName.putIfAbsent(this.selectedCoreName, new StringBuilder());
			this.debugConsoleService.setSelectedCoreName(selectedCoreName);
		}
	}

	public String getCoreName() {
		return selectedCoreName;
	}

	public DSFDebugConsoleServiceManager getDSFDebugConsoleServicesManager() {
		return dsfDebugConsoleServiceManager;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The resulting state comes from the ADM manager rather than from newStatus, so a failed
	 * enable leaves enabled false; the writer, the editable area and the fired event all follow
	 * that resulting state.
	 */
	public void setEnabled(boolean newStatus) {
		if (newStatus) {
			admDebugServicesManager.enableDebugVirtualConsole(outputDataCallback);
		} else {
			admDebugServicesManager.disableDebugVirtualConsole();
		}
		enabled = admDebugServicesManager.isSimulatedIOEnabled();
		if (enabled) {
			textBoxWriter.start();
		} else {
			textBoxWriter.stop();
		}
		setStateEditableArea(enabled);
		firePropertyChange("DEBUG_CONSOLE_ENABLE_CHANGED", null, enabled); //$NON-NLS-1$
	}

	/**
	 * Also marks the support check as done, whatever the result.
	 */
	public void setDebugVirtualConsoleSupported(boolean supported) {
		this.supported = supported;
		this.isCheckedSupportInformation = true;
	}

	public boolean isDebugVirtualConsoleSupported() {
		return supported;
	}

	public boolean isCheckedSupportInformation() {
		return this.isCheckedSupportInformation;
	}

	/**
	 * Notifies listeners that the session is initialized.
	 */
	public void notifySessionInitialized() {
		this.firePropertyChange("SESSION_INITIALIZED", null, null); //$NON-NLS-1$
	}

	/**
	 * Returns that data can be sent.
	 */
	public boolean isAvailableToTransferData() {
		return isEnabled();
	}

	public void closeStreamLogFile() {
		logFileCOMModel.closeStreamLogFile();
	}

	public void selectLogging() throws IOException {
		logFileCOMModel.selectLogging();
	}

	public void selectLogfile(String path) {
		logFileCOMModel.selectLogfile(path);
	}

	public void writeLogfile(List<Byte> data) {
		logFileCOMModel.writeLogfile(data);
	}

	public void selectCOM() {
		logFileCOMModel.selectCOM();
	}

	public void closeConnectCOMPort() {
		logFileCOMModel.closeConnectCOMPort();
	}

	public void sendDataToCOM(byte[] sendingBuffer) {
		logFileCOMModel.sendDataToCOM(sendingBuffer);
	}

	/**
	 * COM input goes through writeTarget, the same path as sendBuffer, rather than through write
	 * like target output; null or empty input is ignored.
	 */
	public void serialPortReceiveBuffer(byte[] receivedBuffer) {
		if (receivedBuffer != null && receivedBuffer.length > 0) {
			textBoxWriter.writeTarget(receivedBuffer);
		}
	}

	/**
	 * Nothing is logged from this path while a COM port is connected, or when the conversion gives
	 * null.
	 */
	public void writeLogfile(byte[] data) {
		List<Byte> tmp = ConvertHelper.convertToByteList(data);
		if (tmp != null && !isConnectedToCOM()) {
			writeLogfile(tmp);
		}
	}
	/**
	 * Clearing text in the Debugger text box.
	 */
	public void clearDataTextAndInternalBuffer() {
		textBoxWriter.clear();
	}

	/**
	 * Entry point for target output from the callback; null or empty buffers are ignored.
	 */
	public void receiveBufferFromCallback(byte[] receivedBuffer) {
		if (receivedBuffer != null && receivedBuffer.length > 0) {
			textBoxWriter.write(receivedBuffer);
		}
	}

	public void sendBuffer(byte[] sendingBuffer) {
		if (sendingBuffer != null && sendingBuffer.length > 0) {
			textBoxWriter.writeTarget(sendingBuffer);
		}
	}

	public void notifyToShowWarningMessage(String message) {
		this.firePropertyChange("DEBUG_CONSOLE_SHOW_WARNING_MESSAGE", null, message); //$NON-NLS-1$
	}

	public void clearSimulatedIOBuffer() {
		admDebugServicesManager.clearSimulatedIOBuffer();
	}

	/**
	 * The event carries the selected core's builder itself, not a copy of its text.
	 */
	public void notifyToUpdateConsoleContentText() {
		this.firePropertyChange("DEBUG_CONSOLE_UPDATE_CONTENT_TEXT", null, //$NON-NLS-1$
				this.getTextOfSelectedCore());
	}

	/**
	 * Callback info
	 */
	private ISimulatedIOData.IOutputDataCallback outputDataCallback = new ISimulatedIOData.IOutputDataCallback() {
		@Override
		public void receiveBuffer(String buffer) {
			if (buffer != null && !buffer.isEmpty()) {
				byte[] bytesFromString = ConvertHelper.getBytesFromString(buffer,
						DebugConsoleCOMLogFileModel.DEFAULT_ENCODING);
				receiveBufferFromCallback(bytesFromString);
			}
		}

		@Override
		public void receiveBuffer(byte[] buffer) {
			if (buffer != null && buffer.length > 0) {
				receiveBufferFromCallback(buffer);
			}
		}
	};
}
