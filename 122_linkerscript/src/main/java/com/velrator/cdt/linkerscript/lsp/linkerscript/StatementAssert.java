package com.velrator.cdt.linkerscript.lsp.linkerscript;

/**
 * 
 *
 * This represents statements related to assertions.
 */
public interface StatementAssert extends Statement,OutputSectionsCommand {

	/**
	 * Assert is a containment reference, so setting it takes ownership of the assert.
	 */
	Assert getAssert();
	void setAssert(Assert value);

}
