package com.velrator.cdt.synergy.synergycore.devicepgsupport;

import com.velrator.cdt.core.pg.ISupplementaryPGDeviceSupport;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.deviceinfosupport.SynergyDeviceInfoUtils;

import org.eclipse.emf.common.util.EList;

import projgen.CpuType;

/**
 * Supplies the Synergy CPU types (families, CPUs, pin counts, devices) to project generation.
 */
public class SynergyPGDeviceSupportProvider implements ISupplementaryPGDeviceSupport {

	@Override
	public EList<CpuType> getToolchainFamilies() {
		return SynergyDeviceInfoUtils.getInstance().getToolchainFamilies();
	}

	/**
	 * The CPU types that the given SSP version supports.
	 */
	public EList<CpuType> getToolchainFamilies(SynergyVersion sspVersion) {
		return SynergyDeviceInfoUtils.getInstance().getToolchainFamilies(sspVersion);
	}
}
