package com.velrator.cdt.ddsc.internal.packs.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IReadOnlyDocumentCache;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.Key;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Class for storing Document instances with support for retrieving Document given its unique path
 * URI. All get and put operations are thread safe. Note: Document will be removed from the cache
 * if the number of elements in the cache is more than MAX_CACHE_SIZE and it is least recently
 * used/accessed.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DocumentCache implements IDocumentCache {

    /**
     * Once the cache holds more than this many entries, the least recently accessed document is
     * evicted on the next put.
     */
    private static final int MAX_CACHE_SIZE = 1500;

    /**
     * Use a LinkedHashMap since it has the feature of access order (MRU/LRU)
     */
    private Map<String, Document> fDocuments = Collections
        .synchronizedMap(new LinkedHashMap<String, Document>(MAX_CACHE_SIZE, 0.75f, true) {

            // Called by LinkedHashMap after every put. Because the map is in access order, the
            // eldest entry is the least recently read or written.
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Document> eldest) {
                // The check runs after the insert, so the size settles at MAX_CACHE_SIZE. For
                // example, the 1501st distinct URI evicts one entry and leaves 1500.
                if (super.size() > MAX_CACHE_SIZE) {
                    return true;
                }
                return false;
            }
        });

    /**
     * Adds the document to the cache. If the document's path URI already exists in the cache, this
     * document will replace the existing one.
     * 
     * @param doc
     *            The document to add to the cache
     * @return IDocumentKey of the document's path URI key; null if no Document was added to the
     *         cache
     */
    @Override
    public synchronized IReadOnlyDocumentCache.IDocumentKey put(Document doc) {
        if (doc == null) {
            return null;
        }
        // Documents are keyed by their own document URI. A document that was parsed without one
        // cannot be cached and is silently rejected.
        String uri = doc.getDocumentURI();
        if (uri == null) {
            return null;
        }
        // An existing entry with the same URI is replaced. The replacement also counts as an
        // access, so the entry moves to the most recently used end.
        fDocuments.put(uri, doc);
        return new Key(uri);
    }

    /**
     * Get Document the given unique path uri. A null will be returned if there are no matching
     * document in the cache.
     * 
     * @param uri
     *            path uri
     * @return Document instance, or null if there are no matching document in the cache
     */
    @Override
    public synchronized Document get(IReadOnlyDocumentCache.IDocumentKey uri) {
        if (uri == null) {
            return null;
        }
        // Even a lookup reorders the access-ordered map. Every get is therefore a structural
        // change, and the synchronized wrapper is needed for reads as well as writes.
        return fDocuments.get(uri.getUri());
    }

    /**
     * Returns the size of the cache
     * 
     * @return size of the cache
     */
    public int size() {
        return fDocuments.size();
    }

    /**
     * Get Document the given unique path uri. A null will be returned if there are no matching
     * document in the cache.
     * 
     * @param uri
     *            path uri
     * @return Document instance, or null if there are no matching document in the cache
     */
    @Override
    public Document get(URI uri) {
        // Not synchronized on this object, but the synchronized map still serializes the access. A
        // null uri throws NullPointerException here, unlike the key-based get, which returns null.
        return fDocuments.get(uri.toString());
    }
}
