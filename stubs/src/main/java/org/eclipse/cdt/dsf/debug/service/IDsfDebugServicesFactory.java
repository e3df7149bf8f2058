/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory): makes the
 * services of a debug session by the type asked for. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public interface IDsfDebugServicesFactory {
	<V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments);
}
