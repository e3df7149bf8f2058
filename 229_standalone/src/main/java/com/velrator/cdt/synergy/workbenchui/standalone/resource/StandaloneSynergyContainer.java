package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyProjectContainer;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.project.resource.impl.AbstractSynergyResourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * StandaloneSynergyContainer definition for Synergy project model resources used in standalone usage.
 * 
 */
public class StandaloneSynergyContainer extends AbstractSynergyResourceBase implements
        ISynergyProjectContainer {

    // Path as displayed in content tree view -- empty for top level
    private String displayRelativePath = null;

    // Source path of resource
    private IPath resourcePath = null;

    // Children of member
    private Map<String, ISynergyResource> members = new HashMap<>();

    /**
     * Constructor for StandaloneSynergyContainer
     * 
     * @param resourcePath
     *            path for visiting src resource (may be null)
     * @param displayRelativePath
     *            to use for display (null is treated as empty)
     * 
     * @param resourceType
     *            type of resource
     * @param parent
     *            parent of StandaloneSynergyContainer resource
     */
    public StandaloneSynergyContainer(IPath resourcePath, String displayRelativePath, int resourceType,
            ISynergyResource parent) {
        // Type is passed through unchanged, which lets the root use type 8 and folders type 2
        // while sharing this class.
        super(resourceType, parent);

        this.resourcePath = resourcePath;
        // Null is normalised to an empty string so getName, getFullPath and the join in
        // createFolderMember never see null; empty marks the root.
        this.displayRelativePath = getNonNullString(displayRelativePath);
    }

    /**
     * Get array of members of project content model.
     * 
     * @return array of members as defined in the content model
     */
    @Override
    public ISynergyResource[] members() {

        // Values come from a HashMap, so member order is not insertion or name order; the viewer
        // must sort if order matters.
        return members.values().toArray(new ISynergyResource[members.size()]);
    }

    /**
     * Get resource path.
     * 
     * @return path of source resource or null if resource is virtual
     */
    @Override
    public IPath getPath() {

        return resourcePath;
    }

    /**
     * Get display name for resource.
     * 
     * @return display path of resource (empty for top level)
     */
    @Override
    public String getDisplayName() {

        return displayRelativePath;
    }

    /**
     * Get name element for resource.
     * 
     * @return name portion of resource path
     */
    @Override
    public String getName() {

        // Get last segment of displayName
        IPath pathResourceTemp = new Path(displayRelativePath);

        // An empty display path (the root) has no segments, so this returns "" instead of a null
        // lastSegment.
        if (pathResourceTemp.segmentCount() > 0) {
            return pathResourceTemp.lastSegment();
        }

        return "";
    }

    /**
     * Get path of resource relative to the project container resource.
     * 
     * @return relative path for resource with regards to project root
     */
    @Override
    public IPath getProjectRelativePath() {
        // Return project relative portion of path
        return new Path(displayRelativePath);
    }

    /**
     * Return full path of resource.
     * 
     * @return full path of resource
     */
    @Override
    public IPath getFullPath() {

        return new Path(displayRelativePath);
    }

    /**
     * Return absolute path of resource.
     * 
     * @return absolute path of resource or null if not known
     */
    @Override
    public IPath getLocation() {

        return resourcePath;
    }

    /**
     * Find member of project model for resource project path specified.
     * 
     * @param memberName
     *            of resource in project model
     * @return found resource or null if not present in model
     */
    @Override
    public ISynergyResource findMember(String memberName) {
        return findMember(memberName, 0);
    }

    /**
     * Find member of project model for resource project path and type specified.
     * 
     * @param memberName
     *            of resource in project model
     * @param resourceType
     *            of resource to find in model (0 means type not strict)
     * @return found resource or null if not present in model
     */
    @Override
    public ISynergyResource findMember(String memberName, int resourceType) {

        ISynergyResource resource = null;

        // Search descendants by path
        if (members.size() > 0) {
            // The name is treated as a path, so "a/b/c.c" is resolved through folders a and b; the
            // type check below applies only to the final resource.
            resource = findDescendantMember(memberName);

            // Found descendant in folder
            if (resource != null) {
                if (resourceType == 0 || resource.getType() == resourceType) {
                    return resource;
                }
            }
        }

        return null;
    }

    /**
     * Find descendant member given relative path of descendant resource.
     * 
     * @param memberDisplayPath
     *            relative project path of descendant resource
     * @return descendant found or null if not present in model
     */
    public ISynergyResource findDescendantMember(String memberDisplayPath) {

        Path pathDisplayPath = new Path(memberDisplayPath);

        // Example: "src/x/y.c" has 3 segments, so folder "src" is looked up here and "x/y.c" is
        // handed to it, recursing until one segment remains.
        if (pathDisplayPath.segmentCount() > 1) {

            IPath nextPathSegment = pathDisplayPath.removeFirstSegments(1);

            // Note: child in path[0] must be folder (type 2)
            StandaloneSynergyFolder memberFolder = (StandaloneSynergyFolder) findLocalMember(
                    pathDisplayPath.segment(0), 2);

            if (memberFolder != null) {
                // Portable string form keeps '/' separators so the recursive Path parse splits the
                // same way on every platform.
                return memberFolder.findDescendantMember(nextPathSegment.toPortableString());
            }
        } else if (pathDisplayPath.segmentCount() == 1) {

            String finalPathSegment = pathDisplayPath.segment(0);
            return findLocalMember(finalPathSegment, 0);
        }

        return null;
    }

    /**
     * Find local member for name and type.
     * 
     * @param memberName
     *            name of resource to find
     * @param resourceType
     *            of resource to find (0 means type not strict)
     * @return found member resource or null if not found
     */
    private ISynergyResource findLocalMember(String memberName, int resourceType) {

        if (members.size() > 0) {

            // Members are keyed by a single name segment, not by full display path, so only direct
            // children are found here.
            ISynergyResource memberFound = members.get(memberName);

            if ((memberFound != null)
                    && (resourceType == 0 || resourceType == memberFound
                            .getType())) {
                return memberFound;
            }
        }

        return null;
    }

    /**
     * Create new folder member or return existing if already created based on displayName specified.
     * 
     * <p>
     * Note: display name of folder assumed to be relative to current container's display name path.
     * </p>
     * 
     * @param displayName
     *            name of folder to create as member
     * @param pathPhysical
     *            physical path of folder on filesystem
     * @return StandaloneSynergyFolder member created or found (null if member already exists but is not a folder)
     */
    public StandaloneSynergyFolder createFolderMember(String displayName, IPath pathPhysical) {

        StandaloneSynergyFolder childFolder;

        // Type 0 matches any existing member, so a file and a folder can never share a name within
        // one container.
        ISynergyResource resource = findLocalMember(displayName, 0);

        if (resource == null) {

            String displayPathFolder = displayName;

            if (!getDisplayName().isEmpty()) {
                // Example: in container "src" with name "drv", the folder's display path becomes
                // "src/drv"; at the root it stays "drv".
                displayPathFolder = String.join("/", getDisplayName(), displayPathFolder);
            }

            // Create new folder, register it, and return it
            childFolder = new StandaloneSynergyFolder(pathPhysical, displayPathFolder, this);
            // The key is the bare name, while the child stores the joined path; findLocalMember
            // relies on the bare name.
            members.put(displayName, childFolder);
        } else if (resource instanceof ISynergyContainer) {
            // The cast assumes every container registered as a member is a
            // StandaloneSynergyFolder, which holds while members are only added through these
            // create methods.
            childFolder = (StandaloneSynergyFolder) resource;
        } else {
            childFolder = null; // Could not be created (physical or logical)
        }

        return childFolder;
    }

    /**
     * Create new file member or return existing if already created based on displayName specified.
     * 
     * <p>
     * Note: display name of file assumed to be relative to current container's display name path.
     * </p>
     * 
     * @param displayName
     *            name of file to create as member
     * @param filePhysical
     *            for file source
     * @return StandaloneSynergyFile member created or found (null if member already exists but is not a file)
     */
    public StandaloneSynergyFile createFileMember(String displayName, File filePhysical) {

        StandaloneSynergyFile childFile;

        ISynergyResource resource = findLocalMember(displayName, 0);

        if (resource == null) {

            String displayPathFile = displayName;

            if (!getDisplayName().isEmpty()) {
                // Same joining rule as folders: file "main.c" under "src" gets display path
                // "src/main.c".
                displayPathFile = String.join("/", getDisplayName(), displayPathFile);
            }

            // Create new file, register it, and return it
            childFile = new StandaloneSynergyFile(filePhysical, displayPathFile, this);
            members.put(displayName, childFile);
        } else if (resource instanceof ISynergyFile) {
            childFile = (StandaloneSynergyFile) resource;
        } else {
            childFile = null; // Could not be created (physical or logical)
        }

        return childFile;
    }

    /**
     * Add (or get if already added) resource for relative displayPath specified using parent folder structure.
     * 
     * Note: display name of folder assumed to be relative to current container's display name path.
     * 
     * @param displayPath
     *            relative folder path to create
     * @param pathPhysical
     *            physical path of folder on filesystem
     * @return ISynergyResource member created or null otherwise
     */
    public ISynergyResource addFolderMemberWithStructure(String displayPath, IPath pathPhysical) {

        IPath pathDisplayPath = new Path(displayPath);

        // An empty path has no last segment to create, so nothing is added.
        if (pathDisplayPath.isEmpty()) {
            return null;
        }

        // Final element in path is folder of concern
        String folderSegment = pathDisplayPath.lastSegment();

        // This includes full structure to final folder's name
        pathDisplayPath = pathDisplayPath.removeLastSegments(1);

        // Determine parent folder of container (if exists)
        ISynergyContainer parentContainerForFolder = this;

        if (pathDisplayPath.segmentCount() > 0) {

            String structure = pathDisplayPath.toPortableString();
            String[] parts = structure.split("/");
            // The list is copied into an ArrayList because createChildFolderStructure removes
            // elements, and the fixed-size Arrays.asList list would throw on remove.
            List<String> pathParts = new ArrayList<>(Arrays.asList(parts));

            parentContainerForFolder = createChildFolderStructure(pathParts);
        }

        // If all went well, create folder in parent container (should always exist)
        if (parentContainerForFolder != null) {

            // Example: "a/b/c" creates or reuses folders a and b, then creates folder c inside b
            // with the given physical path.
            return ((StandaloneSynergyContainer) parentContainerForFolder).createFolderMember(
                    folderSegment, pathPhysical);
        }

        return null;
    }

    /**
     * Add (or get if already added) resource file for relative displayPath specified using parent folder structure.
     * 
     * <p>
     * Note: display name of file assumed to be relative to current container's display name path.
     * </p>
     * 
     * @param displayPath
     *            relative file path created or retrieved
     * @param filePhysical
     *            for file source
     * @return ISynergyResource member created or null otherwise
     */
    public ISynergyResource addFileMemberWithStructure(String displayPath, File filePhysical) {

        // Pathname is the last element of displayPath
        IPath pathDisplayPath = new Path(displayPath);

        if (pathDisplayPath.isEmpty()) {
            return null;
        }

        // Filename is the last element in path
        String fileSegment = pathDisplayPath.lastSegment();

        // This includes full structure to filename
        pathDisplayPath = pathDisplayPath.removeLastSegments(1);

        // Determine parent folder of container (if exists)
        ISynergyContainer parentContainerForFile = this;

        if (pathDisplayPath.segmentCount() > 0) {

            String structure = pathDisplayPath.toPortableString();
            String[] parts = structure.split("/");
            List<String> pathParts = new ArrayList<>(Arrays.asList(parts));

            parentContainerForFile = createChildFolderStructure(pathParts);
        }

        // If all went well, create file to parent folder (should always exist)
        if (parentContainerForFile != null) {

            // Intermediate folders get a null physical path; only the final file carries
            // filePhysical.
            return ((StandaloneSynergyContainer) parentContainerForFile).createFileMember(
                    fileSegment, filePhysical);
        }

        return null;
    }

    /**
     * Create child folder structure relative to this resource using list of path elements specified starting at list
     * index 0.
     * 
     * @param segmentsPath
     *            remaining path elements used to create child folder structure -- must contain only folders
     * 
     * @return last child container created, or this if segmentsPath input was empty or a child could not be created
     */
    public ISynergyContainer createChildFolderStructure(List<String> segmentsPath) {

        if (!segmentsPath.isEmpty()) {

            // This consumes the caller's list, which is empty or shortened once the call returns.
            String segmentNext = segmentsPath.remove(0); // Next elt to create

            // Assume segment input is all folders (physical path not known)
            StandaloneSynergyFolder childFolder = this.createFolderMember(segmentNext, null);

            if (childFolder != null) {
                // If a segment names an existing file, the walk stops here and returns this
                // container, so the new member is placed higher in the tree than the requested
                // path.
                return childFolder.createChildFolderStructure(segmentsPath);
            }
        }

        return this;
    }

}
