/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core.OutputType):
 * one kind of output of a build definition's tool: its extensions, fixed names, name pattern and
 * prefix, the make variable that collects them, and the class naming them (made when first asked). */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class OutputType implements IOutputType {

	private final String id;
	private final String name;
	private final String outputs;
	private final String outputNames;
	private final String buildVariable;
	private final String namePattern;
	private final String outputPrefix;
	private final ManagedConfigElement.Callback<IManagedOutputNameProvider> nameProvider;

	/** The outputType element: id, name, outputs and outputNames (comma separated), buildVariable, namePattern, outputPrefix, nameProvider. */
	public OutputType(IManagedConfigElement element) {
		id = element.getAttribute("id"); //$NON-NLS-1$
		name = element.getAttribute("name"); //$NON-NLS-1$
		outputs = element.getAttribute("outputs"); //$NON-NLS-1$
		outputNames = element.getAttribute("outputNames"); //$NON-NLS-1$
		buildVariable = element.getAttribute("buildVariable"); //$NON-NLS-1$
		namePattern = element.getAttribute("namePattern"); //$NON-NLS-1$
		outputPrefix = element.getAttribute("outputPrefix"); //$NON-NLS-1$
		nameProvider = ManagedConfigElement.callback(element, "nameProvider", IManagedOutputNameProvider.class); //$NON-NLS-1$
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
		return outputs == null ? new String[0] : outputs.split(","); //$NON-NLS-1$
	}

	@Override
	public String[] getOutputNames() {
		return outputNames == null ? null : outputNames.split(","); //$NON-NLS-1$
	}

	@Override
	public String getBuildVariable() {
		return buildVariable == null ? "" : buildVariable; //$NON-NLS-1$
	}

	@Override
	public String getNamePattern() {
		return namePattern;
	}

	@Override
	public IManagedOutputNameProvider getNameProvider() {
		return nameProvider == null ? null : nameProvider.get();
	}

	@Override
	public String getOutputPrefix() {
		return outputPrefix == null ? "" : outputPrefix; //$NON-NLS-1$
	}
}
