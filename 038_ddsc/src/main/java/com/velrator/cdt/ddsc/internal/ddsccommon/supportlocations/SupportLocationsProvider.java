package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.packscore.supportlocations.SupportTypeMappingsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Obtains information with regards to support locations for requested entry
 */
public class SupportLocationsProvider implements ISupportLocationsProvider {

	/** Variables that get substituted based on laymann description
	*   ${PackMajorMinorVersion} -> 1.2
	**/
	private static final String SUPPORTTYPE_PACKVERSION_VAR = "${PackMajorMinorVersion}"; //$NON-NLS-1$

	/* Special SupportLocations */
	private static final String SUPPORT_PLACEHOLDER_CMSISDATA = "CmsisData"; //$NON-NLS-1$

	private static final String SUPPORT_PLACEHOLDER_CMSISPACKSDEFAULT = "CmsisPacksDefault"; //$NON-NLS-1$

	/**
	 * <p> Format of the targetLoc variable for a family root name.
	 */
	private static final String SUPPORT_LOC_FORMAT = "${velrator.support.targetLoc:%s-debug}";

	/**
	 * Special action check: in Standalone resolves to the support area without variable substitution
	 */
	private static final String SUPPORT_PLACEHOLDER_GDBDEVICE = "GDBDevice"; //$NON-NLS-1$

	/**
	 * The special action handles cases where we just want to ask for the location without doing any associated variables
	 * analysis/recursive walk (so no unresolvable variable error)
	 */
	private static final Set<String> STANDALONE_VARIABLE_INDEPENDENT_PLACEHOLDERS = Set.of(SUPPORT_PLACEHOLDER_GDBDEVICE);

	// Actual Instance Members
	private final Map<String, IPath> fSupportTypeLocationCache = new HashMap<>();
	/**
	 * Both caches are plain HashMaps, so a provider must not be shared across threads without
	 * outside locking.
	 */
	private final Map<String, IPath> fVersionedLocationCache = new HashMap<>();
	private final String family;
	private final ISupportLocationsLogger logger;

	public SupportLocationsProvider(String family) {
		this(family, new SupportLocationsLogger());
	}

	public SupportLocationsProvider(String family, ISupportLocationsLogger logger) {
		this.family = family;
		this.logger = logger;
	}

	@Override
	public IPath getCMSISDataSupportLocation() {
		return getSupportTypeLocation(SUPPORT_PLACEHOLDER_CMSISDATA);
	}

	@Override
	public IPath getCMSISPacksSupportLocation() {
		return getSupportTypeLocation(SUPPORT_PLACEHOLDER_CMSISPACKSDEFAULT);
	}

	public String constructDestSupportFolder(String basePathPlaceholder, String supplementaryPath, SemVersion versionMajorMinor, boolean resolveVariables) {
		String destFolder = SupportTypeMappingsManager.getInstance().getSupportTypeLocation(basePathPlaceholder, family);
		// An empty mapping is treated the same as a missing one: logged as an invalid location and
		// returned as null.
		if (destFolder == null || destFolder.isEmpty()) {
			logger.log(ISupportLocationsLogger.LogEntryType.LOCATION_INVALID, family, basePathPlaceholder);
			return null;
		}
		if (resolveVariables) {
			// The version is only substituted when variables are resolved; without resolution the
			// template is returned raw.
			if (versionMajorMinor != null && destFolder.contains(SUPPORTTYPE_PACKVERSION_VAR)) {
				destFolder = destFolder.replace(SUPPORTTYPE_PACKVERSION_VAR, versionMajorMinor.getMajorMinorVersion());
			}

			// Returns null if substitution fails; appendSupplemantaryPath then passes that null
			// through unchanged.
			destFolder = defineDefaultDirectory(destFolder, basePathPlaceholder);
		}
		destFolder= appendSupplemantaryPath(destFolder, supplementaryPath, resolveVariables);

		return destFolder;
	}

