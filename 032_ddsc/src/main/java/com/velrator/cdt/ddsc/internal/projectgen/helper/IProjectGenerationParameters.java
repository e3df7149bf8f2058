/*
 * Read-only view of what a project generator needs: family, FSP version, name and location,
 * hardware, RTOS, project type, template, toolchain, debugger and IDE. Default methods let
 * implementers skip the library, C++, initial settings, secure bundle and preceding project
 * values, giving false, empty or null.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import java.util.Collections;
import java.util.Map;

public interface IProjectGenerationParameters {

	String familyId();

	String fspVersion();

	String projectName();

	String projectLocation();

	String board();

	String device();

	String core();

	String rtos();

	String rtosVersion();

	String projectType();

	String template();

	String toolchainName();

	String toolchainVersion();

	String debugger();
	
	String ide();

	String toolchainId();

	default boolean isLibraryProject() {
		return false;
	}

	default Map<String, Object> initialSettings() {
		return Collections.emptyMap();
	}

	default boolean isCpp() {
		return false;
	}

	default String secureBundleLocation() {
		return null;
	}

	default String precedingProject() {
		return null;
	}

}
