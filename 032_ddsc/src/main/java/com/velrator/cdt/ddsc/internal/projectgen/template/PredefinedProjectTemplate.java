package com.velrator.cdt.ddsc.internal.projectgen.template;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.coreutils.version.SemVersionRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

/**
 * Predefined project template definition . Contains project metadata and links to Properties Files used to
 * create a PDPC compatible project.
 */
public class PredefinedProjectTemplate {
	/**
	 * Text fields are kept non-null by the constructor, though setDescription and setPackDetails
	 * store their arguments as given.
	 */
	private String projectTemplateFileName;
	private String name;
	private String description;
	private boolean useCustomPinFile;
	private Set<String> requiredCapabilities = new HashSet<String>();
	private ProjectTemplateOrigin origin;
	private SemVersionRange versionRangeFSP;
	private String packShortName;
	private String packVersion;

	private Set<String> supportedCores = new HashSet<String>();
	private Set<SupportedDeviceMatcher> supportedDeviceMatchers = new HashSet<SupportedDeviceMatcher>();
	private Set<String> supportedBoards = new HashSet<String>();
	private Set<String> supportedRtos = new HashSet<String>();
	private Set<String> supportedTzTypes = new HashSet<String>();
	private Set<String> supportedLang = new HashSet<String>();
	private List<IPath> fConfigFragmentFilePaths = new ArrayList<>();

	/**
	 * The model's pack loader always assigns ORIGIN_FLEXPACK; the icon lookup returns the same
	 * icon for both origins.
	 */
	public enum ProjectTemplateOrigin {
		ORIGIN_FLEXPACK, ORIGIN_SOLUTION
	};

	/**
	 * Constructor
	 * 
	 * @param projectTemplateFileName projectTemplateFileName
	 * @param name name
	 * @param description description
	 * @param origin origin
	 * @param fspVersionRange fspVersionRange
	 * @param packName packName
	 * @param packVersion packVersion
	 */
	public PredefinedProjectTemplate(String projectTemplateFileName, String name, String description,
			ProjectTemplateOrigin origin, String fspVersionRange, String packName, String packVersion) {
		// Null arguments become empty strings, so the has-pack checks and the getters see "" and
		// not null.
		this.projectTemplateFileName = this.getNonNullString(projectTemplateFileName);
		this.name = this.getNonNullString(name);
		this.description = this.getNonNullString(description);
		// Templates built without fragment paths default to a custom pin file; the fragment
		// constructor turns it off.
		this.useCustomPinFile = true;
		// An unparsable range is logged and left null, which makes the template accept every FSP
		// version.
		setFSPVersionRange(fspVersionRange);
		this.origin = origin;
		this.packShortName = this.getNonNullString(packName);
		this.packVersion = this.getNonNullString(packVersion);
	}

