/*
 * Adapts IProject, IFile and IFileEditorInput objects to ISynergyProject by finding the Synergy
 * configuration file and wrapping it in a CdtManagedBuilderSynergyProject. For a project the file
 * is looked up by name at the project root; any other object or adapter type yields null.
 */
package com.velrator.cdt.synergy.project.workspace.internal;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IFileEditorInput;

public class SynergyProjectInWorkspaceAdapterFactory implements IAdapterFactory {
	/**
	 * Resolved once when the class loads and used to locate the configuration file inside a
	 * project.
	 */
	private static final String SYNERGY_CONFIGURATION_XML_FILENAME = CommonProjectUtils.getProjectConfigurationFileName();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if(adapterType == ISynergyProject.class) {
			if(adaptableObject instanceof IProject) {
				IProject project = (IProject)adaptableObject;
				IFile file = project.getFile(SYNERGY_CONFIGURATION_XML_FILENAME);
				return (T) getSynergyProject(file);
			} else if(adaptableObject instanceof IFile) {
				IFile file = (IFile)adaptableObject;
				return (T) getSynergyProject(file);
			} else if(adaptableObject instanceof IFileEditorInput) {
				IFileEditorInput fileEditorInput = (IFileEditorInput)adaptableObject;
				IFile file = fileEditorInput.getFile();
				return (T) getSynergyProject(file);
			}
		}
		return null;
	}

	private ISynergyProject getSynergyProject(IFile file) {
		// Returns CdtManagedBuilderSynergyProject if file points to a local file system file
		if((file != null) && (file.getLocation() != null) && (file.getLocation().toFile() != null)) {
			return new CdtManagedBuilderSynergyProject(file);
		} else {
			return null;
		}
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] { ISynergyProject.class };
	}
}
