package com.velrator.cdt.synergy.synergycore.projecttemplate.model;

import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.HashSet;
import java.util.Set;

/**
 * Predefined Synergy project template: name, description, the devices and boards it fits, an
 * optional SSP version range and the pack it came from.
 */
public class PredefinedProjectTemplate {

	/** Where a template was found. */
	public enum ProjectTemplateOrigin {
		ORIGIN_RENESASINTERNAL, ORIGIN_SYNERGYPACK, ORIGIN_USERINTERNAL, ORIGIN_OTHERPACK
	}

	private final String projectTemplateFileName;
	private final ProjectTemplateOrigin origin;
	private String name = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private boolean useCustomPinFile = false;
	private String packShortName = ""; //$NON-NLS-1$
	private String packVersion = ""; //$NON-NLS-1$
	private Set<String> supportedDevices = new HashSet<String>();
	private Set<String> supportedBoards = new HashSet<String>();

	// SSP version range: "[low,high)" style bounds, or a single version meaning "this or higher".
	// A null low bound means no range is set.
	private SynergyVersion rangeLow = null;
	private boolean rangeLowClosed = true;
	private SynergyVersion rangeHigh = null;
	private boolean rangeHighClosed = false;

	public PredefinedProjectTemplate(String projectTemplateFileName, ProjectTemplateOrigin origin) {
		this.projectTemplateFileName = (projectTemplateFileName != null) ? projectTemplateFileName : ""; //$NON-NLS-1$
		this.origin = origin;
	}

	public String getProjectTemplateFileName() {
		return projectTemplateFileName;
	}

	public ProjectTemplateOrigin getTemplateOrigin() {
		return origin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = (name != null) ? name : ""; //$NON-NLS-1$
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = (description != null) ? description : ""; //$NON-NLS-1$
	}

	public boolean getUseCustomPinFile() {
		return useCustomPinFile;
	}

	public void setUseCustomPinFile(boolean useCustomPinFile) {
		this.useCustomPinFile = useCustomPinFile;
	}

	public String getPackShortName() {
		return packShortName;
	}

	public String getPackVersion() {
		return packVersion;
	}

	public void setPackDetails(String packName, String packVersion) {
		this.packShortName = (packName != null) ? packName : ""; //$NON-NLS-1$
		this.packVersion = (packVersion != null) ? packVersion : ""; //$NON-NLS-1$
	}

	public boolean hasPackName() {
		return !packShortName.isEmpty();
	}

	public boolean hasPackNameAndVersion() {
		return !packShortName.isEmpty() && !packVersion.isEmpty();
	}

	public void addSupportedDevice(String device) {
		supportedDevices.add(device);
	}

	public void addSupportedBoard(String board) {
		supportedBoards.add(board);
	}

	/**
	 * An empty device list means the template fits every device.
	 */
	public boolean isSupportingDevice(String device) {
		return supportedDevices.isEmpty() || supportedDevices.contains(device);
	}

	/**
	 * An empty board list means the template fits every board.
	 */
	public boolean isSupportingBoard(String board) {
		return supportedBoards.isEmpty() || supportedBoards.contains(board);
	}

	/**
	 * Sets the SSP version range, e.g. "[1.2.0,1.3.0)" or "1.2.0" (that version or higher). An
	 * empty, null or unreadable range clears it, so every SSP version is accepted.
	 */
	public void setSSPVersionRange(String versionRange) {
		rangeLow = null;
		rangeHigh = null;
		if (versionRange == null) {
			return;
		}
		String text = versionRange.trim();
		if (text.isEmpty()) {
			return;
		}
		char first = text.charAt(0);
		if (first == '[' || first == '(') {
			char last = text.charAt(text.length() - 1);
			int comma = text.indexOf(',');
			if ((last != ']' && last != ')') || comma < 0) {
				return;
			}
			SynergyVersion low = SynergyVersion.getValidatedVersion(text.substring(1, comma).trim());
			SynergyVersion high = SynergyVersion.getValidatedVersion(text.substring(comma + 1, text.length() - 1).trim());
			if (low == null || high == null) {
				return;
			}
			rangeLow = low;
			rangeLowClosed = (first == '[');
			rangeHigh = high;
			rangeHighClosed = (last == ']');
		} else {
			rangeLow = SynergyVersion.getValidatedVersion(text);
			rangeLowClosed = true;
		}
	}

	public boolean hasSSPVersionRange() {
		return rangeLow != null;
	}

	/**
	 * True when no range is set, or the version lies within it. A null version is supported only
	 * when no range is set.
	 */
	public boolean isSupportingSSPVersion(SynergyVersion sspVersion) {
		if (rangeLow == null) {
			return true;
		}
		if (sspVersion == null) {
			return false;
		}
		int toLow = SynergyVersion.compareVersions(sspVersion, rangeLow, false);
		if (toLow < 0 || (toLow == 0 && !rangeLowClosed)) {
			return false;
		}
		if (rangeHigh == null) {
			return true;
		}
		int toHigh = SynergyVersion.compareVersions(sspVersion, rangeHigh, false);
		return toHigh < 0 || (toHigh == 0 && rangeHighClosed);
	}
}
