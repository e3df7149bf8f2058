/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.c.ICParserExtensionConfiguration): the extensions of C a parser accepts. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser.c;

public interface ICParserExtensionConfiguration {
}
