/*
 * Supplies the device settings delegate for a given DDSC project.
 */
package com.velrator.cdt.ddsc.project;

public interface IDeviceSettingsDelegateProvider {

    public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project);

}
