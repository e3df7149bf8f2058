/*
 * Binds the shared per-version collectors to the E2 lookups of the support locations helper and
 * serves the family id "ARM/E2".
 */
package com.velrator.cdt.ddsc.arm.debug.support;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;

import java.io.File;

public class DDSCDebugARME2DeviceFileProvider extends AbstractARMDebugDeviceFileProviderBase {

	@Override
	public String getSupportedFamilyId() {

		return "ARM/E2";
	}

	@Override
	protected File[] getVersionedDebugDeviceSupportFiles(SemVersion version, DDSCSupportLocationsHelper helper) {

		// The base class calls this for each supported version and skips a null or empty result.
		return helper.getVersionedDebugDeviceE2SupportFiles(version);
	}
	
	@Override
	protected File[] getVersionedWSDebugDeviceSupportFiles(SemVersion version, DDSCSupportLocationsHelper helper) {

		return helper.getVersionedWSDebugDeviceE2SupportFiles(version);
	}

}
