/*
 * Builds the text summary for a new RZ library project: the device name, the toolchain version
 * string and a fixed list of three sample source files.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

/**
 * The RzLibraryProjectGenerationSummaryProvider for building a short summary how the
 * content of the project will look like
 *
 *
 */
public class RzLibraryProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RzProjectGenerationModel> {

	@Override
	public @NonNull String getSummary(@NonNull RzProjectGenerationModel fPgModel) {

		StringBuilder builder = new StringBuilder();
		
		builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName()));
		// Assumes a toolchain instance is set on the model, since the chained calls have no null
		// checks.
		builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString()));
		builder.append("Files added:\n");
		builder.append("\tsrc/sample1.c\n");	
		builder.append("\tsrc/sample2.c\n");	
		builder.append("\tsrc/sample3.S\n");	
					
		String string = builder.toString();
		// Asserts non-null to back the NonNull return contract.
		Assert.isNotNull(string);
		return string;
	}

}
