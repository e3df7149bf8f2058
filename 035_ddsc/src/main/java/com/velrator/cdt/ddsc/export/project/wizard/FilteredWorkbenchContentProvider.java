/*
 * Supplies the children of a workbench tree: a container's members are kept only when their type
 * bits overlap the constructor's mask, they are not derived, and
 * DDSCExportUtils.isSSPFolderResource does not match them; an ArrayList input returns its elements
 * as roots, and any other input, or a failed member listing, gives no children.
 */
package com.velrator.cdt.ddsc.export.project.wizard;

import com.velrator.cdt.ddsc.export.project.Activator;
import com.velrator.cdt.ddsc.internal.export.project.utils.DDSCExportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class FilteredWorkbenchContentProvider extends WorkbenchContentProvider {

	/**
	 * Bitmask of IResource type constants; with 0 every member is filtered out.
	 */
	private int resourceType = 0;

	public FilteredWorkbenchContentProvider(int resourceType) {
		this.resourceType = resourceType;
	}

	@Override
	public Object[] getChildren(Object o) {
		if (o instanceof IContainer) {
			IResource[] members = null;
			try {
				members = ((IContainer) o).members();
			} catch (CoreException e) {
				Activator.logException(e);
				return new Object[0];
			}
			return Arrays.asList(members).stream().filter(member -> (member.getType() & resourceType) > 0)
					.filter(member -> !member.isDerived())
					.filter(Predicate.not(DDSCExportUtils.isSSPFolderResource)).toArray();
		}

		if (o instanceof ArrayList<?>) {
			return ((ArrayList<?>) o).toArray();
		}

		return new Object[0];
	}

}
