/*
 * Describes a project type shown in the IDE but not standalone, which offers every toolchain the
 * lookup returns and takes the device command itself as the device ID, ignoring device name and
 * core ID.
 */
package com.velrator.cdt.ddsc.project.idegeneric.e2.internal.project;

import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;

import java.util.Map;

public class E2ProjectTypeInfo implements IIdeProjectTypeInfo {

	@Override
	public Map<String, String> getToolchainIds() {
		// Unlike the CMake type, no key filter is applied to this map.
		return ToolchainUtils.getAvailableToolchains(false);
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
		// Managed builds write each configuration's output to a folder named after it.
		return BUILD_CONFIGNAME_DEBUG; //$NON-NLS-1$
	}

}
