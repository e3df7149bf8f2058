/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ITranslationUnit): a C source file of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

public interface ITranslationUnit extends ICElement {

	/**
	 * The names at the offset, for completion. The stand-in has no C parser, so the node it gives
	 * holds no names.
	 */
	default org.eclipse.cdt.core.dom.ast.IASTCompletionNode getCompletionNode(org.eclipse.cdt.core.index.IIndex index,
			int style, int offset) throws org.eclipse.core.runtime.CoreException {
		return () -> new org.eclipse.cdt.core.dom.ast.IASTName[0];
	}
}
