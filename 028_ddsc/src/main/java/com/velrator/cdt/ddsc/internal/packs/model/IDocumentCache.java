package com.velrator.cdt.ddsc.internal.packs.model;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IReadOnlyDocumentCache;

import java.net.URI;

import org.w3c.dom.Document;

/**
 * Write side of the cache. Readers that only hold keys returned by put use the read-only parent
 * interface.
 */
public interface IDocumentCache extends IReadOnlyDocumentCache {

    /**
     * Adds the document to the cache. If the document's path URI already exists in the cache, this
     * document will replace the existing one.
     * 
     * @param doc
     *            The document to add to the cache
     * @return IDocumentKey of the document's path URI key; null if no Document was added to the
     *         cache
     */
    IReadOnlyDocumentCache.IDocumentKey put(Document doc);

    /**
     * Get Document the given unique path uri. A null will be returned if there are no matching
     * document in the cache.
     * 
     * @param uri
     *            path uri
     * @return Document instance, or null if there are no matching document in the cache
     */
    Document get(URI uri);

}
