package com.velrator.cdt.ddsc.packscore.supportfiles.persist;

/**
 * Describes one support file that a PACK supplies for installation. Each getter returns the value
 * as given in the PACK or its manifest; only getSupportType distinguishes a zip archive from a
 * single file.
 */
public interface ISupportFileInfo {
    /**
     * get file name
     * @return {@link String}, Filename
     */
    public String getFileName();
    /**
     * get destination install folder
     * @return {@link String}, Where-to-install information as given in the manifest
     */
    public String getDestInstallFolder();
    /**
     * get support type
     * @return {@link String}, whether a zip, or a single file
     */
    public String getSupportType();
    /**
     * get sub-path information for installing support file
     * @return {@link String}, the path format in the manifest.json file
     */
    public String getSupplementaryPath();
    /**
     * get version
     * @return {@link String}, Version of the support file as mentioned in the PACK
     */
    public String getVersion();
    /**
     * get origin pack name
     * @return {@link String}, Originating PACK name
     */
    public String getOriginPackName();
    /**
     * get description of support file
     * @return {@link String}, A user provided description of the support file
     */
    public String getDescription();
}
