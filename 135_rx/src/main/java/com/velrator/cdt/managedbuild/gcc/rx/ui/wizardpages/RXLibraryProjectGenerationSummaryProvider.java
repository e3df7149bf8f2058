/*
 * Builds the summary text shown for a new RX library project. It lists the device name, the
 * toolchain version and the files the template adds, one item per line.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RXLibraryProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RXProjectGenerationModel> {

	@Override
	public @NonNull String getSummary(@NonNull RXProjectGenerationModel fPgModel) {
		StringBuilder builder = new StringBuilder();

		// Both lookups dereference the model's device and toolchain, so they must be set before
		// the summary is asked for.
		builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
		builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString())); //$NON-NLS-1$
		// The file list is fixed text here and is not read from the model or the template.
		builder.append("Files added:\n"); //$NON-NLS-1$
		builder.append("\tsrc/sample1.c\n"); //$NON-NLS-1$
		builder.append("\tsrc/sample2.c\n"); //$NON-NLS-1$
		builder.append("\tsrc/sample3.S\n"); //$NON-NLS-1$

		String string = builder.toString();
		// Backs the @NonNull return contract with a runtime check.
		Assert.isNotNull(string);

		return string;
	}

}
