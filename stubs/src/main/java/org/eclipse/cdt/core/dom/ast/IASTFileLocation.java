/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast.IASTFileLocation): where a
 * name stands in a file. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTFileLocation {

	/** The absolute path of the file. */
	String getFileName();

	int getNodeOffset();

	int getNodeLength();
}
