/*
 * Four constants for kinds of build output, one of them UNKNOWN.
 */
package com.velrator.cdt.ddsc.project.enums;

public enum BuildArtefactType {
    UNKNOWN, EXECUTABLE, STATIC_LIBRARY, SHARED_LIBRARY
}
