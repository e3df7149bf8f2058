/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.launch.options): ICoreSettingItem,
 * one core of a multi-core launch with its launch state. Only the members that are called. */
package com.velrator.hardwaredebug.launch.options;

public interface ICoreSettingItem {
	String getName();

	/** The state as MultiCoreStateType.getString gives it. */
	String getLaunchState();
}
