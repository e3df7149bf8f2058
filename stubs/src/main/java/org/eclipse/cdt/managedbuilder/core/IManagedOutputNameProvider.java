/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider):
 * names the outputs of a tool for its primary inputs. Implemented by the build definitions'
 * nameProvider classes. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IManagedOutputNameProvider {

	IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames);
}
