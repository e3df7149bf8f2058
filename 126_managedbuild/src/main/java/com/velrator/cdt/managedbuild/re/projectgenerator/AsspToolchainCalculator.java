/*
 * Works out which toolchain types a device's generated project may use, and reports them as types,
 * names or ids. Each public query rebuilds an insertion-ordered map keyed by toolchain id. The
 * device's builder options decide, through the SupportsGcc and SupportsIar flags, whether the
 * internal GCC type and the externally managed types are added, in that order. External types are
 * kept only when the first version number found in their id has a major of at least 8. A
 * placeholder "not installed" type stands in when the external manager reports no ids at all.
 * Nothing is cached, so every result follows the managers' current state.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi.SupportsGcc;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.internal.IarToolchainType;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.SupportsIar;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Version;

import projgen.BuilderOptions;

public class AsspToolchainCalculator {

  /**
   * Lowest accepted major version for external toolchain ids. An id whose first embedded version
   * has a smaller major, or that has no version and so parses as 0.0.0, is dropped by
   * isValidVersion.
   */
  private static final int IAR_MAJOR_VERSION_SUPPORRED = 8;

  private static final @NonNull String IAR_TOOLCHAIN_NAME_NOT_INSTALLED = "IAR Toolchain for ARM";  //$NON-NLS-1$

  /**
   * Id of the placeholder type built when no external ids exist; isExternalToolchainInstalled
   * tells the placeholder apart by comparing against this id.
   */
  private static final @NonNull String IAR_TOOLCHAIN_ID_NOT_INSTALLED = "iar.toolchain.id.notinstalled";  //$NON-NLS-1$

  public static final @NonNull String GCC_TOOLCHAIN_ID = "gcc-arm-embedded";  //$NON-NLS-1$

  /**
   * Only forwarded to the external manager's getToolchainIds, so library and non-library projects
   * can be offered different external toolchains.
   */
  private boolean fisLibraryProject;

  public AsspToolchainCalculator(boolean isLibraryProject) {
      fisLibraryProject = isLibraryProject;
  }

  /**
   * Values come in map order: the GCC entry first, when present, then the external ones.
   */
  public @NonNull List<@NonNull IToolchainType> getSupportedToolchainTypes(IPGDevice device) {
    return new ArrayList<IToolchainType>(getSupportedToolchainsMap(device).values());
  }

  /**
   * Types with a null name are skipped, so this list can be shorter than the one from
   * getSupportedToolchainTypes.
   */
  public @NonNull List<@NonNull String> getSupportedToolchainNames(IPGDevice device) {
    List<@NonNull String> retVal = new ArrayList<String>();
    for (IToolchainType tct: getSupportedToolchainTypes(device)) {
      String name = tct.getName();
      if (name != null) {
        retVal.add(name);
      }
    }
    return retVal;
  }

  /**
   * A null device leaves the options map null, so both support checks default to true and both
   * groups are added. A non-null device must be an XmiPGDevice, or the cast fails. If both flags
   * resolve to false, the map comes back empty.
   */
  private @NonNull Map<@NonNull String, @NonNull IToolchainType> getSupportedToolchainsMap(@Nullable IPGDevice device) {
    Map<@NonNull String, @NonNull IToolchainType> retVal = new LinkedHashMap<String, IToolchainType>();

    Map<String, BuilderOptions> builderMapOptions = null;
    if (device != null) {
      builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice) device).getXmiDevice());
    }
    try {
      // GCC goes in first so that it leads the ordered map and every list built from it.
      if (supportsGcc(builderMapOptions)) {
        retVal.putAll(getInternalToolchainTypes());
      }
      if (supportsIar(builderMapOptions)) {
        retVal.putAll(getExternalToolchainTypes());
      }
    } catch (EnumValueException e) {
      // An unrecognised flag value is rethrown unchecked, keeping the option name and value from
      // the exception's message.
      throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage()));
    }
    return retVal;
  }

  /**
   * Rebuilds the external map on each call. It also returns true for the placeholder type when the
   * external manager has no ids.
   */
  public boolean isExternalToolchain(@Nullable IToolchainType tcType) {
    boolean retVal = false;
    if (tcType != null) {
      retVal = getExternalToolchainTypes().keySet().contains(tcType.getId());
    }
    return retVal;
  }

  /**
   * Only the placeholder id gives false here; any other non-null type, the GCC type included,
   * counts as installed.
   */
  public boolean isExternalToolchainInstalled(@Nullable IToolchainType tcType) {
    boolean retVal = false;
    if (tcType != null) {
        retVal = !(tcType.getId()).equals(IAR_TOOLCHAIN_ID_NOT_INSTALLED);
    }
    return retVal;
  }

  private @NonNull Map<@NonNull String, @NonNull IToolchainType> getInternalToolchainTypes() {
    Map<@NonNull String, @NonNull IToolchainType> retVal = new LinkedHashMap<String, IToolchainType>();
    // If the GCC type is not registered with ToolchainManager, the map stays empty and GCC is not
    // offered even when the device supports it.
    IToolchainType tcType = ToolchainManager.getInstance().getTypeById(GCC_TOOLCHAIN_ID);
    if (tcType != null) {
      retVal.put(GCC_TOOLCHAIN_ID, tcType);
    }
    return retVal;
  }

  private @NonNull Map<@NonNull String, @NonNull IToolchainType> getExternalToolchainTypes() {
    Map<@NonNull String, @NonNull IToolchainType> retVal = new LinkedHashMap<String, IToolchainType>();
    ExternalManagedBuildToolchainManager externalTcManager = ExternalManagedBuildToolchainManager.getInstance();
    Set<String> externalTcIds = externalTcManager.getToolchainIds(fisLibraryProject);
    // The placeholder is used only when the id set is empty. When ids exist but none passes the
    // version check, the result is an empty map.
    if (!externalTcIds.isEmpty()) {
        for (String tcId : externalTcIds) {
            IToolchainType tcType = externalTcManager.getTypeById(tcId);
            if (tcType != null && tcId != null) {
                // For example, an id containing "8.40.1" is kept (major 8), while one containing
                // "7.80.4" or no version at all is dropped.
                if (isValidVersion(tcId)) {
                    retVal.put(tcId, tcType);
                }
            }
        }
    } else {
        IToolchainType tcType = new IarToolchainType(IAR_TOOLCHAIN_NAME_NOT_INSTALLED, IAR_TOOLCHAIN_ID_NOT_INSTALLED);
        retVal.put(IAR_TOOLCHAIN_ID_NOT_INSTALLED, tcType);
    }

    return retVal;
}



  /**
   * Compares only the major part of the version found in the id, so 8.0.0 and 9.10.2 both pass.
   */
  protected boolean isValidVersion(String toolchainId){
      Version ver = getVersion(toolchainId);
      if (ver.getMajor() >= IAR_MAJOR_VERSION_SUPPORRED)
          return true;
      else
          return false;
  }

  protected Version getVersion(String value){
      // Takes the first version-like number found in the value, "0.0.0" if none
      Pattern pattern = Pattern.compile("\\d+\\.\\d+.\\d+");   //$NON-NLS-1$
      Matcher matcher = pattern.matcher(value);
      String ver = "0.0.0";   //$NON-NLS-1$
      if(matcher.find()) {
          ver = matcher.group();
      }
      // The matched text is parsed into major.minor.micro; callers in this class read only the
      // major.
      return new Version(ver);
  }






  /**
   * PUBLIC STATIC METHODS
   */

  public static boolean supportsIar(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
    // Returns true when the map or the option is absent. Otherwise the option's value is resolved
    // by SupportsIar.findValue, whose EnumValueException propagates to the caller.
    boolean retVal = true;
    if (builderMapOptions != null && builderMapOptions.get(SupportsIar.getPGName()) != null) {
      String pgValue = builderMapOptions.get(SupportsIar.getPGName()).getValue();
      retVal = SupportsIar.findValue(pgValue);
    }
    return retVal;
  }

  /**
   * Same rule as supportsIar, applied to the SupportsGcc option.
   */
  public static boolean supportsGcc(Map<String, BuilderOptions> builderMapOptions) throws EnumValueException {
    boolean retVal = true;
    if (builderMapOptions != null && builderMapOptions.get(SupportsGcc.getPGName()) != null) {
      String pgValue = builderMapOptions.get(SupportsGcc.getPGName()).getValue();
      retVal = SupportsGcc.findValue(pgValue);
    }
    return retVal;
  }

  /**
   * The device is ignored; the same constant is returned for every device.
   */
  public @NonNull String getXmiToolchain(IPGDevice device) {
      return "ARM_RE";  //$NON-NLS-1$
  }

  /**
   * Ids come in the same order as getSupportedToolchainTypes. Map keys are non-null, so every
   * array slot is filled.
   */
  public @NonNull String @NonNull [] getToolchainTypeIds(@Nullable IPGDevice device) {
    @NonNull List<String> toolchainTypeIds = new ArrayList<String>(getSupportedToolchainsMap(device).keySet());
    @NonNull String @NonNull [] retVal = new String[toolchainTypeIds.size()];
    for (int i=0; i<retVal.length; i++) {
      String toolchainTypeId = toolchainTypeIds.get(i);
      if (toolchainTypeId != null) {
    	  retVal[i] = toolchainTypeId;
      }
    }
    return retVal;
  }

  /**
   * Matches by name text rather than by id: true when the name contains the placeholder's display
   * name. Unlike the instance overload, it ignores the external manager.
   */
  public static boolean isExternalToolchain(String toolchainName) {
    if (toolchainName != null) {
      return toolchainName.contains(IAR_TOOLCHAIN_NAME_NOT_INSTALLED);
    } else {
      return false;
    }
  }

}
