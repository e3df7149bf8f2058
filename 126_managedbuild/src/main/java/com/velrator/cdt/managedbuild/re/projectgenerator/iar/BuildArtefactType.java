/*
 * Artefact kinds produced by ExternalManagedBuildToolchainManager.getArtefactType; UNKNOWN covers
 * unmatched IDs.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar;

public enum BuildArtefactType {

    UNKNOWN,
    EXECUTABLE,
    STATIC_LIBRARY,
    SHARED_LIBRARY;
}
