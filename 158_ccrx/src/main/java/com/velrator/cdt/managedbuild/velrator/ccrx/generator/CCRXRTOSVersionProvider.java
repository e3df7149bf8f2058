/*
 * Offers every RTOS install found in the Windows registry as a version choice, ignoring the
 * toolchain id and version it is given.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;

import java.util.ArrayList;
import java.util.List;

public class CCRXRTOSVersionProvider implements IRtosVersionProvider{

	@Override
	public IRtosVersion[] getAvailableVersions(String toolchainId, String toolchainVersion) {
		List<CCRXRTOSVersion> rtosVersions = new ArrayList<CCRXRTOSVersion>();
		List<String> listRtos = CCRXRTOSUtilities.getListRtosInstall();
		if (!listRtos.isEmpty()) {
			for (String rtosStream : listRtos) {
				// Checking input is valid
				if (rtosStream != null) {
					CCRXRTOSVersion rtosInfo = CCRXRTOSUtilities.getRTOSInfo(rtosStream);
					// Unlike CCRXRTOSProvider this does no name check, so each registry entry
					// becomes its own version. For example, two installed FreeRTOS versions give
					// two entries.
					if (!"".equals(rtosInfo.getId())) {
						rtosVersions
								.add(new CCRXRTOSVersion("com.velrator.e2s.rtos", rtosInfo.getName(), rtosInfo.getVersionString(), rtosInfo.getPath()));
					}
				}
			}
		}
		
		CCRXRTOSVersion[] rtosVersionArray = rtosVersions.toArray(new CCRXRTOSVersion[rtosVersions.size()]);
		if (rtosVersionArray == null) {
			rtosVersionArray = new CCRXRTOSVersion[0];
		}
		
		return rtosVersionArray;
	}
	
	/**
	 * The device is ignored, so this returns exactly what the two-argument overload returns.
	 */
	public IRtosVersion[] getAvailableVersions(String toolchainId, String toolchainVersion, String device) {
		IRtosVersion[] versions = this.getAvailableVersions(toolchainId, toolchainVersion);
		if (versions != null) {
			return versions;
		}
		return new IRtosVersion[0];
	}

}
