/* Stand-in for Eclipse CDT's environment (org.eclipse.cdt.utils.envvar.StorableEnvironment): a set of
 * environment variables by name, with the flags that tell how it joins the other environments and
 * whether it is to be stored. Only the members that are called. */
package org.eclipse.cdt.utils.envvar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public class StorableEnvironment {
	private final Map<String, IEnvironmentVariable> variables = new LinkedHashMap<>();
	private boolean appendEnvironment = true;
	private boolean appendContributedEnvironment = true;
	private boolean changed = false;
	private boolean dirty = false;

	public StorableEnvironment() {
	}

	/** A copy of another environment: its variables and flags. */
	public StorableEnvironment(StorableEnvironment other) {
		variables.putAll(other.variables);
		appendEnvironment = other.appendEnvironment;
		appendContributedEnvironment = other.appendContributedEnvironment;
		changed = other.changed;
		dirty = other.dirty;
	}

	public IEnvironmentVariable getVariable(String name) {
		return variables.get(name);
	}

	public IEnvironmentVariable createVariable(String name, String value) {
		IEnvironmentVariable variable = new EnvironmentVariable(name, value);
		variables.put(name, variable);
		changed = true;
		return variable;
	}

	public void setAppendEnvironment(boolean append) {
		appendEnvironment = append;
	}

	public boolean appendEnvironment() {
		return appendEnvironment;
	}

	public void setAppendContributedEnvironment(boolean append) {
		appendContributedEnvironment = append;
	}

	public boolean appendContributedEnvironment() {
		return appendContributedEnvironment;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}
}
