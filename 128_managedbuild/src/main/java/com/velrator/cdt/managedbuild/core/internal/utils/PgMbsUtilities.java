/*
 * Applies project-generator build settings to managed-build configurations, compares them with
 * current option values, and copies option values between matching option holders. Each setting is
 * dispatched by its concrete class (string, string list or boolean) to the matching MBSHelper
 * overload; settings of any other class change nothing and compare as not equal. copyHoldsOptions
 * pairs source and destination options by position and recurses into tools when the holders are
 * tool-chains.
 */
package com.velrator.cdt.managedbuild.core.internal.utils;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public final class PgMbsUtilities {

    private PgMbsUtilities() {
    }

    /**
     * Returns whether any option was set; a null boolean value is skipped and reports false.
     */
    public static boolean setPgBuildSettingToConfig(IConfiguration config, IPGBuildSetting<?> setting)
            throws BuildException {
        boolean modified = false;
        if (setting instanceof MbsStringPGBuildSetting) {
            String value = ((MbsStringPGBuildSetting) setting).getValue();
            modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value, config);
        } else if (setting instanceof MbsStringListPGBuildSetting) {
            String[] value = ((MbsStringListPGBuildSetting) setting).getValue();
            LinkedHashSet<String> toSet = new LinkedHashSet<>();
            // With merge on, the option's current list is read first so new values are appended to
            // it; without merge the list is replaced by the setting's values.
            if (((MbsStringListPGBuildSetting) setting).isMerge()) {
                IOption opt = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
                toSet.addAll(Arrays.asList(MBSHelper.getStringListOptionValue(opt)));
            }
            // The LinkedHashSet keeps first-seen order and drops duplicates: current [a, b] merged
            // with [b, c] gives [a, b, c].
            for (String newValue : value) {
                if (!toSet.contains(newValue)) {
                    toSet.add(newValue);
                }
            }
            modified = MBSHelper.setOptionForConfig(setting.getBaseId(), toSet.toArray(new String[0]), config);
        } else if (setting instanceof MbsBooleanPGBuildSetting) {
            Boolean value = ((MbsBooleanPGBuildSetting) setting).getValue();
            if (value != null) {
                modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value.booleanValue(), config);
            }
        }
        return modified;
    }

    /**
     * Returns true only when the setting's value equals the current option value; a null value or
     * no matching option gives false.
     */
    public static boolean isConfigOptionValueEqual(IConfiguration config, IPGBuildSetting<?> setting)
            throws BuildException {
        boolean equal = false;
        if (setting instanceof MbsStringPGBuildSetting) {
            String value = ((MbsStringPGBuildSetting) setting).getValue();
            IOption option = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
            if (option != null && value != null) {
                equal = value.equals(option.getStringValue());
            }

        } else if (setting instanceof MbsStringListPGBuildSetting) {
            String[] value = ((MbsStringListPGBuildSetting) setting).getValue();
            IOption option = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
            if (option != null && value != null) {
                String[] optionValues = MBSHelper.getStringListOptionValue(option);
                // Array comparison is order-sensitive, so [a, b] against [b, a] is not equal.
                equal = Arrays.equals(value, optionValues);
            }

        } else if (setting instanceof MbsBooleanPGBuildSetting) {
            Boolean value = ((MbsBooleanPGBuildSetting) setting).getValue();
            if (value != null) {
                IOption option = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
                if (option != null) {
                    equal = value.equals(option.getBooleanValue());
                }
            }
        }
        return equal;
    }

    /**
     * Resource variant: string lists always replace the option's list, with no merge step.
     */
    public static boolean setPgBuildSettingToConfig(IResourceConfiguration config, IPGBuildSetting<?> setting)
            throws BuildException {
        boolean modified = false;
        if (setting instanceof MbsStringPGBuildSetting) {
            String value = ((MbsStringPGBuildSetting) setting).getValue();
            modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value, config);
        } else if (setting instanceof MbsStringListPGBuildSetting) {
            String[] value = ((MbsStringListPGBuildSetting) setting).getValue();
            modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value, config);
        } else if (setting instanceof MbsBooleanPGBuildSetting) {
            Boolean value = ((MbsBooleanPGBuildSetting) setting).getValue();
            if (value != null) {
                modified = MBSHelper.setOptionForConfig(setting.getBaseId(), value.booleanValue(), config);
            }
        }
        return modified;
    }

    /**
     * Copies each option value of src to the option at the same index in dst, so dst must list its
     * options in the same order and have at least as many as src. When src is a tool-chain, dst is
     * treated as a tool-chain too, and its tools are copied pairwise by index in the same way.
     */
    public static void copyHoldsOptions(IHoldsOptions src, IHoldsOptions dst, IResourceInfo res) {
        IOption[] srcOptions = src.getOptions();
        IOption[] dstOptions = dst.getOptions();
        for (int i = 0; i < srcOptions.length; i++) {
            setOption(srcOptions[i], dstOptions[i], dst, res);
        }
        if (src instanceof IToolChain) {
            ITool[] srcTools = ((IToolChain) src).getTools();
            ITool[] dstTools = ((IToolChain) dst).getTools();
            for (int i = 0; i < srcTools.length; i++) {
                copyHoldsOptions(srcTools[i], dstTools[i], res);
            }
        }

    }

    /**
     * Reads srcOption's value in the form that fits its value type and writes it to dstOption in
     * the context of res; types not listed are ignored.
     */
    private static void setOption(IOption srcOption, IOption dstOption, IHoldsOptions dst, IResourceInfo res) {
        try {
            switch (srcOption.getValueType()) {
            case IOption.BOOLEAN:
                boolean boolVal = srcOption.getBooleanValue();
                ManagedBuildManager.setOption(res, dst, dstOption, boolVal);
                break;
            case IOption.UNDEF_MACRO_FILES:
            case IOption.UNDEF_LIBRARY_FILES:
            case IOption.UNDEF_LIBRARY_PATHS:
            case IOption.UNDEF_INCLUDE_FILES:
            case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
            case IOption.UNDEF_INCLUDE_PATH:
            case IOption.STRING_LIST:
            case IOption.INCLUDE_PATH:
            case IOption.PREPROCESSOR_SYMBOLS:
            case IOption.LIBRARIES:
            case IOption.OBJECTS:
            case IOption.INCLUDE_FILES:
            case IOption.LIBRARY_PATHS:
            case IOption.LIBRARY_FILES:
            case IOption.MACRO_FILES: {
                String[] data;
                @SuppressWarnings("unchecked")
                List<String> valueSrc = (List<String>) srcOption.getValue();
                data = valueSrc.toArray(new String[0]);
                ManagedBuildManager.setOption(res, dst, dstOption, data);
                break;
            }
            case IOption.ENUMERATED:
            case IOption.TREE: {
                String val = srcOption.getStringValue();
                // For enumerated and tree options the displayed value is mapped to its id; when no
                // id is found (null or empty), the value itself is written.
                String out = srcOption.getId(val);
                out = (out != null && out.length() > 0) ? out : val;
                ManagedBuildManager.setOption(res, dst, dstOption, out);
                break;
            }
            case IOption.STRING:
                ManagedBuildManager.setOption(res, dst, dstOption, srcOption.getStringValue());
                break;
            default:
                break;
            }
        } catch (BuildException | ClassCastException e) {
            RMBuildPluginUtils.logException("Unable to apply build options", e); //$NON-NLS-1$
        }
    }
}
