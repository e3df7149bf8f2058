/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.IScannerExtensionConfiguration): the extensions of the language a scanner accepts. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser;

public interface IScannerExtensionConfiguration {
	/** Whether the GNU minimum and maximum operators (<? and >?) are tokens. */
	boolean supportMinAndMaxOperators();
}
