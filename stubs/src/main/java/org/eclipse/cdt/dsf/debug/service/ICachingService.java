/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.debug.service.ICachingService: a service
 * that keeps the answers of the back end and can be told to drop them. Only the members that are
 * called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICachingService {
	/** Drops the cached answers of the given context, or all of them when it is null. */
	void flushCache(IDMContext context);
}
