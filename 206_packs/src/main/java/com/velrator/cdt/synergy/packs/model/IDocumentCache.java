package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.pagecommon.utils.IReadOnlyDocumentCache;

import org.w3c.dom.Document;

/**
 * Pack document cache interface, extending the read-only document cache with a means to
 * store documents. Documents are tagged by their document URI, which the implementation
 * must be able to determine from the document.
 */
public interface IDocumentCache extends IReadOnlyDocumentCache 
{
	/**
	 * Cache the document. If another document exists for the same URI, it will be replaced.
	 * 
	 * @param documentXml
	 *            <code>Document</code> to cache
	 * @return <code>DocumentKey</code> for this document, or <code>null</code> if there
	 *         was an error, such as if the URI for the passed document cannot be
	 *         retrieved.
	 */
	IDocumentKey put(Document documentXml);
}
