/*
 * Hides an ISynergyFolder when its workspace path, without the leading slash, matches an entry
 * from getSSPExcludedFolders(), either as the whole path or as its last segment. All other
 * elements are shown.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.resource.ISynergyFolder;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyUserPackExportUtils;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerPreventSPPFolderFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
	    if (element instanceof ISynergyFolder)
	    {
	        ISynergyFolder folder = (ISynergyFolder)element;

	        String strPath = folder.getFullPath().toString();
	        if (strPath.startsWith("/")) strPath = strPath.substring(1);

	        Set<String> fileSet = SynergyUserPackExportUtils.getSSPExcludedFolders();
	        for(String strFileSet : fileSet)
	        {
	            // For path "Proj/src/gen" and entry "gen", the suffix "/gen" matches. A top-level
	            // path "gen" matches through equals, which is why the leading slash was stripped.
	            if (   strPath.toLowerCase().endsWith("/" + strFileSet)
	                || strPath.equals(strFileSet))
                {
	                return false;
                }
	        }
	    }

	    return true;
	}

}
