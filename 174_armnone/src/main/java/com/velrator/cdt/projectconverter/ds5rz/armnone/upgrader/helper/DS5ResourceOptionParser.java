package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderConversionUtilities;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.IOptionParser;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Converts per-resource legacy build settings into Velrator settings. The flag sets persist across
 * calls, so each conversion run must start with initiateMapping to clear them.
 */
public class DS5ResourceOptionParser implements IOptionParser {
	private DS5UpgraderOptionUtils upgraderUtils = null;

	protected Map<String, String> customToolMap = new HashMap<String, String>();

	protected Set<String> userDefinedOptionsCompiler = new LinkedHashSet<String>();
	protected Set<String> optimizationFlagsCompiler = new LinkedHashSet<String>();
	protected Set<String> warningFlagsCompiler = new LinkedHashSet<String>();
	/**
	 * Like the compiler sets, these assembler sets are cleared by resetMaps.
	 */
	private Set<String> userDefinedOptionsAssembler = new LinkedHashSet<String>();
	private Set<String> warningFlagsAssembler = new LinkedHashSet<String>();

	public DS5ResourceOptionParser(DS5UpgraderOptionUtils upgraderUtils) {
		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * this method is used to get EOption for newly converted Velrator option ID's
	 * and corresponding IPGBuildSetting
	 *
	 * @param eOption
	 *            utility class wrapper for option
	 * @param legacySetting
	 *            Build setting for legacy option
	 * @return new PGBuildsetting
	 */
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		IPGBuildSetting<?> upgradedSetting = null;
		Object value = legacySetting.getValue();
		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();
		int firstType = eOption.getGNUOptionValueType();
		try {
			// A null legacy value yields no upgraded setting rather than an error.
			if (value != null) {
				// dispatch on the Velrator option value type
				int optionType = getOptionType(firstType, eOptionValues, value);
				switch (optionType) {
				case 0:
					upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
					break;
				case 1:
					// This value is overwritten on the next line, so the enum conversion decides
					// the result.
					upgradedSetting = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), value.toString());
					upgradedSetting = setEnumValues(firstType, eOptionValues, value);
					break;
				case 2:
					upgradedSetting = setStringValues(firstType, value, eOptionValues);
					break;
				case 3:
					// Always null; the values only go into the flag sets, which mapOptions turns
					// into settings at the end.
					upgradedSetting = createMapForStringList(firstType, eOptionValues, value);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
							(String[]) value, true);
					break;

				default:
					break;
				}
			}

		} catch (Exception ex) {
			RGccMBPluginUtils.logException("Error: Invalid eOption type", ex); //$NON-NLS-1$
		}
		return upgradedSetting;
	}

	/**
	 * Returns the Velrator option value type. For a legacy enum option the value
	 * whose id matches the processed value is used, otherwise the first one.
	 *
	 * @param firstType
	 *            legacy option value type
	 * @param eOptionValues
	 *            mapped option values
	 * @param value
	 *            legacy value
	 * @return Velrator option value type
	 */
	private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		// A legacy enum is matched on its processed id; when nothing matches, or for other types,
		// the first mapped value sets the type, so the list must hold at least one entry.
		if (firstType == 1) {
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					return eOptionValues.get(i).getVelratorOptionValueType();
				}
			}
		}
		return eOptionValues.get(0).getVelratorOptionValueType();
	}

	private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType) {
		switch (optionType) {
		case 0:
			Boolean booleanValue = Boolean.valueOf(value.toString());
			// optionType is 0 here, so this always reads the first mapped value.
			return new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(), booleanValue);

		case 1:
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					return new MbsBooleanPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(), true);
				}
			}
			// An enum value with no matching mapping yields null, so the setting is dropped.
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * this method is used to add String command to String List
	 *
	 * @param eOptionValues
	 * @param value
	 *            space separated options
	 * @param prefix
	 *            prefix added to every option
	 */
	private void addStringtoStringList(EList<EOptionValue> eOptionValues, Object value, String prefix) {
		// Splits on single spaces; empty options from doubled, leading or trailing spaces are skipped.
		String[] options = ((String) value).split(" "); //$NON-NLS-1$
		for (String opt : options) {
			if (!opt.isEmpty()) {
				addCommands(prefix + opt, eOptionValues.get(0));
			}
		}
	}

	/**
	 * This method is used to create map for OptionValue of type ArraySort
	 * this value is further used for setting up corresponding value for option
	 * ArraySort
	 *
	 * @param firstType
	 * @param eOptionValues
	 * @param value
	 * @return
	 */
	private IPGBuildSetting<?> createMapForStringList(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		switch (firstType) {

		case 0:
			// Linker scripts are passed through as a one-element list instead of being collected
			// as flags.
			if (eOptionValues.get(0).getVelratorOptionId().contains("linkerscript")) {
				String val[] = new String[1];
				val[0] = value.toString();
				return new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), val, true);
			}
			String[] command = new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			// A boolean option adds its command only when true; false contributes nothing.
			if (Boolean.valueOf(value.toString())) {
				addCommands(command[0], eOptionValues.get(0));
			}
			break;
		case 1:
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					addCommands(eOptionValues.get(i).getVelratorOptionCommand(), eOptionValues.get(i));
					// Only the first matching enum value adds its command.
					break;
				}
			}
			break;
		case 2:
			if (eOptionValues.get(0).getVelratorOptionId().contains("assembler")) {
				// Assembler flags pass through the compiler driver, so each gets "-Wa,", e.g. "-g"
				// becomes "-Wa,-g".
				addStringtoStringList(eOptionValues, value, "-Wa,");
			} else {
				addStringtoStringList(eOptionValues, value, "");
			}
			break;
		case 3:
			for (String s : (String[]) value) {
				addCommands(s, eOptionValues.get(0));
			}
			break;
		default:
			break;
		}
		return null;
	}

	private IPGBuildSetting<?> setStringValues(int firstType, Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			if (Boolean.valueOf(value.toString())) {
				mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), eOptionValues.get(0).getVelratorOptionCommand());
			}
			break;
		case 2:
			mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
					eOptionValues.get(0).getVelratorOptionCommand() + value.toString());
			break;
		default:
			break;
		}
		return mapedOption;
	}

	private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		IPGBuildSetting<?> mapedOption = null;

		switch (firstType) {
		case 0:
			mapedOption = addValueBoolean(eOptionValues, value);
			break;
		case 1:
			mapedOption = addValueFromEnum(eOptionValues, value);
			break;
		default:
			break;
		}
		return mapedOption;
	}

	private IPGBuildSetting<?> addValueBoolean(EList<EOptionValue> eOptionValues, Object value) {
		// False maps to an empty enum value, not to null, so the setting is still emitted.
		String enumValue = ""; //$NON-NLS-1$
		if (Boolean.valueOf(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}
		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {
		for (int i = 0; i < eOptionValues.size(); i++) {
			// Need to check for both Id and name
			if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))
					|| eOptionValues.get(i).getName().equals(value.toString())) {
				return new MbsStringPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(),
						eOptionValues.get(i).getVelratorOptionValueID());
			}
		}
		return null;
	}

	
	/**
	 * this method executes upgrading rules and returns the new option id based
	 * on upgrading rules
	 *
	 * @param legacySettings
	 *            build settings read from Legacy
	 * @return upgraded build settings
	 */
	public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> legacySettings) {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();

		for (IPGBuildSetting<?> setting : legacySettings) {
			String legacySettingBaseId = setting.getBaseId();
			EOption eOption;
			// The session id is stripped before lookup so ids from different sessions resolve to
			// the same option.
			legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);
			String newId = getUpgraderUtils().processId(legacySettingBaseId);
			// Looks the id up first with getGNUECOption and falls back to getGNUEOption when that
			// finds nothing.
			eOption = getUpgraderUtils().getGNUECOption(newId);
			if (eOption == null) {
				eOption = getUpgraderUtils().getGNUEOption(newId);
			}
			if (eOption != null) {
				IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);
				if (newSetting != null) {
					upgradedSettings.add(newSetting);
				}
			}
		}
		// The collected flag lists go last, after every legacy setting has been visited, so they
		// hold each contributed flag.
		upgradedSettings.addAll(addOptionsToOther());
		return upgradedSettings;
	}


	/**
	 * Initiate Mapping process for all settings returned via getSettings()
	 *
	 * @param optionsData
	 *            mbOptions
	 */
	public void initiateMapping(@NonNull GccUpgraderMBOptionsData optionsData) {
		// Must come before mapping so flags from a previous resource do not leak into this one.
		resetMaps();
		if (optionsData.getOldSettings() != null) {
			optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
		}
	}

	/**
	 * Resets the compiler and assembler option sets
	 */
	private void resetMaps() {
		userDefinedOptionsCompiler.clear();
		warningFlagsCompiler.clear();
		optimizationFlagsCompiler.clear();
		userDefinedOptionsAssembler.clear();
		warningFlagsAssembler.clear();
	}

	/**
	 * this method is used to get the commands for all options in Others
	 * category
	 *
	 * @param value
	 *            command to add
	 * @param eOptionValue
	 *            is EclipseCategory data model class Object
	 */
	private void addCommands(Object value, EOptionValue eOptionValue) {
		String id = eOptionValue.getVelratorOptionId();
		// Commands for any id not listed here are silently dropped.
		if (id.equals(DS5ConverterConstants.ILG_COMPILER_C_OTHER)
				|| id.equals(DS5ConverterConstants.ILG_COMPILER_CPP_OTHER)) {
			userDefinedOptionsCompiler.add(value.toString());
		} else if (id.equals(DS5ConverterConstants.ILG_COMPILER_C_WARNINGS)
				|| id.equals(DS5ConverterConstants.ILG_COMPILER_CPP_WARNINGS)) {
			warningFlagsCompiler.add(value.toString());
		} else if (id.equals(DS5ConverterConstants.ILG_ASSEMBLER_OTHER)) {
			userDefinedOptionsAssembler.add(value.toString());
		} else if (id.equals(DS5ConverterConstants.ILG_ASSEMBLER_OTHER_WARNINGS)) {
			warningFlagsAssembler.add(value.toString());
		}
	}

	/**
	 * this method is used to add all current options to Other category
	 */
	private ArrayList<IPGBuildSetting<?>> addOptionsToOther() {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();
		IResourceConfiguration resConf = DS5UpgraderOptionUtils.getResourceConfiguration();
		// Matching is by substring: "x.cpp" also contains ".c", hence the exclusion, and any name
		// containing ".s" in any case, such as "a.sx", is treated as assembler.
		if (resConf.getName().contains(".c") && !resConf.getName().contains(".cpp")) {
			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_COMPILER_C_OTHER,
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_COMPILER_C_WARNINGS,
					warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

		} else if (resConf.getName().contains(".cpp")) {

			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_COMPILER_CPP_OTHER,
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_COMPILER_CPP_WARNINGS,
					warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

		} else if (resConf.getName().contains(".asm") || resConf.getName().toLowerCase().contains(".s")) {
			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_ASSEMBLER_OTHER,
					userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]), true));
			upgradedSettings.add(new MbsStringListPGBuildSetting(DS5ConverterConstants.ILG_ASSEMBLER_OTHER_WARNINGS,
					warningFlagsAssembler.toArray(new String[warningFlagsAssembler.size()]), true));
		}
		return upgradedSettings;
	}

	protected DS5UpgraderOptionUtils getUpgraderUtils() {
		return upgraderUtils;
	}

	protected void setUpgraderUtils(DS5UpgraderOptionUtils upgraderUtils) {
		this.upgraderUtils = upgraderUtils;
	}

	@Override
	public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> legacySettings) {
		// This entry point of the interface always returns null; mapping goes through
		// initiateMapping instead.
		return null;
	}

}
