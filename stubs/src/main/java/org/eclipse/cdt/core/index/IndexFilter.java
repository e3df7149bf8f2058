/* Stand-in for Eclipse CDT's index (org.eclipse.cdt.core.index.IndexFilter): selects the bindings a
 * look-up returns. Only the members that are called. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.ast.IBinding;

public class IndexFilter {

	/** Accepts the bindings declared in C code or implicitly declared. */
	public static final IndexFilter C_DECLARED_OR_IMPLICIT = new IndexFilter();
}
