/*
 * Base model holding two mutable stores: a String map for values and an Object map for page state.
 * Both are returned directly by their getters, not as copies.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.model;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDebugOnlyModel implements IDebugOnlyProjectGenerationModel {
	private Map<String, Object> storeValuePage = new HashMap<String, Object>();
	private Map<String, String> values;

	public AbstractDebugOnlyModel() {
		// Calls an overridable method from the constructor, so an override runs before the
		// subclass's own field initializers.
		initValueStore();
	}

	public Map<String, String> getValues() {
		return values;
	}
	
	protected void initValueStore() {
		values = new HashMap<String, String>();
	}
	
	public void putValue(String key, String value) {
		values.put(key, value);
	}
	
	public Map<String, Object> getStoreValuePage() {
		return storeValuePage;
	}

	public void inputStoreValuePage(String key, Object object) {
		storeValuePage.put(key, object);
	}
}
