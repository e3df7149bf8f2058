/*
 * Builds the summary text for a new RISC-V LLVM project. It lists the device name, the toolchain
 * version and the files the project will get, as computed from the model by
 * RiscVLlvmPGFileCalculator, plus a main source file named after the project.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGFileCalculator;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RiscVLlvmProjectGenerationSummaryProvider
		implements IProjectGenerationSummaryProvider<RiscVLlvmProjectGenerationModel> {

	@Override
	public String getSummary(@NonNull RiscVLlvmProjectGenerationModel fPgModel) {
		RiscVLlvmPGFileCalculator fileCalculator = new RiscVLlvmPGFileCalculator();
		// A new calculator is created on each call, so the listed files follow the model's current
		// settings.
		IPGFile[] files = fileCalculator.calculateFiles(fPgModel);

		StringBuilder builder = new StringBuilder();
		builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
		builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString())); //$NON-NLS-1$
		builder.append("Files added:\n");//$NON-NLS-1$
		// Each file is shown by its destination path on its own tab-indented line.
		for (IPGFile file : files) {
			builder.append("\t" + file.getDestPath() + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		}
		// For example, a project named blink adds the line src/blink.c after the calculated files.
		builder.append("\tsrc/" + fPgModel.getProjectName() + ".c\n");//$NON-NLS-1$ //$NON-NLS-2$

		String string = builder.toString();
		Assert.isNotNull(string);
		return string;
	}
}
