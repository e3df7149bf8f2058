package com.velrator.cdt.ddsc.coreutils.version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed Semantic Versioning 2.0 value. Instances come only from the validating factories, so
 * parsed values have non-negative major, minor and patch numbers. The qualifier lists stay null
 * when absent, never empty.
 */
public class SemVersion {
    /*
     * Fields in Semantic Version object
     */
    private int major = -1;
    private int minor = -1;
    private int patch = -1;
    private List<String> prerelease = null;
    private List<String> buildmetadata = null;
 
     
    /**
     * List of string extensions.  Support strings like 1.2.3-rc
     * where "rc" is the prerelease qualifier, or 1.2.3+ios
     * where "ios" is the build metadata qualifier.
     * 
     * Refer to specification at https://semver.org/spec/v2.0.0.html
     * for Semantic Versioning 2.0 for details.
     */
       
    // Comparator which compares build metadata; null versions aren't allowed
    public static final Comparator<SemVersion> SemVersionComparator = (arg0, arg1) -> compareVersions(arg0, arg1, false);
		
    // Comparator which compares build metadata; unparsable version strings are treated as null versions
    public static final Comparator<String> SemVersionStringComparator = (arg0, arg1) -> {
        // Strings that fail to parse become null and sort below every valid version. Two
        // unparsable strings compare as equal.
        SemVersion version1 = getValidatedVersion(arg0);
        SemVersion version2 = getValidatedVersion(arg1);
        return compareVersions(version1, version2, true);
    };
	
    // Full SemVer 2.0 regex
    public static final String SEMANTIC_VERSION_2_REGEX = "(\\d+\\.\\d+\\.\\d+)(-[0-9a-zA-Z.-]+)?(\\+[0-9a-zA-Z.-]+)?";
    
    // Main SemVer 2.0 pattern
    private final static Pattern patternSemVer = Pattern.compile(SEMANTIC_VERSION_2_REGEX);
    
    // Pattern to test whether string contains just alphanumeric chars, period, dash
    private final static Pattern patternAlphaNumericPeriodDash = Pattern.compile("^[0-9a-zA-Z\\.-]+$");
    
	/** Separator period */
	private final static String DOT_PERIOD = ".";

	/** Dash minus */
	private final static String DASH_MINUS = "-";

	/** Plus addition */
	private final static String PLUS_ADD = "+";

    private static final String VERSION_INVALID_FORMAT_MESSAGE = "Version format is invalid";
     
    /**
     * Constructor for SemVer object - take each Semantic Version piece.  This is a protected constructor -
     * if caller wants to create the version object, use the getValidatedVersion method.
     * @param major major version number.
     * @param minor minor version number
     * @param patch patch (revision) number
     * @param prerelease qualifier, if there is one; e.g. 1.2.3-rc, with "rc" being the qualifier, by default null.
     * @param buildmetadata meta-data qualifier, if there is one.  Must follow the prerelease,
     * and is separated from the prerelease by a plus sign (+).  Can be in any alphanumeric format.
     */
    protected SemVersion(int major, int minor, int patch, List<String> prerelease, List<String> buildmetadata) {
        // Stored without copying; the lists passed in are shared with the caller.
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.prerelease = prerelease;
        this.buildmetadata = buildmetadata;
    }
     
    /**
     * Return the major version.
     * @return major version number; by default -1.
     */
    public int getMajorVersion() {
        return major;
    }
    
    /**
     * Return the minor version.
     * @return minor version number; by default -1.
     */    
    public int getMinorVersion() {
        return minor;
    }

    /**
     * Return the patch (bugfix) version.
     * @return patch version number; by default -1.
     */    
    public int getPatchVersion() {
        return patch;
    }

    /**
     * Return the pre-release qualifier.
     * @return pre-release qualifier; by default null.
     */    
    public List<String> getPreReleaseQualifier() {
        return prerelease;
    }

    /**
     * Return the build metadata qualifier.
     * @return build metadata qualifier; by default null.
     */    
    public List<String> getBuildMetadataQualifier() {
        return buildmetadata;
    }

    /**
     * Return user-friendly version string presentation.
     * @return user-friendly string representing the version.
     */    
    @Override
    public String toString() {
        StringBuilder sbVersion = new StringBuilder();
        sbVersion.append(getMajorVersion());
        sbVersion.append(DOT_PERIOD);
        sbVersion.append(getMinorVersion());
        sbVersion.append(DOT_PERIOD);
        sbVersion.append(getPatchVersion());		
        // Null and present qualifiers are told apart by the list itself. The AsString helpers add
        // the leading "-" or "+".
        if (getPreReleaseQualifier() != null) {
            sbVersion.append(getPreReleaseQualifierAsString());
        }
        if (getBuildMetadataQualifier() != null) {
            sbVersion.append(getBuildMetadataQualifierAsString());
        }
        return sbVersion.toString();
    }

