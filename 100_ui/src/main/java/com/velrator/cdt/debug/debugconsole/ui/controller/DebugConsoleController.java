package com.velrator.cdt.debug.debugconsole.ui.controller;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleCOMLogFileModel;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleViewModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Process-wide singleton that keeps one DebugConsoleSessionModel per DSF session ID. Each view
 * model is tied to a session model by being one of its property change listeners. Every per-view
 * method below first finds that session model, then delegates to it.
 */
public class DebugConsoleController implements DsfSession.SessionEndedListener{
	
	/**
	 * Instance member variable.  
	 */
	private static DebugConsoleController instance;
	
	/**
	 * This member variable contains the dsf session ID and the DebugConsoleSessionModel object for each associated DSF session, 
	 */
	private Map<String, DebugConsoleSessionModel> sessionModelMap = new HashMap<String, DebugConsoleSessionModel>();
	
	/**
	 * This member variable contains the ID of the DSF session of the current context.
	 */
	private String currentSessionId;
	
	/**
	 * Constructor.
	 */
	private DebugConsoleController() {
		// Registering here means ended sessions drop out of sessionModelMap. Without it their
		// models would stay in the map and could still be matched by getSessionModel.
		DsfSession.addSessionEndedListener(this);
		// PlatformUI.getWorkbench() requires a running workbench, so the first getInstance() call
		// must come after the workbench has started.
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				// Returning true never vetoes workbench shutdown. The cleanup happens in
				// postShutdown instead.
				return true;
			}
			
