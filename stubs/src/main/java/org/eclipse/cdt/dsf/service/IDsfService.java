/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.service.IDsfService: a service of a debug
 * session. Only the members that are called. */
package org.eclipse.cdt.dsf.service;

public interface IDsfService {
	/** The service property holding the id of the session a service belongs to. */
	String PROP_SESSION_ID = "org.eclipse.cdt.dsf.service.IService.session_id"; //$NON-NLS-1$

	/** The executor the service runs on; services built on AbstractDsfService answer their session's. */
	default org.eclipse.cdt.dsf.concurrent.DsfExecutor getExecutor() {
		throw new UnsupportedOperationException("This service names no executor"); //$NON-NLS-1$
	}
}
