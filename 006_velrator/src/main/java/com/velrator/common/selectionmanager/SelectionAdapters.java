/*
 * Lets a CDT include-reference proxy adapt to IResource by returning the IProject of the C project
 * that owns its include reference container. Any other object or adapter type, or a missing
 * project, yields null. IResource is the only advertised adapter type.
 */
package com.velrator.common.selectionmanager;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.internal.ui.cview.IncludeReferenceProxy;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;

public class SelectionAdapters implements IAdapterFactory {
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof IncludeReferenceProxy && adapterType == IResource.class) {
			// an include reference adapts to the project that owns it
			ICProject pro = ((IncludeReferenceProxy) adaptableObject).getIncludeRefContainer().getCProject();
			if (pro != null && pro.getProject() != null) {			
				return pro.getProject();
			}
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] { IResource.class };
	}
}
