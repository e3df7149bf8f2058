package com.velrator.cdt.synergy.synergycommon.version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents the parsed and validated version used by Synergy 
 * according to the Semantic Version 2.0.0 specification.  
 * This class includes utility functions to support version validation as well as version comparisons. 
 * <p>
 * The basic format of the version is: major.minor.patch<br>
 * </p>
 * <p>
 *   Following major, minor, patch, an optional pre-release qualifier can be included after a dash.
 *   Example:  1.2.3-debug
 * </p>
 * <p>
 * Following the major, minor, patch, and/or optional pre-release qualifier, an optional build metadata qualifier is
 * included after a plus sign.
 * Example: 1.2.3-debug+20141121131307
 * </p>
 * 
 */
public class SynergyVersion
{
  /**
   * Regular expression matching a Semantic Version 2.0.0 style version (major.minor.patch with optional
   * pre-release and build metadata qualifiers) followed by the .xml extension.
   */
  public static final String SEMANTIC_VERSION_2_REGEX = "(\\d+\\.\\d+\\.\\d+)(-[0-9a-zA-Z.\\-]+)?(\\+[0-9a-zA-Z.\\-]+)?\\.xml";
  
  /**
   * Synergy Version Comparator
   */
  public static final Comparator<SynergyVersion> SynergyVersionComparator = new Comparator<SynergyVersion>()
  {
    @Override
    public int compare(SynergyVersion arg0, SynergyVersion arg1)
    {
      // A null version throws NumberFormatException here, so sorting a list that contains nulls
      // with this comparator fails.
      return compareVersions(arg0, arg1, false /*allow null SynergyVersions*/);
    }
  };

  /**
   * Synergy Version Comparator that allows for string comparison.  
   * Strings that are not valid versions are treated as null versions, which compare lower than valid versions.
   */
  public static final Comparator<String> SynergyVersionStringComparator = new Comparator<String>()
  {
    @Override
    public int compare(String arg0, String arg1)
    {
      // Unparseable strings become null and sort below every valid version; two invalid strings
      // compare equal.
      SynergyVersion version1 = SynergyVersion.getValidatedVersion(arg0);
      SynergyVersion version2 = SynergyVersion.getValidatedVersion(arg1);
      return compareVersions(version1, version2, true); /*allow null SynergyVersions*/
    }
  };

  private static final String DOT_PERIOD = ".";
  private static final String DASH_MINUS = "-";
  private static final String PLUS_ADD = "+";
  private static final String VERSION_INVALID_FORMAT_MESSAGE = "Version format is invalid";
  
  /**
   * Allows empty identifiers such as "a..b" or a trailing period; split then drops trailing empty
   * parts but keeps inner ones.
   */
  private static final Pattern patternAlphaNumericPeriod = Pattern.compile("^[0-9a-zA-Z\\.]+$");
  
  /// Member variables containing version information from constructor
  private int major = -1;
  private int minor = -1;
  private int patch = -1;
  private List<String> prerelease = null;
  private List<String> buildmetadata = null;
  
  /**
   * SynergyVersion constructor containing all the properties as part of the version string.  
   * After the patch there may be an additional pre-release qualifier followed by a build metadata qualifier.
   * @param major Major version
   * @param minor Minor version
   * @param patch Patch version
   * @param prerelease Pre-Release qualifier (can be null if not included in the version string)
   * @param buildmetadata Build meta data qualifier (can be null if not included in the version string)
   */
  protected SynergyVersion(int major, int minor, int patch, List<String> prerelease, List<String> buildmetadata)
  {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.prerelease = prerelease;
    this.buildmetadata = buildmetadata;
  }

  /**
   * Get the major version
   * @return major version
   */
  public int getMajorVersion()
  {
    return this.major;
  }
  
  /**
   * Get the minor version
   * @return minor version
   */
  public int getMinorVersion()
  {
    return this.minor;
  }
  
