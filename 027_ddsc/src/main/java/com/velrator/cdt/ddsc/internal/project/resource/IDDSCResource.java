package com.velrator.cdt.ddsc.internal.project.resource;

import org.eclipse.core.runtime.IPath;

/**
 * The DDSC project view model file or folder.
 */
public interface IDDSCResource {

    /**
     * Bit flags, so several types can be OR-ed into one mask, for example FILE|FOLDER = 3, as
     * findMember's resourceType allows.
     */
    public static final int DDSC_FILE = 1<<0;
    public static final int DDSC_FOLDER = 1<<1;
    public static final int DDSC_PROJECT = 1<<2;
    public static final int DDSC_ROOT = 1<<3;

    /**
     * Returns the type of this resource for node management.
     */
    public int getType();

    /**
     * Returns the name of this resource as it is on disk.
     */
    public String getName();

    /**
     * Returns the project-relative path of this resource.
     */
    public IPath getProjectRelativePath();

    /**
     * Returns the project-absolute path of this resource.
     */
    public IPath getFullPath();

    /**
     * Returns the location of this resource.
     *
     * For a file, return the file path.
     * For a folder, return the folder path.
     * For the project, return the project parent's path.
     */
    public IPath getLocation();

    /**
     * Returns the parent of this resource.
     *
     * For folder resources contained by the project container, return the project container.
     * For source file resources in the project, return the parent folder.
     * For the project container resource, return null.
     */
    public IDDSCResource getParent();
}
