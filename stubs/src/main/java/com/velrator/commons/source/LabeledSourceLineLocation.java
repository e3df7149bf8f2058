/* Stand-in for the maker's common source model (com.velrator.commons.source.LabeledSourceLineLocation): a source line with the label a build puts there. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public class LabeledSourceLineLocation implements ILabeledSourceLineLocation {
	private final SourceLineLocation location;
	private final String label;

	public LabeledSourceLineLocation(SourceLineLocation location, String label) {
		this.location = location;
		this.label = label;
	}

	@Override
	public IPath getPath() {
		return location.getPath();
	}

	@Override
	public int getLineNumber() {
		return location.getLineNumber();
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return location + " " + label; //$NON-NLS-1$
	}
}
