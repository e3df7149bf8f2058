/*
 * Holds one project template's metadata (file name, display text, pack name and version, FSP
 * version range) and the filter sets that decide which selections it fits. The filter sets start
 * empty and are filled through the add methods after construction. Each isSupporting check treats
 * a null or empty query, or an empty filter set, as a match, so a template with no entries for a
 * category accepts everything in it. The FSP range is parsed from text and left null when absent
 * or invalid, which again means any version fits. The getters for the sets return read-only views,
 * so the add methods are the only way to change them.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.coreutils.version.SemVersionRange;
import com.velrator.cdt.ddsc.ddsccore.Activator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PredefinedProjectTemplate {

	public enum ProjectTemplateOrigin {

		ORIGIN_FLEXPACK;
	}

	private String projectTemplateFileName;
	private String name;
	private String description;
	private boolean useCustomPinFile;

	private Set<String> requiredCapabilities = new HashSet<>();

	private ProjectTemplateOrigin origin;
	private SemVersionRange versionRangeFSP;

	private String packShortName;
	private String packVersion;

	private Set<String> supportedCores = new HashSet<>();
	private Set<SupportedDeviceMatcher> supportedDeviceMatchers = new HashSet<>();
	private Set<String> supportedBoards = new HashSet<>();
	private Set<String> supportedRtos = new HashSet<>();
	private Set<String> supportedTzTypes = new HashSet<>();
	private Set<String> supportedLang = new HashSet<>();

	/**
	 * Null text arguments are stored as empty strings, custom pin file use starts enabled, and the
	 * FSP range text is parsed at once; origin is stored unchecked.
	 */
	public PredefinedProjectTemplate(String projectTemplateFileName, String name, String description,
			ProjectTemplateOrigin origin, String fspVersionRange, String packName, String packVersion) {
		this.projectTemplateFileName = getNonNullString(projectTemplateFileName);
		this.name = getNonNullString(name);
		this.description = getNonNullString(description);
		this.useCustomPinFile = true;
		// Called after name is assigned, so an invalid range is logged with the template's name.
		this.setFSPVersionRange(fspVersionRange);
		this.origin = origin;
		this.packShortName = getNonNullString(packName);
		this.packVersion = getNonNullString(packVersion);
	}

	public PredefinedProjectTemplate(String projectTemplateFileName, ProjectTemplateOrigin origin) {
		// Empty strings leave the FSP range unset and the pack fields empty, so hasPackName
		// returns false until setPackDetails supplies values.
		this(projectTemplateFileName, "", "", origin, "", "", "");
	}

	public String getProjectTemplateFileName() {
		return this.projectTemplateFileName;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public boolean getUseCustomPinFile() {
		return this.useCustomPinFile;
	}

	public Set<String> getRequiredCapabilities() {
		return Collections.unmodifiableSet(this.requiredCapabilities);
	}

	public String getPackShortName() {
		return this.packShortName;
	}

	public String getPackVersion() {
		return this.packVersion;
	}

	public boolean hasPackNameAndVersion() {
		// The null checks matter because setPackDetails stores its arguments without replacing
		// null with an empty string.
		if (this.packShortName == null || this.packShortName.isEmpty() || this.packVersion== null ||this.packVersion.isEmpty()) {
			return false;
		}
		return true;
	}

	public boolean hasPackName() {
		if (this.packShortName == null || this.packShortName.isEmpty()) {
			return false;
		}
		return true;
	}

	public ProjectTemplateOrigin getTemplateOrigin() {
		return this.origin;
	}

	public void setFSPVersionRange(String fspVersionRange) {
		// Null or empty text clears the range, which isSupportingFSPVersion treats as matching any
		// version.
		if (fspVersionRange == null || fspVersionRange.isEmpty()) {
			this.versionRangeFSP = null;
		} else {
			try {
				SemVersionRange verRange = SemVersionRange.valueOf(fspVersionRange);
				this.versionRangeFSP = verRange;
			} catch (IllegalArgumentException iae) {
				// A malformed range is logged and dropped rather than thrown, so the template
				// still loads, just without a version limit.
				Activator.log("Template " + this.getName() + " has illegal FSP version range specified: "
						+ fspVersionRange);
				this.versionRangeFSP = null;
			}
		}
	}

	public SemVersionRange getFSPVersionRange() {
		return this.versionRangeFSP;
	}

	public boolean hasFSPVersionRange() {
		if (this.versionRangeFSP == null) {
			return false;
		}
		return true;
	}

	public void setName(String displayName) {
		this.name = getNonNullString(displayName);
	}

	public void setDescription(String displayDescription) {
		// Unlike setName, a null value is stored as given, so getDescription may return null
		// afterwards.
		this.description = displayDescription;
	}

	public void setUseCustomPinFile(boolean useCustomPinFile) {
		this.useCustomPinFile = useCustomPinFile;
	}

	public void addRequiredCapability(String requiredCapability) {
		this.requiredCapabilities.add(requiredCapability);
	}

	public void setPackDetails(String packName, String packVersion) {
		this.packShortName = packName;
		this.packVersion = packVersion;
	}

	public void addSupportedCore(String core) {
		this.supportedCores.add(core);
	}

	public void addSupportedDevice(SupportedDeviceMatcher supportedDeviceMatcher) {
		// Duplicates are judged by device name and regex flag only, not by the matcher's own
		// equality, so a second matcher with the same pattern and kind is ignored.
		boolean exists = this.supportedDeviceMatchers
			.stream()
			.anyMatch(sdm -> sdm.getDname().equals(supportedDeviceMatcher.getDname())
				&& sdm.isDnameRegex() == supportedDeviceMatcher.isDnameRegex());
		if (!exists) {
			this.supportedDeviceMatchers.add(supportedDeviceMatcher);
		}
	}

	public void addSupportedBoard(String board) {
		this.supportedBoards.add(board);
	}

	public void addSupportedRtos(String rtos) {
		this.supportedRtos.add(rtos);
	}

	public void addSupportedProjectTzType(String tzType) {
		this.supportedTzTypes.add(tzType);
	}

	public void addSupportedLang(String lang) {
		this.supportedLang.add(lang);
	}

	public boolean isSupportingDevice(String device) {
		// A null device or an empty matcher set accepts any device; otherwise at least one matcher
		// must match.
		if (device == null || this.supportedDeviceMatchers.isEmpty()) {
			return true;
		}

		return this.supportedDeviceMatchers.stream().anyMatch(sdm -> sdm.matches(device));
	}

	public boolean isSupportingBoard(String board) {
		// The board value _none counts as no board selected, just like null or empty.
		if (board == null || board.isEmpty() || board.equals("_none") || this.supportedBoards.isEmpty()) { //$NON-NLS-1$
			return true;
		}
		return this.supportedBoards.contains(board);
	}

	public boolean isSupportingCore(String core) {
		if (core == null || core.isEmpty() || this.supportedCores.isEmpty()) {
			return true;
		}
		return this.supportedCores.contains(core);
	}

	public boolean isSupportingRtos(String rtosId) {
		if (rtosId == null || rtosId.isEmpty() || this.supportedRtos.isEmpty()) {
			return true;
		}
		// Falls back to legacy matching, so an old id stored without a bar can still accept a
		// newer bar-qualified id.
		return supportsRtosOrLegacyRtos(rtosId);
	}

	public boolean isSupportingLang(String lang) {
		if (lang == null || lang.isEmpty() || this.supportedLang.isEmpty()) {
			return true;
		}
		return this.supportedLang.contains(lang);
	}

	public boolean isSupportingProjectTzType(String tzType) {
		if (tzType == null || tzType.isEmpty() || this.supportedTzTypes.isEmpty()) {
			return true;
		}
		return this.supportedTzTypes.contains(tzType);
	}

	public boolean isSupportingFSPVersion(SemVersion fspVersion) {
		SemVersionRange fspVersionRange = this.getFSPVersionRange();
		// Either side missing means no constraint, so templates without a range and callers
		// without a version both pass.
		if (fspVersionRange == null || fspVersion == null) {
			return true;
		}
		return fspVersionRange.includes(fspVersion);
	}

	private String getNonNullString(String str) {
		if (str != null) {
			return str;
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Read-only views of the live sets; entries added later through the add methods show through
	 * them.
	 */
	public Set<SupportedDeviceMatcher> getRawDevices() {
		return Collections.unmodifiableSet(this.supportedDeviceMatchers);
	}

	public Set<String> getRawCores() {
		return Collections.unmodifiableSet(this.supportedCores);
	}

	public Set<String> getRawBoards() {
		return Collections.unmodifiableSet(this.supportedBoards);
	}

	public Set<String> getRawRtos() {
		return Collections.unmodifiableSet(this.supportedRtos);
	}

	public Set<String> getRawProjectTzTypes() {
		return Collections.unmodifiableSet(supportedTzTypes);
	}

	public boolean isSupportingRequiredCapabilities(Set<String> capabilities) {
		// Every required capability must be in the given set; a template with no requirements
		// passes, but the argument itself must not be null.
		return capabilities.containsAll(requiredCapabilities);
	}

	private boolean supportsRtosOrLegacyRtos(String rtosId) {
		// Exact match first; a supported id that contains a bar is only ever matched this way.
		if (this.supportedRtos.contains(rtosId)) {
			return true;
		}

		// try to match an old-style rtos id against the first part of the current rtos id
		for (String supportedRtosId : this.supportedRtos) {
			if (supportedRtosId.contains("|")) {   // already a full id, so it is not matched by its first part
				continue;
			}
			// With limit 2 only the first bar splits, for example osA|v2|x gives osA and v2|x, so
			// a supported osA matches; an id without a bar stays whole and was already checked
			// above.
			String[] split = rtosId.split("\\|", 2); // splits into first | rest //$NON-NLS-1$
			if (split[0].equals(supportedRtosId)) {
				return true;
			}
		}

		return false;
	}

}