    /**
     * This method is intended to be a convenience function to help display the quality string.
     * @return Qualifier string (with leading dash), or empty string if there is no qualifier
     */
    public String getPreReleaseQualifierAsString() {
    	// Parts are rejoined with dots, e.g. ["rc", "1"] gives "-rc.1".
    	StringBuilder sbQualifier = new StringBuilder();
    	if (getPreReleaseQualifier() != null) {
    		sbQualifier.append(DASH_MINUS);
    		boolean firstEntry = true;
    		for (String preReleasePart : getPreReleaseQualifier()) {
    			if (!firstEntry) {
    				sbQualifier.append(DOT_PERIOD);
    			}
    			sbQualifier.append(preReleasePart);
    			firstEntry = false;
    		}
    		return sbQualifier.toString();
    	}
    	else {
    		return "";
    	}
    }
    
    /**
     * This method is intended to be a convenience function to help display the build metadata qualifier string.
     * @return Qualifier string (with leading plus), or empty string if there is no qualifier
     */
    public String getBuildMetadataQualifierAsString() {
    	// Parts are rejoined with dots, e.g. ["build", "7"] gives "+build.7".
    	StringBuilder sbQualifier = new StringBuilder();
    	if (getBuildMetadataQualifier() != null) {
    		sbQualifier.append(PLUS_ADD);
    		boolean firstEntry = true;
    		for (String buildMetadataPart : getBuildMetadataQualifier()) {
    			if (!firstEntry) {
    				sbQualifier.append(DOT_PERIOD);
    			}
    			sbQualifier.append(buildMetadataPart);
    			firstEntry = false;
    		}
    		return sbQualifier.toString();
    	}
    	else {
    		return "";
    	}
    }
    
    /**
     * This method is intended to be a convenience function to help display the major/minor versions.
     * @return String in the form major.minor
     */
    public String getMajorMinorVersion() {
    	// Qualifiers and patch are left out, e.g. 1.2.3-rc gives "1.2".
    	return getMajorVersion() + DOT_PERIOD + getMinorVersion();
    }
    
	/**
	 * Generate a Version object, ensuring each component follows Semantic Versioning guidelines.
	 * This is a strict version which requires a major, minor and patch version number.
	 * If qualifiers are present (pre-release qualifier and build metadata qualifier), each
	 * must match required criteria.
	 *  
	 * @param version Formatted string consisting of major.minor.patch with optional qualifiers 
	 * (pre-release qualifier and build metadata qualifier).
	 * @return SemVersion object representing the submitted version; if version string isn't valid Semantic
	 * Version 2.0, null is returned.
	 */
    public static SemVersion getValidatedVersion(String version) {
        
    		// Validate each component of the string input.
    		try {
    			// Any parse failure, including NumberFormatException, is turned into null. Callers
    			// test for null rather than catching.
    			return parseSemanticVersion20(version);
    		}
    		catch (Exception e) {
    			return null;
    		}
    }
	
	/**
	 * Allocate a Version object based on the three components versioning e.g. 1.2.3 plus optional
	 * pre-release and build metadata qualifiers.
	 *
	 * @param major Major version; must be a formatted value (no leading 0's)
	 * @param minor Minor version; must be a formatted value (no leading 0's)
	 * @param patch Patch (bugfix, revision) number; must be a formatted value (no leading 0's)
	 * @param preRelease Pre-release qualifier (e.g. "alpha.1", "beta.5", "rc.1" or other)
	 * @param buildMetadata Build meta data, an arbitrary alphanumeric string
	 * 
	 * @return Version object based on input data, or null if the input is invalid
	 */
	public static SemVersion getValidatedVersion(String major, String minor, String patch, String preRelease, String buildMetadata) {
		
		// Validate, and reject if anything is invalid.
		if (null != major && null != minor && null != patch) {
			// Major, minor and patch were specified.  Glue them together as they are strings which
			// may have leading 0's.
			StringBuilder sbVersion = new StringBuilder();
			// Parts are concatenated as raw text, so leading zeros such as "01" reach the parser
			// and are rejected there.
			sbVersion.append(major);
			sbVersion.append(DOT_PERIOD);
			sbVersion.append(minor);
			sbVersion.append(DOT_PERIOD);
			sbVersion.append(patch);
			// An empty qualifier string is treated as absent, so no lone "-" or "+" is appended.
			if (null != preRelease && !preRelease.isEmpty()) {
				sbVersion.append(DASH_MINUS);
				sbVersion.append(preRelease);
			}
			if (null != buildMetadata && !buildMetadata.isEmpty()) {
				sbVersion.append(PLUS_ADD);
				sbVersion.append(buildMetadata);
			}
			
			// Get string parsed into object, if valid.
			return getValidatedVersion(sbVersion.toString());
		}
		else {
			// Invalid
			return null;
		}
	}
	  
