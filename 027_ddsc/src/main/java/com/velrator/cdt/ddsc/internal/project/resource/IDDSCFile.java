package com.velrator.cdt.ddsc.internal.project.resource;

import java.io.File;

/**
 * Source Files Resource.
 *
 */
public interface IDDSCFile extends IDDSCResource {

    /**
     * Returns the java.io.File for this file.
     */
    public File getFile();

    /**
     * Returns the display name for this file.<br>
     * Not to be confused with getName() that returns the file's name as on disk.
     */
    public String getDisplayName();

    /**
     * Returns the file extension or empty string if none.
     */
    public String getFileExtension();

}
