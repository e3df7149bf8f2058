/* Stand-in for Eclipse CDT's index (org.eclipse.cdt.core.index.IIndexBinding): a binding found in
 * the index. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.dom.ast.IBinding;

public interface IIndexBinding extends IBinding {
}
