/*
 * Names the linker's single output file as the artifact name plus an extension, then expands
 * placeholders. getLinkerOutputExtension picks the extension. For the absolute form it uses the
 * first extension of the tool's primary output type, falling back to "abs". For any other form it
 * uses the configuration's artifact extension.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LinkerOutputNameProvider implements IManagedOutputNameProvider {
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) { // overriding method
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);
		
		String artifactFileName = configuration.getArtifactName();
		// A blank or whitespace-only artifact name becomes "default". A non-blank name keeps its
		// surrounding spaces, since trim is used only in the test.
		String fileName = ("".equals(artifactFileName.trim())) ? "default" : artifactFileName;

		// Example: artifact "app" with the absolute form and primary extension "abs" gives
		// "app.abs".
		fileName += "." + getLinkerOutputExtension(configuration, tool);

		return new IPath[] { Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(configuration, fileName)) };
	}

	private String getLinkerOutputExtension(IConfiguration configuration, ITool tool) {
		IOption linkerOutputTypeOption = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
		String[] exts = tool.getPrimaryOutputType().getOutputExtensions(tool);
		String ext = "abs";

		try {
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute"
					.equalsIgnoreCase(linkerOutputTypeOption.getSelectedEnum())) {
				// A null or empty extension array, or an empty first entry, keeps the default
				// "abs".
				if (exts != null && exts.length > 0) {
					if (exts[0].length() > 0) {
						ext = exts[0];
					}
				}
			} else {
				// For non-absolute forms the artifact extension is used as given.
				ext = configuration.getArtifactExtension();
			}
		} catch (BuildException e) {
			// getSelectedEnum throws before ext is reassigned, so on a BuildException the
			// extension stays "abs".
			CCRLMBPluginUtils.logException("", e);
		}

		return ext;
	}
}
