/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine.process): one simple
 * argument (name and value, macros already replaced) handed to a template process. Only the members that
 * are called. */
package org.eclipse.cdt.core.templateengine.process;

public class ProcessArgument {
	private final String name;
	private final String simpleValue;

	public ProcessArgument(String name, String simpleValue) {
		this.name = name;
		this.simpleValue = simpleValue;
	}

	public String getName() {
		return name;
	}

	public String getSimpleValue() {
		return simpleValue;
	}
}
