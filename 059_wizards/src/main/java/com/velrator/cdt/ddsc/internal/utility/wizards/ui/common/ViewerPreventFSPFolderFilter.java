package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCUserPackExportUtils;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer Filter for use in Wizard Pages 
 * 
 * Blocks display of certain folders in the Pack Exports Wizard. 
 * 
 * Use this filter to prevent FSP related folders
 *  (that shouldn't be included in the final software pack)  
 * from being displayed to the user on the file browser control in the wizard
 */
public class ViewerPreventFSPFolderFilter extends ViewerFilter {

    private final IDeviceFamilyContext familyContext;
    
	/**
	 * The family context selects which folders the export utilities report as excluded.
	 */
	public ViewerPreventFSPFolderFilter(IDeviceFamilyContext context) {
	    familyContext = context;
	}

	/**
	 * Checks folders displayed to the user 
	 * 
	 * Compares with the list of folders to be excluded. Those found are filtered out.
	 * 
	 * @param viewer the tree viewer
	 * @param parentElement the parent element
	 * @param element the element to check
	 * @return the result of the test 
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof IDDSCFolder) {
			IDDSCFolder projectFolder = (IDDSCFolder)element;
			// The leading "/" is stripped so a top-level folder can match an exclude entry
			// exactly, e.g. "/src" becomes "src".
			String folderPath = projectFolder.getFullPath().toString();
			if (folderPath.startsWith("/"))
				folderPath = folderPath.substring(1);

			Set<String> excludeFolders = (new DDSCUserPackExportUtils(familyContext)).getFSPExcludedFolders();
			for (String excludeFolder : excludeFolders) {
				// Only the path is lowercased and the exclude entry is not, so an entry with
				// capitals matches through the suffix test only when it is the whole path.
				// "proj/ra" matches the entry "ra" by suffix, but "proj/extra" does not, because
				// of the "/".
				boolean isSSPFolder = folderPath.toLowerCase().endsWith("/" + excludeFolder) || folderPath.equals(excludeFolder); 
				if (isSSPFolder)
					return false;
			}
		}

		return true;
	}

}
