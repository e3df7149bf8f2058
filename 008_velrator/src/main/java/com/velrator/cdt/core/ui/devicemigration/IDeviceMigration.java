/*
 * Device-settings migration type that adds string keys naming device and board attributes; it
 * declares no methods of its own.
 */
package com.velrator.cdt.core.ui.devicemigration;

import com.velrator.cdt.core.ui.projectsettingmigration.IProjectSettingMigration;

public interface IDeviceMigration extends IProjectSettingMigration {
    String ATTRIB_DEVICE_OBJ = "device";
    String ATTRIB_DEVICE_NAME_FULL = "device.name.full"; //$NON-NLS-1$
    String ATTRIB_DEVICE_NAME_COMMAND = "device.name.command"; //$NON-NLS-1$

    String ATTRIB_BOARD = "board"; //$NON-NLS-1$
}
