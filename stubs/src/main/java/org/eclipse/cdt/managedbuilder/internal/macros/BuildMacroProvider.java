/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros.BuildMacroProvider):
 * finds the file macros (${InputFileName} ...) that a tool's command or a text references; those
 * need a make rule per file; its default is the build macro provider's context provider. Only the
 * members that are called. */
package org.eclipse.cdt.managedbuilder.internal.macros;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class BuildMacroProvider {

	/** The macros whose value depends on the file being built. */
	private static final Set<String> EXPLICIT_FILE_MACROS = Set.of("InputFileName", "InputFileExt", //$NON-NLS-1$ //$NON-NLS-2$
			"InputFileBaseName", "InputFileRelPath", "InputDirRelPath", "OutputFileName", "OutputFileExt", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"OutputFileBaseName", "OutputFileRelPath", "OutputDirRelPath"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final Pattern MACRO = Pattern.compile("\\$\\{([^${}]+)\\}"); //$NON-NLS-1$

	private BuildMacroProvider() {
	}

	/** The provider of macro contexts: the build macro provider, as in CDT. */
	public static IMacroContextInfoProvider getDefault() {
		return (IMacroContextInfoProvider) org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getBuildMacroProvider();
	}

	/** The file macros the tool's command and command line pattern reference. */
	public static ICdtVariable[] getReferencedExplitFileMacros(ITool tool) {
		return getReferencedExplitFileMacros(tool.getToolCommand() + " " + tool.getCommandLinePattern(), 0, tool); //$NON-NLS-1$
	}

	/** The file macros the text references. */
	public static ICdtVariable[] getReferencedExplitFileMacros(String expression, int contextType, Object contextData) {
		List<ICdtVariable> found = new ArrayList<>();
		if (expression != null) {
			Matcher m = MACRO.matcher(expression);
			while (m.find()) {
				if (EXPLICIT_FILE_MACROS.contains(m.group(1))) {
					found.add(new CdtVariable(m.group(1), ICdtVariable.VALUE_TEXT, "")); //$NON-NLS-1$
				}
			}
		}
		return found.toArray(new ICdtVariable[0]);
	}
}
