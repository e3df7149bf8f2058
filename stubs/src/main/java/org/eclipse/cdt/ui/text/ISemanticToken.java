/* Stand-in for Eclipse CDT UI's org.eclipse.cdt.ui.text.ISemanticToken: a name in the editor with what it resolves to. Only the members that are called. */
package org.eclipse.cdt.ui.text;

import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IBinding;

public interface ISemanticToken {

	IBinding getBinding();

	IASTNode getNode();
}
