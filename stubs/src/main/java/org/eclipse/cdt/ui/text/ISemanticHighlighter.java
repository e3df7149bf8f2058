/* Stand-in for Eclipse CDT UI's org.eclipse.cdt.ui.text.ISemanticHighlighter: a contributed semantic highlighting rule of the C editor. Only the members that are called. */
package org.eclipse.cdt.ui.text;

public interface ISemanticHighlighter {

	/** Whether the token is highlighted by this rule. */
	boolean consumes(ISemanticToken token);
}
