/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.cpp.ICPPParserExtensionConfiguration): the extensions of C++ a parser accepts. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser.cpp;

public interface ICPPParserExtensionConfiguration {
}
