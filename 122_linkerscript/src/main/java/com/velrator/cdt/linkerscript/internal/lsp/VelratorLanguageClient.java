package com.velrator.cdt.linkerscript.internal.lsp;

import org.eclipse.lsp4j.services.LanguageClient;

/**
 * Identifier of the required jsonrpc services of the Dummy Language Client.
 */
public interface VelratorLanguageClient extends LanguageClient {
}
