package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Converts one file's legacy option settings into new ones; commands from options that have no
 * direct counterpart are gathered into a single user-defined options setting.
 */
public class LlvmUpgraderResourceOptionParser implements ILlvmOptionParser {

	/**
	 * This list accumulates across every mapOptions call on the same parser; commands keep the
	 * order in which they were added, and repeated ones are kept.
	 */
	protected List<String> userDefinedOptionsCompiler = new ArrayList<String>();

	private LlvmUpgraderOptionUtils upgraderUtils = null;

	public LlvmUpgraderResourceOptionParser(LlvmUpgraderOptionUtils upgraderUtils) {

		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * Maps the legacy build setting value to the New build value.
	 *
	 * @param eOption
	 * @param legacySetting
	 * @return the upgraded setting, or null if none applies
	 */
	@Override
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {

		IPGBuildSetting<?> upgradedSetting = null;
		Object value = ((IPGBuildSetting<?>) legacySetting).getValue();
		// Legacy value types used here: 0 is boolean, 1 is enumerated, 2 is string and 3 is string
		// list.
		int firstType = eOption.getGNUOptionValueType();
		int optionType;

		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();

		try {
			if (value != null) {
				// For enumerated legacy values the target type can differ for each choice, so it
				// is looked up by the selected value.
				optionType = getOptionType(firstType, eOptionValues, value);

				switch (optionType) {

				case 0:
					upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
					break;
				case 1:
					upgradedSetting = setEnumValues(firstType, eOptionValues, value);
					break;
				case 2:
					upgradedSetting = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), value.toString());
					break;
				case 3:
					upgradedSetting = createMapForOptions(firstType, value, eOptionValues);
					break;
				// Types 4, 5 and 7 all take the legacy value as a String array; any other value
				// type makes the cast fail, and the exception is caught and logged below.
				case 4:
					// fall through
				case 5:
					// fall through
				case 7:
					upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
							filterAssemblerSymbolDefines(eOptionValues.get(0).getVelratorOptionId(), (String[]) value), true);
					break;
				default:
					// Invalid option type
				}
			}
		} catch (Exception ex) {
			LlvmPluginUtils.logException("Error: Invalid eOption type", ex);
		}
		return upgradedSetting;
	}

	private String[] filterAssemblerSymbolDefines(String baseID, String[] assSymbolDefines) {

		if ("com.velrator.cdt.managedbuild.gcc.core.option.assembler.includes.symbolDefines".equals(baseID)) {
			List<String> localSymbols = new ArrayList<>();
			for (String symbol : assSymbolDefines) {
				// For assembler symbol defines, only entries written as "NAME=value" are kept;
				// bare names are dropped.
				if (symbol.contains("=")) {
					localSymbols.add(symbol);
				}
			}
			return localSymbols.toArray(new String[localSymbols.size()]);
		}
			return assSymbolDefines;
	}

	/**
	 * converts old build setting values to the value compatible to New build setting values.
	 *
	 * @param legacySettings
	 * @return the upgraded settings
	 */
	@Override
	public List<IPGBuildSetting<?>> mapOptions(List<IPGBuildSetting<?>> legacySettings) {

		List<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();

		for (IPGBuildSetting<?> setting : legacySettings) {
			String legacySettingBaseId = setting.getBaseId();
			// Session suffixes are removed so the id matches the GNU option ids used as map keys.
			legacySettingBaseId = LlvmUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);
			EOption eOption = getUpgraderUtils().getGccEOption(legacySettingBaseId);
			if (eOption != null) {
				IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);

				if (newSetting != null) {
					upgradedSettings.add(newSetting);
				}
			}
		}

		// This is always appended, even when no commands were collected, so a matching resource
		// always receives the user-defined setting.
		upgradedSettings.addAll(addFlagsToUserDefined());

		return upgradedSettings;
	}

	/**
	 * Sets boolean values to the options
	 *
	 * @param value
	 * @param eOptionValues
	 * @param optionType
	 * @return the boolean setting, or null if none matches
	 */
	private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType) {

		IPGBuildSetting<?> newSetting = null;
		Boolean newBooleanValue;

		switch (optionType) {
		case 0:
			newBooleanValue = Boolean.valueOf(value.toString());
			// Because optionType is 0 here, this always reads the first option value.
			newSetting = new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(), newBooleanValue);
			break;
		case 1:
			for (EOptionValue eOptionValue : eOptionValues) {
				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					newSetting = new MbsBooleanPGBuildSetting(eOptionValue.getVelratorOptionId(), true);
					break;
				}
			}
			break;
		}

		return newSetting;
	}

	/**
	 * @param firstType
	 * @param eOptionValues
	 * @param value
	 * @return the Velrator option value type
	 */
	private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {

		if (firstType == 1) {
			for (EOptionValue eOptionValue : eOptionValues) {
				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					// When no choice matches, the fallback below uses the first value's type.
					return eOptionValue.getVelratorOptionValueType();
				}
			}
		} else {
			return eOptionValues.get(0).getVelratorOptionValueType();
		}

		return eOptionValues.get(0).getVelratorOptionValueType();
	}

	/**
	 * @param eOptionValues
	 * @param value
	 * @return the string setting
	 */
	private IPGBuildSetting<?> addValueFromBoolean(EList<EOptionValue> eOptionValues, Object value) {

		String enumValue = "";
		// True selects the first value's Velrator id, and false gives an empty string, which clears
		// the setting.
		if (Boolean.parseBoolean(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}
		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	/**
	 * @param eOptionValues
	 * @param value
	 * @return the string setting, or null if none matches
	 */
	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {

		for (EOptionValue eOptionValue : eOptionValues) {
			// A choice matches by its GNU value id or by its display name.
			if ((eOptionValue.getGNUOptionValueId().equals(value.toString())) || eOptionValue.getName().equals(value.toString())) {
				return new MbsStringPGBuildSetting(eOptionValue.getVelratorOptionId(), eOptionValue.getVelratorOptionValueID());
			}
		}
		return null;
	}

	/**
	 * Sets List values to the Enum type options
	 *
	 * @param firstType
	 * @param eOptionValues
	 * @param value
	 * @return the mapped setting
	 */
	private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value) {

		IPGBuildSetting<?> mapedOption = null;

		switch (firstType) {

		case 0:
			mapedOption = addValueFromBoolean(eOptionValues, value);
			break;
		case 1:
			mapedOption = addValueFromEnum(eOptionValues, value);
			break;
		}

		return mapedOption;
	}

	/**
	 * Collects the commands of the MAP, Command type options as user defined options
	 *
	 * @param firstType
	 * @param value
	 * @param eOptionValues
	 * @return always null
	 */
	private IPGBuildSetting<?> createMapForOptions(int firstType, Object value, EList<EOptionValue> eOptionValues) {

		IPGBuildSetting<?> mapedOption = null;
		String[] stringOptions;
		String[] command;

		switch (firstType) {

		case 0:
			command = new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			if (Boolean.parseBoolean(value.toString())) {
				addCommands(command[0]);
			}
			break;
		case 1:
			for (EOptionValue eOptionValue : eOptionValues) {
				if (eOptionValue.getGNUOptionValueId().equals(value.toString())) {
					addCommands(eOptionValue.getVelratorOptionCommand());
					break;
				}
			}
			break;
		case 2:
			command = new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			// The value is appended directly to the command, e.g. "-O" with "2" gives "-O2".
			addCommands(command[0] + value.toString());
			break;
		case 3:
			stringOptions = (String[]) value;
			for (String option : stringOptions) {
				addCommands(option);
			}
			break;
		}

		return mapedOption;
	}

	private void addCommands(Object value) {

		userDefinedOptionsCompiler.add(value.toString());
	}

	private ArrayList<IPGBuildSetting<?>> addFlagsToUserDefined() {

		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();
		IResourceConfiguration resConf = LlvmUpgraderOptionUtils.getResourceConfiguration();

		// The checks use contains rather than endsWith, so a name such as "x.cfg.s" is sent to the
		// compiler branch; the lower-casing lets ".S" files reach the assembler branch.
		if (resConf.getName().contains(".c") || resConf.getName().contains(".cpp")) {
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions",
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
		} else if (resConf.getName().contains(".asm") || resConf.getName().toLowerCase().contains(".s")) {
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.llvm.core.option.assembler.source.userDefinedOptions",
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
		}

		return upgradedSettings;
	}

	/**
	 * Initiates the mapping of old build setting options to New build setting options.
	 *
	 * @param optionsData
	 */
	public void initiateMapping(@NonNull LlvmUpgraderMBOptionsData optionsData) {

		// When there are no old settings, new settings are left unchanged.
		if (null != optionsData.getOldSettings()) {
			optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
		}
	}

	protected LlvmUpgraderOptionUtils getUpgraderUtils() {

		return upgraderUtils;
	}

	protected void setUpgraderUtils(LlvmUpgraderOptionUtils upgraderUtils) {

		this.upgraderUtils = upgraderUtils;
	}
}
