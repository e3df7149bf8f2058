/*
 * Builds the plain-text summary shown for a new ASSP executable project: the device's builder
 * name, a toolchain line and the destination path of every file the file calculator computes for
 * the model.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspPGFileCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class AsspProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<AsspProjectGenerationModel> {
	@Override
	public String getSummary(@NonNull AsspProjectGenerationModel fPgModel) {
		AsspPGFileCalculator fileCalculator = new AsspPGFileCalculator();
		// The file list is recalculated from the current model on every call, so it follows the
		// latest device and toolchain choices.
		IPGFile[] files = fileCalculator.calculateFiles(fPgModel);
		StringBuilder sb = new StringBuilder();
		sb.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName()));
		// For IAR the type name is shown; otherwise the model must hold a toolchain instance to
		// read its version string.
		if (fPgModel.isIarToolchainSelected()) {
			sb.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainType().getName()));
		} else {
			sb.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString()));
		}

		sb.append("Files added:\n");
		for (IPGFile file : files) {
			// Each path goes on its own tab-indented line; an empty array leaves only the heading.
			sb.append("\t" + file.getDestPath() + "\n");
		}
		String summary = sb.toString();
		Assert.isNotNull(summary);
		return summary;
	}
}
