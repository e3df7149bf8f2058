/* Stand-in for Eclipse CDT's index (org.eclipse.cdt.core.index.IIndexName): one occurrence of a
 * name in the index. Only the members that are called. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.ast.IASTFileLocation;

public interface IIndexName {

	/** Where the occurrence stands; null when it has no file. */
	IASTFileLocation getFileLocation();
}
