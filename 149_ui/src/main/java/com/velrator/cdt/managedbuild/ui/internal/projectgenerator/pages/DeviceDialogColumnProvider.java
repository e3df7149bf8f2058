package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.core.common.DeviceSelectionDialog;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * This class provides a column provider for the device selection dialog given a set of tool IDs.
 */
public class DeviceDialogColumnProvider implements DeviceSelectionDialog.IColumnProvider {
// Code is mostly duplicated in DdbDeviceDialogColumnProvider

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
    private @NonNull Function<@NonNull Device, Map<@NonNull String, @NonNull Object>> attributeSupplier;

    /**
     * Create a column provider for the given selectable tool ids relative to the supplies project type id
     * @param selectableToolIds A set of tool ids that is used to collect prioritized tool extensions. Tool Extension
     * 	from this set are used to check if given devices are supported by them.
     * @param mbsProjectTypeId The mbs project type ID
     * @param attributeSupplier A function that provides the tool attributes for a device
     */
    public DeviceDialogColumnProvider(@NonNull Set<@NonNull String> selectableToolIds,
            @NonNull String mbsProjectTypeId, @NonNull Function<@NonNull Device, Map<@NonNull String, @NonNull Object>> attributeSupplier) {

        // Only tools known to CodeAssistToolManager at construction are kept as columns, in the
        // caller's order.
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

    @Override
    public String getColumnLabel(@NonNull String toolId, @NonNull Device device) {
        ICodeAssistToolExtension toolExtension = getTool(toolId);
        if (toolExtension == null) {
            return "";
        }

        ICodeAssistTool tool = toolExtension.getTool();

        // Get the attributes for the currently specified device
        Map<@NonNull String, @NonNull Object> toolAttributes = attributeSupplier.apply(device);
        if (toolAttributes == null) {
            toolAttributes = new HashMap<>();
        }
        // The short name may be null; such a device is shown as unsupported without asking the
        // tool.
        String deviceName = device.getShortName();
        boolean supported = deviceName != null && tool.isSupported(fProjectType, deviceName, toolAttributes).isOK();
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
        // Unlike getColumnLabel there is no null check here, so the id must name a known tool.
        return toolExtension.getDisplayName();
    }

    private ICodeAssistToolExtension getTool(@NonNull String id) {
        return CodeAssistToolManager.getInstance().getTool(id);
    }
}
