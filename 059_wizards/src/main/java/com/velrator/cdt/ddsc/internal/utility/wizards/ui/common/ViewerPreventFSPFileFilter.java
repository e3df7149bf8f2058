package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCUserPackExportUtils;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer Filter for use in Wizard Pages 
 * 
 * Blocks display of certain files in the Pack Exports Wizard. 
 * 
 * Use this filter to prevent FSP project specific files
 * (that shouldn't be included in the final software pack)  
 * from being displayed to the user on the file browser control in the wizard
 *  
 */
public class ViewerPreventFSPFileFilter extends ViewerFilter {

    private final IDeviceFamilyContext familyContext;
    
	/**
	 * The family context is passed to the export utilities to pick the file names to exclude.
	 */
	public ViewerPreventFSPFileFilter(IDeviceFamilyContext context) {
	    familyContext = context;
	}

	/**
	 * Checks files displayed to the user 
	 * 
	 * Compares with the list of files to be excluded. Those found are filtered out.
	 * 
	 * @param viewer the tree viewer
	 * @param parentElement the parent element
	 * @param element the element to check
	 * @return the result of the test 
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof IDDSCFile) {
			IDDSCFile projectFile = (IDDSCFile)element;
			String fileName = projectFile.getFullPath().lastSegment();

			// The exclusion set is rebuilt for every element the viewer asks about. Only the last
			// path segment is compared, so a matching name is hidden in any folder.
			Set<String> excludeFiles = (new DDSCUserPackExportUtils(familyContext)).getExcludedPackExportFiles();
			for (String excludeFile : excludeFiles) {
				// Case is ignored, so "README.TXT" is hidden when the set holds "readme.txt".
				if (excludeFile.equalsIgnoreCase(fileName))
					return false;
			}
		}

		return true;
	}

}
