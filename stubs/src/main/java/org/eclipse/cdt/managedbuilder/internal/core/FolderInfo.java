/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the settings
 * of one folder of a configuration. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.core.runtime.IPath;

public class FolderInfo implements IFolderInfo {

	private final Configuration parent;
	private final IPath path;

	public FolderInfo(Configuration parent, IPath path) {
		this.parent = parent;
		this.path = path.makeAbsolute();
	}

	public IPath getPath() {
		return path;
	}

	@Override
	public String getId() {
		return parent.getId() + "." + path.toPortableString(); //$NON-NLS-1$
	}

	/** The folder's name; "/" for the configuration's root folder. */
	@Override
	public String getName() {
		return path.segmentCount() == 0 ? "/" : path.lastSegment(); //$NON-NLS-1$
	}

	@Override
	public String getBaseId() {
		return getId();
	}

	@Override
	public IConfiguration getParent() {
		return parent;
	}
}
