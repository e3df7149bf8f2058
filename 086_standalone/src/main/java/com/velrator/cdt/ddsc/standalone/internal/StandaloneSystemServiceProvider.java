/*
 * Serves IDE-style requests for one project without a workspace. It opens config files with the
 * desktop's default program, opens projects through the document-open handler, and resolves
 * project and solution configurations from files on disk. The device family constants are created
 * lazily from the project's device family context and then cached.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.nio.file.Paths;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class StandaloneSystemServiceProvider implements IDdscIdeServiceProvider {

	private IDDSCProject fProject;
	/**
	 * Stays null until the first call to getDeviceFamilyConstants.
	 */
	private IDeviceFamilyConstants fDeviceFamilyConstants = null;

	public StandaloneSystemServiceProvider(IDDSCProject project) {
		fProject = project;
	}

	@Override
	public boolean openConfigFile(String configFilePath, String selection) {
		// The file path is resolved against the project location plus the device family's config
		// folder, so a caller passes a path relative to that folder, and the result is whatever
		// Program.launch reports.
		IPath absolutePath = fProject.getLocation().append(getDeviceFamilyConstants().getConfigFolderName()).append(configFilePath);
		return Program.launch(absolutePath.toPortableString());
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	private synchronized IDeviceFamilyConstants getDeviceFamilyConstants() {
		if (fDeviceFamilyConstants == null) {
			fDeviceFamilyConstants = new DeviceFamilyConstants(fProject.getDeviceFamilyContext());
		}

		return fDeviceFamilyConstants;
	}

	@Override
	public void openProject(String configurationFile) {
		OpenDocumentEventProcessor.openFile(Display.getDefault(), Paths.get(configurationFile));
	}

	@Override
	public String getSolutionConfiguration() {
		// A null build configuration name is passed when looking up the bundle path; with no
		// solution project found, null is returned.
		StandaloneDDSCProject solutionProject = StandaloneUtil.getSolutionProjectFromBundlePath(fProject.getSecureBundlePath(null));
		if (solutionProject != null) {
			return solutionProject.getConfigurationFile().toPath().toString();
		} else {
			return null;
		}

	}

	@Override
	public IDDSCProject getDdscProject(String configurationFile) {
		try {
			// On a CoreException, the failure is logged and null is returned instead of being
			// propagated.
			return StandaloneUtil.getDdscProjectFromConfigFile(Path.fromOSString(configurationFile));
		} catch (CoreException e) {
			ILog.get().error("Could not get DdscProject from configuration file", e);
			return null;
		}
	}

}