	public String constructExtractDestSupportFolder(String basePathPlaceholder, String supplementaryPath, SemVersion versionMajorMinor,
			IDeviceFamilyContext deviceFamilyContext, IPath extractSupportFilesTargetDir) {
		String destFolder = SupportTypeMappingsManager.getInstance().getSupportTypeLocation(basePathPlaceholder, family);
		if (destFolder == null || destFolder.isEmpty()) {
			logger.log(ISupportLocationsLogger.LogEntryType.LOCATION_INVALID, family, basePathPlaceholder);
			return null;
		}
		// Extraction always substitutes the version when one is given, then rewrites the prefix to
		// the extract directory.
		if (versionMajorMinor != null && destFolder.contains(SUPPORTTYPE_PACKVERSION_VAR)) {
			destFolder = destFolder.replace(SUPPORTTYPE_PACKVERSION_VAR, versionMajorMinor.getMajorMinorVersion());
		}

		// Null when the template starts with neither known variable; the null then flows through
		// to the caller.
		destFolder = defineExtractDirectory(destFolder, deviceFamilyContext, extractSupportFilesTargetDir);

		destFolder= appendSupplemantaryPath(destFolder, supplementaryPath, true);

		return destFolder;
	}

	private String defineDefaultDirectory(String destFolder, String basePathPlaceholder) {
		/* CDT Context: may require use of String Variable, Standalone needs to manually perform it here */
		try {
			// In standalone mode, GDBDevice skips substitution and resolves to the support area
			// plus placeholder plus family.
			if (isStandaloneVariableIndependentPlaceHolder(basePathPlaceholder)) {
				return getStandaloneDefaultDirectory(basePathPlaceholder);
			} else {
				IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
				// The true flag reports undefined variables as a CoreException, which is logged
				// and turned into null.
				destFolder = new Path(variableManager.performStringSubstitution(destFolder, true)).toString();
			}
		} catch (CoreException e) {
			logger.log(ISupportLocationsLogger.LogEntryType.UNRESOLVABLE_VARIABLES, family, basePathPlaceholder, e);
			return null;
		}
		return destFolder;
	}

	private boolean isStandaloneVariableIndependentPlaceHolder(String basePathPlaceholder) {
		if (PlatformUtils.isStandalone() && STANDALONE_VARIABLE_INDEPENDENT_PLACEHOLDERS.contains(basePathPlaceholder)) {
			return true;
		} else {
			return false;
		}
	}

	private String getStandaloneDefaultDirectory(String basePathPlaceholder) {
		// For example, GDBDevice with family F gives the support area path followed by GDBDevice/F
		// in OS form.
		return PlatformUtils.getSupportAreaPath().append(basePathPlaceholder).append(family).toOSString();
	}

	/**
	 * Replaces the leading support area or targetLoc variable with a location below the extract target directory.
	 * <p> Returns null if destFolder starts with neither.
	 */
	private String defineExtractDirectory(String destFolder, IDeviceFamilyContext deviceFamilyContext,
			IPath extractSupportFilesTargetDir) {
		if (destFolder.startsWith("${support_area_loc}")) { //$NON-NLS-1$
			IPath dest = new Path(destFolder.replace("${support_area_loc}", //$NON-NLS-1$
					extractSupportFilesTargetDir.toString()));
			return dest.toString();
		} else if (destFolder.startsWith("${velrator.support.targetLoc")) { //$NON-NLS-1$
			// Only the targetLoc variable of this context's family root is replaced; for root R
			// the text replaced is ${velrator.support.targetLoc:R-debug}.
			String supportLoc = String.format(SUPPORT_LOC_FORMAT, deviceFamilyContext.getFamilyRootName());
			// For example, target dir T and debug folder D give T/DebugComp/D.
			String destPath = extractSupportFilesTargetDir.append("DebugComp").append(deviceFamilyContext.getFamilyDebugPathFolder()).toString();
			destFolder = destFolder.replace(supportLoc, destPath);

			return destFolder;
		}
		return null;
	}

