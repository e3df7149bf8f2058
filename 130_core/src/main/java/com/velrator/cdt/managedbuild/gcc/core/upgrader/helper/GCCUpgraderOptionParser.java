/*
 * Converts a list of legacy build settings into new-style settings for one configuration.
 * initiateMapping clears the collected flags and then calls mapOptions. mapOptions starts with the
 * release extras, looks up an option description for each legacy setting by its processed base id
 * and turns it into at most one new setting through upgradeSetting. For options whose target type
 * is a command line, addCommands files the text into per-option flag sets instead, and
 * addFlagsToUserDefined turns those sets into seven string-list settings once every legacy setting
 * is done. removeDefaults then appends the static defaults whose base ids are still missing. The
 * flag sets are instance state that mapOptions never clears itself, so each run must go through
 * resetMaps first.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.logger.GCCUpgraderLogger;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

public class GCCUpgraderOptionParser implements IOptionParser {

	/**
	 * Command text collected per target option id by addCommands. Insertion-ordered sets keep the
	 * first-seen order and drop repeats, and addFlagsToUserDefined reads them at the end of
	 * mapOptions.
	 */
	protected Set<String> warningFlags = new LinkedHashSet<>();
	protected Set<String> debugFlags = new LinkedHashSet<>();
	protected Set<String> optimizationFlags = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsAssembler = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsCompiler = new LinkedHashSet<>();
	protected Set<String> userDefinedCompiler = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsLinker = new LinkedHashSet<>();
	protected Map<String, Set<String>> customToolMap = new HashMap<>();
	private GCCUpgraderOptionUtils upgraderUtils = null;
	/**
	 * Shared by every instance and only read: removeDefaults works on a copy, so filtering it
	 * never shrinks this list.
	 */
	protected static final List<IPGBuildSetting<?>> oddDefaultsOut = new ArrayList<IPGBuildSetting<?>>();

	static {
		// If a setting is added here, it will ONLY be added, if it is not set already in
		// the old configuration set (same baseId check)
		// add toggle settings
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.fdatasections", false)); 
		
		// add the default Entry Point for the Linker
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.entrypoint", "")); //$NON-NLS-1$ //$NON-NLS-2$ 

		// add the default c/cpp standards for the compiler
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.std", "com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.default"));			//$NON-NLS-1$ //$NON-NLS-2$
		
	}

	/**
	 * Extra settings for configurations whose id contains "release" in any case. For example, an
	 * id ending in ".MyRelease" lowercases to ".myrelease" and gets all three. Any other id gives
	 * an empty list. These entries come first in the mapOptions result.
	 */
	private ArrayList<IPGBuildSetting<?>> setDefaultOptions() {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();

		// Release configurations get extra defaults
		if (GCCUpgraderOptionUtils.getConfiguration().getId().toLowerCase().contains("release")) { //$NON-NLS-1$
			// turn on link time optimization
			upgradedSettings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.flto", true)); //$NON-NLS-1$
			// turn on "code size" optimization level
			upgradedSettings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel", "com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel.codeSize")); //$NON-NLS-1$ //$NON-NLS-2$
			// turn on "omit debugger symbols"
			upgradedSettings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.misc.omitDebuggerSymbol", true)); //$NON-NLS-1$
		}
		return upgradedSettings;
	}

	public GCCUpgraderOptionParser(GCCUpgraderOptionUtils upgraderUtils) {
		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * Turns one legacy setting into one new setting, or null. A null value skips everything. The
	 * branch is the target type from getOptionType: 0 boolean, 1 enum, 2 plain string, 3 collected
	 * command text, and 4, 5 or 7 string list. Any other type yields null. Any exception, such as
	 * a list value that is not a String[] or an empty value list, is logged and also yields null.
	 */
	@Override
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		IPGBuildSetting<?> result = null;
		Object value = legacySetting.getValue();
		int firstType = eOption.getGNUOptionValueType();
		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();

		try {
			if (value != null) {
				int optionType = getOptionType(firstType, eOptionValues, value);
				switch (optionType) {

				case 0:
				{
					result = setBooleanValues(value, eOptionValues, firstType);
					break;
				}

				case 1:
				{
					result = setEnumValues(firstType, eOptionValues, value);
					break;
				}
				case 2:
				{
					// The whole value becomes one string under the first value's target id,
					// whatever the legacy type was.
					result = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), value.toString());
					break;
				}
				case 3:
				{
					// Always null here, because createMapForOptions only files text into the flag
					// sets. That text reaches the output later through addFlagsToUserDefined.
					result = createMapForOptions(firstType, value, eOptionValues);
					break;
				}
				case 4:
				case 5:
				case 7:
				{
					result = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), (String[]) value, true);
					break;
				}
				}
			}
		} catch (Exception ex) {
			RGccMBPluginUtils.logException("Error: Invalid eOption type", ex); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * optionType is the legacy type, not the target type. For a legacy boolean, Boolean.valueOf
	 * maps "true" in any case to true and every other string to false. For a legacy enum, the
	 * first value matching the processed or compatible id gets its target boolean set to true.
	 * With no match, control falls through to the shared return null.
	 */
	private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType) {
		switch (optionType) {
		case 0: {
			Boolean newBooleanValue = Boolean.valueOf(value.toString());
			// With optionType 0 this index is always the first value.
			return new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(), newBooleanValue);
		}
		// check for compatibleId2
		case 1: {
			for (EOptionValue eOptionValue : eOptionValues) {
				if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))
						|| eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))) {
					return new MbsBooleanPGBuildSetting(eOptionValue.getVelratorOptionId(), true);
				}
			}
		}
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		default:
			return null;
		}
	}

	/**
	 * Returns the Velrator value type that picks the branch in upgradeSetting. For an enum (first
	 * type 1) the type comes from the value that matches by processed or compatible id; otherwise,
	 * or with no match, from the first value. An empty value list throws, which upgradeSetting
	 * catches and logs.
	 */
	private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		if (firstType == 1) {
			// use the type of the matching enum value
			for (EOptionValue eOptionValue : eOptionValues) {
				// Logs, for every candidate, both forms of the legacy id and the candidate's ids
				// before they are compared.
				GCCUpgraderLogger.logMessage(upgraderUtils.processId(value.toString()));
				GCCUpgraderLogger.logMessage(upgraderUtils.getCompatibleId2(value.toString()));
				GCCUpgraderLogger.logMessage(eOptionValue.getGNUOptionValueId());
				GCCUpgraderLogger.logMessage(eOptionValue.getVelratorOptionValueID());
				if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))
						|| eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())))  {
					GCCUpgraderLogger.logMessage(Integer.toString(eOptionValue.getVelratorOptionValueType()));
					return eOptionValue.getVelratorOptionValueType();
				}
			}

		}

		// Reached for non-enum legacy types and for enums with no matching value.
		return eOptionValues.get(0).getVelratorOptionValueType();

	}

	
	/**
	 * Keeps every entry of settings in order and appends each default whose base id no setting
	 * has. Both lists are copied, so neither argument is changed. For example, if the mapped
	 * settings already hold the source-standard option, only the data-sections and entry-point
	 * defaults are appended.
	 */
	private List<IPGBuildSetting<?>> removeDefaults(List<IPGBuildSetting<?>> settings, List<IPGBuildSetting<?>> oddDefaults) {
		List<IPGBuildSetting<?>> validatedSettings = new ArrayList<IPGBuildSetting<?>>(settings);
		List<IPGBuildSetting<?>> internalOddDefaults = new ArrayList<IPGBuildSetting<?>>(oddDefaults);

		// Don't add Default Settings that already apply
		Iterator<IPGBuildSetting<?>> iter = internalOddDefaults.iterator();
		while(iter.hasNext()) {
			IPGBuildSetting<?> ipg = iter.next();
			for(IPGBuildSetting<?> setting : validatedSettings) {
				// Setting ipg to null marks this default for removal once the inner loop ends,
				// since the iterator can only remove the current element.
				if (ipg.getBaseId().equals(setting.getBaseId())) {
					ipg = null;
					break;
				}
			}
			if (ipg == null) {
				iter.remove();
			}
		}
		// add remaining defaults
		validatedSettings.addAll(internalOddDefaults);
		
		return validatedSettings;
	}

	// Deprecated stub; always returns an empty list
	@Deprecated
	@Override
	public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> legacySettings) {
		return new ArrayList<IPGBuildSetting<?>>();
	}

	@Override
	public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> legacySettings) {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();

		if (GCCUpgraderOptionUtils.getConfiguration() == null) {
			// Without a configuration there is nothing to map
			return upgradedSettings;
		}

		// Replaces the empty list so the release extras lead the result.
		upgradedSettings = setDefaultOptions();

		for (IPGBuildSetting<?> setting : legacySettings) {
			// Need to strip the session ID from the ID before comparing
			String legacySettingBaseId  = setting.getBaseId();
			
			legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);

			// The processed id selects the option description. Settings with no description are
			// dropped without any message.
			String newId = getUpgraderUtils().processId(legacySettingBaseId);
			EOption eOption = getUpgraderUtils().getGNUEOption(newId);

			if (eOption != null) {
				IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);

				if (newSetting != null) {
					upgradedSettings.add(newSetting);
				}
			}

		}

		// After each MB has been set, the user flags have to be added.
		upgradedSettings.addAll(addFlagsToUserDefined());
		
		// The cast holds because removeDefaults always builds an ArrayList.
		return (ArrayList<IPGBuildSetting<?>>) removeDefaults(upgradedSettings, oddDefaultsOut);
	}



	/**
	 * A legacy boolean becomes a string option: true gives the first value's target value id,
	 * false gives an empty string. The setting is produced in both cases.
	 */
	private IPGBuildSetting<?> addValueFromBoolean(EList<EOptionValue> eOptionValues, Object value) {
		String enumValue = "";
		if (Boolean.parseBoolean(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}

		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	/**
	 * The first value whose legacy id matches the processed id, the compatible id or the value's
	 * name wins. With no match the result is null, so mapOptions adds nothing for this setting.
	 */
	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {
		for (EOptionValue eOptionValue : eOptionValues) {
			if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))
					|| eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))
					||  eOptionValue.getName().equals(value.toString())) {
				return new MbsStringPGBuildSetting(eOptionValue.getVelratorOptionId(),
						eOptionValue.getVelratorOptionValueID());
			}
		}

		return null;
	}

	/**
	 * Dispatches on the legacy type: a boolean goes through addValueFromBoolean and an enum
	 * through addValueFromEnum. Every other legacy type leaves the result null.
	 */
	private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {

		// addValueFromBoolean
		case 0:
			mapedOption = addValueFromBoolean(eOptionValues, value);
			break;
		// check for compatibleId2
		case 1:
			mapedOption =  addValueFromEnum(eOptionValues, value);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		default:
			break;
		}
		return mapedOption;
	}

	/**
	 * Fills the flag sets and returns null. A legacy boolean adds the first value's command only
	 * when the value parses as true. An enum adds the command of the first matching value only. A
	 * list adds each entry.
	 */
	private IPGBuildSetting<?> createMapForOptions(int firstType, Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0: {
			String[] command = new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			if (Boolean.parseBoolean(value.toString())) {
				addCommands(command[0], eOptionValues.get(0));
			}
			
			break;
		}

		case 1: {
			for (EOptionValue eOptionValue : eOptionValues) {
				if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))
						|| eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))) {
					addCommands(eOptionValue.getVelratorOptionCommand(), eOptionValue);
					break;
				}
			}
			break;
		}
		case 3: {

			for (String s : (String[]) value) {

				// Grouped library lists are cut at "--end-group" and closed with
				// "-Wl,--end-group". For example, "--start-group -la -lb --end-group" splits to
				// "--start-group -la -lb " and becomes "--start-group -la -lb -Wl,--end-group".
				// Under the linker id, addCommands then prefixes "-Wl," to the front.
				if (s.startsWith("--start-group")) {
					String[] commandParts = s.split("--end-group");
					s = commandParts[0] + "-Wl,--end-group";
				}
				addCommands(s, eOptionValues.get(0));
			}

			break;
		}
		case 2:
		case 4:
		case 5:

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:

		default:

			break;

		}
		return mapedOption;
	}

	/**
	 * Each command goes into the set for its target option id, so duplicates collapse and the
	 * order of adding is kept. Assembler and linker entries without a "-Wa"/"-Wl" prefix get "-Wa,"
	 * or "-Wl,", e.g. "--gc-sections" becomes "-Wl,--gc-sections". Commands for other ids are
	 * dropped.
	 */
	private void addCommands(Object value, EOptionValue eOptionValues) {

		// Sort the command into the flag set that belongs to the option id
		String id = eOptionValues.getVelratorOptionId();
		if ("com.velrator.cdt.managedbuild.gcc.core.option.warnings.otherFlags".equals(id)) {
			warningFlags.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.optimization.userDefinedOptions".equals(id)) {
			optimizationFlags.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.debug.otherFlags".equals(id)) {
			debugFlags.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions".equals(id)
				&& !value.toString().startsWith("-Wa")) {
			userDefinedOptionsAssembler.add("-Wa," + value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions".equals(id)
				&& value.toString().startsWith("-Wa")) {
			userDefinedOptionsAssembler.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.userDefinedOptions".equals(id)
				&& !value.toString().startsWith("-Wl")) {
			userDefinedOptionsLinker.add("-Wl," + value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.userDefinedOptions".equals(id)
				&& value.toString().startsWith("-Wl")) {
			userDefinedOptionsLinker.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.userDefinedCompilerOptions".equals(id)) {
			userDefinedOptionsCompiler.add(value.toString());
		} else if ("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedCompiler".equals(id)) {
			userDefinedCompiler.add(value.toString());
		} 
		
	}

	/**
	 * Always emits all seven lists, even empty ones, so the final settings reset those options to
	 * exactly what this run collected.
	 */
	private ArrayList<IPGBuildSetting<?>> addFlagsToUserDefined() {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.otherFlags",
				warningFlags.toArray(new String[warningFlags.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.debug.otherFlags", debugFlags.toArray(new String[debugFlags.size()]),
				true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.userDefinedOptions",
				optimizationFlags.toArray(new String[optimizationFlags.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.userDefinedCompilerOptions",
				userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions",
				userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.userDefinedOptions",
				userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedCompiler",
				userDefinedCompiler.toArray(new String[userDefinedCompiler.size()]), true));

		return upgradedSettings;
	}

	// before mapping new options, clear the collected flags
	private void resetMaps() {
		warningFlags.clear();
		debugFlags.clear();
		optimizationFlags.clear();
		userDefinedOptionsAssembler.clear();
		userDefinedOptionsLinker.clear();
		userDefinedOptionsCompiler.clear();
		userDefinedCompiler.clear();
	}

	/**
	 * Clears the flag sets before mapping. When the old settings are null, the new settings are
	 * left untouched.
	 */
	public void initiateMapping(@NonNull GccUpgraderMBOptionsData optionsData) {

		resetMaps();

		if (optionsData.getOldSettings() != null) {
			optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
		}

	}

	protected GCCUpgraderOptionUtils getUpgraderUtils() {
		return upgraderUtils;
	}

	protected void setUpgraderUtils(GCCUpgraderOptionUtils upgraderUtils) {
		this.upgraderUtils = upgraderUtils;
	}


}
