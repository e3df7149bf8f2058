/*
 * Supplies the project generator with the CPU types of one device family by delegating to DDSC
 * device info for the context each subclass returns.
 */
package com.velrator.cdt.ddsc.external.infoprovider;

import com.velrator.cdt.core.pg.ISupplementaryPGDeviceSupport;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import org.eclipse.emf.common.util.EList;

import projgen.CpuType;

public abstract class AbstractDDSCPGDeviceSupportProvider implements ISupplementaryPGDeviceSupport {

	@Override
	public EList<CpuType> getToolchainFamilies() {
		// A new utility object is built on each call, so getContext is consulted every time.
		return new DDSCDeviceInfoUtils(getContext()).getToolchainFamilies();
	}

	/**
	 * return the context object for the new API
	 * 
	 * @return
	 */
	protected abstract IDeviceFamilyContext getContext();

}
