/*
 * Supplies a project's device name to code that works through the IProjectDeviceNameProvider
 * interface, by passing each lookup straight to CommonProjectUtils.getProjectDeviceName.
 */
package com.velrator.cdt.synergy.pagescore;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.common.utils.IProjectDeviceNameProvider;

import org.eclipse.core.resources.IProject;

/**
 * IProjectDeviceNameProvider implementation
 */
public class SynergyProjectDeviceNameProvider implements IProjectDeviceNameProvider {

	/*
	 * (non-Javadoc)
	 * @see com.velrator.common.utils.IProjectDeviceNameProvider#getProjectDevice(org.eclipse.core.resources.IProject)
	 */
	@Override
	public String getProjectDevice(IProject project) {
		return CommonProjectUtils.getProjectDeviceName( project );
	}
}