	/**
	 * <p> Appends a supplementary path. Might either use Path or manual concatenation
	 * <p> Supplementary path is considered to be dynamic
	 * @param destFolder - DestinationFolder path, folder path is accordingly sanitized
	 * @param supplementaryPath - supplementary, that if non-null, is added to destFolder
	 * @param resolveVariables - Controls whether to use Path or plain string concatenation
	 * @return
	 */
	private String appendSupplemantaryPath(String destFolder, String supplementaryPath, boolean resolveVariables) {
		if (destFolder != null && supplementaryPath != null && !supplementaryPath.isEmpty()) {
			if (resolveVariables) {
				// Path.append normalises separators and doubled slashes; the string branch keeps
				// unresolved variables intact.
				destFolder = (new Path(destFolder)).append(supplementaryPath).toString();
			} else {
				// Adds a single '/' only when missing, so "a/" plus "b" gives "a/b", not "a//b".
				if (!destFolder.endsWith(Character.toString('/'))) {
					destFolder = destFolder + '/';
				}
				destFolder = destFolder + supplementaryPath;
			}
		}
		return destFolder;
	}

	/**
	 * Takes a destinationFolder and resolves it the usual way
	 * <p> Might return null
	 *
	 * @param basePathPlaceholder
	 * @param versionMajorMinor
	 * @param resolveVariables
	 * @param destinationFolder
	 * @return
	 */
	protected String resolveDestfolder(String basePathPlaceholder, SemVersion versionMajorMinor, boolean resolveVariables, String destinationFolder) {
		// With resolveVariables false the destination folder is returned unresolved.
		String destFolder = destinationFolder;

		if (resolveVariables) {
			// destinationFolder must not be null when a version is given and variables are
			// resolved.
			if (versionMajorMinor != null && destinationFolder.contains(SUPPORTTYPE_PACKVERSION_VAR)) {
				destinationFolder = destinationFolder.replace(SUPPORTTYPE_PACKVERSION_VAR, versionMajorMinor.getMajorMinorVersion());
			}

			/* CDT Context: may require use of String Variable, Standalone needs to manually perform it here */
			try {
				IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
				destFolder = new Path(variableManager.performStringSubstitution(destinationFolder, true)).toString();
			} catch (CoreException e) {
				logger.log(ISupportLocationsLogger.LogEntryType.UNRESOLVABLE_VARIABLES, family, basePathPlaceholder, e);
				return null;
			}
		}
		return destFolder;
	}

	/**
	 * Takes a supportType and returns the resolved destination folder.
	 *
	 * Caches are not invalidated, so results may become stale if SupportLocationsProviders are long-lived
	 *
	 * @param supportType
	 * @return
	 */
	public IPath getSupportTypeLocation(String supportType) {
		// A null result is not stored by computeIfAbsent, so a failed lookup is retried and logged
		// again on each call.
		return fSupportTypeLocationCache.computeIfAbsent(supportType, key -> {
			// No supplementary path and no version, so ${PackMajorMinorVersion} stays in the
			// string given to variable substitution.
			String location = constructDestSupportFolder(key, null, null, true);
			return location != null ? new Path(location) : null;
		});
	}

	/**
	 * Takes a supportType + version and returns the resolved destination folder.
	 *
	 * @param supportType
	 * @param version
	 * @return
	 */
	public IPath getVersionedSupportTypeLocation(String supportType, SemVersion version) {
		// Keyed by major.minor only, so two versions that differ only in patch share one entry;
		// version must not be null.
		String cacheKey = supportType + "|" + version.getMajorMinorVersion(); //$NON-NLS-1$
		return fVersionedLocationCache.computeIfAbsent(cacheKey, key -> {
			String location = constructDestSupportFolder(supportType, null, version, true);
			return location != null ? new Path(location) : null;
		});
	}

	/**
	 * Check for valid support type.
	 *
	 * @param supportType
	 * @return
	 */

	public boolean isValidSupportType(String supportType) {
		// Unlike constructDestSupportFolder, an empty mapping still counts as valid here.
		if (SupportTypeMappingsManager.getInstance().getSupportTypeLocation(supportType, this.family) != null) {
			return true;
		}

		return false;
	}

	/**
	 * <p> Check whether the passed supportType has extractAtLoc
	 * @param supportType
	 * @return True if supportType exists and is set for ExtractAtLoc
	 */
	public boolean isSupportTypeAutoExtract(String supportType) {
		return SupportTypeMappingsManager.getInstance().isSupportTypeAutoExtract(supportType, family);
	}
}
