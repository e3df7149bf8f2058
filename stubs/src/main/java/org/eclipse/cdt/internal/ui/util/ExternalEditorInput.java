/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.internal.ui.util.ExternalEditorInput): the editor input of a
 * file outside the workspace. Only the members that are called. */
package org.eclipse.cdt.internal.ui.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ExternalEditorInput implements IPathEditorInput {
	private final IPath fLocation;

	public ExternalEditorInput(IPath location) {
		fLocation = location;
	}

	@Override
	public IPath getPath() {
		return fLocation;
	}

	@Override
	public boolean exists() {
		return fLocation.toFile().exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return fLocation.lastSegment();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return fLocation.toOSString();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
