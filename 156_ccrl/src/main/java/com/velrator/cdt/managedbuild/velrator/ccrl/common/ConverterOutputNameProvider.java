/*
 * Names the converter's output file when the configuration produces a hex file. The name is the
 * artifact name plus an extension chosen from the converter form option, with placeholders
 * expanded. Otherwise the converter declares no outputs.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ConverterOutputNameProvider implements IManagedOutputNameProvider {

	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(tool.getParent());

		if (CCRLApplicationCalculatorUtilities.isOutputHexFile(config)) {
			IOption converterFormOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");

			String value = null;
			// Only a String value is used; a missing option or a non-string value keeps the
			// default "mot".
			if (converterFormOption != null && converterFormOption.getValue() instanceof String)
				value = (String) converterFormOption.getValue();

			String ext = "mot";

			// Matches on the value's suffix: ".binary" gives "bin", ".hex" gives "hex", and
			// anything else gives "mot". Example: a value ending in ".hex" with artifact "app"
			// gives "app.hex" before placeholder expansion.
			if (value != null) {
				if (value.endsWith(".binary"))
					ext = "bin";
				else if (value.endsWith(".hex"))
					ext = "hex";
				else
					ext = "mot";
			}

			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
			return new IPath[] { Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(
					currentConfig,
					currentConfig.getArtifactName() + "." + ext)) };
		}

		// An empty array means the converter adds no output file.
		return new IPath[0];
	}
}
