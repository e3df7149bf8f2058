/*
 * Orders project resources in tree viewers. Resources of the same type sort by name, ignoring
 * case, and type 2 sorts before every other type. A pair of different types where neither is 2, or
 * any pair that is not two IDDSCResource elements, falls back to the default ViewerSorter
 * comparison.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProjectResourceViewerSorter extends ViewerSorter
{
	@Override
	public int compare(Viewer viewer, Object objectElement1, Object objectElement2)
	{
		// Compare project resources if both elements are instances of IDDSCResource.
		
		if (objectElement1 instanceof IDDSCResource && objectElement2 instanceof IDDSCResource)
		{
			IDDSCResource ddscResource1 = (IDDSCResource) objectElement1;
			IDDSCResource ddscResource2 = (IDDSCResource) objectElement2;

			if (ddscResource1.getType() == ddscResource2.getType())
			{
				return ddscResource1.getName().compareToIgnoreCase(ddscResource2.getName());
			}
			// resources of type 2 sort before all others
			else if (ddscResource1.getType() == 2)
			{
				return -1;
			}
			else if (ddscResource2.getType() == 2)
			{
				return 1;
			}
		}

		return super.compare(viewer, objectElement1, objectElement2);
	}
}
