package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

import org.w3c.dom.Document;

/**
 * Read side of a document cache: documents are fetched by the key that the cache handed out.
 */
public interface IReadOnlyDocumentCache {

	/**
	 * Documents are looked up by the URI this key supplies.
	 */
	public interface IDocumentKey {
		String getUri();
	}

	public Document get(IDocumentKey key);
	public int size();
}
