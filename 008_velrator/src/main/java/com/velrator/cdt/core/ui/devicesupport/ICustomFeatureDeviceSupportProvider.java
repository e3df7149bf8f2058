/*
 * Declares a custom feature's display name, short name, id and its device support extension.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;

interface ICustomFeatureDeviceSupportProvider {
    String getName();
    String getShortName();
    String getId();
    IDeviceSupportTypeExtension getCustomFeatureDeviceSupportClass();
}
