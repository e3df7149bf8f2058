/*
 * Captures the option values of a legacy configuration or resource configuration as a map from
 * tool base id to a list of option records. Each record holds the option base id, value and value
 * type. Tool and option ids lose one trailing dot before they are stored. The build settings
 * calculator later walks this map to derive the new settings.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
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

/**
 * Stores option information about project in legacy structure.
 */
public class VelratorCCRLMBOptionsData implements @NonNull IMBOptionsData {

    /**
     * Keyed by trimmed tool base id; a later tool with the same trimmed id replaces the earlier
     * tool's list.
     */
    private Map<String, List<LegacyDataOption>> listMapsOptions;

    /**
     * Starts with an empty map, for callers that fill it through the setter.
     */
    public VelratorCCRLMBOptionsData() {
        listMapsOptions = new HashMap<String, List<LegacyDataOption>>();
    }

    public VelratorCCRLMBOptionsData(IConfiguration configuration) {
        listMapsOptions = new HashMap<String, List<LegacyDataOption>>();
        getOptionListFromConfiguration(configuration);
    }

    public VelratorCCRLMBOptionsData(IResourceConfiguration rConfig) {
        listMapsOptions = new HashMap<String, List<LegacyDataOption>>();
        getOpionListFromResourceConfiguration(rConfig);
    }

    public Map<String, List<LegacyDataOption>> getListMapsOptions() {
        return listMapsOptions;
    }

    /**
     * Replaces the map reference itself, so later reads see the caller's map rather than a copy.
     */
    public void setListMapsOptions(Map<String, List<LegacyDataOption>> listMapsOptions) {
        this.listMapsOptions = listMapsOptions;
    }

    private void getOptionListFromConfiguration(IConfiguration configuration) {

        //Add all tool data
        for (final ITool tool : configuration.getFilteredTools()) {
            // Only the configuration's filtered tools are read.
            listMapsOptions.put(this.removeEndingDot(tool.getBaseId()), this.getListDataOption(tool));
        }

    }

    private void getOpionListFromResourceConfiguration(IResourceConfiguration rConfig) {
        for (ITool tool : rConfig.getToolsToInvoke()) {
            listMapsOptions.put(this.removeEndingDot(tool.getBaseId()), this.getListDataOption(tool));
        }
    }

    /**
     * An option whose value read throws BuildException is logged and left out, so the list can be
     * shorter than the tool's option count.
     */
    private List<LegacyDataOption> getListDataOption(ITool tool) {
        List<LegacyDataOption> listLegacyDataOption = new ArrayList<LegacyDataOption>();
        for (IOption option : tool.getOptions()) {
            try {
                // Build Option data
                listLegacyDataOption.add(new LegacyDataOption(removeEndingDot(option.getBaseId()), option.getValue(),
                        option.getValueType()));
            } catch (BuildException ex) {
                CCRLMBPluginUtils.logException("", ex);
            }
        }

        return listLegacyDataOption;
    }

    /**
     * Removes only the single final dot: "a.b." gives "a.b", while "a.b.." gives "a.b.".
     */
    private String removeEndingDot(String id) {
        return id.replaceAll("\\.$", "");
    }
}
