/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one kind of
 * output of a tool, with its file extensions and fixed output names. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class OutputType implements IOutputType {

	private final String id;
	private final String name;
	private final String[] extensions;
	private String[] outputNames;

	public OutputType(String id, String name, String... extensions) {
		this.id = id;
		this.name = name;
		this.extensions = extensions.clone();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBaseId() {
		return id;
	}

	@Override
	public String[] getOutputExtensions(ITool tool) {
		return extensions.clone();
	}

	@Override
	public String[] getOutputNames() {
		return outputNames == null ? null : outputNames.clone();
	}
}
