package com.velrator.cdt.ddsc.packscore.manager;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.List;

/**
 * Interface for the information regarding the PACK file. This includes the pack version, vendor ID.
 */
public interface IPackInfo {
    /**
     * Different types of errors
     */
    public enum PackErrorStatus {NOERROR, ERROR_PACKREAD, ERROR_INSTALLATION_FILES};

    /**
     * get file name of the PACK
     * @return {@link String}, filename with path
     */
    public String getFilename();

    /**
     * get the short name of the pack
     * @return {@link String}
     */
    public String getShortName();

    /**
     * get location of the PACK
     * @return {@link String}, may be a path string or can be a URL
     */
    public String getLocation();

    /**
     * get software platform
     * @return {@link String}, software development platform
     */
    public String getSoftwarePlatform();

    /**
     * get version of the PACK as string
     * @return {@link String}, version of the PACK
     */
    public String getPackVersionString();

    /**
     * get version of the PACK
     * @return {@link SemVersion}, version of the PACK
     */
    public SemVersion getPackVersion();

    /**
     * get the vendor of the PACK
     * @return {@link String}, ID of the vendor of PACK
     */
    public String getPackVendor();

    /**
     * get the short PACK name
     * @return {@link String}, short name of the pack
     */
    public String getPackName();

    /**
     * get the description of the PACK
     * @return {@link String}, description of the PACK
     */
    public String getPackDescription();

    /**
     * get support details of the PACK
     * @return {@link String}, support details of the PACK
     */
    public String getPackSupportInfo();

    /**
     * get the licensing details of the PACK
     * @return {@link String}, licensing details of the PACK
     */
    public String getPackLicenseInfo();

    /**
     * get the error status of the PACK file. This function is called only when an error is thrown out by either PackRead API,
     * or IPack implementation. Hence, initially the error status maybe a mix of both errors.
     * @return {@link PackErrorStatus}, reflects the error that was updated.
     */
    public PackErrorStatus getPackErrorStatus();

    /**
     * get list of errors. If a file error occurred, then the {@link PackErrorStatus} must be {@link PackErrorStatus#ERROR_PACKREAD}.
     * @return List of {@link StringPair}, providing a list of error messages. The {@link StringPair}'s first element refers to the
     * error message, and the second element refers to the context where the error occurred.
     */
    public List<StringPair> getPackErrors();

    /**
     * get list of warnings. These are encountered during read of the PACK.
     * @return List of {@link String}, providing a list of warning messages
     */
    public List<String> getPackWarnings();
}
