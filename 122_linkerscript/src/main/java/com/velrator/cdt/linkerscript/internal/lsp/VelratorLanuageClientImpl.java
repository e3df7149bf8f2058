package com.velrator.cdt.linkerscript.internal.lsp;

import org.eclipse.lsp4e.LanguageClientImpl;

/**
 * Dummy Implmentation for Velrator Language Client.
 */
public class VelratorLanuageClientImpl extends LanguageClientImpl implements VelratorLanguageClient {
}
