/*
 * Builds the plain-text summary shown for a new ASSP library project: the device's builder name, a
 * toolchain line and a fixed list of three sample source files.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class AsspLibraryProjectGenerationSummaryProvider
				implements IProjectGenerationSummaryProvider<AsspProjectGenerationModel> {

	@Override
	public @NonNull String getSummary(@NonNull AsspProjectGenerationModel fPgModel) {
		StringBuilder sb = new StringBuilder();
		sb.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName()));
		// For IAR the line shows the toolchain type's name; otherwise it shows the version string
		// of the toolchain instance, so a non-IAR model must already hold a toolchain instance.
		if (fPgModel.isIarToolchainSelected()) {
			sb.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainType().getName()));
		} else {
			sb.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString()));
		}

		// Unlike the executable summary, this file list is fixed and does not depend on the model.
		sb.append("Files added:\n");
		sb.append("\tsrc/sample1.c\n");
		sb.append("\tsrc/sample2.c\n");
		sb.append("\tsrc/sample3.S\n");
		String summary = sb.toString();
		Assert.isNotNull(summary);
		return summary;
	}

}
