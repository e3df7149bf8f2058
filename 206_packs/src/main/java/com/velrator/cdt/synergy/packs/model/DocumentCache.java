package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.pagecommon.utils.IReadOnlyDocumentCache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Document;

/**
 * Entries live only while their key string is strongly held; callers keep a document alive by
 * holding the returned Key.
 */
public class DocumentCache implements IDocumentCache {
	/** Document key implementation  */
	private static class Key implements IReadOnlyDocumentCache.IDocumentKey
	{
	    /** The URI of the XML document we are caching. */
	    private final String fUri;

	    public Key(String uri) {
	        fUri = uri;
	    }

		@Override
		public String getUri() {
			return fUri;
		}
	}

	/**
	 * Map containing the cache of documents. The URI for the document is used as the key in
	 * the map. Entries are weakly keyed, so a document stays cached only while its key
	 * string is still referenced.
	 */
    private Map<String, Document> fDocuments = new WeakHashMap<>();

    /**
	 * Cache the document. If another document exists with the same URI, it will be
	 * replaced.
	 * 
	 * @param doc
	 *            <code>Document</code> to cache
	 * @return <code>DocumentKey</code> for this document, or <code>null</code> if there
	 *         was an error, such as if the URI for the passed document cannot be
	 *         retrieved.
	 */
    @Override
    public synchronized IReadOnlyDocumentCache.IDocumentKey put(final Document doc)
    {
    	if (doc == null) {
    		return null;
    	}

		final String uri = doc.getDocumentURI();
		if (uri == null) {
			return null;
		}

		// Build the cache key, so we can return it even if we don't mutate this cache
		
		DocumentCache.Key result = null;        	
		// replace() updates only an existing mapping, so on this branch the map already holds its
		// own key string.
		if (fDocuments.replace(uri, doc) != null) { // Key already exists and has been updated
			// Return the map's own key instance, so holding the returned key keeps the
			// weak entry alive.
			for (String key : fDocuments.keySet()) {
				if (uri.equals(key)) {
					// The key wraps the map's stored string instance rather than the caller's, so
					// holding it pins the weak entry.
					result = new DocumentCache.Key(key);
					break;
				}
			}
		} else { // Key is new, put it into cache
			// A fresh string copy becomes the map key, held strongly only by the returned Key; an
			// interned or shared uri would keep the entry alive indefinitely.
			final String keyUri = String.copyValueOf(uri.toCharArray());
			fDocuments.put(keyUri, doc);
			result = new DocumentCache.Key(keyUri);
		}	
		return result;
    }

	public synchronized Document get(final IDocumentKey uri) {
		if (uri == null) {
			return null;
		}
		// Lookup is by string equality, so any key with the same URI finds the entry while it is
		// still cached.
		return fDocuments.get(uri.getUri());
	}

	/** Number of cached documents */
	public synchronized int size () {
		// It may count entries whose keys are about to be collected.
		return fDocuments.size();
	}
}
