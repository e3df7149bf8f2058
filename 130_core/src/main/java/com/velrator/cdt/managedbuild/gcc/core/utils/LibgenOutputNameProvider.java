package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/*
 * Providing the name of output file to the libgen tool.
 * 
 * If the library type is preBuilt, an empty name is returned.
 * Otherwise the name is built from the tool's output prefix, the artifact name of the
 * configuration and the primary output extension ("default" if the artifact name is empty).
 */
public class LibgenOutputNameProvider implements IManagedOutputNameProvider {

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		IPath[] name = new IPath[1];
		String fileName = null;

		// If the tool has no library type option, this is null and the next line throws a
		// NullPointerException, which the catch below does not handle.
		IOption libType = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		try {
			// A prebuilt library produces no file, so an empty path is returned and the naming
			// below is skipped.
			if (libType.getSelectedEnum().contains("preBuilt")) {
				name[0] = Path.fromOSString("");
				return name;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		IToolChain toolchain = (IToolChain) tool.getParent();
		IConfiguration configuration = toolchain.getParent();

		String artifactFileName = configuration.getArtifactName();

		// The else branch needs no second test, since the string is either empty after trimming or
		// not. The prefix is used only for a non-empty name.
		if ("".equals((artifactFileName.trim()))) {
			fileName = "default";
		} else if (!"".equals((artifactFileName.trim()))) {
			String outputPrefix = tool.getOutputPrefix();

			fileName = artifactFileName;
			if (!outputPrefix.isEmpty()) {
				fileName = outputPrefix + artifactFileName;
			}
		}

		String[] exts = tool.getPrimaryOutputType().getOutputExtensions(tool);

		// Only the first extension is used; an empty first extension leaves the name without a
		// dot. For prefix "lib", name "foo" and extension "a" the result is "libfoo.a".
		if ((exts != null) && (exts[0].length() > 0)) {
			fileName = fileName + '.' + exts[0];
		}
		name[0] = Path.fromOSString(fileName);
		return name;
	}

}
