/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): the source file
 * and build context dependencies are calculated for. */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;

public interface IManagedDependencyInfo {

	IPath getSource();

	IBuildObject getBuildContext();

	ITool getTool();

	IPath getTopBuildDirectory();
}