    /**
     * Parse the input string that should be in the format consisting of major.minor.patch followed by
     * optional pre-release and build metadata qualifiers.  Refer to https://semver.org/spec/v2.0.0.html
     * for details of SemVer 2.0 format.
     * 
     * @param version Version string to parse.
     * @throws NumberFormatException When the string cannot be parsed or when input data is missing
     * @return SemVersion object, parsed from the corresponding version string, or null if the string is
     * null or too short
     */
    private static SemVersion parseSemanticVersion20(final String version) throws NumberFormatException {

    		// Stays null for null, empty or shorter-than-"0.0.0" input; only a matched string
    		// produces an object.
    		SemVersion result = null;

    		if (null != version && !version.isEmpty() && version.length() >= "0.0.0".length()) {

    			// Verify the version matches overall regex.  Invalid format throws a NumberFormatException.
    			checkValidSemVerFormat(version);

    			// Identify the three digit pieces.
    			String majorPart = null;
    			String minorPart = null;
    			String preReleasePart = null;
    			String buildMetadataPart = null;
    			int majorPeriod = version.indexOf(DOT_PERIOD);   
    			if (majorPeriod != -1) {
    				majorPart = version.substring(0, majorPeriod);
    			}  
    			
    			if (majorPart == null || majorPart.isEmpty()) {
    				throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    			}

    			// Check minor version.
    			int minorPeriod = version.indexOf(DOT_PERIOD, majorPeriod + 1);
    			if (minorPeriod != -1) {
    				minorPart = version.substring(majorPeriod + 1, minorPeriod);
    			} 
    			
    			if (minorPart == null || minorPart.isEmpty()) {
    				throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    			}

    			// Check patch version; may lead with additional dash indicating qualifier
    			// or plus indicating metadata, e.g. 1.2.3-rc.
    			int preReleaseIndex = version.indexOf(DASH_MINUS, minorPeriod + 1);
    			int buildMetadataIndex = version.indexOf(PLUS_ADD, minorPeriod + 1);
    			boolean hasBuildMetadata = (buildMetadataIndex != -1);
    			// A dash counts as a pre-release only before any plus. In "1.2.3+ab-c" the dash at
    			// index 8 follows the plus at 5, so "ab-c" is all build metadata.
    			boolean hasPreRelease = preReleaseIndex != -1 && (!hasBuildMetadata || preReleaseIndex < buildMetadataIndex);
    			// The patch ends at the first qualifier marker or at the end of the string; for
    			// "1.2.3-rc+b" it is "3".
    			String patchPart = version.substring(minorPeriod + 1, hasPreRelease ? preReleaseIndex : hasBuildMetadata ? buildMetadataIndex : version.length());  
    			
    			// there may be more digits and/or letters after the dot.  However, if there is
    			// a dash after the dot, then there is a qualifier.
    			if (hasPreRelease) {
    				int buildMetaDataIndex = hasBuildMetadata ? 
    						buildMetadataIndex : version.length();
    				if (preReleaseIndex >= buildMetaDataIndex)  {
    					throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    				} else {
    					// The pre-release runs up to the plus or to the end, excluding the dash
    					// itself; "1.2.3-rc.1+b" gives "rc.1".
    					preReleasePart = version.substring(preReleaseIndex + 1, buildMetaDataIndex);
    				}
    			}

    			if (hasBuildMetadata) {
    				// Everything after the first plus is metadata, including further dashes.
    				buildMetadataPart = version.substring(buildMetadataIndex + 1, version.length());
    			}

    			// Get each numeric part and each present qualifier; any invalid part rejects the version.
    			int majorVer = -1;
    			int minorVer = -1;
    			int patchVer = -1;
    			List<String> preReleaseParts = null;
    			List<String> buildMetadataParts = null;
    			// Short-circuit order matters: each assignment only happens if the earlier parts
    			// were valid. Qualifier lists are validated only when their marker was present.
    			if ( (majorVer = validateMajorMinorPatchPart(majorPart)) == -1 ||
    				(minorVer = validateMajorMinorPatchPart(minorPart)) == -1 ||
    				(patchVer = validateMajorMinorPatchPart(patchPart)) == -1 ||
    				(hasPreRelease && (preReleaseParts = validatePreReleaseQualifier(preReleasePart)) == null) ||
    				(hasBuildMetadata && (buildMetadataParts = validateBuildMetadataQualifier(buildMetadataPart)) == null) ) {
    				throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    			}
    			result = new SemVersion(majorVer, minorVer, patchVer, preReleaseParts, buildMetadataParts);
    		}

    		return result;
    }
    
