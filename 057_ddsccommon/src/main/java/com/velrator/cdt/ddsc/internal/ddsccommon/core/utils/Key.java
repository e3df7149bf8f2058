package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

/**
 * Document cache key holding the URI of the cached XML document.
 */
public class Key implements IReadOnlyDocumentCache.IDocumentKey {

	private final String fUri;

	public Key(String uri) {
		fUri = uri;
	}

	@Override
	public String getUri() {
		return fUri;
	}
}
