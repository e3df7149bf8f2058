/*
 * Captures the option values of a managed-build configuration, or of one resource configuration,
 * as plain data: a map from each tool's base id to a list of LegacyDataOption holding each
 * option's base id, value and value type. The constructor chosen picks the source. A whole
 * configuration reads its filtered tools. A resource configuration reads only the tools it
 * invokes, and only options that the tool's super class does not also list. Tool and option ids
 * lose one trailing dot before they are stored.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRXMBOptionsData implements @NonNull IMBOptionsData {

    /**
     * Keyed by tool base id with a trailing dot removed; tools whose ids match after that step
     * overwrite each other, and the last one read wins.
     */
    private Map<String, List<LegacyDataOption>> listMapsOptions = new HashMap<>();

    public VelratorCCRXMBOptionsData() {
    }

    public VelratorCCRXMBOptionsData(IConfiguration configuration) {
        getOptionListFromConfiguration(configuration);
    }

    public VelratorCCRXMBOptionsData(IResourceConfiguration rConfig) {
        getOpionListFromResourceConfiguration(rConfig);
    }

    /**
     * Returns the field itself, so changes a caller makes to the map are seen by this object.
     */
    public Map<String, List<LegacyDataOption>> getListMapsOptions() {
        return listMapsOptions;
    }

    public void setListMapsOptions(Map<String, List<LegacyDataOption>> listMapsOptions) {
        this.listMapsOptions = listMapsOptions;
    }

    private void getOptionListFromConfiguration(IConfiguration configuration) {
        ITool[] toolList = configuration.getFilteredTools();
        for (ITool tool : toolList) {
            listMapsOptions.put(removeEndingDot(tool.getBaseId()), getListDataOption(tool));
        }

    }

    private void getOpionListFromResourceConfiguration(IResourceConfiguration rConfig) {
        ITool[] toolList = rConfig.getToolsToInvoke();
        for (ITool tool : toolList) {
            listMapsOptions.put(removeEndingDot(tool.getBaseId()), getResourceToolOptions(tool));
        }

    }

    private List<LegacyDataOption> getListDataOption(ITool tool) {
        List<LegacyDataOption> listLegacyDataOption = new ArrayList<>();
        for (IOption option : tool.getOptions()) {
            // A BuildException while reading one option is logged, and only that option is
            // skipped; the rest of the tool's list is still built.
            try {
                listLegacyDataOption.add(new LegacyDataOption(removeEndingDot(option.getBaseId()), option.getValue(), option.getValueType()));
            } catch (BuildException e) {
                CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
            }
        }
        return listLegacyDataOption;
    }

    private List<LegacyDataOption> getResourceToolOptions(ITool tool) {
        List<LegacyDataOption> listLegacyDataOption = new ArrayList<>();
        List<IOption> supperClassOptions = new ArrayList<>();
        if (tool.getSuperClass() != null && tool.getSuperClass().getOptions() != null) {
            for (IOption option : tool.getSuperClass().getOptions()) {
                supperClassOptions.add(option);
            }
        }

        for (IOption option : tool.getOptions()) {
            try {
                // contains relies on equals, so an option is dropped when the super class lists an
                // equal one; an empty list results when the super class lists every option.
                if (!supperClassOptions.contains(option)) {
                    listLegacyDataOption.add(new LegacyDataOption(removeEndingDot(option.getBaseId()), option.getValue(), option.getValueType()));
                }
            } catch (BuildException e) {
                CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
            }
        }
        return listLegacyDataOption;
    }

    /**
     * Strips one dot at the very end only: 'a.b.' becomes 'a.b', 'a.b..' becomes 'a.b.', and an id
     * without a trailing dot is returned unchanged.
     */
    private String removeEndingDot(String id) {
        return id.replaceAll("\\.$", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
