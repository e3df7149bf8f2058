/*
 * Converts legacy build settings into the new build-setting format, using EOption records that
 * pair each legacy option with target option ids, commands and value kinds. initiateMapping loads
 * a flag replacement table, clears the collected flags and calls mapOptions. mapOptions finds each
 * legacy setting's EOption and passes it to upgradeSetting, which picks a converter from the
 * target value kind. Some converters return a new setting directly, while free-text command
 * options are only added to per-target flag sets through addCommands. After every legacy setting
 * is handled, mapOptions appends one string-list setting per flag set, so these sets are shared
 * state that must be cleared between runs.
 */
package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.LoggerMessages;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Conversion helper class. Use a bridge between EOptions and the new MBS
 * format in order to update the values of the old settings to new values.
 */
public class LlvmUpgraderOptionParser implements ILlvmOptionParser {

	/* Flags collected for the user defined options */
	protected Set<String> warningFlags = new LinkedHashSet<>();
	/**
	 * Like warningFlags, each of these sets gathers the free-text flags for one target option id
	 * in addCommands; a LinkedHashSet drops repeated flags and keeps first-seen order, and
	 * addFlagsToUserDefined turns each set into one list setting.
	 */
	protected Set<String> debugFlags = new LinkedHashSet<>();
	protected Set<String> optimizationFlags = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsAssembler = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsCompiler = new LinkedHashSet<>();
	protected Set<String> userDefinedCompiler = new LinkedHashSet<>();
	protected Set<String> userDefinedOptionsLinker = new LinkedHashSet<>();
	protected Set<String> userDefinedAssembler = new LinkedHashSet<>();
	protected Set<String> userDefinedObjcopy = new LinkedHashSet<>();
	protected Set<String> userDefinedPrintsize = new LinkedHashSet<>();
	/**
	 * Replacement table loaded by initiateMapping: a key is a legacy flag, a non-blank value is
	 * the flag written in its place, and a blank value marks the flag as unsupported so it is
	 * dropped. While the table is empty, every flag passes through unchanged.
	 */
	private Map<String, String> userDefinedOptions = new HashMap<>();

	/**
	 * Supplies the getGccEOption lookups in mapOptions; it is set only through setUpgraderUtils.
	 */
	protected LlvmUpgraderOptionUtils upgraderUtils = null;
	/**
	 * Receives the mapping, warning and replacement messages written by the converters and by
	 * optionCanBeSet.
	 */
	protected ILoggingConverter log;

