/*
 * Describes a CMake project type shown in the IDE but not standalone, which offers at most two
 * toolchains and takes the device command itself as the device ID, ignoring device name and core
 * ID.
 */
package com.velrator.cdt.ddsc.project.idegeneric.e2.internal.project;

import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class E2CMakeProjectTypeInfo implements IIdeProjectTypeInfo {

	@Override
	public Map<String, String> getToolchainIds() {
		Map<String, String> results = new LinkedHashMap<>();

		Map<String, String> toolchains = ToolchainUtils.getAvailableToolchains(false);
		for (Map.Entry<String, String> entry : toolchains.entrySet()) {
			// Keeps only entries whose key is exactly gcc-arm-embedded or clang_arm, in the order
			// the source map yields them; if neither is available the result is empty.
			if("gcc-arm-embedded".equals(entry.getKey())
					|| "clang_arm".equals(entry.getKey())) {
				results.put(entry.getKey(), entry.getValue());
			}
		}
		return results;
	}

	@Override
	public String getDeviceId(String deviceCommand, String deviceName, String coreId) {
		return deviceCommand;
	}

	@Override
	public boolean isAvailableOnIde() {
		return true;
	}

	@Override
	public boolean isAvailableOnStandalone() {
		return false;
	}

	@Override
	public String getDefaultBuildOutputFolder() {
		// Same layout as getBuildOutputFolder gives for the Debug configuration.
		return "build/" + BUILD_CONFIGNAME_DEBUG; //$NON-NLS-1$
	}

}