    /**
     * Compare two version numbers.
     * 
     * @param version1 Version 1, could be null if null values are allowed
     * @param version2 Version 2, could be null if null values are allowed
     * @param allowNullVersions specify true to treat null version objects as incomplete data
     * (lower than non-null versions, I.E. a null is 0.0.0), or false to abort on empty data with exception.
     * @param compareBuildMetadata is true if build metadata should be compared, else false.  If one version
     *   has build metadata and the other doesn't have metadata, and
     *   there are no other differences, the version without metadata is considered "higher".
     * @return 1 if version1 is higher, returns -1 if version2 is higher, returns 0 if they are equal
     * @throws NumberFormatException if input data is null and null isn't allowed
     */
    public static int compareVersions(SemVersion version1, SemVersion version2, 
			boolean allowNullVersions, 
    		boolean compareBuildMetadata) {

    		// Numbers are compared first, then pre-release, then optionally build metadata. The
    		// first difference decides.
    		if (null != version1 && null != version2) {
    			// Compare versions.
    			// Major
	        if (version1.getMajorVersion() > version2.getMajorVersion()) {
	            // Version 1 has a larger Major value
	            return 1;
	        }
	        else if (version1.getMajorVersion() < version2.getMajorVersion()) {
	            // Version 2 has a larger Major value
	            return -1;
	        }
	        // Minor
	        else if (version1.getMinorVersion() > version2.getMinorVersion()) {
	            // Version 1 has a larger Minor value 
	            return 1;
	        }
	        else if (version1.getMinorVersion() < version2.getMinorVersion()) {
	            // Version 2 has a larger Minor value
	            return -1;
	        }
	        // Patch
	        else if (version1.getPatchVersion() > version2.getPatchVersion()) {
	            // Version 1 has a larger Patch value
	            return 1;
	        }
	        else if (version1.getPatchVersion() < version2.getPatchVersion()) {
	            // Version 2 has a larger Patch value
	            return -1;
	        }
			else {
				// Version pieces match so far.  Check all other qualifiers.
	            // Pre-release Qualifier
	            boolean hasPreRelease = version1.getPreReleaseQualifier() != null || version2.getPreReleaseQualifier() != null;
	            // A version without a pre-release ranks above the same version with one; 1.2.3 >
	            // 1.2.3-rc.
	            if (hasPreRelease) {
	                // Since version has a pre-release check, one is either present or the other is absent.
	                if (version1.getPreReleaseQualifier() == null) {
	                    // Version 1 doesn't have a qualifier so it is considered higher.
	                    return 1;
	                }
	                else if (version2.getPreReleaseQualifier() == null) {
	                    // Version 2 doesn't have a qualifier so it is considered higher.
	                    return -1;
	                }
					else {
						// The two versions are the same base version, but have different pre-release qualifiers
						// e.g., "1.2.3-rc" versus "1.2.3-beta". 
						int qualResult = comparePreReleaseQualifiers(version1.getPreReleaseQualifier(), version2.getPreReleaseQualifier());
						if (qualResult != 0) {
							// The qualifiers are different.  Return the result.
							return qualResult;
						}
					}
	            }
				
				// Build Metadata Qualifier
				boolean hasBuildMetadata = (null != version1.getBuildMetadataQualifier()) || (null != version2.getBuildMetadataQualifier());
	            // With compareBuildMetadata false, metadata is ignored and versions differing only
	            // in it compare as equal.
	            if (hasBuildMetadata && compareBuildMetadata) {
	                // Since version has a build metadata check, one is either present or the other is absent.
	                if (null == version1.getBuildMetadataQualifier()) {
	                    // Version 1 is missing its metadata
	                    return 1;
	                }
					else if (null == version2.getBuildMetadataQualifier()) {
	                    // Version 2 is missing its metadata
	                    return -1;
	                }
					else {
						// The two versions have build metadata.  Verify they are the same.
						return compareBuildMetadataQualifiers(version1.getBuildMetadataQualifier(), version2.getBuildMetadataQualifier());
					}
				}
	            else {
	                // Versions appear to be equal.
	                return 0;
	            }
	        }
    		}
    		else
    		{
    			// The user may input null if one or more versions (maybe with debug data) haven't been defined.
    			// In this case, a null/0.0.0 version is considered lower than a non-zero version, but equal to
    			// another null/0.0.0 version.
    			if (allowNullVersions) {
	        			// With nulls allowed, null ranks below any version and two nulls are
	        			// equal.
	        			if (null == version1 && null == version2) {
	        				// Versions are both considered equal.  No need to compare buildmetadata.
	        				return 0;
	        			}
	        			if (null == version2) {
	        				// Version1 has a version, and version2 doesn't, so version1 is considered "higher".
	        				return 1;
	        			}
	        			else  {
	        				// Version2 has a version, and version1 doesn't, so version2 is considered "higher".
	        				return -1;
	        			}
    			}
    			else
    			{
    				// Null versions aren't allowed, so error out.
                throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    			}
    		}
    }
	
