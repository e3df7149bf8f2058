/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): IMIContainerDMContext. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;

public interface IMIContainerDMContext extends IContainerDMContext {
	String getGroupId();
}

