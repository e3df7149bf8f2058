/*
 * Applies data-driven tool option settings to every build configuration of a CDT managed-build
 * project and then saves the build info. For each configuration, settings entries are filtered by
 * an optional version pattern and matched to tools by superclass id, or to the toolchain itself
 * when no tool id is given. Each matched option's new value is computed and staged in fSettings,
 * and later entries build on values staged by earlier ones. Once all entries are staged, only
 * options whose staged value differs from the current value are written through
 * ManagedBuildManager.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolOption2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class DataDrivenToolchainSettings {

    /**
     * Matches runs of non-whitespace, so appendCommand compares whole tokens rather than
     * substrings.
     */
    private static final Pattern COMMAND_PATTERN = Pattern.compile("\\S+");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    /**
     * Finds a ${VALUE} placeholder (case-insensitive) in an option's command template; group 1 is
     * the placeholder itself, so its start and end give the template's prefix and suffix lengths.
     */
    private static final Pattern VALUE_PATTERN = Pattern.compile(".*(\\$\\{VALUE\\}).*", Pattern.CASE_INSENSITIVE);

    /**
     * Staged new values per option holder and option: a String, List of String, Boolean or
     * enumerated id, depending on the option type; cleared at the start of each configuration.
     */
    private Map<IHoldsOptions, Map<IOption, Object>> fSettings = new HashMap<>();

    /**
     * A project without managed build info is left untouched; otherwise the build info is saved
     * once, after all configurations are processed.
     */
    public void applyToolSettingsAllConfigs(IProject project, List<DdscToolSettings2> tools, String version) throws BuildException {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo != null) {
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                applyToolSettings(config, tools, version);
            }
            ManagedBuildManager.saveBuildInfo(project, false);
        }
    }

    private void applyToolSettings(IConfiguration config, List<DdscToolSettings2> tools, String version) throws BuildException {
        // Staged values refer to this configuration's tool and option objects, so values from a
        // previous configuration must not carry over.
        fSettings.clear();

        for (DdscToolSettings2 toolSettings : tools) {
            Optional<String> toolId = toolSettings.getTool();
            // An entry applies when no version is given, when the entry has no version pattern, or
            // when the pattern matches the whole version string; e.g. "1\\..*" matches "1.4" but
            // not "11.0".
            boolean applicableTool = version == null || toolSettings.getVersion().map(p -> p.matcher(version)).map(Matcher::matches).orElse(true);
            if (applicableTool) {
                if (toolId.isPresent()) {
                    // Every tool of this configuration derived from the given superclass id
                    // receives the same options.
                    for (ITool tool : config.getToolsBySuperClassId(toolId.get())) {
                        applyToolSettings(tool, toolSettings.getOptions2());
                    }
                } else {
                    applyToolSettings(config.getToolChain(), toolSettings.getOptions2());
                }
            }
        }

        // Second pass: a staged value equal to the option's current value is skipped, so unchanged
        // options are not rewritten.
        for (Map.Entry<IHoldsOptions, Map<IOption, Object>> toolEntry : fSettings.entrySet()) {
            for (Map.Entry<IOption, Object> optionEntry : toolEntry.getValue().entrySet()) {
                IOption option = optionEntry.getKey();
                Object newValue = optionEntry.getValue();
                if (!option.getValue().equals(newValue)) {
                    setOption(config, toolEntry.getKey(), option, newValue);
                }
            }
        }
    }

    private void setOption(IConfiguration config, IHoldsOptions tool, IOption option, Object value) throws BuildException {
        // Dispatch must mirror applyOptionSetting so each staged value has the type its setter
        // expects; list-typed options are detected by basic value type and their list becomes a
        // String array, and types matching no branch are ignored.
        if (IOption.STRING_LIST == option.getBasicValueType() && value instanceof List) {
            List<?> values = (List<?>) value;
            ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, values.toArray(new String[values.size()]));
        } else if (IOption.ENUMERATED == option.getValueType()) {
            ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, (String) value);
        } else if (option.getValueType() == IOption.BOOLEAN) {
            ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, (Boolean) value);
        } else if (IOption.STRING == option.getValueType()) {
            ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, (String) value);
        }
    }

    private void applyToolSettings(IHoldsOptions tool, List<DdscToolOption2> toolOptions) throws BuildException {
        for (DdscToolOption2 toolOption : toolOptions) {
            // Options not found on this holder by superclass id are silently skipped.
            IOption option = tool.getOptionBySuperClassId(toolOption.getOption());
            if (option != null) {
                applyOptionSetting(tool, option, toolOption);
            }
        }
    }

    private void applyOptionSetting(IHoldsOptions tool, IOption option, DdscToolOption2 toolOption) throws BuildException {
        if (IOption.STRING_LIST == option.getBasicValueType()) {
            applyStringListOptionSetting(tool, option, toolOption);
        } else if (IOption.ENUMERATED == option.getValueType()) {
            applyEnumeratedOptionSetting(tool, option, toolOption);
        } else if (option.getValueType() == IOption.BOOLEAN) {
            // A boolean option simply takes the entry's enablement flag.
            getSettings(tool).put(option, toolOption.getEnablement());
        } else if (IOption.STRING == option.getValueType()) {
            applyStringOptionSetting(tool, option, toolOption);
        }
    }

    private void applyStringOptionSetting(IHoldsOptions tool, IOption option, DdscToolOption2 toolOption) throws BuildException {
        // Starting from the staged value lets several entries for the same option accumulate
        // instead of overwriting one another.
        String value = getStringValue(tool, option);
        String commandPattern = option.getCommand();
        String command = toolOption.getCommand();
        if (toolOption.getEnablement()) {
            // Add command
            String newValue = appendCommand(value, getValueFromCommand(commandPattern, command));
            getSettings(tool).put(option, newValue);
        } else {
            // Remove command
            Pattern stripPattern = Pattern.compile(command);
            String newValue = WHITESPACE_PATTERN.splitAsStream(value.trim())
                    .filter(v -> !v.isEmpty() && !stripPattern.matcher(getCommandFromValue(commandPattern, v)).matches())
                    .collect(Collectors.joining(" "));
            getSettings(tool).put(option, newValue);
        }
    }

    private void applyStringListOptionSetting(IHoldsOptions tool, IOption option, DdscToolOption2 toolOption) throws BuildException {
        List<String> values = getStringListValue(tool, option);
        String commandPattern = option.getCommand();
        String command = toolOption.getCommand();
        if (toolOption.getEnablement()) {
            // The command is added only if no existing entry, rebuilt into command form, equals it
            // exactly; the LinkedHashSet keeps existing order and drops duplicate entries.
            if (values.stream().map(v -> getCommandFromValue(commandPattern, v)).noneMatch(command::equals)) {
                LinkedHashSet<String> newValues = new LinkedHashSet<>(values);
                newValues.add(getValueFromCommand(commandPattern, command));
                getSettings(tool).put(option, new ArrayList<>(newValues));
            }
        } else {
            Pattern stripPattern = Pattern.compile(command);
            List<String> newValues = values.stream().filter(v -> !stripPattern.matcher(getCommandFromValue(commandPattern, v)).matches()).toList();
            // Nothing is staged when the pattern removed no entry.
            if (newValues.size() < values.size()) {
                getSettings(tool).put(option, newValues);
            }
        }
    }

    private void applyEnumeratedOptionSetting(IHoldsOptions tool, IOption option, DdscToolOption2 toolOption) throws BuildException {
        // Disabling selects the first applicable value whose enum command is empty; if there is
        // none, nothing is staged.
        if (!toolOption.getEnablement()) {
            for (String value : option.getApplicableValues()) {
                if (option.getEnumCommand(value).isEmpty()) {
                    getSettings(tool).put(option, option.getEnumeratedId(value));
                    break;
                }
            }
            return;
        }

        // An explicit enumerated id wins; otherwise the first applicable value whose enum command
        // equals the entry's command exactly is chosen, and no match stages nothing.
        Optional<String> enumId = toolOption.getEnumeratedOptionValue();
        if (!enumId.isPresent()) {
            String command = toolOption.getCommand();
            for (String value : option.getApplicableValues()) {
                if (command.equals(option.getEnumCommand(value))) {
                    getSettings(tool).put(option, option.getEnumeratedId(value));
                    break;
                }
            }
        } else {
            getSettings(tool).put(option, enumId.get());
        }
    }

    /**
     * Strips the template's prefix and suffix lengths from the full command; e.g. template
     * "--opt=${VALUE}" and "--opt=fast" give offset 6, suffix 0, result "fast"; without a
     * placeholder, template "-I" and "-Iinc" give "inc". Only lengths are used, and a command
     * shorter than prefix plus suffix makes substring throw.
     */
    private String getValueFromCommand(String command, String value) {
        Matcher valueMatcher = VALUE_PATTERN.matcher(command);
        if (valueMatcher.matches()) {
            int tokenOffset = valueMatcher.start(1);
            int suffixLength = command.length() - valueMatcher.end(1);
            return value.substring(tokenOffset, value.length() - suffixLength);
        } else {
            return value.substring(command.length());
        }
    }

    /**
     * Inverse of getValueFromCommand: puts the value in place of the placeholder, or appends it
     * when there is none; e.g. "-D${VALUE}" and "FOO" give "-DFOO".
     */
    private String getCommandFromValue(String command, String value) {
        Matcher valueMatcher = VALUE_PATTERN.matcher(command);
        if (valueMatcher.matches()) {
            int tokenStart = valueMatcher.start(1);
            int tokenEnd = valueMatcher.end(1);
            return command.substring(0, tokenStart) + value + command.substring(tokenEnd);
        } else {
            return command + value;
        }
    }

    private Map<IOption, Object> getSettings(IHoldsOptions tool) {
        // Creates the per-holder map on first use, so callers can always put into the result.
        return fSettings.computeIfAbsent(tool, (t) -> new HashMap<>());
    }

    private String getStringValue(IHoldsOptions tool, IOption option) throws BuildException {

        Object o;
        // A staged String takes precedence over the option's stored value.
        if ((o = getSettings(tool).get(option)) instanceof String) {
            // use value in fSetting map
            return (String) o;
        } else {
            // use value in option object
            return option.getStringValue();
        }
    }

    private List<String> getStringListValue(IHoldsOptions tool, IOption option) {
        Object o;
        // A staged list takes precedence over the option's current value; each element is cast to
        // String, so a non-string element throws ClassCastException, and the returned list is
        // unmodifiable.
        if ((o = getSettings(tool).get(option)) instanceof List) {
            List<?> value = (List<?>) o;
            // Non-optimal ensuring stored values
            // are strings
            return value.stream().map(String.class::cast).toList();
        } else if ((o = option.getValue()) instanceof List) {
            List<?> value = (List<?>) o;
            // Non-optimal ensuring stored values
            // are strings
            return value.stream().map(String.class::cast).toList();
        }
        // Neither the staged nor the current value is a list.
        return Collections.emptyList();
    }

    /**
     * Returns the input unchanged if any token already equals the command; otherwise appends with
     * a space and trims, so an empty or blank input yields just the command.
     */
    private String appendCommand(String rawString, String command) {
        Matcher commandMatcher = COMMAND_PATTERN.matcher(rawString);
        while (commandMatcher.find()) {
            if (commandMatcher.group().equals(command)) {
                return rawString;
            }
        }
        return new StringBuilder(rawString).append(' ').append(command).toString().trim();
    }
}
