/*
 * Looks up managed-build options and tools in a configuration by the id of their superclass, and
 * writes option values through ManagedBuildManager. The three setters share one path: each finds
 * the option with the two-argument configuration search, hands its holder to
 * ManagedBuildManager.setOption, and returns whether an option was found.
 */
package com.velrator.cdt.managedbuild.core.utils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;

public final class MBSOptionUtils {

	private MBSOptionUtils() {

	}

	/**
	 * The toolchain is searched before the tools, and the first non-null match wins, so a
	 * toolchain option hides a tool option with the same superclass id.
	 */
	public static  @Nullable IOption getOptionBySuperClassId(IConfiguration config, String superClassId) {
		@Nullable IOption found = config.getToolChain().getOptionBySuperClassId(superClassId);
		if (found != null) {
			return found;
		}
		for (final ITool tool : config.getTools()) {
			found = tool.getOptionBySuperClassId(superClassId);
			if (found != null) {
				return found;
			}
		}
		return null;

	}

	/**
	 * A resource configuration has no toolchain step here, so only its tools are searched, in
	 * getTools order.
	 */
	public static  @Nullable IOption getOptionBySuperClassId(IResourceConfiguration config, String superClassId) {
		for (final ITool tool : config.getTools()) {
			@Nullable IOption found = tool.getOptionBySuperClassId(superClassId);
			if (found != null) {
				return found;
			}
		}
		return null;

	}

	/**
	 * The option search is limited to the one tool found, so an option of the same id on another
	 * tool is never returned.
	 */
	public static  @Nullable IOption getOptionBySuperClassId(IConfiguration config, String toolSuperClassId, String superClassId) {
		@Nullable ITool tool = getToolBySuperClassId(config, toolSuperClassId);
		if (tool != null) {
			return tool.getOptionBySuperClassId(superClassId);
		}
		return null;
	}

	public static  @Nullable ITool getToolBySuperClassId(IConfiguration config, String superClassId) {
		for (final ITool tool : config.getTools()) {
			// Only the tool's direct superclass id is compared; tools with no superclass are
			// skipped rather than dereferenced.
			if ((tool.getSuperClass() != null) && superClassId.equals(tool.getSuperClass().getId())) {
				return tool;
			}
		}
		/*
		 * Not found using the superClass of the tool object so let's try by the superClass ID.
		 */
		final ITool[] tools = config.getToolsBySuperClassId(superClassId);
		// The fallback takes the first tool of the configuration's own search and gives null on an
		// empty array.
		return tools.length == 0 ? null : tools[0];

	}

	public static boolean setOptionBySuperClassId(IConfiguration config, String superClassId, @Nullable String value) {
		@Nullable IOption option = getOptionBySuperClassId(config, superClassId);
		if (option != null) {
			// Passing the option's holder makes the value land on whichever tool or toolchain owns
			// the option; true means found, not changed.
			ManagedBuildManager.setOption(config, option.getOptionHolder(), option, value);
			return true;
		}
		return false;
	}

	public static boolean setOptionBySuperClassId(IConfiguration config, String superClassId, boolean value) {
		@Nullable IOption option = getOptionBySuperClassId(config, superClassId);
		if (option != null) {
			ManagedBuildManager.setOption(config, option.getOptionHolder(), option, value);
			return true;
		}
		return false;
	}

	public static boolean setOptionBySuperClassId(IConfiguration config, String superClassId, @Nullable String[] value) {
		@Nullable IOption option = getOptionBySuperClassId(config, superClassId);
		if (option != null) {
			ManagedBuildManager.setOption(config, option.getOptionHolder(), option, value);
			return true;
		}
		return false;
	}

	public static boolean saveBuildInfo(IProject project, boolean force) {
		return ManagedBuildManager.saveBuildInfo(project, force);
	}

}
