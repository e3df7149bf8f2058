package com.velrator.cdt.ddsc.packscore.supportfiles.persist;

import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifest;

/**
 * Interface to unpack PACK information regarding the Support Files
 */
public interface ISupportPackInfo {
    /**
     * Manifest states
     */
    enum eManifestState {
        /**
         * The manifest was found in the PACK, so getManifest is expected to return it.
         */
        MANIFEST_EXIST,
        /**
         * The PACK was checked and holds no manifest.
         */
        MANIFEST_NONE,
        /**
         * The PACK has not yet been checked, so the manifest state is still unknown. Callers
         * should not read this state as meaning the manifest is absent.
         */
        MANIFEST_UNCHECKED
    };
    /**
     * get PACK short-name
     * @return {@link String}, short-name of the PACK
     */
    public String getPackShortName();
    /**
     * get PACK file path
     * @return {@link String}, path of the PACK file
     */
    public String getPackPath();
    /**
     * get version
     * @return {@link String}, version of the PACK
     */
    public String getPackVersion();
    /**
     * check if Support File installed
     * @return {@link Boolean}, "True" if Support Files were installed, "False" if Support Files were not installed
     */
    public boolean getSupportFilesInstalled();
    /**
     * get software-platform
     * @return {@link String}, software-platform of installation
     */
    public String getSoftwarePlatform();
    /**
     * get tooling manifest
     * @return {@link IToolingManifest}, the manifest of the PACK
     */
    public IToolingManifest getManifest();
    /**
     * get state of Manifest
     * @return enum {@link eManifestState}, State of the Manifest in PACK
     */
    public eManifestState getManifestState();
}
