/*
 * Describes the CMake project type to the generic IDE project code: toolchain ids, the four CMake
 * build types, output folders under build/ and short compiler names for templates. It also
 * rewrites a smart bundle path so it points to the output folder of another build type.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMakeProjectTypeInfo implements IIdeProjectTypeInfo {

	/**
	 * Group 1 is everything up to the last /build/ that is followed by a build type, group 2 is
	 * the build type and group 3 is the final .sbd file name with no further slash.
	 */
	private static final Pattern smartBundleLocationPattern = Pattern.compile("(^.*/build/)(Debug|Release|MinSizeRel|RelWithDebInfo)(/[^/]*\\.sbd)");
	private static final int SMART_BUNDLE_PATTERN_GROUP_COUNT = 3;

	@Override
	public Map<String, String> getToolchainIds() {
		return ToolchainCMakeGeneratorFactory.getToolchainIds();
	}

	@Override
	public String getDeviceId(String deviceCommand, String deviceName, String coreId) {
		// The device name and core id are ignored; the device command alone identifies the device.
		return deviceCommand;
	}

	public static String getCompilerTypeShortName(CompilerType compilerType) {
		switch (compilerType) {
		case GCC:
			return "GCC"; //$NON-NLS-1$
		case IAR:
			return "IAR"; //$NON-NLS-1$
		case ARMv6:
			return "AC6"; //$NON-NLS-1$
		case LLVMARM:
			return "LLVM"; //$NON-NLS-1$
		case CCRH:
			return "CCRH"; //$NON-NLS-1$
		case IAR_RX:
			return "IAR_RX"; //$NON-NLS-1$
		case IAR_RH850:
			return "IAR_RH850"; //$NON-NLS-1$
		default:
			// Any compiler type not listed maps to NONE, which the CMake templates receive as the
			// toolchain name.
			return "NONE";
		}
	}

	@Override
	public IdeProjectFamilyType getIdeProjectFamily() {
		return IdeProjectFamilyType.CMAKE;
	}

	@Override
	public String getDefaultBuildOutputFolder() {
		return "build/" + CMakeConstants.DEFAULT_BUILD_CONFIG_NAME;
	}

	@Override
	public String getBuildOutputFolder(String configurationName) {
		return "build/" + configurationName;
	}

	@Override
	public List<String> getBuildConfigurations() {
		return List.of("Debug", "Release", "RelWithDebInfo", "MinSizeRel");
	}

	@Override
	public String getSmartBundlePath(String path, String buildConfigName) {
		// A null configuration keeps the path as given.
		if (buildConfigName == null) {
			return path;
		}

		Matcher matcher = smartBundleLocationPattern.matcher(path);
		if (!matcher.matches() || matcher.groupCount() != SMART_BUNDLE_PATTERN_GROUP_COUNT) {
			// if pattern does not match, just return the path
			return path;
		}

		// The backslash makes the first character of the configuration name literal, so a name
		// that starts with a digit cannot be read as part of the group number. Example:
		// /ws/app/build/Debug/app.sbd with Release gives /ws/app/build/Release/app.sbd.
		return matcher.replaceAll("$1\\" + buildConfigName + "$3");
	}
}
