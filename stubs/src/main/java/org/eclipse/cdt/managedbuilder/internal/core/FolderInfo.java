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
	public IConfiguration getParent() {
		return parent;
	}
}
