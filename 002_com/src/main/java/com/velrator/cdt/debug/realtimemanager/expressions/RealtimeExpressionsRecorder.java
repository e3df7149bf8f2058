package com.velrator.cdt.debug.realtimemanager.expressions;

import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * State machine for file recording of expressions
 */
@SuppressWarnings("nls")
public class RealtimeExpressionsRecorder implements DsfSession.SessionEndedListener {

	public static final String ID = "com.velrator.cdt.debug.realtimemanager";
	public static final String HELP_CONTEXT = ID + ".expressionsContext";
	private enum State {
		STOPPED, 
		STARTED, 
		UPDATING
	}
	private static final String NEWLINE = System.lineSeparator();
	private static final int FILE_FLUSH_INTERVAL = 5000;          // in milliseconds
	private FileRecordingOptions fileRecordingOptions = null;
	private Writer recordingOutputStream = null;
	private boolean recordingJustStarted = false;
	private long lastTimeFileFlush = 0;
	private final String sessionId;
	private State state = State.STOPPED;
	private Object stateUpdateMutex = new Object();
	private boolean stopRequested = false;

	protected RealtimeExpressionsRecorder(String sessionId) {
		this.sessionId = sessionId;
		DsfSession.addSessionEndedListener(this);
	}

	/**
	 * To be called when a file recording is active. 
	 * Synchronizes on state machine instance attribute 'state' and implements a
	 * partial state machine. Calls 
	 * {@link RealtimeExpressionsRecorder#writeExpressions(IAdaptable)}
	 * when state allows. 
	 * 
	 * @param context current debug context
	 */
	public void update(IAdaptable context) {
		// A null context leaves the state untouched, so a pending stop is only carried out once a
		// context is available again.
		if (context == null)
			return;
		// The mutex covers only the state changes; the file is written outside it, so
		// stopRecording does not block on target reads and sets stopRequested instead.
		synchronized (stateUpdateMutex) {
			// Skipping while UPDATING keeps two update calls from writing the same file at once.
			if (state == State.STOPPED || state == State.UPDATING) { // not recording or already writing
				return;
			}
			if (stopRequested) {
				performStop();
				return;
			}
			state = State.UPDATING;
		}
		
		// Any exception from writing is logged so that the second block below always runs and the
		// state never stays UPDATING.
		try {
			writeExpressions(context);
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
			
		// A stop requested during the write is carried out here, after the write has finished with
		// the stream.
		synchronized (stateUpdateMutex) {
			if (stopRequested) {
				performStop();
			} else {
				state = State.STARTED; // back to state awaiting
			}
		}
	}

	/**
	 * Write the values of enabled expressions for the current context to the
	 * recording file. Right after the recording has been started, the names and
	 * types are written first.
	 *  
	 * @param context session context
	 */
	private void writeExpressions(IAdaptable context) {
		
		final IExpressionManager expressionManager = 
				DebugPlugin.getDefault(). getExpressionManager();
		IExpression[] expresList = expressionManager.getExpressions();
		
		// The header of two rows, names then types, is written once per opened file, before the
		// first value row; with append on, it is written again below the earlier data.
		if (recordingJustStarted) {
			recordingJustStarted = false;
			writeExpressionNames(expresList);
			writeExpressionTypes(expresList, context);
			// The header rows are flushed at once, so the 5000 ms flush interval for value rows
			// starts counting here.
			lastTimeFileFlush = System.currentTimeMillis(); 
		}

		writeExpressionValues(expresList, context);
	}

	/**
	 * Record the current values of the expressions in the current context
	 * into the file.
	 *  @param context                    session context
	 */
	private void writeExpressionValues(IExpression[] expresList, IAdaptable context) {
		// Output the values to file
		StringBuilder recordingLine = null;
		if (recordingOutputStream != null) {
			recordingLine = new StringBuilder();
			int index = 0;
			for (IExpression expression : expresList) {
				if (isRealTimeEnabled(expression)) {
					// insert separator
					appendSeparator(recordingLine, index++);
					RealtimeExpressionRequest realtimeExpressionRequest = null;
					// On an error other than a lost session the column is written as "---", so the
					// row keeps the same number of columns as the header.
					String value = "---";
					// get the value or "---" (in case of error) for the recording
					try {
						realtimeExpressionRequest = new RealtimeExpressionRequest(context);
						realtimeExpressionRequest.setExpression(expression.getExpressionText(), context);
						value = realtimeExpressionRequest.getExpressionValue();
					} catch (NoSessionException e) {
						// it may happen that the session exists when started and will disappear in the
						// meantime. The line is not written then
						logNoSessionException(e);
						// The whole row is dropped, not written half-filled, when the session goes
						// away during the read.
						return;
					} catch (Exception e) {
						RealtimeManagerPlugin.logException(e);
					}
					if (realtimeExpressionRequest != null) {
						recordingLine.append(value);
					}
				}
			}
			// An empty row, with no enabled expressions, is still written; it then holds only the
			// timestamp when timestamps are on.
			if (recordingOutputStream != null) {
				if (fileRecordingOptions.getTimestamp()) {
					recordingLine.append(fileRecordingOptions.getDelimiter()).append(System.currentTimeMillis());
				}
				recordingLine.append(NEWLINE);
				try {
					recordingOutputStream.write(recordingLine.toString());
					// Value rows are flushed at most every 5000 ms; at 10 ms per update, about 500
					// rows stay buffered between flushes.
					if (System.currentTimeMillis() - lastTimeFileFlush >= FILE_FLUSH_INTERVAL) {
						recordingOutputStream.flush();
						lastTimeFileFlush = System.currentTimeMillis();
					}
				} catch (IOException e) {
					RealtimeManagerPlugin.logException(e);
				}
			}
		}
	}

	private void appendSeparator(StringBuilder recordingLine, int index) {
		if (index > 0) {
			recordingLine.append(fileRecordingOptions.getDelimiter());
		}
	}

	/**
	 * Write the names of all real-time enabled expressions
	 * in a row of output values. Assumes the output stream has been created.
	 *  @param expresList expressions to record
	 */
	private void writeExpressionNames(IExpression[] expresList) {
		StringBuilder recordingLine = new StringBuilder();
		int index = 0;
		for (IExpression expression : expresList) {
			if (isRealTimeEnabled(expression)) {
				appendSeparator(recordingLine, index++);
				recordingLine.append(expression.getExpressionText());
			}
		}
		if (fileRecordingOptions.getTimestamp()) {
			recordingLine.append(fileRecordingOptions.getDelimiter()).append(Messages.RealtimeExpressionView_TIMESTAMP);
		}
		recordingLine.append(NEWLINE);
		try {
			recordingOutputStream.write(recordingLine.toString());
			recordingOutputStream.flush();
		} catch (IOException e) {
			RealtimeManagerPlugin.logException(e);
		}
	}

	/**
	 * Write the types of all real-time enabled expressions.
	 * Assumes the output stream has been created.
	 *  @param context session context
	 */
	private void writeExpressionTypes(IExpression[] expresList, IAdaptable context) {
		StringBuilder recordingLine = new StringBuilder();
		int index = 0;
		for (IExpression expression : expresList) {
			if (isRealTimeEnabled(expression)) {
				appendSeparator(recordingLine, index++);
				RealtimeExpressionRequest realtimeExpressionRequest = null;
				try {
					realtimeExpressionRequest = new RealtimeExpressionRequest(context);
					realtimeExpressionRequest.setExpression(expression.getExpressionText(), context);
				} catch (NoSessionException e) {
					// it may happen that the session exists when started and will disappear in the
					// meantime. The line is not written then
					logNoSessionException(e);
					// The type row is dropped if the session disappears; the names row is already
					// written and recordingJustStarted is already cleared, so no type row follows
					// later.
					return;
				} catch (ExecutionException e) {
					RealtimeManagerPlugin.logException(e);
				}
				if (realtimeExpressionRequest != null) {
					recordingLine.append(realtimeExpressionRequest.getExpressionType());
				}
			}
		}
		if (fileRecordingOptions.getTimestamp()) {
			recordingLine.append(fileRecordingOptions.getDelimiter()).append(Messages.RealtimeExpressionView_MSEC);
		}
		recordingLine.append(NEWLINE);
		try {
			recordingOutputStream.write(recordingLine.toString());
			recordingOutputStream.flush();
		} catch (IOException e) {
			RealtimeManagerPlugin.logException(e);
		}
	}

	/**
	 * Synchronized via {@link RealtimeExpressionsRecorder#stateUpdateMutex}, the
	 * state is handled as follows:
	 * <ol>
	 * <li> When the state is already STOPPED, do nothing -- do not even perform a
	 * stop
	 * <li> When the state is STARTED, perform a
	 * {@link RealtimeExpressionsRecorder#performStop()}.
	 * <li> When the state is UPDATING, just ask for 'stopping' -- now, the ongoing
	 * invocation of {@link RealtimeExpressionsRecorder#update(IAdaptable)} will call
	 * {@link RealtimeExpressionsRecorder#performStop()}.
	 * </ol>
	 */
	public void stopRecording() {
		synchronized (stateUpdateMutex) {
			if (state == State.STOPPED) {
				return;
			}
			if (state == State.STARTED) {
				performStop();
			} else if (state == State.UPDATING) {
				// The running update still holds the stream, so the stop is only flagged; update
				// calls performStop once its write has finished.
				stopRequested = true;
				refreshUIElements();
			}
		}
	}

	/**
	 * Flushes & closes the recording stream, sets the state
	 * to STOPPED and resets the 'stop requested' trigger. This method is not synchronized
	 * by itself, and assumes that the caller holds the
	 * {@link RealtimeExpressionsRecorder#stateUpdateMutex} already.
	 */
	private void performStop() {
		// The caller must hold stateUpdateMutex. The stream is cleared and the state set to
		// STOPPED even when flushing or closing fails.
		try {
			if (recordingOutputStream != null) {
				recordingOutputStream.flush();
				recordingOutputStream.close();
			}
		} catch (IOException e) {
			commonErrorDialog(e);
		}
		recordingOutputStream = null;
		state = State.STOPPED;
		stopRequested = false;
		refreshUIElements();
	}

	/**
	 * Synchronized via {@link RealtimeExpressionsRecorder#stateUpdateMutex}, the
	 * state is handled as follows: 
	 * <ol>
	 * <li> When the state is already STARTED or UPDATING, do nothing. 
	 * <li> When the state is STOPPED, create the outputStream and set the state to STARTED.
	 * </ol>
	 */
	public void startRecording(FileRecordingOptions fileRecordingOptions) {
		boolean success = false;
		synchronized (stateUpdateMutex) {
			// A start while already recording keeps the old file and options; the options passed
			// are ignored.
			if (state == State.STARTED || state == State.UPDATING) {
				return;
			} else if (state == State.STOPPED) {
				success = createOutputStream(fileRecordingOptions);
				if (success) {
					state = State.STARTED;
				} else {
					state = State.STOPPED;
				}
			}
		}
		if (success) {
			refreshUIElements();
		}
	}

	/**
	 * Creates the output stream for the file path of the given options,
	 * appending to the file when the options ask for it.
	 * 
	 * @return true if the output stream has been created, false otherwise
	 */
	public boolean createOutputStream(FileRecordingOptions fileRecordingOptions) {
		try {
			if (fileRecordingOptions == null) {
				return false;
			}
			// The options are stored before the file is opened so that handleIOException can
			// report and change their file path when opening fails.
			this.fileRecordingOptions = fileRecordingOptions;
			if (recordingOutputStream != null) {
				recordingOutputStream.close();
			}
			recordingOutputStream = null;
			// Both branches open the same way when append is false; FileWriter without the flag
			// truncates an existing file.
			if (this.fileRecordingOptions.getAppend()) {
				recordingOutputStream = new BufferedWriter(
						new FileWriter(this.fileRecordingOptions.getFilePath(), this.fileRecordingOptions.getAppend()));
			} else {
				recordingOutputStream = new BufferedWriter(new FileWriter(this.fileRecordingOptions.getFilePath()));
			}
			// The header is written on the next update, not here, because writing the types needs
			// a debug context.
			recordingJustStarted = true;
			return true;
		} catch (IOException e) {
			handleIOException(e);
			return false;
		}
	}

	private void handleIOException(IOException e) {
		RealtimeManagerPlugin.logException(e);
		// The message text is compared with localized strings from Messages, so which dialog
		// appears depends on the wording of the platform's error message.
		if (e.getMessage().contains(Messages.RealtimeExpressions_AccessIsDenied)
				|| e.getMessage().contains(Messages.RealtimeExpressions_VolumeIncorrect)) {
			commonInformationDialog(Messages.RealtimeExpressionView_FILE_ACCESS_DENIED + ": "
					+ fileRecordingOptions.getFilePath(), Messages.RealtimeExpressionView_FILE_ACCESS_DENIED_TITLE);
			// The rejected path is cleared in the shared options object, so the caller sees an
			// empty file path afterwards.
			fileRecordingOptions.setFilePath(""); //$NON-NLS-1$ // to replace incorrect filename
		} else if (e.getMessage().contains(Messages.RealtimeExpressions_CanNotFindPath)) {
			commonInformationDialog(
					Messages.RealtimeExpressionView_FILE_IO_ERROR + ": " + fileRecordingOptions.getFilePath(),
					Messages.RealtimeExpressionView_FILE_IO_ERROR);
		}
		// getMessage may return null, and this line and the checks above it would then throw.
		if (e.getMessage().isEmpty()) {
			commonInformationDialog(Messages.RealtimeExpressionView_ADD_FILENAME,
					Messages.RealtimeExpressionView_ADD_FILENAME_TITLE);
		} else {
			commonErrorDialog(e);
		}
	}

	private void commonErrorDialog(Exception e) {
		RealtimeManagerPlugin.logException(e);
	}

	private void commonInformationDialog(String optMessage, String optTitle) {
		String message;
		if (optMessage != null) {
			message = optMessage.concat("\n\n" + Messages.RealtimeExpressionView_FILE_PERMISSION_MESSAGE); //$NON-NLS-1$
		} else {
			message = Messages.RealtimeExpressionView_FILE_PERMISSION_MESSAGE;
		}

	  final String fMessage = message;
	  Display.getDefault().asyncExec( () -> {
		  MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					optTitle, fMessage);
	 	});
 }
	
