/*
 * One device in the support model, merging every support detail reported for it. The first detail
 * sets the name, series and family. Each detail passed to addDetail is appended, may fill in a
 * missing family, and sets a capability flag by its type. The details also serve as this node's
 * children in the model tree.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.CustomFeatureProviderManager;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelDevice;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SupportedDevice implements IDeviceSupportModelNode, IDeviceSupportModelDevice {

    public static final String UNKNOWN = "UNKNOWN";

    private String name;
    private String series;
    private String family;

    private boolean supportedPg;
    private boolean supportedDebug;
    private boolean supportedCg;

    private ArrayList<IDeviceSupportDetail> supportDetails = new ArrayList<IDeviceSupportDetail>();

    /** IDs of the custom features supported by this device */
    private Set<String> customDeviceFeatures = new HashSet<String>();

    /**
     * Leaves name, series and family null, while the detail list and feature set are still created
     * by their initializers.
     */
    protected SupportedDevice() {
    }

    public SupportedDevice(IDeviceSupportDetail detail) {
        this();

        this.name = detail.getName();
        this.series = detail.getSeries();
        this.family = detail.getFamily();

        this.supportedPg = false;
        this.supportedDebug = false;
        this.supportedCg = false;

        addDetail(detail);
    }

    public String getName() {
        return name;
    }

    public String getSeries() {
        return series;
    }

    public String getFamily() {
        return family;
    }

    public boolean isProjectGenerationSupported() {
        return supportedPg;
    }

    public boolean isDebugSupported() {
        return supportedDebug;
    }

    public boolean isCodeGenerationSupported() {
        return supportedCg;
    }

    /**
     * Details are kept in arrival order, and duplicates are not removed. Only family can change
     * here, and only while it is null or empty. Name and series stay as the first detail set them.
     */
    public void addDetail(IDeviceSupportDetail detail) {
        supportDetails.add(detail);

        if (family == null || "".equals(family)) {
            String newFamily = detail.getFamily();
            if ((newFamily != null) && !"".equals(newFamily)) {
                family = newFamily;
            }
        }

        // Types are compared for equality, not as bit masks, so each detail sets at most one flag,
        // and flags are never cleared.
        if (detail.getType() == IDeviceSupportDetail.TYPE_PROJECT_GEN) {
            supportedPg = true;
        }

        if (detail.getType() == IDeviceSupportDetail.TYPE_DEBUG) {
            supportedDebug = true;
        }

        if (detail.getType() == IDeviceSupportDetail.TYPE_CODE_GENERATION) {
            supportedCg = true;
        }
        if (detail.getType() == IDeviceSupportDetail.TYPE_CUSTOM) {
            customDeviceFeatures.add(detail.getTypeExtensionId());
        }

    }

    /**
     * True only when a detail with this feature id was added and the provider returned by
     * CustomFeatureProviderManager is non-null and accepts this device name.
     */
    public boolean isCustomFeatureSupported(String featureId) {
        boolean retVal = false;
        if (customDeviceFeatures.contains(featureId)) {
            IDeviceSupportTypeExtension dste = CustomFeatureProviderManager.getDefault()
                    .getCustomFeatureDeviceSupportClass(featureId);
            retVal = dste != null && dste.isSupported(this.name);
        }
        return retVal;
    }

    public IDeviceSupportDetail[] getDetails() {
        return supportDetails.toArray(new IDeviceSupportDetail[0]);
    }

    @Override
    public int getChildNodeCount() {
        return supportDetails.size();
    }

    @Override
    public IDeviceSupportModelNode[] getChildNodes() {
        return getDetails();
    }

}
