package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/*******************************************************************************
 * Base class of the ADM services: keeps the AdvancedDebuggerManager and
 * provides helpers that set error statuses on request monitors.
 */
abstract class AbstractADMService extends AbstractDsfService {
		
	/**
	 * Written only through setisAvailableForCoreAndSession; stays false until a subclass reports
	 * availability.
	 */
	private boolean isAvailableAndRegistered;
	private AdvancedDebuggerManager adm;
	/**
	 * @return the adm
	 */
	public AdvancedDebuggerManager getAdm() {
		return adm;
	}

	public AbstractADMService(AdvancedDebuggerManager adm, DsfSession session) {		
		super(session);
		this.adm = adm;
	}
	
	
	/*
	 * Helper to set failure status when the target itself
	 * isn't ready when the request is made.
	 */
	void setTargetNotReadyStatus(RequestMonitor rm) {
		// Passing nulls selects the generic message branch of the three-argument overload.
		setTargetNotReadyStatus(null, null, rm);
	}
	
	/*
	 * Helper to set failure status when the target doesn't
	 * support the functionality requested.
	 */
	void setNotSupportedByTargetStatus(RequestMonitor rm) {
		setNotSupportedByTargetStatus(null, null, rm);
	}

	/*
	 * Helper to set failure status when the target times out
	 * on the functionality requested.
	 */
	void setTargetTimeoutStatus(RequestMonitor rm) {
		setTargetTimeoutStatus(null, null, rm);
	}

	/*
	 * Helper to set failure status when an EOF
	 * was received from the target on the functionality requested.
	 */
	void setEOFStatus(RequestMonitor rm) {
		setEOFStatus(null, null, rm);
	}
	
	/**
	 * Same fallback as the other short forms: delegates with no service name and no exception, so
	 * the generic message is set.
	 */
	void setInterfaceNotAvailable(RequestMonitor rm) {
		setInterfaceNotAvailable(null, null, rm);
	}

	
	/**
	 * Detail form is used only when both a non-empty service name and an exception are given;
	 * otherwise the plain message is set and any exception passed alone is dropped.
	 */
	void setTargetNotReadyStatus(String serviceName, Exception exception, RequestMonitor rm) {		
		// Example: ("Memory", null, rm) still yields "Target not ready" without the name.
		if (serviceName == null || serviceName.isEmpty() || exception == null) {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Target not ready")); //$NON-NLS-1$
		} else {
			// No separator space is added, so the message reads "Target not ready:" followed
			// directly by the name.
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Target not ready:" + serviceName, exception));	//$NON-NLS-1$
		}
	}
	
	void setNotSupportedByTargetStatus(String serviceName, Exception exception, RequestMonitor rm) {		
		if (serviceName == null || serviceName.isEmpty() || exception == null) {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Not supported by target")); //$NON-NLS-1$
		} else {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Not supported by target:" + serviceName, exception));	//$NON-NLS-1$
		}
	}

	void setTargetTimeoutStatus(String serviceName, Exception exception, RequestMonitor rm) {		
		if (serviceName == null || serviceName.isEmpty() || exception == null) {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Target timed out")); //$NON-NLS-1$
		} else {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Target timed out:" + serviceName, exception));	//$NON-NLS-1$
		}
	}

	void setEOFStatus(String serviceName, Exception exception, RequestMonitor rm) {
		if (serviceName == null || serviceName.isEmpty() || exception == null) {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "End of file"));  //$NON-NLS-1$
		} else {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "End of file:" + serviceName, exception));	//$NON-NLS-1$
		}
	}
	
	/**
	 * Follows the same rule as the helpers above: the name is appended and the exception attached
	 * only when both are present.
	 */
	void setInterfaceNotAvailable(String serviceName, Exception exception, RequestMonitor rm) {
		if (serviceName == null || serviceName.isEmpty() || exception == null) {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Interface not available")); //$NON-NLS-1$
		} else {
			rm.setStatus( new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Interface not available:" + serviceName, exception));	//$NON-NLS-1$
		}
	}

	/**
	 * @return the isAvailableAndRegistered
	 */
	public boolean isAvailableForCoreAndSession() {
		// Reports the flag set during initialization, not a live query of the target.
		return isAvailableAndRegistered;
	}


	/**
	 * @param available the isAvailableAndRegistered to set
	 */
	public void setisAvailableForCoreAndSession(boolean available) {
		this.isAvailableAndRegistered = available;
	}
	
}
