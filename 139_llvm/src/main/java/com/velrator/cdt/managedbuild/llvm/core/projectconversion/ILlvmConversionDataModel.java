package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Generic interface for LLVM Conversion Data models. These models are passed to wizard pages used to collect settings and data
 * in order to set up their conversion.
 * 
 *
 */
public interface ILlvmConversionDataModel {

    /**
     * Stores the toolchain instance that the conversion will target.
     */
    public void setToolchainInstance(IToolchainInstance instance);

    public IToolchainInstance getToolchain();

    /**
     * Binds the model to the project it describes.
     */
    public void setProject(@NonNull IProject project);
}