	public LlvmUpgraderOptionParser(LlvmUpgraderOptionUtils upgraderUtils) {
		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * @param log The logger used for logging the conversion
	 */
	public LlvmUpgraderOptionParser(LlvmUpgraderOptionUtils upgraderUtils, ILoggingConverter log) {
		setUpgraderUtils(upgraderUtils);
		this.log = log;
	}

	/*
	 * Maps a legacy build setting to the new build setting format
	 */
	@Override
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		IPGBuildSetting<?> upgradedSetting = null;
		Object value = legacySetting.getValue();

		// firstType is the kind of the legacy value, while optionType below is the kind of the
		// target option; the converters use both, so a boolean legacy option can, for example,
		// become an enum setting or a flag entry.
		int firstType = eOption.getGNUOptionValueType();
		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();

		try {
			if (value != null) {
				// For a legacy enum, the target kind comes from the matching value, so different
				// choices of one option can land in different converters.
				int optionType = getOptionType(firstType, eOptionValues, value);

				/* 0: boolean, 1: enum, 2: string, 3: string list, 4/5: path and symbol lists, 7: objects */
				switch (optionType) {
				case 0:
					upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
					break;
				case 1:
					upgradedSetting = setEnumValues(firstType, eOptionValues, value);
					break;
				case 2:
					upgradedSetting = setStringValues(value, eOptionValues);
					break;
				case 3:
					// createMapForOptions always returns null; its effect is the flags it adds to
					// the sets, which mapOptions emits later.
					upgradedSetting = createMapForOptions(firstType, value, eOptionValues);
					break;
				case 4:
				case 5:
					upgradedSetting = setStringListValues(value, eOptionValues);
					break;
				case 7:
					upgradedSetting = setObjectsValues(value, eOptionValues);
					break;
				// Any other target kind yields null.
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// A failing conversion, such as a ClassCastException when a list converter gets a
			// non-array value or an index error when eOptionValues is empty, is logged and leaves
			// the result null, so mapOptions skips that setting.
			LlvmPluginUtils.logException("Error: Invalid eOption type", ex);
		}

		return upgradedSetting;
	}

	/**
	 * Casts the legacy value to String[] and builds a list setting for the first value's target
	 * id; a value that is not a String[] throws, and upgradeSetting catches it.
	 */
	protected IPGBuildSetting<?> setStringListValues(Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> upgradedSetting;
		upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
				(String[]) value, true);
		return upgradedSetting;
	}

	/**
	 * Uses the value's toString as the new string; an empty string still produces a setting but is
	 * not logged.
	 */
	protected IPGBuildSetting<?> setStringValues(Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> upgradedSetting;
		if (!value.toString().isEmpty()) {
			log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping + value.toString() + LoggerMessages.Newline);
		}
		upgradedSetting = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), value.toString());
		return upgradedSetting;
	}

	/**
	 * Same conversion as setStringListValues, except that a non-empty array first logs an
	 * additional-objects line.
	 */
	protected IPGBuildSetting<?> setObjectsValues(Object value, EList<EOptionValue> eOptionValues) {
		String[] objects = (String[]) value;

		if (objects.length > 0) {
			log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Additional_Objects + LoggerMessages.Newline);
		}

		IPGBuildSetting<?> upgradedSetting;
		upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
				(String[]) value, true);
		return upgradedSetting;
	}

	/**
	 * optionType here receives the legacy kind (firstType). A legacy boolean keeps its true/false
	 * value on the first target option. A legacy enum becomes true on the target option of the
	 * value whose GNU id matches, and unselected choices get no setting.
	 */
	protected IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType) {
		Boolean newBooleanValue;
		IPGBuildSetting<?> mappedOption;
		switch (optionType) {
		case 0: {
			newBooleanValue = Boolean.valueOf(value.toString());
			// With optionType 0, get(optionType) is the first value; an empty command skips the
			// log line, but the setting is still made.
			if (!eOptionValues.get(optionType).getVelratorOptionCommand().isEmpty()) {
				log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping
						+ eOptionValues.get(optionType).getVelratorOptionCommand() + LoggerMessages.Newline);
			}
			mappedOption = new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(),
					newBooleanValue);
			return mappedOption;
		}
		case 1: {
			for (EOptionValue eOptionValue : eOptionValues) {

				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping + eOptionValue.getVelratorOptionCommand() + LoggerMessages.Newline);
					mappedOption = new MbsBooleanPGBuildSetting(eOptionValue.getVelratorOptionId(), true);
					return mappedOption;
				}
			}
		}
		// A legacy enum with no matching value falls through to here, and the method returns null;
		// so does any other legacy kind.
		default:
			break;
		}
		return null;
	}

	/**
	 * For a legacy enum, returns the target kind of the value whose GNU id equals the value text;
	 * every other legacy kind uses the first value's target kind.
	 */
	protected int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		if (firstType == 1) {
			for (EOptionValue eOptionValue : eOptionValues) {

				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					return eOptionValue.getVelratorOptionValueType();
				}

			}
		} else {
			return eOptionValues.get(0).getVelratorOptionValueType();
		}
		// No enum value matched, so the first value's target kind is the fallback.
		return eOptionValues.get(0).getVelratorOptionValueType();
	}

	/**
	 * Result order: converted settings in input order, followed by the aggregated flag settings.
	 */
	@Override
	public List<IPGBuildSetting<?>> mapOptions(List<IPGBuildSetting<?>> legacySettings) {
		List<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();
		EOption eOption;

		// Without a configuration nothing is mapped and no flag settings are appended either, so
		// the result is empty.
		if (LlvmUpgraderOptionUtils.getConfiguration() == null) {
			return upgradedSettings;
		}

		for (IPGBuildSetting<?> setting : legacySettings) {

			String legacySettingBaseId = setting.getBaseId();
			// removeSessionID normalises the id before the EOption lookup; a setting with no
			// EOption produces nothing.
			legacySettingBaseId = LlvmUpgraderOptionUtils.removeSessionID(legacySettingBaseId);

			eOption = getUpgraderUtils().getGccEOption(legacySettingBaseId);
			if (eOption != null) {
				IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);
				if (newSetting != null) {
					upgradedSettings.add(newSetting);
				}
			}
		}

		// These are appended only after the loop, because every legacy setting must first have
		// added its flags to the sets.
		upgradedSettings.addAll(addFlagsToUserDefined());
		return upgradedSettings;
    }

	/**
	 * A true value selects the first value's target value id, and false yields an empty string;
	 * the command is logged in both cases.
	 */
	private IPGBuildSetting<?> addValueFromBoolean(EList<EOptionValue> eOptionValues, Object value) {
		String enumValue = "";

		if (Boolean.parseBoolean(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}

		log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping + eOptionValues.get(0).getVelratorOptionCommand());
		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	/**
	 * Matches the value against either the GNU value id or the value name, and the first match
	 * wins; returns null when nothing matches, which drops the setting.
	 */
	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {
		for (EOptionValue eOptionValue : eOptionValues) {
			if (eOptionValue.getGNUOptionValueId().equals(value.toString()) || eOptionValue.getName().equals(value.toString())) {
				if (!eOptionValue.getVelratorOptionCommand().isEmpty()) {
					log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping + eOptionValue.getVelratorOptionCommand());
				}
				return new MbsStringPGBuildSetting(eOptionValue.getVelratorOptionId(),eOptionValue.getVelratorOptionValueID());
			}
		}
		return null;
	}

	/**
	 * Dispatches on the legacy kind: boolean and enum legacy values are converted, and any other
	 * kind gives null.
	 */
	protected IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			mapedOption = addValueFromBoolean(eOptionValues, value);
			break;
		case 1:
			mapedOption = addValueFromEnum(eOptionValues, value);
			break;
		default:
			break;
		}
		return mapedOption;
	}

	/**
	 * Turns the legacy value into command text and hands it to addCommands, together with the
	 * EOptionValue whose target id selects the flag set.
	 */
	protected IPGBuildSetting<?> createMapForOptions(int firstType, Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			// A true boolean adds the first value's command unchanged; false adds nothing.
			String[] command = { eOptionValues.get(0).getVelratorOptionCommand() };
			if (Boolean.parseBoolean(value.toString())) {
				addCommands(command[0], eOptionValues.get(0));
			}
			break;
		case 1:
			// Only the first enum value whose GNU id matches contributes its command.
			for (EOptionValue eOptionValue : eOptionValues) {

				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					addCommands(eOptionValue.getVelratorOptionCommand(), eOptionValue);
					break;
				}
			}
			break;
		case 2:
			String command1 = "";
			// A string is appended to the command prefix, e.g. prefix "-D" with value "X" gives
			// "-DX"; an empty value adds nothing.
			if (!value.toString().isEmpty() && eOptionValues.get(0).getVelratorOptionCommand() != null) {
				command1 = eOptionValues.get(0).getVelratorOptionCommand() + value;
				addCommands(command1, eOptionValues.get(0));
			}
			break;
		case 3:
			for (String s : (String[])value) {
				// A grouped library list is rewritten: "--start-group -la --end-group" splits to
				// "--start-group -la " and becomes "--start-group -la -Wl,--end-group"; text after
				// the first end-group marker is not kept.
				if(s.startsWith("--start-group")) {
					String[] command2;
					command2 = s.split("--end-group");
					s = command2[0]+"-Wl,--end-group";
				}
				// Entries that start with a quote followed by a dollar sign log a warning but are
				// still added.
				if (s.startsWith("\"$")) {
					log.logMessage(LoggerMessages.Warning + LoggerMessages.Additional_Objects);
				}
				addCommands(s, eOptionValues.get(0));
			}
			break;
		default:
			break;
		}
		// mapedOption is never assigned, so this always returns null.
		return mapedOption;
	}

	/**
	 * Routes a command to the flag set whose target option id matches, and ignores ids that are
	 * not listed. optionCanBeSet comes last in each condition, so it runs, and logs, at most once
	 * per command, and only after the id and prefix checks pass.
	 */
	private void addCommands(Object value, EOptionValue eOptionValues) {
		String id = eOptionValues.getVelratorOptionId();

		if ("com.velrator.cdt.managedbuild.llvm.core.option.warnings.otherFlags".equals(id) && optionCanBeSet(value.toString())) {
			warningFlags.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.rl78.option.otherOptimization".equals(id) && optionCanBeSet(value.toString())) {
			optimizationFlags.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.debug.otherFlags".equals(id) && optionCanBeSet(value.toString())) {
			debugFlags.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.assembler.source.userDefinedOptions".equals(id) && (!value.toString().startsWith("-Wa,")) && optionCanBeSet(value.toString())) {
			userDefinedOptionsAssembler.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.assembler.source.userDefinedOptions".equals(id) && value.toString().startsWith("-Wa,")) {
			String newValue = value.toString().replace("-Wa,", "");
			userDefinedOptionsAssembler.add(newValue.toString());
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.userDefinedOptions".equals(id) && (!value.toString().startsWith("-Wl")) && optionCanBeSet(value.toString())) {
			userDefinedOptionsLinker.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.userDefinedOptions".equals(id) && value.toString().startsWith("-Wl")) {
			String newValue = value.toString().replace("-Wl,", "");
			userDefinedOptionsLinker.add(newValue.toString());
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions".equals(id) && optionCanBeSet(value.toString())) {
			userDefinedOptionsCompiler.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedCompiler".equals(id) && optionCanBeSet(value.toString())) {
			userDefinedCompiler.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedAssembler".equals(id) && optionCanBeSet(value.toString())) {
			userDefinedAssembler.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.objcopy.general.userDefinedOptions".equals(id) && optionCanBeSet(value.toString())) {
			userDefinedObjcopy.add(setValue(value.toString()));
		} else if ("com.velrator.cdt.managedbuild.llvm.core.option.printSize.general.otherFlags".equals(id) && optionCanBeSet(value.toString())) {
			userDefinedPrintsize.add(setValue(value.toString()));
		}

	}

	/**
	 * Returns the table's replacement for a non-blank command, or else the command itself. It is
	 * called only after optionCanBeSet has accepted the command, so a blank replacement never
	 * reaches here.
	 */
	private String setValue(String command) {
		if(userDefinedOptions.containsKey(command) && !command.isBlank()) {
			return userDefinedOptions.get(command);
		}
		return command;
	}

	/**
	 * There are three outcomes: a flag with a non-blank replacement is accepted with a replacement
	 * warning, an unknown flag is accepted and logged as mapped, and a flag mapped to a blank
	 * value is rejected as unsupported.
	 */
	private boolean optionCanBeSet(String value) {

		if (userDefinedOptions.containsKey(value) && ! userDefinedOptions.get(value).isBlank()) {
			log.logMessage(LoggerMessages.Warning + LoggerMessages.Option + value + LoggerMessages.Option_Replaced + userDefinedOptions.get(value) + LoggerMessages.Newline);
			return true;
		} else if(!userDefinedOptions.containsKey(value)) {
			log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Mapping + value + LoggerMessages.Newline);
			return true;
		}
		log.logMessage(LoggerMessages.Warning + LoggerMessages.Option + value + " " + LoggerMessages.Not_Supported + LoggerMessages.Newline);

		return false;
	}

	/**
	 * Duplicates in each set collapse, and the flags keep the order in which they were added.
	 */
	protected ArrayList<IPGBuildSetting<?>> addFlagsToUserDefined() {
		// All ten settings are built even when a set is empty, so each target option always
		// appears in the result.
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();


		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.warnings.otherFlags",warningFlags.toArray(new String[warningFlags.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.debug.otherFlags",debugFlags.toArray(new String[debugFlags.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.rl78.option.otherOptimization",optimizationFlags.toArray(new String[optimizationFlags.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions",userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.assembler.source.userDefinedOptions",userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.userDefinedOptions",userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedCompiler",userDefinedCompiler.toArray(new String[userDefinedCompiler.size()]), true));

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedAssembler",userDefinedAssembler.toArray(new String[userDefinedAssembler.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.objcopy.general.userDefinedOptions",userDefinedObjcopy.toArray(new String[userDefinedObjcopy.size()]), true));
		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.printSize.general.otherFlags",userDefinedPrintsize.toArray(new String[userDefinedPrintsize.size()]), true));

		return upgradedSettings;
	}

	/**
	 * Clears the ten flag sets but not the replacement table; without this, flags from an earlier
	 * run would be emitted again by the next mapOptions.
	 */
	protected void resetMaps() {
		warningFlags.clear();
		debugFlags.clear();
		optimizationFlags.clear();
		userDefinedOptionsAssembler.clear();
		userDefinedOptionsLinker.clear();
		userDefinedOptionsCompiler.clear();
		userDefinedCompiler.clear();
		userDefinedAssembler.clear();
		userDefinedObjcopy.clear();
		userDefinedPrintsize.clear();
	}

	/**
	 * Loads the table from a file path; if the file is missing, the error is logged and the
	 * previously loaded table stays in use, which is empty if none was loaded before.
	 */
	@Deprecated
	public void initiateMapping(@NonNull LlvmUpgraderMBOptionsData optionsData, String path) {

		try {
			userDefinedOptions = LlvmUpgraderConversionUtilities.initializeMap(path);
		} catch (FileNotFoundException e) {
			LlvmPluginUtils.logException("Cannot initialize map", e);
		}
		// The sets are cleared after the table loads and before mapping, so each call starts with
		// no carried-over flags.
		resetMaps();
		// isCpp picks either the C++ settings list or the plain one; when the chosen list is null,
		// the new settings are left untouched.
		if (!LlvmUpgraderOptionUtils.isCpp()) {

			if(optionsData.getOldSettings() !=null) {
				optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
			}

		} else {

			if(optionsData.getOldSettingsCPP() !=null) {

					optionsData.setNewSettings(mapOptions(optionsData.getOldSettingsCPP()));
			}

		}
	}

	/**
	 * Same flow as the path variant, but the table is loaded from a URL, with no checked exception
	 * to handle.
	 */
	public void initiateMapping(@NonNull LlvmUpgraderMBOptionsData optionsData, URL path) {

		userDefinedOptions = LlvmUpgraderConversionUtilities.initializeMap(path);

		resetMaps();
		if (!LlvmUpgraderOptionUtils.isCpp()) {

			if(optionsData.getOldSettings() !=null) {
				optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
			}

		} else {
			if(optionsData.getOldSettingsCPP() !=null) {
					optionsData.setNewSettings(mapOptions(optionsData.getOldSettingsCPP()));
			}

		}
	}

	protected LlvmUpgraderOptionUtils getUpgraderUtils() {
		return upgraderUtils;
	}

	protected void setUpgraderUtils(LlvmUpgraderOptionUtils upgraderUtils) {
		this.upgraderUtils = upgraderUtils;
	}
}
