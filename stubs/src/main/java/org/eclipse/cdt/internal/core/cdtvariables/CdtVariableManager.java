/* Stand-in for Eclipse CDT's build variable resolution (org.eclipse.cdt.internal.core.cdtvariables): replaces
 * ${ProjName}, ${ConfigName}, ${ProjDirPath}, ${WorkspaceDirPath}, environment variables and the workbench's
 * string variables; the tool chains' own variables are not defined here. */
package org.eclipse.cdt.internal.core.cdtvariables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public class CdtVariableManager implements ICdtVariableManager {
	private static final CdtVariableManager INSTANCE = new CdtVariableManager();
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^${}:]+)(?::([^${}]*))?\\}"); //$NON-NLS-1$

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

	/** The value with each ${name} or ${name:argument} replaced; undefined ones give nonexistent. */
	public static String resolve(String value, String nonexistent, IProject project, String configName) {
		if (value == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String found = lookup(m.group(1), m.group(2), project, configName);
			m.appendReplacement(sb, Matcher.quoteReplacement(found != null ? found : nonexistent));
		}
		m.appendTail(sb);
		return sb.toString();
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
