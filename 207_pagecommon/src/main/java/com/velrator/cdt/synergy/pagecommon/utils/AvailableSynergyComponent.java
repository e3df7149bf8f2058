package com.velrator.cdt.synergy.pagecommon.utils;

import org.w3c.dom.Document;

/**
 * Holds a component's XML either directly or as a key into a read-only document cache; the public
 * constructors fix which of the two is used.
 */
public class AvailableSynergyComponent {
	private String fKey;
	private Document fDocument;
	private IReadOnlyDocumentCache.IDocumentKey fDocKey;
	private boolean fSelected;
	private String packName;
	private String packVersion;
	private Document fConfigurationFragment;
	private IReadOnlyDocumentCache fDocCache;

	public AvailableSynergyComponent(String key, Document document) {
		this(key, null, document, null);
	}

	public AvailableSynergyComponent(String key, IReadOnlyDocumentCache.IDocumentKey docKey, IReadOnlyDocumentCache cache) {
		this(key, docKey, null, cache);
	}

	/**
	 * Every component starts unselected and without a configuration fragment; only the constructor
	 * sets the key, document and cache.
	 */
	private AvailableSynergyComponent(String key, IReadOnlyDocumentCache.IDocumentKey docKey, Document document, IReadOnlyDocumentCache cache) {
		fKey = key;
		fDocument = document;
		fDocKey = docKey;
		fDocCache = cache;
		fSelected = false;
		fConfigurationFragment = null;
	}

	/**
	 * When a cache was supplied the document is fetched through it on every call, so the direct
	 * document field is ignored even if set.
	 */
	public Document getDocument() {
		if (fDocCache != null) {
			return fDocCache.get(fDocKey);
		}
		return fDocument;
	}
	
	public String getKey() {
		return fKey;
	}

	public void setSelected(boolean selected) {
		fSelected = selected;
	}

	public boolean isSelected() {
		return fSelected;
	}

	/**
	 * Sets the name of the software pack to which this module belongs.
	 * 
	 * @param parentPackName
	 */
	public void setPackName(String parentPackName) {
		packName = parentPackName;
	}

	/**
	 * Sets the version of the software pack to which this module
	 * / header belongs.
	 * 
	 * @param parentPackVersion
	 */
	public void setPackVersion(String parentPackVersion) {
		packVersion = parentPackVersion;
	}
	
	/**
	 * Returns the name of the software pack to which this module
	 * belongs. 
	 * 
	 * @return String containing the parent pack name, or <code>null</code> if it was not provided.
	 */
	public String getPackName() {
		return packName;
	}

	/**
	 * Returns the version of the software pack to which this module
	 * belongs. 
	 * 
	 * @return String containing the parent pack version, or <code>null</code> if it was not provided.
	 */
	public String getPackVersion() {
		return packVersion;
	}

	public Document getConfigurationFragment() {
		return fConfigurationFragment;
	}

	public void setConfigurationFragment(Document cFrag) {
		fConfigurationFragment = cFrag;
	}
}
