package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IReadOnlyDocumentCache.IDocumentKey;

import org.w3c.dom.Document;

/**
 * A component that either holds its document directly or looks it up in a read-only cache by key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AvailableDDSCComponent {
    private String fKey;
    private Document fDocument;
    private IDocumentKey fDocKey;
    private IDocumentKey fConfigFragmentKey;
    private boolean fSelected;
    private String packName;
    private String packVersion;
    private Document fConfigurationFragment;
    
    /**
     * The cache is left out of JSON, so a deserialized instance always uses the document held
     * directly.
     */
    @JsonIgnore
    private IReadOnlyDocumentCache fDocCache;

	public AvailableDDSCComponent(@JsonProperty("key") String key, @JsonProperty("document") Document document) {
		// Built this way, the component has no cache, so the given document is always returned.
		this(key, null, document, null);
	}
    
	public AvailableDDSCComponent(String key, IDocumentKey docKey, IReadOnlyDocumentCache cache) {
		// Built this way, the direct document is null and every read goes through the cache.
		this(key, docKey, null, cache);
	}
	
	private AvailableDDSCComponent(String key, IDocumentKey docKey, Document document, IReadOnlyDocumentCache cache) {
		fKey = key;
		fDocument = document;
		fDocKey = docKey;
		fDocCache = cache;
		fSelected = false;
		fConfigurationFragment = null;
		fConfigFragmentKey = null;
	}
	/**
	 * Provides the component document, taken from the document cache when one is set
	 * @return
	 */
	public Document getDocument() {
		// Once a cache is set it takes precedence over the held document, even when that document
		// is null.
		if (fDocCache != null) {
			return fDocCache.get(fDocKey);
		}
		
		return fDocument;
	}
	/**
	 * Provides the Unique id which refers to component
	 * @return
	 */
	public String getKey() {
		return this.fKey;
	}

	/**
	 * Flag indicating if component is selected
	 * @param selection
	 */
	public void setSelected(boolean selection) {
		fSelected= selection;
	}

	public boolean isSelected(){
		return fSelected;
	}
	
	/**
	 * Pack Name, to which component belongs
	 * @param parentPackName
	 */
	public void setPackName(String parentPackName) {
		packName = parentPackName;
	}

	/**
	 * Pack Version, to which component belongs
	 * @param parentPackVersion
	 */
	public void setPackVersion(String parentPackVersion) {
		packVersion = parentPackVersion;
	}

	/**
	 * Returns the name of the pack which this component belongs to
	 */
	public String getPackName() {
		return packName;
	}

	/**
	 * Returns the version of the pack which this component belongs to
	 */
	public String getPackVersion() {
		return packVersion;
	}
	/**
	 * Provides the configuration fragment document, taken from the document cache
	 * when a cache and fragment key are set.
	 * @return
	 */	
	public Document getConfigurationFragment() {
		// A fragment is read from the cache only when the cache and a fragment key are both set;
		// otherwise the held fragment is returned.
		if (fDocCache != null && fConfigFragmentKey != null) {
			return fDocCache.get(fConfigFragmentKey);
		}
		
		return fConfigurationFragment;
	}

	/**
	 * @deprecated Use {@link #setConfigurationFragment(IDocumentKey, Document)}
	 * @param fragment
	 */
	@Deprecated
	public void setConfigurationFragment(Document fragment) {
		// Sets a null key, so the given fragment is used even when a cache is present.
		setConfigurationFragment(null, fragment);
	}
	
	/**
	 * Sets the configuration fragment document and its cache key
	 * @param key
	 * @param fragment
	 */
	public void setConfigurationFragment(IDocumentKey key, Document fragment) {
		fConfigFragmentKey = key;
		fConfigurationFragment = fragment;
	}
}
