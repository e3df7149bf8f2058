package com.velrator.cdt.synergy.workbenchui.standalone.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyFolder;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import org.eclipse.core.runtime.IPath;

/**
 * StandaloneSynergyFolder definition for Synergy project model resources used in standalone usage.
 * 
 */
public class StandaloneSynergyFolder extends StandaloneSynergyContainer implements ISynergyFolder {

    /**
     * Folder constructor for project resource.
     * 
     * @param resourcePath
     *            resource path -- may be null if not applicable
     * @param displayRelativePath
     *            to use for display
     * @param parent
     *            parent of StandaloneSynergyFolder resource
     */
    public StandaloneSynergyFolder(IPath resourcePath, String displayRelativePath, ISynergyResource parent) {
        // Type 2 is the value findDescendantMember requires when walking intermediate path
        // segments.
        super(resourcePath, displayRelativePath, 2, parent); // Folder resource type
    }

}
