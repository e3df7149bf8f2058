package com.velrator.cdt.ddsc.project.idegeneric.e2.internal.project;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;

import java.util.Map;

public class E2ProjectTypeInfo implements IIdeProjectTypeInfo {

	@Override
	public Map<String, String> getToolchainIds() {
		// Unlike the CMake variant, every available toolchain is offered, unfiltered.
		return CommonToolchainUtils.getAvailableToolchains(false);
	}

	@Override
	public String getDeviceId(String deviceCommand, String deviceName, String coreId) {
		// Device command alone is the ID; name and core go unused.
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

}
