/*
 * Builds the plain-text summary the wizard shows before generation: the toolchain name and
 * version, followed by the files the project will receive. Library projects list three fixed
 * sample sources. Other projects list the destination paths that the CC-RL file calculator
 * computes, one per line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGFileCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRLProjectGenerationSummaryProvider
		implements IProjectGenerationSummaryProvider<VelratorCCRLProjectGenerationModel> {

	/**
	 * The model given here is not kept, and getSummary works only from the model passed to it.
	 */
	public VelratorCCRLProjectGenerationSummaryProvider(@NonNull VelratorCCRLProjectGenerationModel pgModel) {
	}

	@Override
	public String getSummary(@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		return calculatorInformationSummary(fPgModel);
	}

	private @NonNull String calculatorInformationSummary(@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		StringBuilder information = new StringBuilder();
		// A C++ model gives \src\sample1.cpp and \src\sample2.cpp, and a C model gives
		// \src\sample1.c and \src\sample2.c, while the assembler sample stays .s in both cases.
		String extension = fPgModel.isCppProject() ? ".cpp" : ".c"; //$NON-NLS-1$//$NON-NLS-2$
		// The model must already hold a toolchain instance, because its name and version are read
		// here without a null check.
		information.append(Messages.Summary_TCName + fPgModel.getToolchainInstance().getName());
		information.append(Messages.Summary_TCVersion + fPgModel.getToolchainInstance().getVersion().getVersionString());
		if (fPgModel.isLibProject()) {
			information.append(Messages.Summary_Lib_Project);
			information.append("\t\\src\\sample1" + extension + "\n"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			information.append("\t\\src\\sample2" + extension + "\n"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			information.append("\t\\src\\sample3.s\n"); //$NON-NLS-1$
		} else {
			information.append(Messages.Summary_GenerationFiles);

			// The file list is recomputed from the model on every call rather than cached.
			IPGFile[] listPGFile = new VelratorCCRLPGFileCalculator().calculateFiles(fPgModel);
			addInformationForEachFile(listPGFile, information);
		}

		String informationGeneration = information.toString();
		if (!informationGeneration.isEmpty()) {
			return informationGeneration;
		}

		return ""; //$NON-NLS-1$
	}

	private void addInformationForEachFile(IPGFile[] listPGFile, StringBuilder information) {
		for (IPGFile file : listPGFile) {
			// Each path uses the host OS separator, unlike the fixed backslash paths listed for
			// library samples.
			information.append(file.getDestPath().toOSString() + "\n"); //$NON-NLS-1$
		}
	}
}
