/*
 * Registers an OSGi component that serves RX device settings delegates under the property
 * device=rx.
 */
package com.velrator.cdt.rx.ddsc.external.settings;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegateProvider;

import org.osgi.service.component.annotations.Component;

@Component(service = IDeviceSettingsDelegateProvider.class, property = "device=rx")
public class RxDeviceSettingsDelegateProvider implements IDeviceSettingsDelegateProvider {

	@Override
	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		// A fresh delegate is built for every request and bound to the given project.
		return new RxDeviceSettingsDelegate(project);
	}

}
