/* Stand-in for Eclipse CDT's CMake build (org.eclipse.cdt.cmake.core.ICMakeToolChainFile): a CMake tool chain file. Only the members that are called. */
package org.eclipse.cdt.cmake.core;

import java.nio.file.Path;

public interface ICMakeToolChainFile {
	Path getPath();
}
