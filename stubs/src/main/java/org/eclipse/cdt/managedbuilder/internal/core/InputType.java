/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core.InputType):
 * one kind of input of a build definition's tool: the file extensions it takes (its sources, and
 * those of its source content types) and the make variable that collects them. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IInputType;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;

public class InputType implements IInputType {

	private final String id;
	private final String name;
	private final String buildVariable;
	private final String sources;
	private final String sourceContentTypes;
	private List<String> extensions;

	/** The inputType element: id, name, sources and sourceContentType (comma separated), buildVariable. */
	public InputType(IManagedConfigElement element) {
		id = element.getAttribute("id"); //$NON-NLS-1$
		name = element.getAttribute("name"); //$NON-NLS-1$
		String variable = element.getAttribute("buildVariable"); //$NON-NLS-1$
		buildVariable = variable == null ? "" : variable; //$NON-NLS-1$
		sources = element.getAttribute("sources"); //$NON-NLS-1$
		sourceContentTypes = element.getAttribute("sourceContentType"); //$NON-NLS-1$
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
	public String getBuildVariable() {
		return buildVariable;
	}

	/** The extensions of the files it takes: its sources, then those of its content types. */
	public synchronized List<String> getSourceExtensions() {
		if (extensions == null) {
			extensions = new ArrayList<>();
			if (sources != null) {
				Arrays.stream(sources.split(",")).map(String::trim).forEach(extensions::add); //$NON-NLS-1$
			}
			if (sourceContentTypes != null) {
				for (String typeId : sourceContentTypes.split(",")) { //$NON-NLS-1$
					IContentType type = Platform.getContentTypeManager().getContentType(typeId.trim());
					if (type != null) {
						extensions.addAll(Arrays.asList(type.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)));
					}
				}
			}
		}
		return extensions;
	}
}
