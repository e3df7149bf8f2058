package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Holds an immutable value set by the constructor. An empty id means the entry is not a valid
 * RTOS.
 */
public class CCRXRTOSVersion implements IRtosVersion {

	private @NonNull String id;
	private @NonNull String name;
	private @NonNull String version;
	private @NonNull String path;

	/**
	 * Constructor for CCRXRTOSVersion
	 * @param id
	 * 			- RTOS id
	 * @param name
	 * 			- RTOS name.  EX: FreeRTOS, SMXRTOS,...
	 * @param version
	 * 			- RTOS version
	 * @param path
	 * 			- RTOS path
	 */
	public CCRXRTOSVersion(@NonNull String id, @NonNull String name, @NonNull String version, @NonNull String path) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.path = path;
	}

	public @NonNull String getId() {
		return this.id;
	}

	public @NonNull String getName() {
		return this.name;
	}

	@Override
	public @NonNull String getVersionString() {
		return this.version;
	}
	
	public @NonNull String getPath() {
		return this.path;
	}
}
