package com.velrator.cdt.ddsc.internal.packs.persist;

import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;

/**
 * Class containing information about the pack installation in the link to the project
 */
public class EditorKnownPackInfo {

    private String packShortName;
    private String packPath;
    private boolean moduleDescriptionsAdded;
    private String packVersion;

    /**
     * Create a new pack information
     * 
     * @param packShortName
     * @param packPath
     * @param moduleDescriptionsAdded
     */
    public EditorKnownPackInfo(String packShortName, String packPath, boolean moduleDescriptionsAdded) {
        // Both strings are stored as empty rather than null, so the getters never return null and
        // save can write them straight into XML attributes.
        this.packShortName = getNonNullString(packShortName);
        this.packPath = getNonNullString(packPath);
        this.moduleDescriptionsAdded = moduleDescriptionsAdded;
        // The version is derived from the raw argument rather than the stored field, so a null
        // short name reaches getPackVersionPart; whatever it returns, a null result is stored as
        // an empty string.
        this.packVersion = getNonNullString(CommonPackUtils.getPackVersionPart(packShortName));

    }

    /**
     * Get the pack short name - the vendor name + pack name + pack version
     */
    public String getPackShortName() {
        return this.packShortName;
    }

    /**
     * Get the path to the pack
     */
    public String getPackPath() {
        return this.packPath;
    }

    /**
     * Whether the descriptions of the modules contained in the pack or its module images have been added to the tree
     * 
     * @return true module descriptions are added to the tree
     */
    public boolean getPackModuleDescriptionsAdded() {
        return this.moduleDescriptionsAdded;
    }

    /**
     * Whether the descriptions of the modules contained in the pack or its module images have been added to the tree
     * 
     * @return true module descriptions are added to the tree
     */
    public boolean setPackModuleDescriptionsAdded() {
        return this.moduleDescriptionsAdded;
    }

    /**
     * Get the pack version
     */
    public String getPackVersion() {
        return this.packVersion;
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private String getNonNullString(String value) {
        if (value != null) {
            return value;
        }
        return "";
    }

}
