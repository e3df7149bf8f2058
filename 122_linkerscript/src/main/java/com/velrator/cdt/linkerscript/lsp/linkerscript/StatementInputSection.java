package com.velrator.cdt.linkerscript.lsp.linkerscript;

/**
 * 
 *
 * This represents statements which are input sections.
 */
public interface StatementInputSection extends Statement {
	/**
	 * Spec is contained, so setting it moves the input section under this statement.
	 */
	InputSection getSpec();

	void setSpec(InputSection value);
}
