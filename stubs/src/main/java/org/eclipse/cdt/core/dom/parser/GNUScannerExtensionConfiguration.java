/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.GNUScannerExtensionConfiguration): the GNU scanner extensions, without the minimum and maximum operators. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser;

public class GNUScannerExtensionConfiguration implements IScannerExtensionConfiguration {

	@Override
	public boolean supportMinAndMaxOperators() {
		return false;
	}
}
