package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;

/**
 * Creates a property from a map key, using the key as the property id.
 */
public class SwpPropertyKeyDeserializer extends KeyDeserializer {

	@Override
	public SwpProperty deserializeKey(String key, DeserializationContext ctxt) throws IOException {
		// Display and default value are both null, so fValue is null until it is set.
		// includeOption, excludeOption, isIncludedOption, hasDefaultValue and the bitmap paths
		// throw until a value is assigned.
		return new SwpProperty(key, null, null);
	}
	
}
