/*
 * Turns a JSON map key into a SwpModule, passing the key text as the first argument and false plus
 * two nulls for the rest.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;

public class SwpModuleKeyDeserializer extends KeyDeserializer {

	@Override
	public SwpModule deserializeKey(String key, DeserializationContext ctxt) throws IOException {
		return new SwpModule(key, false, null, null);
	}

}
