/*
 * Parameters of the sections request: the target document and a position, which is fixed at the
 * start of the document.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentPositionAndWorkDoneProgressAndPartialResultParams;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

public class SectionsParams extends TextDocumentPositionAndWorkDoneProgressAndPartialResultParams {
	
	public SectionsParams() {
		super();
	}

	public SectionsParams(@NonNull TextDocumentIdentifier textDocument, @NonNull Position position) {
		super(textDocument, position);
	}

	// The given position is always reset to the start of the document
	@Override
	public void setPosition(Position position) {
		position.setLine(0);
		position.setCharacter(0);
		super.setPosition(position);
	}
}
