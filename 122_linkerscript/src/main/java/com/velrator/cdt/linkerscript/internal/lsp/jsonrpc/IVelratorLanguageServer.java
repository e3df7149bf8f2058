/*
 * Adds the linkerScript requests to the standard language server, reached through a JSON-RPC
 * delegate.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import org.eclipse.lsp4j.jsonrpc.services.JsonDelegate;
import org.eclipse.lsp4j.services.LanguageServer;

public interface IVelratorLanguageServer extends LanguageServer {
	@JsonDelegate
	ILinkerScriptService getLinkerScriptService();
}
