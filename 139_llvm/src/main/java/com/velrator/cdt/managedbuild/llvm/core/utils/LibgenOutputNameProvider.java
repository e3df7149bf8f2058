package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Computes the single output file name of the library generator tool. If its library type option
 * selects a prebuilt entry, the name is an empty path. Otherwise the name is the configuration's
 * artifact name with the tool's output prefix and first primary output extension added. A blank
 * artifact name becomes "default" with no prefix.
 */
public class LibgenOutputNameProvider implements IManagedOutputNameProvider {

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {

		IPath[] name = new IPath[1];
		String fileName = null;

		IOption libType = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType"); //$NON-NLS-1$

		try {
			// If reading the option throws, the error is logged and normal naming proceeds.
			if (libType.getSelectedEnum().contains("preBuilt")) {//$NON-NLS-1$
				name[0] = Path.fromOSString(""); //$NON-NLS-1$
				return name;
			}
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

		IToolChain toolchain = (IToolChain) tool.getParent();
		IConfiguration configuration = toolchain.getParent();
		String artifactFileName = configuration.getArtifactName();

		// Whitespace-only artifact names count as blank. The else-if always holds when reached,
		// and the prefix is skipped for "default".
		if ("".equals(artifactFileName.trim())) { //$NON-NLS-1$
			fileName = "default"; //$NON-NLS-1$
		} else if (!"".equals(artifactFileName.trim())) { //$NON-NLS-1$
			String outputPrefix = tool.getOutputPrefix();
			if (!outputPrefix.isEmpty()) {
				fileName = outputPrefix + artifactFileName;
			} else {
				fileName = artifactFileName;
			}
		}

		String[] exts = tool.getPrimaryOutputType().getOutputExtensions(tool);
		// Only the first extension is used. For example, prefix "lib", artifact "mylib" and
		// extension "a" give "libmylib.a"; an empty first extension adds no dot.
		if (exts != null && exts[0].length() > 0)
			fileName += "." + exts[0]; //$NON-NLS-1$

		name[0] = Path.fromOSString(fileName);
		return name;
	}
}
