/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.cpp.GPPParserExtensionConfiguration): the GNU C++ extensions. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser.cpp;

public class GPPParserExtensionConfiguration implements ICPPParserExtensionConfiguration {
	private static final GPPParserExtensionConfiguration INSTANCE = new GPPParserExtensionConfiguration();

	public static GPPParserExtensionConfiguration getInstance() {
		return INSTANCE;
	}
}
