/*
 * Extends the basic device description with per-core data: the core list, type, debug group,
 * allowed states, power dependencies and named attributes. It also exposes groups of sync settings
 * addressed by index and the grouping of cores into GDB launch groups.
 */
package com.velrator.hardwaredebug.launch.device;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;

public interface IVelratorTargetDevice extends IVelratorBasicTargetDevice {
	boolean isMulticoreDevice();
	List<String> getCores();
	String getCoreType(String coreName);
	String getDebugGroup(String coreName);
	String getCoreDefaultState(String coreName);
	boolean isValidCoreState(String coreName, String state);
	List<String> getCoreStates(String coreName);
	List<String> getPotentialSynchedCores();
	List<String> getBootableCores();
	List<String> getEnabledCores(ILaunchConfiguration config);
	List<String> getPowerCoresRequired(String coreName);
	List<String> getCoresWithAttributes();
	List<String> getCoreAttributes(String coreName);
	String getCoreAttributeValue(String coreName, String attributeName, String defaultAttr);
	/**
	 * Overload that takes an int default, but returns the boxed Integer.
	 */
	Integer getCoreAttributeValue(String coreName, String attributeName, int defaultAttr);
	boolean isCoreAttributeSymbol(String coreName, String attributeName);
	boolean isCoreAttributeNumber(String coreName, String attributeName);
	boolean hasCoreAttribute(String coreName, String attributeName);
	String getCoreAttributeValue(String coreName, String attributeName);
	/**
	 * The sync settings are a list addressed by index; the count bounds the index that the getters
	 * below accept.
	 */
	int getSyncSettingsCount();
	List<String> getSyncSettingsSourceCores(int index);
	List<String> getSyncSettingsTargetCores(int index);
	String getSyncSettingsType(int index);
	String getSyncSettingsName(int index);
	int getSyncSettingsNoOfSets(int index);
	List<String> getGDBLaunchGroups();
	List<String> getCoresInNoGdbLaunchGroup();
	List<String> getCoresInGdbLaunchGroup(String group);

	/**
	 * The default implementation reports no support, so only devices that override it claim
	 * separate memory spaces.
	 */
	public default boolean isSeparateMemorySpaceSupported() { return false; }
}
