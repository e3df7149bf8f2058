/*
 * Sends target-level requests to the debugger library and runs an optional background status poll.
 * Each request method builds a message object bound to this instance, sends it, and reads its
 * result. The fault-register and frequency queries first compare the library version with a
 * minimum and throw NotSupportedException when it is lower or unknown. While monitoring is on, a
 * MonitorTargetThread wakes once a second and, if the helper reports the target as not suspended,
 * calls pollTarget. pollTarget fetches the status and dispatches it as a status-changed event on
 * this session. enableTargetStatusMonitoring and disableTargetStatusMonitoring create and stop
 * that thread and share the volatile enableMonitoring flag with it.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.internal.services.AdmTargetService;
import com.velrator.cdt.debug.adm.messages.CTITriggerDataMessage;
import com.velrator.cdt.debug.adm.messages.DoesHaveHardFaultRegisterMessage;
import com.velrator.cdt.debug.adm.messages.GetFaultRegisterBitFieldsMessage;
import com.velrator.cdt.debug.adm.messages.GetSupportedFaultRegistersMessage;
import com.velrator.cdt.debug.adm.messages.GetTargetStatusMessage;
import com.velrator.cdt.debug.adm.messages.QueryOperatingFrequencyMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportFaultStatusMessage;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.Version;

/**
 * Target type implementation for ADM interface.
 */
public class Target extends AdmUtils implements ITarget {
	/**
	 * Message text for the NotSupportedException thrown by every version-gated query below.
	 */
	private static final String UNSUPPORTED_ADM_MESSAGE = "The ADM version doesn't support the message";

	/**
	 * Target type constructor.
	 * 
	 * @param theADM    handle to the Active Debugger Modules library instance.
	 * @param admHelper handle of the ADMHelper object.
	 * @param sessionId the ID of the program asking for this service
	 */
	Target(IADM theADM, IAdmHelper admHelper, String sessionId) {
		super(theADM, admHelper, sessionId);
		// Assigned after the super call, so this value is in place once construction finishes.
		isSupportedFunctionName = "isAvailableForCoreAndSessionTarget";
	}

	@Override
	public String getStatus() throws NotReadyException, TargetTimeoutException {
		String functionName = "getTargetStatus";

		GetTargetStatusMessage call = new GetTargetStatusMessage(this, functionName);
		call.send();

		// Get the target status
		if (call.getSendError() == 0)
			return call.getResult();

		// A nonzero send error gives null rather than an exception, and pollTarget passes that
		// null status into its event unchanged.
		return null;
	}

	@Override
	public boolean isTraceCaptureSupported() {
		return false;
	}

	/**
	 * Non-null exactly while monitoring is active; enable and disable test it to decide whether to
	 * act.
	 */
	private MonitorTargetThread monitorTargetThread = null;
	/**
	 * Volatile because the caller's thread writes it and the monitor thread reads it inside
	 * pollTarget.
	 */
	private volatile boolean enableMonitoring;

