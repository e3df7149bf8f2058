package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyFolder;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides folders whose name starts with "." and folders whose full path ends in a Debug or Release
 * segment, as well as files whose name starts with ".". All other elements stay visible.
 */
public class ViewerPreventHiddenAndConfigFoldersFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
	    if (element instanceof ISynergyFolder)
	    {
	        ISynergyFolder folder = (ISynergyFolder)element;

	        String strName = folder.getName();
	        String strPath = folder.getFullPath().toString();
	        // Drops the leading slash so a folder at the top of the project, for example "/Debug"
	        // becomes "Debug", is matched the same way as nested paths below.
	        if (strPath.startsWith("/")) strPath = strPath.substring(1);

	        // Don't show hidden folders (begin with .)
	        if (strName.startsWith(".")) return false;

	        // Don't show configuration folders (Debug, Release)
	        List<String> configList = getConfigFolders();
	        for(String strConfig : configList)
	        {
	            // Matches a top-level path such as "Debug" as a whole, or a "/" followed by the
	            // name for folders one level down or deeper. The match
	            // ignores case.
	            if (strPath.equalsIgnoreCase(strConfig)
	                    || strPath.toLowerCase().endsWith("/" + strConfig.toLowerCase()))
	            {
	                return false;
	            }
	        }
	    }
	    else if (element instanceof ISynergyFile)
	    {
            ISynergyFile file = (ISynergyFile)element;
            String strName = file.getName();

            // Don't show hidden files (begin with .)
            if (strName.startsWith(".")) return false;
	    }

	    return true;
	}

	private List<String> getConfigFolders()
	{
	    return Arrays.asList("Debug", "Release");
	}
}