	/**
	 * Wrapper around compareVersions which also compares build metadata
	 */
	public static int compareVersions(SemVersion version1, SemVersion version2, 
			boolean allowNullVersions) {
		// Metadata is always compared through this overload, so all two- and three-argument
		// helpers treat 1.2.3 and 1.2.3+b as different.
		return compareVersions(version1, version2, allowNullVersions, true);
	}
	
    /**
     * Return true if version1 >= version2.
     * @param version1 version to compare the qualifier with
     * @param version2 version to compare the qualifier with
     * @return true if version1 is equal or higher than Version2; false if either version is null
     */
    public static boolean isVersionEqualOrHigher(SemVersion version1, SemVersion version2) {
    		// Nulls are disallowed, so the exception thrown for a null argument is swallowed and
    		// false is returned.
    		try {
    			if (compareVersions(version1, version2, false) >= 0) {
    				return true;
    			}
    		} 
    		catch (Exception e) {
    	    }
    		return false;
    }
    
    public static boolean isVersionEqualOrHigher(SemVersion version1, SemVersion version2, 
			boolean allowNullVersions) {
    		// Not guarded: with allowNullVersions false, a null argument throws
    		// NumberFormatException to the caller.
    		if (compareVersions(version1, version2, allowNullVersions) >= 0) {
    			return true;
    		}
    		return false;
    }
    
    public static boolean isVersionEqualOrHigher(SemVersion version1, SemVersion version2, 
			boolean allowNullVersions, boolean compareBuildMetadata) {
    		if (compareVersions(version1, version2, allowNullVersions, compareBuildMetadata) >= 0) {
    			return true;
    		}
    		return false;
    }
    
    /**
     * Return true if version1 > version2.
     * @param version1 version to compare the qualifier with
     * @param version2 version to compare the qualifier with.
     * @return true if version1 is higher than Version2
     */
    public static boolean isVersionHigher(SemVersion version1, SemVersion version2) {
		// Not guarded: a null argument throws NumberFormatException rather than returning false.
		if (compareVersions(version1, version2, false) > 0) {
			return true;
		}
		return false;
    }