	/**
	 * Runs on the monitor thread. It re-checks the flag so a poll that races with disable
	 * dispatches nothing, and it logs failures instead of throwing so the polling loop keeps
	 * going.
	 */
	public void pollTarget() {
		if (enableMonitoring) {
			try {
				String status = getStatus();
				// The event carries the session id, the status (possibly null), a null third
				// argument and an empty property table.
				DsfSession.getSession(getSessionId()).dispatchEvent(
						new AdmTargetService.AdmTargetStatusChangedEvent(getSessionId(), status, null),
						new Hashtable<>());
			} catch (NotReadyException e) {
				AdmPlugin.log("Failed, getting target status, ADM not ready", e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Failed, getting target status, ADM timed out", e);
			}
		}
	}

	/**
	 * A second call while a thread exists does nothing. The thread starts inside its constructor
	 * before the flag is set, but it first waits a full interval and pollTarget checks the flag
	 * anyway.
	 */
	public void enableTargetStatusMonitoring() {
		if (monitorTargetThread == null) {
			monitorTargetThread = new MonitorTargetThread(this);
			enableMonitoring = true;
		}
	}

	/**
	 * Clearing the flag first stops an in-flight poll from dispatching. The thread ends after its
	 * current wait, up to one second later, because nothing here notifies it. Dropping the
	 * reference lets a later enable start a new thread.
	 */
	public void disableTargetStatusMonitoring() {
		if (monitorTargetThread != null) {
			enableMonitoring = false;
			monitorTargetThread.setTerminate(true);
			monitorTargetThread = null;
		}
	}

	/**
	 * Polling happens only while the helper reports the target as not suspended.
	 */
	private boolean isTargetRunning() {
		return !admHelper.isSuspended();
	}

	private class MonitorTargetThread implements Runnable {
		private Thread thread = null;
		private volatile boolean terminate = false;

		public void setTerminate(boolean terminate) {
			this.terminate = terminate;
		}

		private final long pollInterval = 1000;
		private Target target;

		MonitorTargetThread(Target target) {
			this.target = target;
			thread = new Thread(this, "MonitorTargetThread");
			thread.start();
		}

		@Override
		public void run() {
			// wait(pollInterval) on this object's own monitor acts as a timed sleep. An interrupt
			// is printed and the loop carries on.
			while (!terminate) {
				synchronized (this) {
					try {
						wait(pollInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// terminate is checked again after waking, so a stop requested during the wait
				// skips one last poll.
				if (!terminate && target != null) {
					if (target.isTargetRunning()) {
						target.pollTarget();
					}
				}
			}
		}
	}

	@Override
	public void setCTITriggerData(List<String> ctiTriggerData) throws NotReadyException, TargetTimeoutException {
		String functionName = "setCTITriggerData";

		CTITriggerDataMessage call = new CTITriggerDataMessage(this, functionName, ctiTriggerData);
		call.send();
	}

	@Override
	public boolean querySupportFaultStatus(String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException {

		String functionName = "querySupportFaultStatus";
		
		Version currentAdmVersion = getADM().getAdmVersion();

		// A null version counts as unsupported. For example, a library at 8.9.0 passes this 8.8.0
		// gate and the 8.9.0 gate below, but fails the 8.10.0 gate in getFaultRegisterBitFields.
		if (currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V8_8_0) < 0) {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

		QuerySupportFaultStatusMessage call = new QuerySupportFaultStatusMessage(this, functionName, coreName);
		call.send();
	
		// Unlike getStatus, the result is returned without checking the send error.
		return call.getResult();
		
	}

	@Override
	public boolean doesHaveHardFaultRegister(String coreName) throws NotSupportedException, TargetTimeoutException, NotReadyException {
		String functionName = "doesHaveHardFaultRegister";
		
		Version currentAdmVersion = getADM().getAdmVersion();

		if (currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V8_8_0) < 0) {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

		DoesHaveHardFaultRegisterMessage call = new DoesHaveHardFaultRegisterMessage(this, functionName, coreName);
		call.send();
	
		return call.getResult();
	}

	@Override
	public long queryOperatingFrequency() throws NotSupportedException, TargetTimeoutException, NotReadyException {
		String functionName = "queryOperatingFrequency";
		
		Version currentAdmVersion = getADM().getAdmVersion();

		if (currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V8_8_0) < 0) {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

		QueryOperatingFrequencyMessage call = new QueryOperatingFrequencyMessage(this, functionName);
		call.send();
	
		return call.getResult();
	}

	@Override
	public Set<String> getSupportedFaultReigsters(String coreName)
			throws NotSupportedException, TargetTimeoutException, NotReadyException {
		String functionName = "getSupportedFaultRegisters";
		
		Version currentAdmVersion = getADM().getAdmVersion();

		// This query needs at least 8.9.0, one step above the preceding queries.
		if (currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V8_9_0) < 0) {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

		GetSupportedFaultRegistersMessage call = new GetSupportedFaultRegistersMessage(this, functionName, coreName);
		call.send();
	
		return call.getResult();
	}
	
	@Override
	public Set<String> getFaultRegisterBitFields(String coreName, String registerName)
			throws NotSupportedException, TargetTimeoutException, NotReadyException {
		
		String functionName = "getFaultRegisterBitFields";
		
		Version currentAdmVersion = getADM().getAdmVersion();

		// Bit-field lookup needs at least 8.10.0.
		if (currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V8_10_0) < 0) {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

		GetFaultRegisterBitFieldsMessage call = new GetFaultRegisterBitFieldsMessage(this, functionName, coreName, registerName);
		call.send();
	
		return call.getResult();
	}

}
