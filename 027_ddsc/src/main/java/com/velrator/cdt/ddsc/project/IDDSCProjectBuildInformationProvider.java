package com.velrator.cdt.ddsc.project;

/**
 * Strategy interface to return a view of build info of an IDE-managed project.<br>
 * Operation is free of side effects so the result may be used safely as many times as needed.<br>
 */
public interface IDDSCProjectBuildInformationProvider {

    /**
     * Builds a read-only view of the given project's build information. It has no side effects, so
     * it may be called repeatedly.
     */
    IDDSCProjectBuildInformation getIDDSCProjectBuildInformation(IDDSCProject ddscProject);

}
