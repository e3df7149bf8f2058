/*
 * Adds two boolean library flags to the generation model, each read and written through its own
 * getter and setter pair.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

public interface IManagedBuildLlvmLibraryProjectGenerationModel extends IManagedBuildProjectGenerationModel {

    public boolean getLibrarySourceNewlib();

    public void setLibrarySourceNewlib(boolean value);

    public boolean getLibraryTypePBuild();

    public void setLibraryTypePBuild(boolean value);
}
