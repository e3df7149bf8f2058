package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer Filter for use in Wizard Pages 
 * 
 * Blocks display of hidden folders and config folders in CDT projects  
 * 
 */
public class ViewerPreventHiddenAndConfigFoldersFilter extends ViewerFilter {
    
	private final IDDSCProject project;
	
	public ViewerPreventHiddenAndConfigFoldersFilter(IDDSCProject originProject) {
	    project = originProject;
	}

	/**
	 * Checks folders and files displayed to the user 
	 * 
	 * Hidden files and folders and configuration output folders are filtered out.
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
			String name = projectFolder.getName();
			String folderPath = projectFolder.getFullPath().toString();

			// A folder is hidden if its own name starts with "." or its full path is a build
			// output directory of any configuration. Files are checked only for a leading ".".
			if (isHidden(name) || isConfigFolder(folderPath))					
					return false;
			
		} else if (element instanceof IDDSCFile) {
			IDDSCFile projectFile = (IDDSCFile)element;
			String name = projectFile.getName();
			
			if (isHidden(name))					
					return false;
		}

		return true;
	}
	
	private boolean isHidden(String fileOrPath) {
		// Dot-prefixed names such as ".settings" count as hidden.
		return fileOrPath.startsWith(".");
	}
	
	private boolean isConfigFolder(String folderPath) {
		// The project description is read again for every folder checked. It is fetched read-only
		// (false), so nothing is written back.
		IProject iProject = Adapters.adapt(project, IProject.class);	
		ICProjectDescription projDescription = CoreModel.getDefault().getProjectDescription(iProject, false);
		ICConfigurationDescription[] configs = projDescription.getConfigurations();
		
		// output directories of all build configurations
		List<String> excludeFolders = Arrays.asList(configs).stream()
				.flatMap(configDescr -> Arrays.asList(configDescr.getBuildSetting().getOutputDirectories()).stream())
				.map(outputEntry -> outputEntry.getFullPath().toString())
				.toList();
		
		// The match is exact and case-sensitive against workspace full paths such as
		// "/proj/Debug", so only the output folder itself is hidden, not its subfolders.
		return excludeFolders.stream().anyMatch(folderPath::equals);
	}

}
