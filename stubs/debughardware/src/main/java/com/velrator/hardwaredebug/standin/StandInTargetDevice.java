/* Stand-in for the maker's hardware debug component: a target device of the stand-in debug probe, one that
 * the program's device data names (a device tree's device or a device list's device). The probe's own device
 * files are not rebuilt: the device is known by its name, series and family; it has one core, no attributes,
 * init or run commands of its own, and answers each other question with the default it is asked with. */
package com.velrator.hardwaredebug.standin;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ui.IMemento;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

public class StandInTargetDevice implements IVelratorTargetDevice {

	private final String fName;
	private final String fSeries;
	private final String fFamily;

	/**
	 * @param name   the device's debugger name
	 * @param series the series the device is listed under
	 * @param family the family (group) within the series
	 */
	public StandInTargetDevice(String name, String series, String family) {
		fName = name;
		fSeries = series;
		fFamily = family;
	}

	@Override
	public String getDeviceName() {
		return fName;
	}

	@Override
	public String getSeries() {
		return fSeries;
	}

	@Override
	public String getFamily() {
		return fFamily;
	}

	@Override
	public String getInitCmd() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getServerParam() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getRunCmd() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean hasExtraAttribute(String attrName) {
		return false;
	}

	@Override
	public String getAttribute(String attrName, String defaultAttr) {
		return defaultAttr;
	}

	@Override
	public boolean getAttribute(String attrName, boolean defaultAttr) {
		return defaultAttr;
	}

	@Override
	public int getAttribute(String attrName, int defaultAttr) {
		return defaultAttr;
	}

	@Override
	public float getAttribute(String attrName, float defaultAttr) {
		return defaultAttr;
	}

	@Override
	public IMemento getXmlAttribute(String attrName) {
		return null;
	}

	/** No support files are extracted for the device. */
	@Override
	public String getSupportFileTarget() {
		return null;
	}

	@Override
	public boolean isMulticoreDevice() {
		return false;
	}

	@Override
	public List<String> getCores() {
		return List.of();
	}

	@Override
	public String getCoreType(String coreName) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getDebugGroup(String coreName) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getCoreDefaultState(String coreName) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean isValidCoreState(String coreName, String state) {
		return false;
	}

	@Override
	public List<String> getCoreStates(String coreName) {
		return List.of();
	}

	@Override
	public List<String> getPotentialSynchedCores() {
		return List.of();
	}

	@Override
	public List<String> getBootableCores() {
		return List.of();
	}

	@Override
	public List<String> getEnabledCores(ILaunchConfiguration config) {
		return List.of();
	}

	@Override
	public List<String> getPowerCoresRequired(String coreName) {
		return List.of();
	}

	@Override
	public List<String> getCoresWithAttributes() {
		return List.of();
	}

	@Override
	public List<String> getCoreAttributes(String coreName) {
		return List.of();
	}

	@Override
	public String getCoreAttributeValue(String coreName, String attributeName, String defaultAttr) {
		return defaultAttr;
	}

	@Override
	public Integer getCoreAttributeValue(String coreName, String attributeName, int defaultAttr) {
		return Integer.valueOf(defaultAttr);
	}

	@Override
	public boolean isCoreAttributeSymbol(String coreName, String attributeName) {
		return false;
	}

	@Override
	public boolean isCoreAttributeNumber(String coreName, String attributeName) {
		return false;
	}

	@Override
	public boolean hasCoreAttribute(String coreName, String attributeName) {
		return false;
	}

	@Override
	public String getCoreAttributeValue(String coreName, String attributeName) {
		return null;
	}

	@Override
	public int getSyncSettingsCount() {
		return 0;
	}

	@Override
	public List<String> getSyncSettingsSourceCores(int index) {
		return List.of();
	}

	@Override
	public List<String> getSyncSettingsTargetCores(int index) {
		return List.of();
	}

	@Override
	public String getSyncSettingsType(int index) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getSyncSettingsName(int index) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public int getSyncSettingsNoOfSets(int index) {
		return 0;
	}

	@Override
	public List<String> getGDBLaunchGroups() {
		return List.of();
	}

	@Override
	public List<String> getCoresInNoGdbLaunchGroup() {
		return List.of();
	}

	@Override
	public List<String> getCoresInGdbLaunchGroup(String group) {
		return List.of();
	}
}
