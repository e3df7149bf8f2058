/* Stand-in for Eclipse CDT's environment (org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier):
 * the environment variables a user sets for each configuration, held in memory by configuration id. */
package org.eclipse.cdt.internal.core.envvar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.utils.envvar.StorableEnvironment;

public class UserDefinedEnvironmentSupplier {
	private final Map<String, IEnvironmentVariable[]> variables = new ConcurrentHashMap<>();
	private final Map<String, Boolean> append = new ConcurrentHashMap<>();
	private StorableEnvironment workspaceEnvironment = new StorableEnvironment();

	private static String key(ICConfigurationDescription des) {
		return des == null ? "" : des.getId(); //$NON-NLS-1$
	}

	public IEnvironmentVariable[] getVariables(Object context) {
		IEnvironmentVariable[] vars = variables.get(key((ICConfigurationDescription) context));
		return vars == null ? new IEnvironmentVariable[0] : vars.clone();
	}

	public void setVariables(IEnvironmentVariable[] vars, Object context) {
		IEnvironmentVariable[] copies = new IEnvironmentVariable[vars.length];
		for (int i = 0; i < vars.length; i++) {
			copies[i] = new EnvironmentVariable(vars[i]);
		}
		variables.put(key((ICConfigurationDescription) context), copies);
	}

	/** True (the default) when the contributed environment is added to the user's one. */
	public boolean appendContributedEnvironment(Object context) {
		return append.getOrDefault(key((ICConfigurationDescription) context), Boolean.TRUE).booleanValue();
	}

	public void setAppendContributedEnvironment(boolean value, Object context) {
		append.put(key((ICConfigurationDescription) context), Boolean.valueOf(value));
	}

	/** A copy of the workspace-wide user environment, to be edited and handed back. */
	public synchronized StorableEnvironment getWorkspaceEnvironmentCopy() {
		return new StorableEnvironment(workspaceEnvironment);
	}

	public synchronized void setWorkspaceEnvironment(StorableEnvironment environment) {
		workspaceEnvironment = new StorableEnvironment(environment);
	}
}