			@Override
			public void postShutdown(IWorkbench workbench) {
				// This locks on the controller, the same monitor used by the synchronized methods.
				// The map therefore cannot be changed by sessionStarted while the loop iterates
				// over its values.
				synchronized(DebugConsoleController.this) {
					for(DebugConsoleSessionModel sessionModel : sessionModelMap.values()) {
						sessionModel.shutdown();
					}
				}
			}
		});
	}
	
	/**
	 * Get instance of DebugConsoleController.
	 * @return instance of DebugConsoleController
	 */
	public synchronized static DebugConsoleController getInstance() {
		// The lazy creation is guarded by the static synchronized method, so concurrent callers
		// get a single instance and the constructor's listeners are registered only once.
		if(instance == null) {
			instance = new DebugConsoleController();
		}
		return instance;
	}
	
	/**
	 * Perform necessary operation when DSF session starts.
	 * @param session A DSF session which is starting.
	 */
	public synchronized void sessionStarted(DsfSession session) {
		// A second start for the same session ID is ignored. The first model and its event
		// listener are kept, so the listener is never added twice.
		if(sessionModelMap.get(session.getId()) == null) {
			final DebugConsoleSessionModel sessionModel = new DebugConsoleSessionModel(session);
			sessionModelMap.put(session.getId(), sessionModel);
			
			// DSF requires service event listeners to be added on the session's executor thread.
			// The model is already in the map before this runs, so lookups succeed even before the
			// listener is attached.
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					session.addServiceEventListener(sessionModel, null);
				}
			});
		}
	}
	
	/**
	 * Perform necessary operation when DSF session ends.
	 * @param session A DSF session which is ending.
	 */
	@Override
	public synchronized void sessionEnded(DsfSession session) {
		// remove returns the model stored for this ID, and that same object is unregistered as the
		// session's service event listener.
		session.removeServiceEventListener(sessionModelMap.remove(session.getId()));
	}
	
	/**
	 * Perform necessary operation when the context is changed.
	 * @param viewModel View model associated with the changed context.
	 * @param oldContext old context
	 * @param newContext new context
	 * @param dmContext Activated/Deactivated context
	 */
	public synchronized void contextChanged(DebugConsoleViewModel viewModel, IAdmSimulatedIOService.IAdmSimulatedIOContext oldContext, IAdmSimulatedIOService.IAdmSimulatedIOContext newContext, IDMContext dmContext) {
		// The view model is detached from the old session's model before it is attached to the new
		// one. Otherwise it could be a listener on two models, and getSessionModel would return
		// whichever the HashMap iteration reaches first.
		if(oldContext != null) {
			// The context's toString() value is used as the DSF session ID key. This holds both
			// for map lookups and for DsfSession.getSession.
			DebugConsoleSessionModel sessionModel = sessionModelMap.get(oldContext.toString());
			if(sessionModel != null) {
				sessionModel.removePropertyChangeListener(viewModel);
			}
		}
		
		if(newContext != null) {
			DebugConsoleSessionModel sessionModel = sessionModelMap.get(newContext.toString());
			
			// If there is no sessionModel, then create a new sessionModel and associate with Virtual Console.
			if (sessionModel == null)
			{
				// This covers a context that arrives before sessionStarted was called for its
				// session. sessionStarted creates and registers the model, and the map is then
				// read again to get it.
				DsfSession session = DsfSession.getSession(newContext.toString());
				if (session != null) {
					sessionStarted(session);
					sessionModel = sessionModelMap.get(newContext.toString());
				}
			}
			
			if (sessionModel != null) {
				sessionModel.addPropertyChangeListener(viewModel);
			}
		}
		
		// currentSessionId becomes null when there is no new context or when DSF no longer knows
		// that session ID. Otherwise it is the new context's ID.
		currentSessionId = ((newContext == null || DsfSession.getSession(newContext.toString()) == null) ? null : newContext.toString());		
	}
	
	/**
	 * Get session ID of active debug session.
	 * @return session ID of active debug session
	 */
	public String getCurrentSessionId() {
		// The value is the one recorded by the last contextChanged call.
		return this.currentSessionId;
	}
	
	/**
	 * Get DebugConsoleSessionModel object.
	 * @param viewModel View model object
	 * @return DebugConsoleSessionModel object
	 */
	private synchronized DebugConsoleSessionModel getSessionModel(DebugConsoleViewModel viewModel) {
		// This is a linear scan over all session models. The link between a view model and a
		// session is only the listener registration made in contextChanged. The first model
		// containing the view model wins.
		for(DebugConsoleSessionModel sessionModel : sessionModelMap.values()) {
			if(sessionModel.containPropertyChangeListener(viewModel)) {
				return sessionModel;
			}
		}
		// null means the view model is not attached to any session. All callers treat that as "no
		// session" and skip the call or return a default.
		return null;
	}
	
	/**
	 * Set state enabled/disabled on Virtual Console.
	 * @param viewModel View model object
	 * @param isShow True if Virtual Console is enabled. False if Virtual Console is disabled.
	 */
	public void setEnabled(DebugConsoleViewModel viewModel, boolean isShow) {
		// Without a session model the enabled state is silently not stored.
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			sessionModel.setEnabled(isShow);
		}
	}
	
	/**
	 * Get state of Virtual Console
	 * @param viewModel View model object
	 * @return True if Virtual Console is enabled. Otherwise, return false
	 */
	public boolean isEnabled(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			return sessionModel.isEnabled();
		}
		else {
			// A view without a session is reported as disabled.
			return false;
		}
	}
	
	/**
	 * Get supported/not supported state of Virtual Console.
	 * @param viewModel View model object
	 * @return True if Virtual Console is supported. Otherwise, return false.
	 */
	public boolean isSupported(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			return sessionModel.isDebugVirtualConsoleSupported();
		}
		else {
			// A view without a session is reported as not supported.
			return false;
		}
	}
	
	/**
	 * Get checked state of a checkbox in Supported information dialog.
	 * @param viewModel View model object
	 * @return True if the check box is checked. Otherwise, return false.
	 */
	public boolean isCheckedSupportInformation(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			return sessionModel.isCheckedSupportInformation();
		}
		else {
			// A view without a session reports the support information checkbox as unchecked.
			return false;
		}
	}
	
	/**
	 * Set log file name which chosen by user from Browse Log file window. 
	 * @param viewModel View model object
	 * @param fileName Log file name
	 */
	public void setLogFileName(DebugConsoleViewModel viewModel, String fileName) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			sessionModel.setLogFileName(fileName);
		}
	}
	
	/**
	 * Get log file name was chosen by user.
	 * @param viewModel View model object
	 * @return Log file name
	 */
	public String getLogFileName(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			return sessionModel.getLogFileName();
		}
		else {
			// Callers must handle null when the view has no session.
			return null;
		}
	}
	
	/**
	 * Set COM port name which chosen by user from Select combo box on Virtual Console. 
	 * @param viewModel View model object
	 * @param comPortName COM port name chosen by user
	 */
	public void setCOMPortName(DebugConsoleViewModel viewModel, String comPortName) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			sessionModel.setCOMPortName(comPortName);
		}
	}
	
	/**
	 * Get COM port name which chosen by user from Select combo box on Virtual Console. 
	 * @param viewModel View model object
	 * @return COM port name chosen by user
	 */
	public String getCOMPortName(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if(sessionModel != null) {
			return sessionModel.getCOMPortName();
		}
		else {
			// Callers must handle null when the view has no session.
			return null;
		}
	}

	/**
	 * Set Baudrate number, which is entered by user, corresponding to the selected COM port.
	 * @param viewModel View model object
	 * @param baudrate Baudrate number.
	 */
	public void setBaudrateNumber(DebugConsoleViewModel viewModel, int baudrate) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setBaudRate(baudrate);
		}
	}

	/**
	 * Get Baudrate number, which is entered by user, corresponding to the selected COM port.
	 * @param viewModel View model object
	 * @return Baudrate number.
	 */
	public int getBaudrateNumber(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.getBaudRate();
		}
		// 0 is returned when no session model is found, so a baud rate of 0 here means there is no
		// session rather than a configured rate.
		return 0;
	}

	/**
	 * Set checked/unchecked state of "Logging" checkbox.
	 * @param viewModel View model object
	 * @param isLogging true if "Logging" is checked. Otherwise, set to false.
	 */
	public void setLogging(DebugConsoleViewModel viewModel, boolean isLogging) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setLogging(isLogging);
		}
	}

	/**
	 * Get checked/unchecked state of "Logging" checkbox.
	 * @param viewModel View model object
	 * @return true if "Logging" is checked. Otherwise, return  false.
	 */
	public boolean isLogging(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.isLogging();
		}
		else {
			// A view without a session reports logging as off.
			return false;
		}
	}

	/**
	 * Set checked/unchecked state of "Connect" checkbox.
	 * @param viewModel View model object
	 * @param isConnnectedToCOM true if "Connect" is checked. Otherwise, set to false.
	 */
	public void setConnectedToCOM(DebugConsoleViewModel viewModel, boolean isConnnectedToCOM) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setConnectedToCOM(isConnnectedToCOM);
		}
	}

	/**
	 * Get checked/unchecked state of "Connect" checkbox.
	 * @param viewModel View model object
	 * @return true if "Connect" is checked. Otherwise, return  false.
	 */
	public boolean isConnectedToCOM(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.isConnectedToCOM();
		}
		else {
			// A view without a session reports the COM connection as off.
			return false;
		}
	}
	
	/**
	 * Set checked/unchecked state of "Clear buffer" checkbox.
	 * @param viewModel View model object
	 * @param isClearBuffer true if "Clear buffer" is checked. Otherwise, set to false.
	 */
	public void setClearBuffer(DebugConsoleViewModel viewModel, boolean isClearBuffer) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setClearBuffer(isClearBuffer);
		}
	}

	/**
	 * Get state of the checkbox "Clear buffer" (check/uncheck).
	 * @param viewModel View model object
	 * @return true if "Clear buffer" is checked. Otherwise, return false.
	 */
	public boolean isClearBuffer(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.isClearBuffer();
		}
		else {
			return false;
		}
	}

	/**
	 * Set checked/unchecked state of "Echo back" checkbox.
	 * @param viewModel View model object
	 * @param isEchoBack true if "Echo back" is checked. Otherwise, set to false.
	 */
	public void setEchoBack(DebugConsoleViewModel viewModel, boolean isEchoBack) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setEchoBack(isEchoBack);
		}
	}

	/**
	 * Get checked/unchecked state of "Echo back" checkbox.
	 * @param viewModel View model object
	 * @return true if "Echo back" is checked. Otherwise, return false.
	 */
	public boolean isEchoBack(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.isEchoBack();
		}
		else {
			return false;
		}
	}

	/**
	 * Get whether debugger is ready to send data to target.
	 * @return true if Debugger is available to send. Otherwise, return false.
	 */
	public boolean isDebuggerAvailableToSendData(DebugConsoleViewModel viewModel, int countTheBytesSent) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		// Both a session model and its ADM debug services manager must exist. If either is
		// missing, the debugger is reported as unable to send.
		if (sessionModel != null && sessionModel.getAdmDebugServicesManager() != null) {
			return sessionModel.getAdmDebugServicesManager().isDebuggerAvailableToSendData(countTheBytesSent);
		}
		else {
			return false;
		}
	}

	/**
	 * Set data to target.
	 * @param buffer Buffer to send to target.
	 */
	public void setDataToTarget(DebugConsoleViewModel viewModel, byte[] buffer) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		// Without a session model or services manager the buffer is dropped without notice.
		if (sessionModel != null && sessionModel.getAdmDebugServicesManager() != null) {
			sessionModel.getAdmDebugServicesManager().setDataToTarget(buffer);
		}
	}

	/**
	 * Select log file.
	 * @param viewModel View model object
	 * @param path Log file path.
	 */
	public void selectLogfile(DebugConsoleViewModel viewModel, String path) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.selectLogfile(path);
		}
	}

	/**
	 * Select logging.
	 * @param viewModel View model object
	 * @throws IOException IOException error.
	 */
	public void selectLogging(DebugConsoleViewModel viewModel) throws IOException {
		// IOException from the session model propagates to the caller. Nothing happens when there
		// is no session.
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.selectLogging();
		}
	}

	/**
	 * Close log file stream opened.
	 * @param viewModel View model object
	 */
	public void closeStreamLogFile(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.closeStreamLogFile();
		}
	}

	/**
	 * Write data to log file.
	 * @param viewModel View model object
	 * @param listData Data to write to file.
	 */
	public void writeLogfile(DebugConsoleViewModel viewModel, List<Byte> listData) {
		// Data is written only when the view is attached to a session model.
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.writeLogfile(listData);
		}
	}

	/**
	 * Close connect COM port.
	 * @param viewModel View model object
	 */
	public void closeConnectCOMPort(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.closeConnectCOMPort();
		}
	}

	/**
	 * Send data to COM port.
	 * @param viewModel View model object
	 * @param sendingBuffer Buffer to send data.
	 */
	public void sendDataToCOM(DebugConsoleViewModel viewModel, byte[] sendingBuffer) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.sendDataToCOM(sendingBuffer);
		}
	}

	/**
	 * Select COM port
	 * @param viewModel View model object
	 */
	public void selectCOM(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.selectCOM();
		}
	}

	/**
	 * Clear data displays on Virtual Console
	 * @param viewModel View model object
	 */
	public void selectClear(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.clearDataTextAndInternalBuffer();
		}
	}

	/**
	 * Receive buffer data from callback
	 * @param viewModel View model object
	 * @param receivedBuffer Received buffer
	 */
	public void receiveBufferFromCallback(DebugConsoleViewModel viewModel, byte[] receivedBuffer) {
		// Received data for a view with no session model is discarded.
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.receiveBufferFromCallback(receivedBuffer);
		}
	}

    /**
     * Send buffer
     * @param viewModel View model object
     * @param sendingBuffer Buffer to send
     */
    public void sendBuffer(DebugConsoleViewModel viewModel, byte[] sendingBuffer) {
        DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
			sessionModel.sendBuffer(sendingBuffer);
        }
    }

	/**
	 * Get DebugConsoleCOMLogFileModel object.
	 * @param viewModel View model object
	 * @return DebugConsoleCOMLogFileModel object
	 */
	public DebugConsoleCOMLogFileModel getDebugConsoleCOMLogFileModel(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.getDebugConsoleCOMLogFileModel();
		}
		else {
			// Callers must handle null when the view has no session.
			return null;
		}
	}

	/**
	 * Clear simulated IO buffer
	 * @param viewModel View model object
	 */
	public void clearSimulatedIOBuffer(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		// Clearing requires the services manager, as sending does. Without one the call does
		// nothing.
		if (sessionModel != null && sessionModel.getAdmDebugServicesManager() != null) {
			sessionModel.getAdmDebugServicesManager().clearSimulatedIOBuffer();
		}
	}

	/**
	 * Get state of text widget. (editable/ not editable)
	 * @param viewModel View model object
	 * @return false is non-editable state, true is editable state
	 */
	public boolean isStateEditableArea(DebugConsoleViewModel viewModel) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			return sessionModel.isStateEditableArea();
		}
		else {
			// A view without a session reports the text area as non-editable.
			return false;
		}
	}

	/**
	 * Set state of text widget. (editable/ not editable)
	 * @param viewModel View model object
	 * @param state false is non-editable state, true editable state
	 */
	public void setStateEditableArea(DebugConsoleViewModel viewModel, boolean state) {
		DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
		if (sessionModel != null) {
			sessionModel.setStateEditableArea(state);
		}
	}

	/**
	 * Get text of the selected IO core.
	 * @param viewModel View model object
	 * @return text of the selected IO core.
	 */
    public StringBuilder getTextOfSelectedCore(DebugConsoleViewModel viewModel) {
        DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
			return sessionModel.getTextOfSelectedCore();
        }
        else {
            // An empty builder is returned rather than null, so callers can use the result without
            // a null check when no session is attached.
            return new StringBuilder();
        }
    }

	/**
	 * Update selected core name.
	 * @param viewModel View model object
	 * @param context dmc context object
	 */
    public void updateSelectedCoreName(DebugConsoleViewModel viewModel, IDMContext context) {
        DebugConsoleSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
			// The context is passed straight to the session model. Nothing happens when the view
			// has no session.
			sessionModel.updateSelectedCoreName(context);
        }
    }
}
