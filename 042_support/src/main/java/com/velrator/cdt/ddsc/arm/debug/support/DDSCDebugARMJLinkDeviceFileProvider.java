/*
 * Binds the shared per-version collectors to the JLink lookups of the support locations helper,
 * serving the plain family id "ARM".
 */
package com.velrator.cdt.ddsc.arm.debug.support;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;

import java.io.File;

public class DDSCDebugARMJLinkDeviceFileProvider extends AbstractARMDebugDeviceFileProviderBase {

	@Override
	public String getSupportedFamilyId() {

		// Unlike the E2 providers, this id has no suffix after "ARM".
		return "ARM";
	}

	@Override
	protected File[] getVersionedDebugDeviceSupportFiles(SemVersion version, DDSCSupportLocationsHelper helper) {

		// The base class calls this for each supported version and skips a null or empty result.
		return helper.getVersionedDebugDeviceJLinkSupportFiles(version);
	}
	
	@Override
	protected File[] getVersionedWSDebugDeviceSupportFiles(SemVersion version, DDSCSupportLocationsHelper helper) {

		return helper.getVersionedWSDebugDeviceJLinkSupportFiles(version);
	}

}
