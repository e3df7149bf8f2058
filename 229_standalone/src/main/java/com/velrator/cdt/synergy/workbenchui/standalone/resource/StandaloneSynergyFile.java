package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.project.resource.impl.AbstractSynergyResourceBase;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * StandaloneSynergyFile resource for use in standalone builder usage.
 * 
 */
public class StandaloneSynergyFile extends AbstractSynergyResourceBase implements ISynergyFile {

    private String displayName = null; // display path of the file

    private File fileResource = null; // physical file

    /**
     * Constructor for StandaloneSynergyFile
     * 
     * @param fileResource
     *            may be null for untracked files
     * @param displayRelativePath
     *            should be unique relative path to association resource (null is treated as empty)
     * @param parent
     *            parent of StandaloneSynergyFile resource
     */
    public StandaloneSynergyFile(File fileResource, String displayRelativePath, ISynergyResource parent) {
        // Type 1 marks a file; the content provider mask must include bit 1 for files to show.
        super(1, parent);  // Set resource as file

        this.fileResource = fileResource;
        displayName = getNonNullString(displayRelativePath);
    }

    /**
     * Get corresponding file resource of source file.
     * 
     * @return associated file resource
     */
    @Override
    public File getFile() {
        return fileResource;
    }

    /**
     * Get display name of project file. (May be an absolute or standard relative path).
     * 
     * @return display name of file
     */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get file extension of project file.
     * 
     * @return file extension without the leading '.'
     */
    @Override
    public String getFileExtension() {

        // The constructor never leaves displayName null, so this branch always runs.
        if (displayName != null) {

            // Ignores leading '.' as part of extension
            return FilenameUtils.getExtension(displayName);
        }

        return "";
    }

    /**
     * Get name element for resource.
     * 
     * @return name portion of resource path
     */
    @Override
    public String getName() {

        if (displayName != null) {

            // Determine segment to the right of rightmost path separator
            Path path = new Path(displayName);
            // An empty display name has no segments, and lastSegment then returns null.
            return path.lastSegment();
        }

        return null;
    }

    /**
     * Get relative path of resource with regards to the project container resource.
     * 
     * @return relative path for resource with regards to project root
     */
    @Override
    public IPath getProjectRelativePath() {

        // Return project relative portion of path
        return new Path(displayName);
    }

    /**
     * Return full (standard) path of resource.
     * 
     * @return full path of resource
     */
    @Override
    public IPath getFullPath() {

        return new Path(displayName);
    }

    /**
     * Return full absolute canonical path of resource.
     * 
     * @return absolute path on filesystem of this resource or null if no file is associated
     */
    @Override
    public IPath getLocation() {

        if (fileResource != null) {

            try {
                // Return canonical form
                return new Path(fileResource.getCanonicalPath());
            } catch (IOException e) {
                // Canonicalisation can fail on I/O, for example when resolving links, so the
                // absolute path is returned without resolving.
                return new Path(fileResource.getAbsolutePath());
            }
        }

        return null;
    }

}