  /**
   * Get the patch version
   * @return patch version
   */
  public int getPatchVersion()
  {
    return this.patch;
  }
  
  /**
   * Get the pre-release qualifier as a list of strings.  If the pre-release qualifier is not pressent in the original version
   * string used to create this class, then null will be returned.
   * @return pre-release qualifier
   */
  public List<String> getPreReleaseQualifier()
  {
    return this.prerelease;
  }
  
  /**
   * Get the build metedata qualifier as a list of strings.  If the build metadata qualifier is not present in the original
   * version string used to create this class, then null will be returned.
   * @return build metadata qualifier.
   */
  public List<String> getBuildMetadataQualifier()
  {
    return this.buildmetadata;
  }
  
  @Override
  public String toString()
  {
    StringBuilder sbVersion = new StringBuilder();
    sbVersion.append(getMajorVersion());
    sbVersion.append(DOT_PERIOD);
    sbVersion.append(getMinorVersion());
    sbVersion.append(DOT_PERIOD);
    sbVersion.append(getPatchVersion());
    
    if (getPreReleaseQualifier() != null)
    {
      // This already includes the leading dash, so none is appended here.
      sbVersion.append(getPreReleaseQualifierAsString());
    }
    
    if (getBuildMetadataQualifier() != null)
    {
      sbVersion.append(getBuildMetadataQualifierAsString());
    }

    return sbVersion.toString();
  }
  
  /**
   * Get the hypen (-) pre-release qualifier as a string including the hyphen.
   * If this SynergyVersion doesn't include a pre-release qualifier, an empty string is returned.
   * @return hypen prepended to the pre-release qualifier or empty string if no pre-release qualifier.
   */
  public String getPreReleaseQualifierAsString()
  {
    StringBuilder sbQualifier = new StringBuilder();

    if (getPreReleaseQualifier() != null)
    {
      sbQualifier.append(DASH_MINUS);
      
      boolean firstEntry = true;
      for (String preReleasePart : getPreReleaseQualifier())
      {
        if (!firstEntry)
        {
          sbQualifier.append(DOT_PERIOD);
        }
        sbQualifier.append(preReleasePart);
        firstEntry = false;
      }
      return sbQualifier.toString();
    }
    
    return "";
  }

  /**
   * Get the add (+) build metadata qualifier as a string including the plus sign.
   * If this SynergyVersion doesn't include a build metadata qualifier, an empty string is returned.
   * @return plus sign prepended to the build metadata qualifier or empty string if no build metadata qualifier.
   */
  public String getBuildMetadataQualifierAsString()
  {
    StringBuilder sbQualifier = new StringBuilder();

    if (getBuildMetadataQualifier() != null)
    {
      sbQualifier.append(PLUS_ADD);
      
      boolean firstEntry = true;
      for (String buildMetadataPart : getBuildMetadataQualifier())
      {
        if (!firstEntry)
        {
          sbQualifier.append(DOT_PERIOD);
        }
        sbQualifier.append(buildMetadataPart);
        firstEntry = false;
      }
      return sbQualifier.toString();
    }
    
    return "";
  }
  
  /**
   * Get the major and minor version as a "major.minor" string.
   * @return major.minor version string
   */
  public String getMajorMinorVersion()
  {
    // Patch and qualifiers are left out: 1.2.3-rc gives "1.2".
    return new StringBuilder().append(getMajorVersion()).append(DOT_PERIOD).append(getMinorVersion()).toString();
  }
  
