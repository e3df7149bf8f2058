/* Stand-in for Eclipse CDT's environment (org.eclipse.cdt.internal.core.envvar.ContributedEnvironment):
 * the variables contributed to each configuration, held in memory by configuration id. */
package org.eclipse.cdt.internal.core.envvar;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public class ContributedEnvironment implements IContributedEnvironment {

	private static final ContributedEnvironment INSTANCE = new ContributedEnvironment();

	private final Map<String, Map<String, IEnvironmentVariable>> byConfiguration = new ConcurrentHashMap<>();

	public static ContributedEnvironment getInstance() {
		return INSTANCE;
	}

	/**
	 * Unlike CDT, which stores the operation and delimiter on the variable and applies them later,
	 * this stub joins a prepend or append into one plain value at once, and a remove deletes the
	 * entry outright.
	 */
	@Override
	public synchronized IEnvironmentVariable addVariable(String name, String value, int op, String delimiter,
			ICConfigurationDescription des) {
		Map<String, IEnvironmentVariable> vars = byConfiguration.computeIfAbsent(des == null ? "" : des.getId(), //$NON-NLS-1$
				k -> new LinkedHashMap<>());
		if (op == IEnvironmentVariable.ENVVAR_REMOVE) {
			vars.remove(name);
			return null;
		}
		IEnvironmentVariable old = vars.get(name);
		String sep = delimiter == null ? File.pathSeparator : delimiter;
		String joined = value;
		if (old != null && old.getValue() != null && !old.getValue().isEmpty()) {
			if (op == IEnvironmentVariable.ENVVAR_PREPEND) {
				joined = value + sep + old.getValue();
			} else if (op == IEnvironmentVariable.ENVVAR_APPEND) {
				joined = old.getValue() + sep + value;
			}
		}
		IEnvironmentVariable var = new EnvironmentVariable(name, joined);
		vars.put(name, var);
		return var;
	}

	@Override
	public synchronized IEnvironmentVariable getVariable(String name, ICConfigurationDescription des) {
		Map<String, IEnvironmentVariable> vars = byConfiguration.get(des == null ? "" : des.getId()); //$NON-NLS-1$
		return vars == null ? null : vars.get(name);
	}
}
