/*
 * Detail marking that a device has a custom feature. The feature id is returned as the type
 * extension id, and SupportedDevice records it when it sees TYPE_CUSTOM. It is a leaf node that
 * returns an empty child array.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

public class CustomSupportDetails extends AbstractDeviceSupportDetails {

    private String fFeatureId;

    public CustomSupportDetails(String deviceName, String featureId) {
        super(deviceName, null, null);
        fFeatureId = featureId;
    }

    @Override
    public int getType() {
        return IDeviceSupportDetail.TYPE_CUSTOM;
    }

	@Override
	public int getChildNodeCount() {
		return 0;
	}

	@Override
	public IDeviceSupportModelNode[] getChildNodes() {
		return new IDeviceSupportModelNode[0];
	}
	
    @Override
    public String getTypeExtensionId() {
        return fFeatureId;
    }

}