  /**
   * Parse the version string and validate according to the Synergy specification for version numbers.<br>
   * If the required format is violated, a null class object will be returned.
   * <ul>
   *   <li>Each major, minor, and patch verison digit must be only 0..9</li>
   *   <li>A field may only start with zero if it is the single digit 0.</li>
   *   <li>Each field is separated by a period.</li>
   *   <li>An optional hypen followed by valid pre-release qualifier terms is allowed.</li>
   *   <li>An optional add sign followed by valid build metadata qualifier terms is allowed.</li>
   * </ul>
   * @param version the Synergy version number to be validated and parsed
   * @return the SynergyVersion class object parsed from the version string.  If any part of the version is not according
   * to the specification of a Synergy version, null is returned.
   */
  public static SynergyVersion getValidatedVersion(String version)
  {
    try
    {
      // Any exception from parsing, including NumberFormatException and a
      // StringIndexOutOfBoundsException from odd marker order, is turned into a null result.
      return parseSemanticVersion20(version);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Create a synergy version from individual substrings.  Each field is validated as part of creating the full string version.
   * @param versionMajor major version field.
   * @param versionMinor minor version field.
   * @param versionPatch patch version field.
   * @param versionPreRelease optional pre-release qualifier.  Pass in empty or null if no pre-release qualifier.
   * @param versionBuild optional build metadata qualifier.
   * @return the validated SynergyVersion, or null if any required field is null or the version is invalid.
   */
  public static SynergyVersion getValidatedVersion(String versionMajor, String versionMinor, String versionPatch, String versionPreRelease, String versionBuild)
  {
    // If one of the required version numbers are null, we don't have a valid version.
    if (versionMajor == null || versionMinor == null || versionPatch == null)
    {
      return null;
    }
    
    // Build the whole version string, and then use getValidatedVersion to validate the version string as a whole
    StringBuilder sbVersion = new StringBuilder();
    sbVersion.append(versionMajor);
    sbVersion.append(DOT_PERIOD);
    sbVersion.append(versionMinor);
    sbVersion.append(DOT_PERIOD);
    sbVersion.append(versionPatch);
    // An empty qualifier string is treated like null, so no bare "-" or "+" is appended; appending
    // one would make the whole version fail validation.
    if (versionPreRelease != null && !versionPreRelease.isEmpty())
    {
      sbVersion.append(DASH_MINUS);
      sbVersion.append(versionPreRelease);
    }
    
    if (versionBuild != null && !versionBuild.isEmpty())
    {
      sbVersion.append(PLUS_ADD);
      sbVersion.append(versionBuild);
    }

    // The joined string is checked as a whole, so a field containing a period, for example major
    // "1.2", shifts the parse and fails or yields different fields rather than being accepted as
    // given.
    return getValidatedVersion(sbVersion.toString());
  }
  
  /**
   * Parse the input string as a Semantic Version 2.0.0 version.
   * The fields of full version string are separated from each other by a period.
   * No field may start with zero unless it is the single digit 0.
   * After the patch field, pre-release qualifier MAY be denoted by appending a dash and a series of
   * dot separated identifiers immediately following the pach version. Identifiers may be comprised only
   * of ASCII alphanumerics [0-9A-Za-z].
   * After the pre-release qualifier, build metadata MAY be denoted by appending a plus sign and a series of dot
   * separated identifiers immediately following the patch or pre-release version. Identifiers may be comprised
   * only of ASCII alphanumerics [0-9A-Za-z].
   * if the version cannot be validated as a valid Semantic Version 2.0.0, a NumberFormatException is thrown.
   * 
   * @param version version string as a Semantic Version 2.0.0 string
   * @return SynergyVersion derived from the version number
   * @throws Exception 
   */
  private static SynergyVersion parseSemanticVersion20(String version) throws Exception
  {
    SynergyVersion result = null;

    // Strings shorter than 5 characters are rejected outright, since the shortest valid form
    // "0.0.0" has exactly 5 characters.
    if (version == null || version.isEmpty() || version.length() < 5)
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }

    // null test for versionString done previously
    if ((version.indexOf(DOT_PERIOD + DOT_PERIOD) != -1) || (version.startsWith(DOT_PERIOD)))
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }

    String majorPart = null;
    int majorPeriod = version.indexOf(DOT_PERIOD);
    if (majorPeriod != -1)
    {
      majorPart = version.substring(0, majorPeriod);
    }
    if (majorPart == null || majorPart.isEmpty())
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }

