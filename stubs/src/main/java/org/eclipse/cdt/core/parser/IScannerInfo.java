/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.parser.IScannerInfo): the include paths and macros a file is preprocessed with. Only the members that are called. */
package org.eclipse.cdt.core.parser;

public interface IScannerInfo {
}
