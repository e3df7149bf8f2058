/* Stand-in for Eclipse CDT's CMake build (org.eclipse.cdt.cmake.core.properties.ICMakeProperties): the CMake settings of a build configuration. Only the members that are called. */
package org.eclipse.cdt.cmake.core.properties;

import java.util.List;

public interface ICMakeProperties {
	List<String> getExtraArguments();

	void setExtraArguments(List<String> extraArguments);
}
