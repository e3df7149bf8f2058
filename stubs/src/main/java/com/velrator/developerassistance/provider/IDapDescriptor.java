/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * one contribution to the view: which projects it serves and how it makes its providers. Only
 * the members that are called. */
package com.velrator.developerassistance.provider;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

public interface IDapDescriptor {

	IDapContentProvider createContentProvider(IDeveloperAssistanceProvider provider);

	IDapLabelProvider createLabelProvider(IDeveloperAssistanceProvider provider);

	boolean appliesTo(IProject project);

	String getText();

	Image getImage();

	int getSortCategory();
}
