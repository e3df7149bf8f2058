package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGFile;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * Computes the files to generate for a CC-RL project from the device's XMI description.
 */
public class VelratorCCRLPGFileCalculator extends
		AbstractXmiProjectGenerationFileCalculator<VelratorCCRLProjectGenerationModel> {

	/**
	 * Names here must be lower case, because they are compared with lower-cased file names.
	 */
	private static final List<String> listDefaultIgnoreFiles = Arrays.asList("main.c");

	/**
	 * Returns a list of files to be included in the project configuration.
	 */
	@Override
	public IPGFile[] calculateFiles(@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		// check if we should not calculate files
		if (fPgModel.isLibProject() ||
				CCRLUtilities.checkSupportCodeAssistTool(fPgModel, "com.velrator.smc")) { //$NON-NLS-1$
			// Library projects and projects using the "com.velrator.smc" code assist tool get no
			// files from this calculator.
			return new IPGFile[0];
		}
		// get XmiDevice
		final IPGDevice pgDev = fPgModel.getDevice();
		Device dev = null;
		// Only XMI devices carry the description the file list is read from, and any other device
		// yields no files.
		if (pgDev instanceof XmiPGDevice) {
			dev = ((XmiPGDevice) pgDev).getXmiDevice();
		}

		if (dev == null) {
			return new IPGFile[0];
		}

		XmiPGFile[] listPGFile = super.getFilesForDevice(dev, fPgModel.getProjectType());

		return getCalculateFiles(listPGFile);
	}

	/**
	 * Filter the list of files received, removing the default ignored files such as main.c.
	 * @param listPGFile The listPGFile list of files can be filtered
	 * @return a list of files used in the createProjectGeneration
	 */
	protected IPGFile @NonNull [] getCalculateFiles(XmiPGFile[] listPGFile) {
		List<XmiPGFile> listXmiFile = new ArrayList<>();

		for (XmiPGFile pgFile: listPGFile) {
			// The match is on the last path segment only and ignores case, so "Main.C" in any
			// folder is dropped as well.
			String pgFileName = pgFile.getDestPath().lastSegment().toLowerCase(Locale.ENGLISH);

			if (!listDefaultIgnoreFiles.contains(pgFileName)) {
				listXmiFile.add(pgFile);
			}
		}

		// toArray with a correctly sized array returns that array, and it never returns null.
		XmiPGFile[] xmiUsedFilesList = listXmiFile.toArray(new XmiPGFile[listXmiFile.size()]);
		if (xmiUsedFilesList == null) {
			xmiUsedFilesList = new XmiPGFile[]{};
		}

		return xmiUsedFilesList;
	}
	@NonNull
	@Override
	public Set<@NonNull String> getSupportFileIds(@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		// Every project gets the same single support file target id, whatever the model holds.
		return new HashSet<> (
				Arrays.asList("com.velrator.ide.supportfiles.rl78.ccrl.projectgeneration.pgSupportFileTarget"));
	}
	/**
	 * Returns a list of source directories to be included in the project configuration.
	 */
	@Override
	public IPath[] getGeneratedSourceDirectories(VelratorCCRLProjectGenerationModel fPgModel) {
		// Library projects get no generated source directories.
		if (fPgModel.isLibProject()) {
			return new IPath[0];
		}
		return super.getGeneratedSourceDirectories(fPgModel);
	}

}
