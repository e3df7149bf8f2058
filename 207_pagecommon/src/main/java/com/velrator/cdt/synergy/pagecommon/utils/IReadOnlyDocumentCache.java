/*
 * Lets callers look up DOM documents by a key that carries a URI, and count the entries.
 */
package com.velrator.cdt.synergy.pagecommon.utils;

import org.w3c.dom.Document;

public interface IReadOnlyDocumentCache {

	public interface IDocumentKey {
		String getUri();
	}

	public Document get(IDocumentKey key);
	public int size();
}
