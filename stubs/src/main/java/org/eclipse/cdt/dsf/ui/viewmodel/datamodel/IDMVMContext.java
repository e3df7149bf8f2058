/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext): a view model element that wraps a data model context. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.core.runtime.IAdaptable;

public interface IDMVMContext extends IAdaptable {
	IDMContext getDMContext();
}
