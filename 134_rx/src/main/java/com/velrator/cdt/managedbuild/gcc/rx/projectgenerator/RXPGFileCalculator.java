/*
 * Decides which device-database files a new RX project receives and whether it declares generated
 * source directories, based on the code-assist tools chosen in the model. calculateFiles takes one
 * of two paths. When no SMC tool is involved, it returns the device's files unchanged. When the
 * SMC tool is selected, it creates a src folder in the workspace project and returns one
 * linker-script file redirected into that folder. getGeneratedSourceDirectories uses the same two
 * checks to decide whether the superclass directories apply.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractDdbProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGFile;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class RXPGFileCalculator
		extends AbstractDdbProjectGenerationFileCalculator<RXProjectGenerationModel, RxGccPgToolData> {

	/**
	 * Gives the superclass this plugin's identifier and RxGccPgToolData as the tool data class
	 * used for device lookups.
	 */
	public RXPGFileCalculator() {
		super("com.velrator.cdt.managedbuild.gcc.rx", RxGccPgToolData.class);
	}

	@Override
	public IPGFile[] calculateFiles(@NonNull RXProjectGenerationModel fPgModel) {
		IPGDevice pgDev = fPgModel.getDevice();
		// Stays null when the model's device is not a DdbPGDevice; every branch below then yields
		// an empty array.
		DdbPGDevice dev = null;

		if (pgDev instanceof DdbPGDevice) {
			dev = (DdbPGDevice) pgDev;
		}

		// First case: checkEmptyCodeAssistTool is true or the SMC tool is not supported, so all of
		// the device's files are returned as they are, typed as IPGFile.
		if (GCCRXPluginUtils.checkEmptyCodeAssistTool(fPgModel) || !GCCRXPluginUtils.checkSupportCodeAssistTool(fPgModel, RXProjectGenerator.SMC_TOOL_ID)) {
			return dev == null ? new IPGFile[0] : 
						(IPGFile[])super.getFilesForDevice(dev, fPgModel.getProjectType());
		} else if(GCCRXPluginUtils.checkSupportCodeAssistTool(fPgModel, RXProjectGenerator.SMC_TOOL_ID)) {
			// Support SMC
			generateSourceFolder(fPgModel.getProjectName(), "src");
			// By this point the src folder has already been created as a side effect, whether or
			// not a device is present.
			if(dev != null) {
				DdbPGFile[] files = super.getFilesForDevice(dev, fPgModel.getProjectType());
				for (DdbPGFile file : files) {
					// Only the first file whose destination path contains linker_script is kept,
					// and every other device file is dropped; for example, a destination such as
					// scripts/linker_script.ld matches.
					if (file.getDestPath().toString().contains("linker_script")) {
						IPGFile[] returnedFiles =  new IPGFile[]{
								new IPGFile() {
									@Override
									public @NonNull String getLoaderString() {
										return file.getLoaderString();
									}

									@Override
									public @NonNull IPath getDestPath() {
										return new Path("src/linker_script.ld");
									}
								}
						};
						return returnedFiles;
					}						
				}
			}
		}
		// Reached when the SMC branch finds no device or no linker-script file.
		return new IPGFile[0];
	}
	
	/**
	 * Generate source folder
	 */
	private void generateSourceFolder(@Nullable String projectName, String folderName) {
		// A null or empty name leaves no project to write into, so nothing is created.
		if (projectName == null || projectName.isEmpty()) {
			return;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(projectName);

		if (project != null) {
			IFolder outputFolder = project.getFolder(folderName);
			// create source folder when it doesn't exist
			if (!outputFolder.exists()) {
				try {
					// force and local are both true; any failure is logged and swallowed so file
					// calculation still completes.
					outputFolder.create(true, true, new NullProgressMonitor());
				} catch (Exception e) {
					RxGccMBPluginUtils.logException("Cannot create folder", e);
				}
			}
		}
	}

	@Override
	public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull RXProjectGenerationModel fPgModel) {
		// A new single-element set is built on each call, so a caller may change it without
		// affecting later calls.
		return new HashSet<>(Arrays.asList(new String[]{"com.velrator.ide.supportfiles.rx.gcc.projectgeneration.pgSupportFileTarget"}));
	}
	
	@Override
	public IPath[]  getGeneratedSourceDirectories (@NonNull RXProjectGenerationModel fPgModel) {
		// There are no generated source directories when checkEmptyCodeAssistTool is false or the
		// SMC tool is supported; the superclass list applies only when the first check is true and
		// the second is false.
		if(!GCCRXPluginUtils.checkEmptyCodeAssistTool(fPgModel) || GCCRXPluginUtils.checkSupportCodeAssistTool(fPgModel, RXProjectGenerator.SMC_TOOL_ID)) {
			return new IPath[0];
		}
		return super.getGeneratedSourceDirectories(fPgModel);
	}	

}
