/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.datamodel.IDMContext): a context of the debugger data model. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

import org.eclipse.core.runtime.IAdaptable;

public interface IDMContext extends IAdaptable {
	String getSessionId();

	IDMContext[] getParents();
}
