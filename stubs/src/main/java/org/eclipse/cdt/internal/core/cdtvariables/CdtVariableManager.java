/* Stand-in for Eclipse CDT's build variable resolution (org.eclipse.cdt.internal.core.cdtvariables): replaces
 * ${ProjName}, ${ConfigName}, ${ProjDirPath}, ${WorkspaceDirPath}, environment variables and the workbench's
 * string variables; the tool chains' own variables are not defined here. */
package org.eclipse.cdt.internal.core.cdtvariables;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public class CdtVariableManager implements ICdtVariableManager {
	private static final CdtVariableManager INSTANCE = new CdtVariableManager();

	public static CdtVariableManager getInstance() {
		return INSTANCE;
	}

	@Override
	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) {
		IProject project = cfg == null || cfg.getProjectDescription() == null ? null
				: cfg.getProjectDescription().getProject();
		return resolve(withUserMacros(value, cfg), nonexistentMacrosValue, project, cfg == null ? null : cfg.getName());
	}

	/** The value with the configuration's user macros (CCorePlugin.getUserVarSupplier()) replaced. */
	private static String withUserMacros(String value, ICConfigurationDescription cfg) {
		if (value == null) {
			return null;
		}
		String result = value;
		for (org.eclipse.cdt.core.cdtvariables.ICdtVariable macro : org.eclipse.cdt.core.CCorePlugin.getUserVarSupplier().getMacros(cfg)) {
			try {
				String macroValue = macro.getStringValue();
				if (macroValue != null) {
					result = result.replace("${" + macro.getName() + "}", macroValue); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (org.eclipse.cdt.core.cdtvariables.CdtVariableException e) {
				// a macro without a text value is left as it is
			}
		}
		return result;
	}

	@Override
	public org.eclipse.cdt.core.cdtvariables.ICdtVariable getVariable(String name, ICConfigurationDescription cfg) {
		for (org.eclipse.cdt.core.cdtvariables.ICdtVariable macro : org.eclipse.cdt.core.CCorePlugin.getUserVarSupplier().getMacros(cfg)) {
			if (macro.getName().equals(name)) {
				return macro;
			}
		}
		for (org.eclipse.cdt.core.cdtvariables.ICdtVariable variable : getVariables(cfg)) {
			if (variable.getName().equals(name)) {
				return variable;
			}
		}
		return null;
	}

	/** The configuration's built-in variables that have a value: ProjName, ConfigName, ProjDirPath. */
	@Override
	public org.eclipse.cdt.core.cdtvariables.ICdtVariable[] getVariables(ICConfigurationDescription cfg) {
		IProject project = cfg == null || cfg.getProjectDescription() == null ? null
				: cfg.getProjectDescription().getProject();
		java.util.List<org.eclipse.cdt.core.cdtvariables.ICdtVariable> vars = new java.util.ArrayList<>();
		for (String name : new String[] { "ProjName", "ConfigName", "ProjDirPath" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String value = lookup(name, null, project, cfg == null ? null : cfg.getName());
			if (value != null) {
				vars.add(new org.eclipse.cdt.core.cdtvariables.CdtVariable(name, org.eclipse.cdt.core.cdtvariables.ICdtVariable.VALUE_TEXT, value));
			}
		}
		return vars.toArray(new org.eclipse.cdt.core.cdtvariables.ICdtVariable[0]);
	}

	/** The value with each ${name} or ${name:argument} replaced; see the other resolve. */
	public static String resolve(String value, String nonexistent, IProject project, String configName) {
		return resolve(value, nonexistent, project, configName, macro -> null);
	}

	/**
	 * The value with each ${name} or ${name:argument} replaced, as CDT resolves them, until no macro
	 * the program knows is left: the macros in a macro's name and in its value are resolved too. A
	 * macro is looked up in more first (given its name, with ":argument" when it has one); one that
	 * is undefined, or met again in its own value, gives nonexistent (is kept where that is null).
	 */
	public static String resolve(String value, String nonexistent, IProject project, String configName,
			Function<String, String> more) {
		return value == null ? null : resolve(value, nonexistent, project, configName, more, new HashSet<>());
	}

	private static String resolve(String value, String nonexistent, IProject project, String configName,
			Function<String, String> more, Set<String> open) {
		StringBuilder sb = new StringBuilder();
		int done = 0;
		for (int start = value.indexOf("${"); start >= 0; start = value.indexOf("${", done)) { //$NON-NLS-1$ //$NON-NLS-2$
			int end = start + 2;
			int depth = 1;
			for (; depth > 0 && end < value.length(); end++) {
				depth += value.startsWith("${", end) ? 1 : value.charAt(end) == '}' ? -1 : 0; //$NON-NLS-1$
			}
			if (depth > 0) {
				break; // not closed
			}
			String macro = resolve(value.substring(start + 2, end - 1), nonexistent, project, configName, more, open);
			int colon = macro.indexOf(':');
			String found = open.contains(macro) ? null : more.apply(macro);
			if (found == null && !open.contains(macro)) {
				found = lookup(colon < 0 ? macro : macro.substring(0, colon), colon < 0 ? null : macro.substring(colon + 1), project, configName);
			}
			if (found != null) {
				open.add(macro);
				found = resolve(found, nonexistent, project, configName, more, open);
				open.remove(macro);
			}
			sb.append(value, done, start).append(found != null ? found : nonexistent != null ? nonexistent : value.substring(start, end));
			done = end;
		}
		return sb.append(value.substring(done)).toString();
	}

	private static String lookup(String name, String argument, IProject project, String configName) {
		switch (name) {
		case "ProjName": //$NON-NLS-1$
			return project == null ? null : project.getName();
		case "ConfigName": //$NON-NLS-1$
			return configName;
		case "ProjDirPath": //$NON-NLS-1$
			return project == null || project.getLocation() == null ? null : project.getLocation().toOSString();
		case "WorkspaceDirPath": //$NON-NLS-1$
			return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		default:
			break;
		}
		if (argument == null && System.getenv(name) != null) {
			return System.getenv(name);
		}
		VariablesPlugin plugin = VariablesPlugin.getDefault();
		if (plugin == null) {
			return null;
		}
		IStringVariableManager manager = plugin.getStringVariableManager();
		if (manager.getValueVariable(name) == null && manager.getDynamicVariable(name) == null) {
			return null;
		}
		try {
			return manager.performStringSubstitution("${" + name + (argument != null ? ":" + argument : "") + "}", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					false);
		} catch (CoreException e) {
			return null;
		}
	}
}
