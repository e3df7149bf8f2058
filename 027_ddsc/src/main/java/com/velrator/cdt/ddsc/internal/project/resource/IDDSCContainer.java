package com.velrator.cdt.ddsc.internal.project.resource;

import org.eclipse.core.runtime.IPath;

/**
 * The DDSC project view model container resource (folder or project).
 */
public interface IDDSCContainer extends IDDSCResource {

    /**
     * Returns the project-relative path of this container.
     */
    public IPath getPath();

    /**
     * Returns the display name for this container.<br>
     * Not to be confused with getName() that returns the container's name as on disk.
     * For example, to display the Absolute files fake folder, the name
     * returned by getName() is the fake folder on disk name. It is also used in any build
     * artifact's file includeList.
     * But the displayed name is "Absolute Files".
     */
    public String getDisplayName();

    /**
     * Returns the members of this container.
     */
    public IDDSCResource[] members();

    /**
     * Returns the member resource on the folder and below or null if not
     * found.
     */
    public IDDSCResource findMember(String path);

    /**
     * Returns the member resource of this folder and below or null if not
     * found. If no member is found then <code>null</code> is returned.
     */
    public IDDSCResource findMember(String path, int resourceType);
}