    String minorPart = null;
    int minorPeriod = version.indexOf(DOT_PERIOD, majorPeriod + 1);
    if (minorPeriod != -1)
    {
      minorPart = version.substring(majorPeriod + 1, minorPeriod);
    }
    if (minorPart == null || minorPart.isEmpty())
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }

    boolean hasPreRelease = false;
    // The dash search starts after the minor period, so a dash can never fall inside major or
    // minor; a dash found there marks the pre-release start even when it comes after a plus sign.
    int preReleaseIndex = version.indexOf(DASH_MINUS, minorPeriod + 1); // start search after at least one integer
    if (preReleaseIndex != -1)
    {
      hasPreRelease = true;
    }

    boolean hasBuildMetadata = false;
    // Both searches find the first occurrence only. For "1.2.3+b-x" the dash comes after the plus,
    // so the pre-release substring end index is smaller than its start and substring throws;
    // getValidatedVersion turns that into null.
    int buildMetadataIndex = version.indexOf(PLUS_ADD, minorPeriod + 1); // start search after at least one integer
    if (buildMetadataIndex != -1)
    {
      hasBuildMetadata = true;
    }

    String patchPart = null;
    if (hasPreRelease)
    {
      // The patch ends at whichever marker is checked first, the dash before the plus, so
      // "1.2.3-rc+7" gives patch "3".
      patchPart = version.substring(minorPeriod + 1, preReleaseIndex);
    }
    else if (hasBuildMetadata)
    {
      patchPart = version.substring(minorPeriod + 1, buildMetadataIndex);
    }
    else
    {
      patchPart = version.substring(minorPeriod + 1, version.length());
    }
    if (patchPart == null || patchPart.isEmpty())
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE); 
    }

    String preReleasePart = null;
    if (hasPreRelease)
    {
      // A trailing dash, as in "1.2.3-", would leave an empty qualifier, so it is rejected before
      // the substring is taken.
      if (preReleaseIndex == (version.length() - 1))
      {
        throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
      }
      if (hasBuildMetadata)
      {
        preReleasePart = version.substring(preReleaseIndex + 1, buildMetadataIndex);
      }
      else
      {
        preReleasePart = version.substring(preReleaseIndex + 1, version.length());
      }
    }

    String buildMetadataPart = null;
    if (hasBuildMetadata)
    {
      // A trailing plus, as in "1.2.3+", is rejected for the same reason.
      if (buildMetadataIndex == (version.length() - 1))
      {
        throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
      }
      buildMetadataPart = version.substring(buildMetadataIndex + 1, version.length());
    }

    /*
     * Verify/validate the parts of the version number
     */
    // Place to store elements as version strings are processed
    int majorVer = -1;
    int minorVer = -1;
    int patchVer = -1;
    List<String> preReleaseParts = null;
    List<String> buildMetadataParts = null;

    // Each assignment happens inside the condition and evaluation stops at the first failure, so
    // the later fields are only parsed when the earlier ones are valid; -1 and null are the
    // failure markers.
    if (((majorVer = validateMajorMinorPatchPart(majorPart)) == -1)
      || ((minorVer = validateMajorMinorPatchPart(minorPart)) == -1)
      || ((patchVer = validateMajorMinorPatchPart(patchPart)) == -1)
      || (hasPreRelease && (preReleaseParts = validatePreReleaseQualifier(preReleasePart)) == null)
      || (hasBuildMetadata && (buildMetadataParts = validateBuildMetadataQualifier(buildMetadataPart)) == null))
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }

    result = new SynergyVersion(majorVer, minorVer, patchVer, preReleaseParts, buildMetadataParts);
    
    if (result == null)
    {
      throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
    }
    return result;
  }
  
  
 /**
  * Compare the two version numbers
  * @param version1 version 1 to compare
  * @param version2 version to compare against version 1
  * @param allowNullVersions if true, null versions are allowed: two null versions are equal and a null
  *        version is lower than a non-null version. If false, a null version causes an exception.
  *        
  * <pre>
  * Decide if one SynergyVersion class is <, ==,  or > version2 SynergyVersion object (version1 compared to version2).
  * 
  * Note: the build metadata qualifiers {1.0.0+bld1, 1.0.0+bld2} do not affect the comparison.
  *     
  *      Greater than if:
  *        version1.major > version2.major:  1.0.0 &gt; 0.12.0
  *        equal && version1.minor > version2.minor:  1.13.12 &gt; 1.12.0
  *        equal && version1.patch > version2.patch:  1.0.13 &gt; 1.0.12
  *        
  *        equal and version1 has no pre-release qualifier while version2 has one
  *        
  *        equal and version1 and version2 have a pre-release qualifier which is higher than version2
  *          Comparing pre-release qualifiers involves breaking down the qualifier into identifiers on the
  *          dot period boundary, then comparing the identifiers from left to right:
  *          @see #comparePreReleaseQualifiers
  *        
  *      Equality is defined by the following overall criteria:
  *        major == major &amp;&amp; minor == minor &amp;&amp; patch == patch and equal pre-release qualifiers.
  *        
  *      Less than by implication ((<i>version1 &le; version2</i>) and (<i>version1</i> is not <i>equal to</i> <i>version2</i>)).
  * </pre>
  * 
  * @return  0 if version1 equals version2, a negative value if version1 is lower,
  *          a positive value if version1 is higher
  * @throw <i>NumberFormatException</i> if any version number is null is thrown 
  *  if <i>allowNullVersions is false</i>.
  */
  public static int compareVersions(SynergyVersion version1, SynergyVersion version2, boolean allowNullVersions)
  {
    // If either is null and allow null versions is false, throw number format exception.
    // If both allow null and both are null, then equal.  If only one allow is null, then the null version is lower.
    if (version1 == null || version2 == null)
    {
      // With nulls allowed, null is the lowest value: null vs null gives 0, and null vs a version
      // gives -1 or 1.
      if (allowNullVersions)
      {
        if (version1 == null && version2 == null)
        {
          return 0; // Equal since both are null
        }
        else
        {
          if (version2 == null)
          {
            return 1;
          }
          else
          {
            return -1;
          }
        }
      }
      else
      {
        throw new NumberFormatException(VERSION_INVALID_FORMAT_MESSAGE);
      }
    }
    else
    {
      if (version1.getMajorVersion() > version2.getMajorVersion())
      {
        return 1;
      }
      else if (version1.getMajorVersion() < version2.getMajorVersion())
      {
        return -1;
      }
      // else equal, proceed to minor version

      if (version1.getMinorVersion() > version2.getMinorVersion())
      {
        return 1;
      }
      else if (version1.getMinorVersion() < version2.getMinorVersion())
      {
        return -1;
      }
      // else equal, proceed to patch version

      if (version1.getPatchVersion() > version2.getPatchVersion())
      {
        return 1;
      }
      else if (version1.getPatchVersion() < version2.getPatchVersion())
      {
        return -1;
      }
      // else equal, proceed to test the pre-release qualifier.

      // it is possible for the version field to have null for the pre-release qualifier
      // a null qualifier compares higher, so a normal version is greater than any version with a pre-release qualifier.
      // if both pre-release qualifier lists are null, then equal
      if (version1.getPreReleaseQualifier() == null && version2.getPreReleaseQualifier() == null)
      {
        return 0;
      }
      // A version without a pre-release qualifier ranks above one with a qualifier: 1.0.0 >
      // 1.0.0-rc.
      if (version1.getPreReleaseQualifier() == null)
      {
        return 1;
      }
      if (version2.getPreReleaseQualifier() == null)
      {
        return -1;
      }

      return comparePreReleaseQualifiers(version1.getPreReleaseQualifier(), version2.getPreReleaseQualifier());
    }
  }
  
  
  /**
   * Compare two SynergyVersion objects and return true if it is equal or greater than the comparison version 2 object.
   * @param version1 The comparison start value as a SynergyVersion object
   * @param version2 The comparison stop (incrementing to) value as a SynergyVersion object
   * @return true if version1 is equal to or larger; false if it is lower or either version is null.
   */
  public static boolean isVersionEqualOrHigher(SynergyVersion version1, SynergyVersion version2)
  {
    try
    {
      // Nulls make compareVersions throw, and the catch turns that into false; so null compared
      // with null also gives false here.
      int result = compareVersions(version1, version2, false);
      // equal to or num count is higher compared to version2
      return (result >= 0);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Compare two SynergyVersion objects and return true if it is equal or greater than the comparison version 2 object.
   * @param version1 The comparison start value as a SynergyVersion object
   * @param version2 The comparison stop (incrementing to) value as a SynergyVersion object
   * @param allowNullVersions if true and either version is null, then the non-null object is considered higher.
   *        if is false and either version is null, then a NumberFormatException is thrown.
   * @return true if version1 equal or higher than version2
   */
  public static boolean isVersionEqualOrHigher(SynergyVersion version1, SynergyVersion version2, boolean allowNullVersions)
  {
    int result = compareVersions(version1, version2, allowNullVersions);
    // equal to or num count is higher compared to version2
    return (result >= 0);
  }

  /**
   * Compare version1 to version2 to determine if version1 is less than or equal to version2.
   * @param version1 version to compare
   * @param version2 version to compare against the compared to version.
   * @return true if version1 is less than or equal to version2
   */
  public static boolean isVersionLessThanOrEqual(SynergyVersion version1, SynergyVersion version2)
  {
    try
    {
      int result = compareVersions(version1, version2, false);
      // equal to or lower compared to version2
      return (result <= 0);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Compare version1 to version2 to determine if version1 is equal to version2.
   * @param version1 version to compare
   * @param version2 version to compare against the compared to version.
   * @return true if version1 is equal to version2
   */
  public static boolean isVersionEqual(SynergyVersion version1, SynergyVersion version2)
  {
    try
    {
      int result = compareVersions(version1, version2, false);
      // equal compared to version2
      return (result == 0);
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  /**
   * Determine the larger of two SynergyVersion objects.  If either is null, then version2 is returned.
   * @param version1 version to compare
   * @param version2 version to compare against the compared to version.
   * @return higher compared to the two versions.
   */
  public static SynergyVersion getHighestVersion(SynergyVersion version1, SynergyVersion version2)
  {
    // A null version1 or version2 makes the comparison false, so version2 is returned even when it
    // is the null one.
    return isVersionEqualOrHigher(version1, version2) ? version1 : version2;
  }

  /**
   * Determine if the first two parms (maj.min) of the version object match.
   * @param version1 version to look at
   * @param version2 object to compare against
   * @return true if the two objects have equal major.minor numbers.  If either object is null, then false is returned
   */
  public static boolean isMajorMinorVersionEqual(SynergyVersion version1, SynergyVersion version2)
  {
    if (version1 != null && version2 != null)
    {
      if (version1.getMajorVersion() == version2.getMajorVersion())
      {
        if (version1.getMinorVersion() == version2.getMinorVersion())
        {
          return true;
        }
      }
    }
    
    return false;    
  }

  /**
   * Determine if the first two parms (maj.min) of the version object are equal to or higher than the comparison object.
   * @param version1 version to look at
   * @param version2 object to compare against
   * @return true if the major.minor numbers of version1 are equal to or higher than those of version2.
   *         If either object is null, then false is returned
   */
  public static boolean isMajorMinorVersionEqualOrHigher(SynergyVersion version1, SynergyVersion version2)
  {
    if (version1 != null && version2 != null)
    {
      // Only major and minor are compared; patch and qualifiers are ignored, so 1.2.9 and 1.2.0
      // count as equal here.
      if (version1.getMajorVersion() > version2.getMajorVersion())
      {
        return true;
      }
      else if (version1.getMajorVersion() == version2.getMajorVersion())
      {
        // very important.. allow equal to indicate that they match and "greater than equal" is true.
        if (version1.getMinorVersion() >= version2.getMinorVersion())
        {
          return true;
        }
      }
    }
    
    return false;    
  }

  /**
   * Determine if the first two parms (maj.min) of the version object are less than or equal to the comparison object.
   * @param version1 version to look at
   * @param version2 object to compare against
   * @return true if the major.minor numbers of version1 are less than or equal to those of version2.
   *         If either object is null, then false is returned
   */
  public static boolean isMajorMinorVersionLessThanOrEqual(SynergyVersion version1, SynergyVersion version2)
  {
    if (version1 != null && version2 != null)
    {
      if (version1.getMajorVersion() < version2.getMajorVersion())
      {
        return true;
      }
      
      if (version1.getMajorVersion() == version2.getMajorVersion())
      {
        if (version1.getMinorVersion() <= version2.getMinorVersion())
        {
          return true;
        }
      }
    }
    
    return false;    
  }
  
  /**
   * Compare two pre-release qualifiers, given as lists of their dot separated parts.
   * <p>
   * Parts are compared pairwise from left to right until a difference is found:
   * if both parts are integers they are compared numerically, otherwise they are compared
   * lexically with {@link String#compareTo(String)}.
   * If all compared parts are equal, the qualifier with more parts is higher.
   * </p>
   * 
   * @param qualifierParts1 parts of the first pre-release qualifier
   * @param qualifierParts2 parts of the second pre-release qualifier
   * @return a negative value if qualifierParts1 &lt; qualifierParts2,
   * 0 if both are equal,
   * a positive value if qualifierParts1 &gt; qualifierParts2
   */
  protected static int comparePreReleaseQualifiers(List<String> qualifierParts1, List<String> qualifierParts2)
  {
    int lenVer1 = qualifierParts1.size();
    int lenVer2 = qualifierParts2.size();
    
    // Since we need to be able to compare elements on the lowest common denominator of the list of elements,
    // use the minimum value of the two lists to avoid accessing a list element beyond its size through an
    // index into the list.
    for (int index = 0; index < Math.min(lenVer1,  lenVer2); index++)
    {
      String qual1Part = qualifierParts1.get(index);
      String qual2Part = qualifierParts2.get(index);
      
      // Numeric parts compare by value, so "10" > "9"; if only one side is numeric, the
      // String.compareTo ordering applies, and for example "9" < "a" because of character codes.
      if (isInteger(qual1Part) && isInteger(qual2Part))
      {
        // isInteger accepted both parts, so parseInt cannot fail here; a signed part like "-1"
        // cannot occur because the regex excludes dashes.
        int qual1Value = Integer.parseInt(qual1Part);
        int qual2Value = Integer.parseInt(qual2Part);
        if (qual1Value > qual2Value)
        {
          return 1;
        }
        else if (qual1Value < qual2Value)
        {
          return -1;
        }
      }
      else
      {
        // The lexical comparison is case sensitive, so uppercase letters sort before lowercase:
        // "RC" < "rc".
        int result = qual1Part.compareTo(qual2Part);
        if (result != 0)
        {
          return result;
        }        
      }
    }
    
    // When all shared parts are equal, more parts ranks higher: "alpha.1" > "alpha".
    if (lenVer1 != lenVer2)
    {
      return (lenVer1 > lenVer2) ? 1 : -1;
    }

    return 0;  // Returns 0 if both length (list size) are equal and all part comparisons equal.
  }
  
  /**
   * Test if the input string is an integer.
   * @param check input string containing "123".
   * @return true if the input string is a valid integer or false if any other character is in the string.
   */
  private static boolean isInteger(String check)
  {
    boolean result = false;
    
    try
    {
      // A value outside the int range fails here and is treated as non-numeric, so it is then
      // compared as a string.
      Integer.parseInt(check);
      result = true;
    }
    catch (Exception e)
    {
      result = false;
    }
    
    return result;
  }
  
  /**
   * Takes a single field within a version number and determines if it is valid and should be allowed.
   * The version parts are only allowed as follows:
   * <ul>
   * <li>version part is not null nor empty string</li>
   * <li>version part has no leading zero unless it is the single digit 0</li>
   * <li>version part can be parsed as an integer</li>
   * </ul>
   * 
   * @param value the major, minor, or patch part of a version number without the period delimiters.
   * @return the integer value of the part if it is valid, or -1 otherwise.
   */
  private static int validateMajorMinorPatchPart(String value)
  {
    int intValue = -1;  // Invalid state

    // validate the major, minor, and patch parts
    // not null and strlen > 0 and don't allow leading zeros
    // If value length > 1 char, then starting with zero is not allowed.
    if (value != null && value.length() > 0)
    {
      // Rejects leading zeros such as "01" while still allowing the single "0". A value over
      // Integer.MAX_VALUE fails parseInt and yields -1.
      if (Character.isDigit(value.charAt(0)) && ((value.length() == 1) || ((value.length() > 1) && (!value.startsWith("0")))))
      {
        try
        {
          // A leading sign such as "+5" or "-5" is rejected by the first character check above,
          // so only digit strings pass.
          intValue = Integer.parseInt(value);
        }
        catch (Exception e)
        {
          intValue = -1;  // Invalid value on something not an integer.
        }
      }
    }

    return intValue;
  }

  /**
   * Verify the pre-release qualifier using a regex.
   * If valid, then the qualifer is broken into parts at the dot-period boundaries.
   * The qualifier may only contain ASCII alphanumerics and periods and must not start with a period.
   * 
   * @param prerelease pre-release qualifier without the leading dash delimiter.
   * @return the list of qualifier parts if valid, or null otherwise.
   */
  private static List<String> validatePreReleaseQualifier(String prerelease)
  {
    List<String> parts = null;
    
    // example: 1.2.3-2, 1.2.3-test, 1.2.3-GM.beta
    // The first character of the pre-release qualifier may be any alphanumeric except period.
    if ((prerelease != null) && (!prerelease.isEmpty()) && (!prerelease.startsWith(DOT_PERIOD)))
    {
      Matcher matcher = patternAlphaNumericPeriod.matcher(prerelease);
      if (matcher.matches())
      {
        // Store the parts in the list of strings.
        parts = new ArrayList<String>();
        // The period is escaped because split takes a regular expression, in which an unescaped
        // "." matches any character.
        String[] elements = prerelease.split("\\" + DOT_PERIOD);
        
        // Add the split elements to list
        Collections.addAll(parts, elements);
      }
    }
    return parts;
  }
  
  
  /**
   * Verify the build metadata qualifier using a regex.
   * If valid, then the qualifer is broken into parts at the dot-period boundaries.
   * The qualifier may only contain ASCII alphanumerics and periods.
   * 
   * @param buildmetadata build metadata qualifier without the plus (add) delimiter.
   * @return the list of qualifier parts if valid, or null otherwise.
   */
  private static List<String> validateBuildMetadataQualifier(String buildmetadata)
  {
    List<String> parts = null;
    
    // example: 1.2.3+2, 1.2.3+build, 1.2.3-GM.beta+20141121131307
    if ((buildmetadata != null) && (!buildmetadata.isEmpty()))
    {
      Matcher matcher = patternAlphaNumericPeriod.matcher(buildmetadata);
      if (matcher.matches())
      {
        // Store the parts in the list of strings.
        parts = new ArrayList<String>();
        String[] elements = buildmetadata.split("\\" + DOT_PERIOD);
        
        // Add the split elements to list
        Collections.addAll(parts, elements);
      }
    }
    return parts;
  }
}
