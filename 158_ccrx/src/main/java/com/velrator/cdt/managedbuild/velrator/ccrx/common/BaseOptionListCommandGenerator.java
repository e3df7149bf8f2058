/*
 * Builds the list file argument for a boolean option, returning an empty string when the option is
 * off, when no file context is available or when reading the option fails. generateCommand reads
 * the file context from the macro substitutor. When that context carries an output file location,
 * it hands off to generateCommandForBuildPhase, which names the list file after the output file or
 * lets make derive it. Otherwise the list file folder is the folder of the resource configuration,
 * or make's target folder when the tool does not sit under one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Option command generator for listfile folder location .
 */
@SuppressWarnings("restriction")
public class BaseOptionListCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// The context is null when the substitutor carries no file context; the method then skips
		// every branch and returns an empty string.
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		if (contextData != null) {
			boolean value = false;
			try {
				value = option.getBooleanValue();
				if (!value) {
					return "";
				}
				// getConfiguration yields the parent of the option's holder only when that holder
				// is a tool, and null otherwise. A null result fails the instanceof test below and
				// leads to the make-variable form.
				IBuildObject config = getConfiguration(contextData.getOptionContextData().getParent());

				// This test comes before the configuration checks, so a known output file wins
				// over any folder-based choice.
				if (contextData.getOutputFileLocation() != null) {
					return generateCommandForBuildPhase(contextData, macroSubstitutor);
				}
				if (!(config instanceof IResourceConfiguration)) {
					// Example: for a make target src/a.obj, $(dir $@) expands to src/, so the list
					// file goes beside the target.
					return "-listfile=\"" + "$(dir $@)" + "\"";
				}
				// Example: a resource configuration path /proj/src/a.c loses its last segment and
				// gives -listfile="/proj/src".
				return "-listfile=\"" + ((IResourceConfiguration) config).getPath().removeLastSegments(1) + "\"";
			} catch (BuildException e) {
				// After a BuildException is logged, control falls through to the empty-string
				// return.
				CCRXMBPluginUtils.logException("", e);
			}
		}
		return "";
	}

	/**
	 * Generates command information for use in a build phases.
	 *
	 * @param fileContextdata
	 *            Contextual information.
	 * @param macroSubstitutor
	 *            Substitutor used to find the tool.
	 * @return Console-formatted command line.
	 */
	private String generateCommandForBuildPhase(IFileContextData fileContextdata, IVariableSubstitutor macroSubstitutor) {

		// parent stays null unless the substitutor resolves to a tool. A null parent cannot match
		// IFileInfo in the exclusion test.
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IBuildObject parent = null;
		if (object instanceof ITool) {
			ITool tool = (ITool) object;
			parent = tool.getParent();
		}

		IPath inputPath = fileContextdata.getInputFileLocation();
		IPath path = fileContextdata.getOutputFileLocation();

		// Convert object extension to *.lst
		path = path.removeFileExtension().addFileExtension("lst");

		// The explicit .lst path is kept in three cases: the input path has special characters,
		// the tool belongs to per-file settings (IFileInfo), or the input path has a device part
		// such as a drive letter.
		boolean boolExclude = VelratorToolUtilities.containsSpecialCharacters(inputPath.toOSString());

		boolean excluded = boolExclude || parent instanceof IFileInfo || inputPath.getDevice() != null;

		// Outside a project build, the explicit .lst path is used even for ordinary inputs.
		if (!excluded && VelratorBuildState.isProjectBuild()) {
			/*
			 * Let make derive the list file name from the object target
			 */
			path = new Path("$(@:%.obj=%.lst)");
		}

		return "-listfile=\"" + path + "\"";
	}

	/**
	 * Returns the tool's parent, or null for any holder that is not a tool.
	 */
	private IBuildObject getConfiguration(IBuildObject tool) {
		if (tool instanceof ITool) {
			ITool t = (ITool) tool;
			return t.getParent();
		}
		return null;
	}

}