	public static boolean isVersionHigher(SemVersion version1, SemVersion version2, boolean allowNullVersions) {
		if (compareVersions(version1, version2, allowNullVersions) > 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isVersionHigher(SemVersion version1, SemVersion version2, 
			boolean allowNullVersions, boolean compareBuildMetadata) {
		if (compareVersions(version1, version2, allowNullVersions, compareBuildMetadata) > 0) {
			return true;
		}
		return false;
	}

    /**
     * Return true if version1 <= version2.
     * @param version1 version to compare the qualifier with
     * @param version2 version to compare the qualifier with
     * @return true if version1 is less than or equal Version2
     */
    public static boolean isVersionLessThanOrEqual(SemVersion version1, SemVersion version2) {
    		// A null argument makes this return false, not true, even though null would otherwise
    		// sort lowest.
    		try {
    			if (compareVersions(version1, version2, false) <= 0) {
    				return true;
    			}
    		} 
    		catch (Exception e) {
    	    }
    		return false;
    }

	/**
	 * Return true if version1 <= version2.
	 * @param version1 version to compare the qualifier with
	 * @param version2 version to compare the qualifier with
	 * @param compareBuildMetadata is true if build metadata should be compared, else false
	 * @return true if version1 is less than or equal Version2
	 */
	public static boolean isVersionLessThanOrEqual(SemVersion version1, SemVersion version2, boolean compareBuildMetadata) {
		try {
			if (compareVersions(version1, version2, false, compareBuildMetadata) <= 0) {
				return true;
			}
		}
		catch (Exception e) {
		}
		return false;
	}
    
    /**
     * Reports whether or not the two versions are exactly equal.
     * @param version1 version to compare the qualifier with
     * @param version2 version to compare the qualifier with
     * @return true if both versions are exactly equal
     */
    public static boolean isVersionEqual(SemVersion version1, SemVersion version2) {
    		try {
    			// Two nulls give false here, because null comparison is disallowed and the
    			// exception is swallowed.
    			if (compareVersions(version1, version2, false) == 0) {
    				return true;
    			}
    		} 
    		catch (Exception e) {
    	    }
    		return false;
    }
    
    /**
     * Reports whether or not the two versions are equal
     * @param version1 version to compare the qualifier with
     * @param version2 version to compare the qualifier with
     * @param compareBuildMetadata is true if build metadata should be compared, else false
     * @return true if both versions are exactly equal
     */
    public static boolean isVersionEqual(SemVersion version1, SemVersion version2, boolean compareBuildMetadata) {
    		try {
    			if (compareVersions(version1, version2, false, compareBuildMetadata) == 0) {
    				return true;
    			}
    		} 
    		catch (Exception e) {
    	    }
    		return false;
    }
    
    /**
     * 
     * Get the higher version of version1 and version2
     * 
     * @param version1 First version object.
     * @param version2 Second version object.
     * @return The higher of the two object versions
     */
    public static SemVersion getHighestVersion(SemVersion version1, SemVersion version2) {
    		// Ties return version1. If either argument is null, the comparison reports false, so
    		// version2 is returned, which may itself be null.
    		if (isVersionEqualOrHigher(version1, version2))
    				return version1;
    		else
    				return version2;
    }

    /**
     * 
     * Get the higher version of version1 and version2
     * 
     * @param version1 First version object.
     * @param version2 Second version object.
     * @return The higher of the two object versions
     */
    public static SemVersion getHighestVersion(SemVersion version1, SemVersion version2, 
    		boolean compareBuildMetadata) {
    		if (isVersionEqualOrHigher(version1, version2, true, compareBuildMetadata))
    				return version1;
    		else
    				return version2;
    }
    
    /**
	 * Check if two Version objects' major/minor versions are equal.
	 * 
	 * @param version1 SemVersion object 1
	 * @param version2 SemVersion object 2
	 * 
	 * @return TRUE if version1's major/minor and version2's major/minor are equal. 
	 */
	public static boolean isMajorMinorVersionEqual(SemVersion version1, SemVersion version2) {
		if (version1 != null && version2 != null) {
			// Patch and qualifiers are ignored; 1.2.0 and 1.2.9-rc count as equal here.
			if (version1.getMajorVersion() == version2.getMajorVersion() &&
					version1.getMinorVersion() == version2.getMinorVersion()) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			// One or both versions are missing.
			return false;
		}
	}
    
    /**
	 * Checks if the major/minor version of SemVersion1 is equal or higher than the version2 major/minor
	 * 
	 * @param version1 SemVersion object 1
	 * @param version2 SemVersion object 2
	 * 
	 * @return TRUE if version1's major/minor is equal or higher than version2's major/minor
	 */
	public static boolean isMajorMinorVersionEqualOrHigher(SemVersion version1, SemVersion version2) {
		if (version1 != null && version2 != null) {
			// Only major and minor are compared; e.g. 2.0 >= 1.9 and 1.3 >= 1.3. A null on either
			// side gives false.
			if (version1.getMajorVersion() > version2.getMajorVersion())
				return true;
			else if (version1.getMajorVersion() == version2.getMajorVersion()) {
				// Major versions are equal.  Compare minor versions
				if (version1.getMinorVersion() >= version2.getMinorVersion()) {
					return true;
				}
			}
		}
		
		// Either version1 or version2 is missing or can't be compared.
		return false;
	}
	
    /**
	 * Checks if the major/minor version of SemVersion1 is less than or equal to version2 major/minor
	 * 
	 * @param version1 SemVersion object 1
	 * @param version2 SemVersion object 2
	 * 
	 * @return TRUE if version1's major/minor is less than or equal to version2's major/minor
	 */
	public static boolean isMajorMinorVersionLessThanOrEqual(SemVersion version1, SemVersion version2) {
		if (version1 != null && version2 != null) {
			// Only major and minor are compared; a null on either side gives false.
			if (version1.getMajorVersion() < version2.getMajorVersion())
				return true;
			else if (version1.getMajorVersion() == version2.getMajorVersion()) {
				// Major versions are equal.  Compare minor versions.
				if (version1.getMinorVersion() <= version2.getMinorVersion()) {
					return true;
				}
			}
		}
		
		// Either version1 or version2 is missing or can't be compared.
		return false;
	}
	 
	/**
	 * Internal Compare of Pre-Release Qualifiers.  This determines which version is higher if the qualifiers are
	 * different.
	 * 
	 * @param qualifierParts1 Pre-release qualifiers from version 1
	 * @param qualifierParts2 Pre-release qualifiers from version 2
	 * 
	 * @return positive if version1 has a higher qualifier, negative if higher with version2, or 0 if the versions match
	 */
	protected static int comparePreReleaseQualifiers(List<String> qualifierParts1, List<String> qualifierParts2) {
		return compareQualifiers(qualifierParts1, qualifierParts2);
	}
    
	/**
	 * Internal Compare of Build Metadata Qualifiers.  This determines which version is higher if the qualifiers are
	 * different.
	 * 
	 * @param qualifierParts1 Build metadata qualifiers from version 1
	 * @param qualifierParts2 Build metadata qualifiers from version 2
	 * 
	 * @return positive if version1 has a higher qualifier, negative if higher with version2, or 0 if the versions match
	 */
	protected static int compareBuildMetadataQualifiers(List<String> qualifierParts1, List<String> qualifierParts2) {
		return compareQualifiers(qualifierParts1, qualifierParts2);
	}

	/**
	 * Internal Compare of Qualifiers.  This determines which version is higher if the qualifiers are
	 * different.
	 * 
	 * @param qualifierParts1 Qualifiers from version 1
	 * @param qualifierParts2 Qualifiers from version 2
	 * 
	 * @return positive if version1 has a higher qualifier, negative if higher with version2, or 0 if the versions match
	 */
	private static int compareQualifiers(List<String> qualifierParts1, List<String> qualifierParts2) {
    	
        // Obtain the number of parts of each qualifier
        int lenVer1 = qualifierParts1.size();
        int lenVer2 = qualifierParts2.size();
        
        // Process each element in the shortests of versions
        for (int index=0; index<Math.min(lenVer1, lenVer2); index++) {
            // Parts are compared pairwise over the shorter length; the first differing pair
            // decides.
            String qual1Part = qualifierParts1.get(index);
            String qual2Part = qualifierParts2.get(index);
            // Numeric parts are compared by value, so "10" > "9". A mixed numeric/text pair falls
            // through to the string comparison.
            if (isInteger(qual1Part) && isInteger(qual2Part)) {
            		// If both elements are an Integer, and one is higher, that one is considered " bigger".
            		// Otherwise, continue to the next element.
            		int qual1Value = Integer.parseInt(qual1Part);
            		int qual2Value = Integer.parseInt(qual2Part);
            		if (qual1Value > qual2Value)
            			return 1;
            		else if (qual1Value < qual2Value)
            			return -1;
            }
            else {
                // Check if the current elements are at all different (using an ASCII comparison).
                int result = qual1Part.compareTo(qual2Part);
                if (result != 0) {
                    // Not equal
                    return result;
                }
            }
        }
        
        // Arrrays are logically the same.  Compare array size.
        if (lenVer1 != lenVer2) {
            // With equal shared parts the longer list ranks higher; "rc.1" > "rc".
            return lenVer1 > lenVer2 ? 1 : -1;
        }
        // Arrays are exactly the same.
        return 0;
    }

	/**
	 * Determines whether a string can be an integer
	 * 
	 * @param check String to check
	 * 
	 * @return TRUE if the string can be an integer.  FALSE if invalid numeric character ("a", "%", etc.) in string.
	 */
	private static boolean isInteger(String check) {
		try {
			// Values outside the int range fail parsing and are treated as text, so very long
			// digit strings are compared as strings.
			Integer.parseInt(check);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Validate a major/minor/patch string for format.  Needs to be positive number, cannot contain leading 0's,
	 * and can't have invalid characters.
	 * 
	 * @param value String with major/minor/patch value to validate.
	 * 
	 * @return Validated integer version, or -1 if anything is invalid
	 */
	private static int validateMajorMinorPatchPart(String value) {
		
		int intValue = -1;
		
		// A single character such as "0" passes, but multi-digit values with a leading zero like
		// "01" are rejected and yield -1.
		if (value != null && value.length() > 0 && Character.isDigit(value.charAt(0)) &&
			(value.length() == 1 ||
			(value.length() > 1 && !value.startsWith("0")))) {
			/*
			 * 0 is a valid value, but an input value is required (i.e. not null or empty).  A single digit
			 * such as 0 is acceptable.  If it's greater than 1 digit, it can't lead with 0.
			 */
			try {
				// Overflow beyond Integer.MAX_VALUE throws here and is mapped to -1, rejecting the
				// version.
				intValue = Integer.parseInt(value);
			}
			catch (Exception e) {
				intValue = -1;
			}
		}
			
		return intValue;
	}


	/**
	 * Validate the pre-release qualifier to follow SemVer 2.0 specifications and input is complete.
	 *
	 * @param prerelease - pre-release string, e.g. "alpha.1")
	 * 
	 * @return List of parsed qualifier values from the input (e.g. "alpha.1" would return two rows, "alpha" and "1"),
	 * or null if there is data missing or invalid.
	 */
	private static List<String> validatePreReleaseQualifier(String prerelease) {
		
		// Rejects null, empty and misplaced dots first, so split never yields empty elements.
		if (isValidQualifierDotSeparators(prerelease)) {
			// There is a qualifier in the prerelease.  There are no leading or trailing dots and no dots
			// next to each other.  Verify the data is made of valid alphanumerics and valid separators.
			Matcher matcher = patternAlphaNumericPeriodDash.matcher(prerelease);
			if (matcher.matches()) {
				// Break out values into separate elements.
				List<String> list = new ArrayList<String>();
				// split takes a regex, so the dot must be escaped; "alpha.1" gives ["alpha", "1"].
				String[] elements = prerelease.split("\\.");
				Collections.addAll(list, elements);
				return list;
			}
		}
		
		return null;
	}
	
	/**
	 * Validate the build metadata qualifier to follow SemVer 2.0 specifications and input is complete.
	 *
	 * @param buildmetadata - build metadata string, e.g. "test.candidate")
	 * 
	 * @return List of parsed qualifier values from the input (e.g. "alpha.1" would return two rows, "alpha" and "1"),
	 * or null if there is data missing or invalid.
	 */
	private static List<String> validateBuildMetadataQualifier(String buildmetadata) {
		
		// Uses the same dot rules as pre-release, so "b..1" or ".b" are rejected.
		if (isValidQualifierDotSeparators(buildmetadata)) {
			// There is a qualifier in the buildmetadata.  There are no leading or trailing dots and no dots
			// next to each other.  Verify the data is made of valid alphanumerics and valid separators.
			// Data in metadata can use alphanumerics as well as dashes, like in SemVer example 1.0.0+21AF26D3----117B344092BD
			Matcher matcher = patternAlphaNumericPeriodDash.matcher(buildmetadata);
			if (matcher.matches()) {
				// Break out values into separate elements.
				List<String> list = new ArrayList<String>();
				// Dashes stay inside elements; "a-b.c" gives ["a-b", "c"].
				String[] elements = buildmetadata.split("\\.");
				Collections.addAll(list, elements);
				return list;
			}
		}
		
		return null;
	}

	/**
	 * Validate the pre-release or build metadata qualifier to follow SemVer 2.0 specifications for
	 * data and dot separators.
	 */
	private static boolean isValidQualifierDotSeparators(String qualifier) {
		// Verify dots aren't in invalid spots (like next to each other or as leading or trailing char).
		boolean isEmpty = null == qualifier || qualifier.isEmpty();
		// A qualifier passes only if it is non-empty with no leading, trailing or doubled dot.
		if (!isEmpty && 
			!qualifier.startsWith(DOT_PERIOD) && 
			!qualifier.endsWith(DOT_PERIOD) &&
			!qualifier.contains(".."))
			return true;
		else
			return false;
	}
	
	/**
	 * Check whether the format is a valid SemVer format, using a regular expression.
	 * 
	 * @param version Version string to check
	 * @throws NumberFormatException If format is invalid
	 */
	private static void checkValidSemVerFormat(String version) {
		Matcher matcher = patternSemVer.matcher(version);
		// matches() requires the whole string to fit the pattern, not just a prefix.
		if (!matcher.matches()) {
			throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
		}
	}
}
