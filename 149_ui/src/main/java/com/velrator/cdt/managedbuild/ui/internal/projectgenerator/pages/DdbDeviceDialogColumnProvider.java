package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.ui.internal.device.DeviceSelectionDialog;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This class provides a column provider for the device selection dialog given a set of tool IDs.
 */
public class DdbDeviceDialogColumnProvider implements DeviceSelectionDialog.IDdbColumnProvider {
// Code is mostly duplicated from DeviceDialogColumnProvider

    /**
     * Project type of the selection dialog
     */
    private @NonNull ICodeAssistProjectType fProjectType;

    /**
     * Id of the column providers
     */
    private @NonNull Set<@NonNull String> fToolIds;

    /**
     * Function used to supply tool attributes
     */
    private @NonNull Function<@NonNull IDeviceConfiguration, Map<@NonNull String, @NonNull Object>> attributeSupplier;

    /**
     * Create a column provider for the given selectable tool ids relative to the supplies project type id
     * @param selectableToolIds A set of tool ids that is used to collect prioritized tool extensions. Tool Extension
     * 	from this set are used to check if given devices are supported by them.
     * @param mbsProjectTypeId The mbs project type ID
     * @param attributeSupplier A function that provides the tool attributes for a device
     */
    public DdbDeviceDialogColumnProvider(@NonNull Set<@NonNull String> selectableToolIds,
            @NonNull String mbsProjectTypeId,
            @NonNull Function<@NonNull IDeviceConfiguration, Map<@NonNull String, @NonNull Object>> attributeSupplier) {

        // Only tools that CodeAssistToolManager currently knows are kept; unknown ids are dropped
        // silently. LinkedHashSet keeps the caller's order for the columns.
        this.attributeSupplier = attributeSupplier;
        fToolIds = new LinkedHashSet<>();

        // Check if the tools are present and remember the tool id's
        for (String toolId : selectableToolIds) {
            ICodeAssistToolExtension toolExtension = getTool(toolId);
            if (toolExtension != null) {
                fToolIds.add(toolId);
            }
        }

        fProjectType = new MbsCodeAssistProjectType(mbsProjectTypeId);

    }

    /**
     * Shows a check mark when the tool supports the device under this project type and a cross
     * otherwise; an unknown tool gives an empty label.
     */
    @Override
    public String getColumnLabel(@NonNull String toolId, @NonNull IDeviceConfiguration device) {
        ICodeAssistToolExtension toolExtension = getTool(toolId);
        if (toolExtension == null) {
            return "";
        }

        ICodeAssistTool tool = toolExtension.getTool();

        // Get the attributes for the currently specified device
        Map<@NonNull String, @NonNull Object> toolAttributes = attributeSupplier.apply(device);
        // A supplier may return null; an empty map is then passed so isSupported always gets
        // attributes.
        if (toolAttributes == null) {
            toolAttributes = new HashMap<>();
        }
        // This variant checks support by the device's full name, where DeviceDialogColumnProvider
        // uses the short name.
        String deviceName = device.getFullName();
        boolean supported = tool.isSupported(fProjectType, deviceName, toolAttributes).isOK();
        if (supported) {
            return "\u2714";
        } else {
            return "\u274C";
        }
    }

    /**
     * @return The ids of the supported tool providers
     */
    @Override
    public @NonNull Set<@NonNull String> getColumnIds() {
        // Returns a copy so callers cannot change the stored id set.
        return new LinkedHashSet<>(fToolIds);
    }

    /**
     * Get the name of the tool extension given its Id
     * @param toolId The provides the display name for that tool extension
     * @return The name of the column
     */
    @Override
    public String getColumnName(String toolId) {
        ICodeAssistToolExtension toolExtension = getTool(toolId);
        if (toolExtension == null) {
            return "";
        }
        return toolExtension.getDisplayName();
    }

    private ICodeAssistToolExtension getTool(@NonNull String id) {
        return CodeAssistToolManager.getInstance().getTool(id);
    }
}
