/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.envvar.EnvironmentVariable): a named value
 * of a build environment, or a copy of another one. */
package org.eclipse.cdt.core.envvar;

public class EnvironmentVariable implements IEnvironmentVariable {
	private final String name;
	private final String value;

	public EnvironmentVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public EnvironmentVariable(IEnvironmentVariable var) {
		this(var.getName(), var.getValue());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
