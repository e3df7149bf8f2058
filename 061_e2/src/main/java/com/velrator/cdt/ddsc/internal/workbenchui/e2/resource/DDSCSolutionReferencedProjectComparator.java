/*
 * Groups viewer elements by category: referenced project nodes sort by their ordinal, and any
 * other element falls into category 0.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import org.eclipse.jface.viewers.ViewerComparator;

public class DDSCSolutionReferencedProjectComparator extends ViewerComparator {
	@Override
	public int category(Object element)
	{
		return element instanceof DDSCSolutionReferencedProjectNode ? ((DDSCSolutionReferencedProjectNode) element).getOrdinal() : 0;
	}
}
