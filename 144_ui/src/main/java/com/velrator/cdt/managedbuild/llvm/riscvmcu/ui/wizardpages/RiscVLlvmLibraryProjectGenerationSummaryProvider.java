/*
 * Builds the text summary shown for a new static library project, listing the device name, the
 * toolchain version and a fixed set of sample source files.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

/**
 * A Provider for Static Library Project
 */
public class RiscVLlvmLibraryProjectGenerationSummaryProvider
		implements IProjectGenerationSummaryProvider<RiscVLlvmProjectGenerationModel> {

	@Override
	public @NonNull String getSummary(@NonNull RiscVLlvmProjectGenerationModel fPgModel) {

		StringBuilder builder = new StringBuilder();
		// The model must already hold a device and a toolchain instance, because both are
		// dereferenced here without checks.
		builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
		builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString())); //$NON-NLS-1$
		builder.append("Files added:\n");//$NON-NLS-1$
		// The file list is fixed text and is not computed from the model.
		builder.append("\tsrc/sample1.c\n");//$NON-NLS-1$
		builder.append("\tsrc/sample2.c\n");//$NON-NLS-1$
		builder.append("\tsrc/sample3.S\n");//$NON-NLS-1$

		String string = builder.toString();
		// The assertion backs the @NonNull return contract.
		Assert.isNotNull(string);
		return string;
	}
}
