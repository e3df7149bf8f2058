/*
 * Hides any ISynergyFile whose last path segment matches, ignoring case, a name in
 * SynergyUserPackExportUtils.getExcludedPackExportFiles(). Every other element, including folders,
 * is shown.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyUserPackExportUtils;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerPreventSPPFileFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
	    if (element instanceof ISynergyFile)
	    {
	        ISynergyFile projectFile = (ISynergyFile)element;

	        String strName = projectFile.getFullPath().lastSegment();
	        Set<String> fileSet = SynergyUserPackExportUtils.getExcludedPackExportFiles();
            for(String strFileSet : fileSet)
            {
                // Because the comparison ignores case, "README" and "readme" match. An empty set
                // hides nothing.
                if (strFileSet.equalsIgnoreCase(strName))
                {
                    return false;
                }
            }
	    }

	    return true;
	}
}
