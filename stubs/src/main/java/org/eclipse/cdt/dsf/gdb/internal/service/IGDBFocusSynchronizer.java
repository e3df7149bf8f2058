/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.internal.service.IGDBFocusSynchronizer): the service
 * that keeps the debug view's selection and GDB's current thread/frame in step. Only the members that are
 * called. */
package org.eclipse.cdt.dsf.gdb.internal.service;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IGDBFocusSynchronizer extends IDsfService {
}
