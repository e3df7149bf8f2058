/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.IVMUpdatePolicy): when a view model's
 * elements are brought up to date. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

import java.util.Map;

public interface IVMUpdatePolicy {
	String getID();

	String getName();

	/** What the event means for each element (its tester's flags). */
	IElementUpdateTester getElementUpdateTester(Object event);

	Object[] getInitialRootElementChildren(Object rootElement);

	Map<String, Object> getInitialRootElementProperties(Object rootElement);
}
