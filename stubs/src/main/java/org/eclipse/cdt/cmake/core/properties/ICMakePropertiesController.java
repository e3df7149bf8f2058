/* Stand-in for Eclipse CDT's CMake build (org.eclipse.cdt.cmake.core.properties.ICMakePropertiesController): loads and saves the CMake settings of a build configuration. Only the members that are called. */
package org.eclipse.cdt.cmake.core.properties;

import java.io.IOException;

public interface ICMakePropertiesController {
	ICMakeProperties load() throws IOException;

	void save(ICMakeProperties properties) throws IOException;
}
