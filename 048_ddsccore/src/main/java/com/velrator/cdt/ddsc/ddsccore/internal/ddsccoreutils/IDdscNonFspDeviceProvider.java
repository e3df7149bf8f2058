/*
 * Declares one method that returns a list of CpuType objects for a given device family context.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.List;

import projgen.CpuType;

public interface IDdscNonFspDeviceProvider {

	List<CpuType> getInternalPgCpuTypes(IDeviceFamilyContext deviceFamilyContext);
	
}
