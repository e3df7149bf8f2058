/*
 * Device tool data for CCRX that adds a map of RTOS entries, read from the JSON field rtos.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolData;

import java.util.LinkedHashMap;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CCRXPgToolData extends AbstractPgToolData<CCRXPgToolAttributes> {

	@JsonProperty("rtos") //$NON-NLS-1$
	private LinkedHashMap<String, @NonNull CCRXRTOSData> rtos = new LinkedHashMap<>();

	protected CCRXPgToolData() {
	}

	/**
	 * Returns null when no entry exists for the key; the file calculator then adds no RTOS files.
	 */
	public @Nullable CCRXRTOSData getRTOSData(String key) {
		return rtos.get(key);
	}
}
