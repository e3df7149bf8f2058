/*
 * Builds the summary text the wizard shows for the project to be generated: the toolchain name and
 * version, then either a fixed list of library sample sources or the files the file calculator
 * would generate. For an executable project with the SMC tool enabled, the calculator is not run,
 * so the file list is empty and only the headings appear. Each generated path has its model
 * placeholders replaced by folder names before it is listed.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGFileCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRHProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<VelratorCCRHProjectGenerationModel>
{

	public VelratorCCRHProjectGenerationSummaryProvider(@NonNull VelratorCCRHProjectGenerationModel pgModel){
	}

	@Override
	public String getSummary(@NonNull VelratorCCRHProjectGenerationModel pgModel)
	{
		return calculatorInformationSummary(pgModel);
	}

	private @NonNull String calculatorInformationSummary(@NonNull VelratorCCRHProjectGenerationModel pgModel)
	{
		StringBuilder information = new StringBuilder();
		// C++ projects list .cpp samples and others list .c; the assembly sample is always .asm.
		final String extension = pgModel.isCppProject() ? ".cpp" : ".c"; //$NON-NLS-1$ //$NON-NLS-2$

		information.append(Messages.Summary_TCName + pgModel.getToolchainInstance().getName());
		information.append(Messages.Summary_TCVersion + pgModel.getToolchainInstance().getVersion().getVersionString());
		if (pgModel.isLibProject()) {
			information.append(Messages.Summary_Lib_Project);
			// Each sample line starts with a tab and uses backslash separators, one file per line.
			information.append("\t\\src\\sample1" + extension + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			information.append("\t\\src\\sample2" + extension + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			information.append("\t\\src\\sample3.asm" + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		} else {
			information.append(Messages.Summary_GenerationFiles);
			IPGFile[] listPGFile = new IPGFile[0];
			if(!CCRHUtilities.isCodeAssistToolEnabled(pgModel, "com.velrator.smc")) { //$NON-NLS-1$
				listPGFile = new VelratorCCRHPGFileCalculator().calculateFiles(pgModel);
			}
		    addInformationForEachFile(listPGFile, information);
		}

		String informationGeneration = information.toString();

		if(!informationGeneration.isEmpty()) {
			return informationGeneration;
		}

		return ""; //$NON-NLS-1$
	}

	private void addInformationForEachFile(IPGFile[] listPGFile, StringBuilder information) {
		for(IPGFile file : listPGFile) {
			String destPath = file.getDestPath().toOSString();
			information.append(parseDestPathForEachFile(destPath) + "\n");//$NON-NLS-1$
		}
	}

	private String parseDestPathForEachFile(String destInfor) {
		String destPath = destInfor;
		Map<String,String> subMap = new HashMap<>();
		// Example: a destination made of the source placeholder followed by \main.c becomes
		// src\main.c. Neither replacement contains a placeholder, so the map's iteration order
		// does not change the result.
		subMap.put("${velrator.projectgen.model:pgBase.genSource}", "generate");//$NON-NLS-1$ //$NON-NLS-2$
		subMap.put("${velrator.projectgen.model:ccrh.source}", "src");//$NON-NLS-1$ //$NON-NLS-2$
		for (Map.Entry<String, String> entry : subMap.entrySet()) {
			destPath = destPath.replace(entry.getKey(), entry.getValue());
	    }
		return destPath;
	}

}
