/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.IElementUpdateTester): tells, for an
 * event, which elements are to be brought up to date. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

import org.eclipse.jface.viewers.TreePath;

public interface IElementUpdateTester {
	/** 0: the element stays; otherwise it is updated. */
	int getUpdateFlags(Object viewerInput, TreePath path);

	boolean includes(IElementUpdateTester tester);
}