	public boolean realtimeUpdateRequired() {
	  if (recordingOutputStream != null) {
	    return true;
	  }
	  return false;
	}
	
	@Override
	public void sessionEnded(DsfSession session) {
		// Every recorder listens to all DSF sessions, so the id check limits the stop to this
		// recorder's own session.
		if (session.getId().equals(sessionId)) {
			DsfSession.removeSessionEndedListener(this);
			try {
				stopRecording();
			} catch(Exception e) {
				RealtimeManagerPlugin.logException(e);
			}
		}
	}

	private boolean isRealTimeEnabled(IExpression expression) {
	    return RealtimeExpressionHasMap.getInstance().containsExpression(expression.getExpressionText());
	}

	
	/**
	 * @return true when started
	 * 
	 */ 
	public boolean isStarted() {
		synchronized (stateUpdateMutex) {
			// UPDATING counts as started because a write is only in progress; the recording has
			// not stopped.
			return state == State.STARTED || state == State.UPDATING;
		}
	}

	
	/**
	 * @return true when stopping
	 * 
	 */ 
	public boolean isStopping() {
		// Read under the mutex because update and stopRecording change stopRequested on other
		// threads.
		synchronized (stateUpdateMutex) {
			return stopRequested;
		}
	}

	private void logNoSessionException(NoSessionException e) {
		if (e == null) {
			RealtimeManagerPlugin.log("Invalid exception parameter to log");
		}
	}

	private void refreshUIElements() {
	      Display.getDefault().asyncExec(() -> {
	    	  IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			  ICommandService commandService = window != null ? window.getService(ICommandService.class)
					  : PlatformUI.getWorkbench().getService(ICommandService.class);
			  if (commandService != null) {
				  commandService.refreshElements("com.velrator.cdt.debug.realtimemanager.commands.StartStopRecording", null);
			  } 
	      });
	};


}
