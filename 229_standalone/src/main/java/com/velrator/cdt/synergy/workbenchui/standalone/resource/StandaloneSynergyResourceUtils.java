package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyContainer;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;

import java.util.List;

/**
 * Utility class to create standalone Synergy project content model resources.
 * 
 */
public class StandaloneSynergyResourceUtils {

    /**
     * Constructor for StandaloneSynergyResourceUtils
     */
    private StandaloneSynergyResourceUtils() {
        // Private constructor for utility class
    }

    /**
     * Create a project resources hierarchy based on string-file path pair list provided.
     * 
     * <p>
     * A project resources hierachy is returned with path element of table used to reference the file element of the
     * table.
     * </p>
     * 
     * @param resourcePairs
     *            to parse for string pair/file elements to use for creating project hierarchy
     * @return project resources hierachy created based on list given or empty container otherwise
     */
    public static ISynergyContainer createProjectResourcesFromList(List<StringFilePair> resourcePairs) {

        StandaloneSynergyContainer root = createContainerRoot();

        if (resourcePairs != null) {

            // Create project resources
            for (StringFilePair resourcePair : resourcePairs) {
                // Each pair's string is the project-relative display path, and missing folders are
                // built along the way; a repeated path reuses the first entry and ignores the new
                // file.
                createProjectResourceFromResourcePair(root, resourcePair);
            }

            return root;
        }

        return root; // Return root container for empty model created
    }

    /**
     * Create a project resource file based on resource pair item provided and add to container provided.
     * 
     * <p>
     * Note the construction of folder structure if needed to create resource as specified from container element
     * provided.
     * </p>
     * 
     * @param parentContainer
     *            parent container of resource to create given pair specified
     * @param resourcePair
     *            to use for creating project file resource
     */
    public static void createProjectResourceFromResourcePair(StandaloneSynergyContainer parentContainer,
            StringFilePair resourcePair) {

        if (parentContainer != null) {
            // A null parentContainer adds nothing; a null resourcePair throws a
            // NullPointerException here.
            parentContainer.addFileMemberWithStructure(resourcePair.getString(), resourcePair.getFile());
        }
    }

    /**
     * Create empty container root resource of project model.
     * 
     * @return root container resource of project model
     */
    public static StandaloneSynergyContainer createContainerRoot() {

        // Root has no parent, no physical path and an empty display path (root resource type)
        return new StandaloneSynergyContainer(null, null, 8, null);
    }
}
