/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.service.IDsfService: a service of a debug
 * session. Only the members that are called. */
package org.eclipse.cdt.dsf.service;

public interface IDsfService {
}