	public PredefinedProjectTemplate(String projectTemplateFileName, ProjectTemplateOrigin origin) {
		this(projectTemplateFileName, "", "", origin, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

	public PredefinedProjectTemplate(String projectTemplateFileName, ProjectTemplateOrigin origin,
			List<IPath> configFragmentFilePaths) {
		this(projectTemplateFileName, origin);
		this.useCustomPinFile = false;
		// A defensive immutable copy is taken; List.copyOf throws on a null list or a null
		// element.
		this.fConfigFragmentFilePaths = List.copyOf(configFragmentFilePaths);
	}

	/**
	 * get getProjectTemplateFileName
	 *
	 * @return the getProjectTemplateFileName
	 */
	public String getProjectTemplateFileName() {
		return projectTemplateFileName;
	}

	/**
	 * get name
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * get description
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Use custom pin file
	 * 
	 * @return useCustomPinFile
	 */
	public boolean getUseCustomPinFile() {
		return useCustomPinFile;
	}

	/**
	 * 
	 * @return RequiredCapabilities
	 */
	public Set<String> getRequiredCapabilities() {
		// Read-only view; changes go through addRequiredCapability.
		return Collections.unmodifiableSet(requiredCapabilities);
	}

	/**
	 * 
	 * @return the pack short name
	 */
	public String getPackShortName() {
		return packShortName;
	}

	/**
	 * 
	 * @return the pack version
	 */
	public String getPackVersion() {
		return packVersion;
	}

	/**
	 * 
	 * @return True if the Template has Pack short name and version. False otherwise.
	 */
	public boolean hasPackNameAndVersion() {
		// Both parts must be non-empty; the filter uses this to decide whether exact FSP version
		// matching applies.
		return packShortName != null && !packShortName.isEmpty() && packVersion != null
				&& !packVersion.isEmpty();
	}

	/**
	 * 
	 * @return hasPackName
	 */
	public boolean hasPackName() {
		return packShortName != null && !packShortName.isEmpty();
	}

	/**
	 * 
	 * @return getTemplateOrigin
	 */
	public ProjectTemplateOrigin getTemplateOrigin() {
		return origin;
	}

	/**
	 * 
	 * @param fspVersionRange
	 */
	public void setFSPVersionRange(String fspVersionRange) {
		if (fspVersionRange != null && !fspVersionRange.isEmpty()) {
			try {
				SemVersionRange verRange;
				verRange = SemVersionRange.valueOf(fspVersionRange);
				versionRangeFSP = verRange;
			} catch (IllegalArgumentException e) {
				// getName is safe to call here because the constructor sets name before the range.
				ILog.get().error("Template " + this.getName() //$NON-NLS-1$
						+ " has illegal FSP version range specified: " + fspVersionRange);//$NON-NLS-1$
				this.versionRangeFSP = null;

			}
		} else {
			this.versionRangeFSP = null;
		}
	}

	/**
	 * 
	 * @return the FSP version range, or null if none is set
	 */
	public SemVersionRange getFSPVersionRange() {
		return versionRangeFSP;
	}

	/**
	 * 
	 * @return true if an FSP version range is set
	 */
	public boolean hasFSPVersionRange() {
		return (versionRangeFSP != null) ? true : false;
	}

	/**
	 * name Setter
	 * 
	 * @param displayName
	 */
	public void setName(String displayName) {
		this.name = this.getNonNullString(displayName);
	}

	/**
	 * description Setter
	 * 
	 * @param displayDescription
	 */
	public void setDescription(String displayDescription) {
		// Unlike setName, a null description is stored as null.
		this.description = displayDescription;
	}

	/**
	 * Use Custom pin File Setter
	 * 
	 * @param useCustomPinFile
	 */
	public void setUseCustomPinFile(boolean useCustomPinFile) {
		this.useCustomPinFile = useCustomPinFile;
	}

	/**
	 * 
	 * @param requiredCapability
	 */
	public void addRequiredCapability(String requiredCapability) {
		this.requiredCapabilities.add(requiredCapability);
	}

	/**
	 * 
	 * @param packName
	 * @param packVersion
	 */
	public void setPackDetails(String packName, String packVersion) {
		// Values are stored as given, so null is possible here and the has-pack checks guard
		// against it.
		this.packShortName = packName;
		this.packVersion = packVersion;

	}

	/**
	 * 
	 * @param core
	 */
	public void addSupportedCore(String core) {
		this.supportedCores.add(core);
	}

	/**
	 * 
	 * @param supportedDeviceMatcher
	 */
	public void addSupportedDevice(SupportedDeviceMatcher supportedDeviceMatcher) {
		// Deduplicates by name and regex flag, not by matcher equality, so the first matcher added
		// for a pattern wins.
		boolean exists = supportedDeviceMatchers.stream().anyMatch(
				sdm -> sdm.getDname().equals(supportedDeviceMatcher.getDname())
						&& (sdm.isDnameRegex() == supportedDeviceMatcher.isDnameRegex()));
		if (!exists) {
			this.supportedDeviceMatchers.add(supportedDeviceMatcher);
		}
	}

	/**
	 * 
	 * @param board
	 */
	public void addSupportedBoard(String board) {
		this.supportedBoards.add(board);
	}

	/**
	 * 
	 * @param rtos
	 */
	public void addSupportedRtos(String rtos) {
		this.supportedRtos.add(rtos);
	}

	/**
	 * 
	 * @param tzType
	 */
	public void addSupportedProjectTzType(String tzType) {
		this.supportedTzTypes.add(tzType);
	}

	public void addSupportedLang(String lang) {
		this.supportedLang.add(lang);
	}

	/**
	 * 
	 * @param device
	 * @return true if this template supports the given device, false otherwise
	 */
	public boolean isSupportingDevice(String device) {
		boolean result = true;
		// An empty matcher set or a null device means no restriction; an empty device string is
		// still matched.
		if (device != null && !supportedDeviceMatchers.isEmpty()) {
			result = supportedDeviceMatchers.stream().anyMatch(sdm -> sdm.matches(device));
		}
		return result;
	}

	/**
	 * 
	 * @param board
	 * @return true if this module supports the given Board, false otherwise
	 */
	public boolean isSupportingBoard(String board) {
		boolean result = true;
		// "_none" is treated like no board selected, so every template passes.
		if ((board != null && !board.isEmpty()) && !board.equals("_none")) {
			// An empty supported set means the template fits any board; the core, RTOS, language
			// and TrustZone checks follow the same rule.
			result = supportedBoards.isEmpty() || supportedBoards.contains(board);
		}
		return result;
	}

	/**
	 * 
	 * @param core
	 * @return true if this module supports the given Core, false otherwise
	 */
	public boolean isSupportingCore(String core) {
		boolean result = true;
		if ((core != null && !core.isEmpty())) {
			result = supportedCores.isEmpty() || supportedCores.contains(core);
		}
		return result;
	}

	/**
	 * 
	 * @param rtosId
	 * @return true if this module supports the given Rtos, false otherwise
	 */
	public boolean isSupportingRtos(String rtosId) {
		boolean result = true;
		if ((rtosId != null && !rtosId.isEmpty())) {
			// An exact match is tried first, then a plain entry matches a "rtos|compiler" id by
			// its part before the bar.
			result = supportedRtos.isEmpty() || supportsRtosOrLegacyRtos(rtosId);
		}
		return result;
	}

	/**
	 * 
	 * @param lang
	 * 
	 * @return true if this template supports the given language, false otherwise
	 */
	public boolean isSupportingLang(String lang) {
		boolean result = true;
		if (lang != null && !lang.isEmpty()) {
			result = supportedLang.isEmpty() || supportedLang.contains(lang);
		}
		return result;

	}

	public boolean isSupportingProjectTzType(String tzType) {
		boolean result = true;
		if ((tzType != null && !tzType.isEmpty())) {
			result = supportedTzTypes.isEmpty() || supportedTzTypes.contains(tzType);
		}
		return result;
	}

	/**
	 * Returns true when either the range or the version is missing.
	 */
	public boolean isSupportingFSPVersion(SemVersion fspVersion) {

		// check only if the range and fspVersion are set
		SemVersionRange fspVersionRange = this.getFSPVersionRange();
		if (fspVersionRange != null && fspVersion != null) {
			return fspVersionRange.includes(fspVersion);
		}
		// if not set - always include
		return true;
	}

	/**
	 * 
	 * @param str
	 * @return never null string value
	 */
	private String getNonNullString(String str) {
		if (str != null) {
			return str;
		}
		return "";
	}

	/*
	 * RAW COLLECTIONS - to query lists one by one
	 */
	public Set<SupportedDeviceMatcher> getRawDevices() {
		return Collections.unmodifiableSet(supportedDeviceMatchers);
	}

	public Set<String> getRawCores() {
		return Collections.unmodifiableSet(supportedCores);
	}

	public Set<String> getRawBoards() {

		return Collections.unmodifiableSet(supportedBoards);
	}

	public Set<String> getRawRtos() {
		return Collections.unmodifiableSet(supportedRtos);
	}

	public Set<String> getRawProjectTzTypes() {

		return Collections.unmodifiableSet(supportedTzTypes);
	}

	public Set<String> getRawLangs() {
		return Collections.unmodifiableSet(supportedLang);
	}

	/**
	 * 
	 * @param capabilities available capabilities
	 * @return true if all required capabilities are available
	 */
	public boolean isSupportingRequiredCapabilities(Set<String> capabilities) {
		// An empty requirement set always passes; a null argument throws.
		return capabilities.containsAll(requiredCapabilities);
	}

	/**
	 * Example: a supported "x" matches the request "x|gcc", but a supported "x|gcc" does not match
	 * "x".
	 */
	private boolean supportsRtosOrLegacyRtos(String rtosId) {
		boolean result = false;
		if (supportedRtos.contains(rtosId)) {
			result = true;
		} else {

			// deal with rtos without compiler
			for (var supportedRtosId : supportedRtos) {

				// if supported rtos without compiler does not contain "|"
				if (supportedRtosId.contains("|") == false) {

					// The limit of 2 splits only at the first bar, so index 0 is the RTOS part and
					// always exists.
					String[] rtosArr = rtosId.split("\\|", 2);
					if (rtosArr[0].equals(supportedRtosId)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	// all the file paths has to be set in a constructor.No need to setter method
	public List<IPath> getConfigFragmentFilePaths() {
		// Returns a fresh immutable copy each call.
		return List.copyOf(this.fConfigFragmentFilePaths);
	}

}
