/*
 * Kinds of build output a project reports, plus an UNKNOWN constant.
 */
package com.velrator.cdt.synergy.project.enums;

public enum BuildArtefactType {
	UNKNOWN,
	EXECUTABLE,
	STATIC_LIBRARY,
	SHARED_LIBRARY
;
}
