package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderConversionUtilities;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.IOptionParser;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.RzOptionsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Converts legacy GNU settings of a single resource into new option settings. Flags that map to
 * the compiler or assembler "other" fields are collected in sets during mapOptions and emitted
 * together at the end, so one instance must not be shared across concurrent mappings.
 */
public class RzResourceOptionParser implements IOptionParser {



	private RzUpgraderOptionUtils upgraderUtils = null;


	protected Map<String, String> customToolMap = new HashMap<>();

	protected Set<String> userDefinedOptionsCompiler = new HashSet<>();

	protected Set<String> optimizationFlagsCompiler = new HashSet<>();


	protected Set<String> warningFlagsCompiler = new HashSet<>();

    /**
     * Like the compiler sets, the assembler sets are cleared by resetMaps at the start of every
     * initiateMapping call on this instance.
     */
    private Set<String> userDefinedOptionsAssembler = new HashSet<>();

	private Set<String> warningFlagsAssembler = new HashSet<>();


	/**
	 * Constructor.
	 * @param upgraderUtils - Upgrader Utility methods
	 */
	public RzResourceOptionParser(RzUpgraderOptionUtils upgraderUtils) {
		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * Upgrade the old framework setting into new framework using option type
	 *
	 * @param eOption - GNUTORENESAS option
	 * @param legacySetting - legacy setting
	 * @return the upgraded setting
	 */
	@Override
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		IPGBuildSetting<?> upgradedSetting = null;
		Object value = legacySetting.getValue();

		EList<EOptionValue>eOptionValues = eOption.getEOptionValue();
		int firstType = eOption.getGNUOptionValueType();

		try {
			if (value != null) {
				// The type is taken from the matching option value, not from the first one,
				// because an enum option can map its entries to different Velrator value types.
				int optionType = getOptionType(firstType, eOptionValues, value);
				switch (optionType) {
				case 0:
					upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
					break;
				case 1:
					upgradedSetting = setEnumValues(firstType, eOptionValues, value);
					break;
				case 2:
					upgradedSetting = setStringValues(firstType, value, eOptionValues);
					break;
				case 3:
					upgradedSetting = createMapForStringList(firstType, eOptionValues, value);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					// Types 4 to 9 all copy the legacy value unchanged as a string list, so the
					// value must already be a String[] or the cast fails and the setting is logged
					// and dropped.
					upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), (String[])value, true);
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			RGccMBPluginUtils.logException("Error: Invalid eOption type", ex);
		}
		return upgradedSetting;
	}

	/**
	 * Get the correct source for options
	 * @param firstType - the type of the option
	 * @param eOptionValues - option values list
	 * @param value - option value
	 * @return the correct type of the option
	 */
	private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		// Only enum options (type 1) search for a matching value. When nothing matches, or the
		// option is of another type, the first value's type is used, which throws if the list is
		// empty.
		if (firstType == 1) {
			for (int i = 0; i < eOptionValues.size(); i++) {
				// A value matches on either ID form. processId produces the "{configtype}" form,
				// and getCompatibleId2 places the library macro just after "option".
				if (eOptionValues.get(i).getGNUOptionValueId().equals( upgraderUtils.processId(value.toString())) ||
						eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))) {
					return eOptionValues.get(i).getVelratorOptionValueType();
				}

			}
		}
		return eOptionValues.get(0).getVelratorOptionValueType();
	}

	/**
	 * Set the boolean values in the new framework
	 * @param value - option value
	 * @param eOptionValues - list with all option values
	 * @param optionType - the type of the option
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType) {
		switch (optionType) {
		case 0:
			Boolean newBooleanValue = Boolean.valueOf(value.toString());
			// optionType is 0 in this case, so this is the same as index 0.
			return new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(), newBooleanValue);

		case 1:
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals( upgraderUtils.processId(value.toString())) ||
						eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))) {
					return new MbsBooleanPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(), true);
				}

			}
			// An enum value that matches none of the entries returns null, and no setting is
			// produced for it.
			break;
		}

		return null;
	}

	/**
	 * Create maps for List of Strings
	 * @param firstType - option type
	 * @param eOptionValues - option values
	 * @param value - option value
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> createMapForStringList(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		switch (firstType) {
		case 0:
			// A boolean linker script option keeps its value as a one-element list. Any other
			// boolean only adds its command to an "other" set, and only when the value is true.
			if (eOptionValues.get(0).getVelratorOptionId().contains("linkerscript")) {

				String[] val = new String[1];
				val[0] = value.toString();
				return new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), val, true);

			} else {

				String[] command = new String[1];
				command[0] = eOptionValues.get(0).getVelratorOptionCommand();
				if (Boolean.valueOf(value.toString()))
					addCommands(command[0], eOptionValues.get(0));




			}
			// Every path except the linker script returns null. The effect is only in the
			// collected sets, which are emitted later by addOptionsToOther.
			break;
		case 1:
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals( upgraderUtils.processId(value.toString())) ||
						eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString()))) {
					addCommands(eOptionValues.get(i).getVelratorOptionCommand(), eOptionValues.get(i));
					break;
				}
			}
			break;
		case 2:
			String[] command=new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			// The command prefix and the value are joined with no separator. For example, a
			// command "-D" with value "X" gives "-DX".
			addCommands(command[0] + value.toString(), eOptionValues.get(0));
			break;
		case 3:
			IPGBuildSetting<?> entryPoint = null;
			for (String s: (String[]) value) {
				// The first entry that looks like an entry point setting, containing "_Reset" or
				// starting with "-e", becomes its own setting. All other entries are added to the
				// "other" set. Example: "-eStart" becomes "-Wl,-eStart".
				if (entryPoint == null && (s.contains("_Reset") || s.startsWith("-e"))) {
					if (! s.contains("-Wl,")) {
						s = "-Wl," + s;
					}
					entryPoint = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint", s);
					continue;
				}
				addCommands(s, eOptionValues.get(0));
			}

			return entryPoint;
		}
		return null;
	}

	/**
	 * Set strings as options
	 * @param firstType - option type
	 * @param value - option Values
	 * @param eOptionValues - option list
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> setStringValues(int firstType, Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			// A false boolean yields null here, so no setting is created. addValueBoolean instead
			// writes an empty string.
			if (Boolean.valueOf(value.toString())) {
				mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), eOptionValues.get(0).getVelratorOptionCommand());
			}
			break;
		case 2:
			mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), eOptionValues.get(0).getVelratorOptionCommand() + value.toString());
			break;
		}
		return mapedOption;
	}

	/**
	 * Add Enum String options
	 * @param firstType - The type of the options
	 * @param eOptionValues - All values of the option
	 * @param value - The option value
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			mapedOption = addValueBoolean(eOptionValues, value);
			break;

		case 1:
			mapedOption = addValueFromEnum(eOptionValues, value);
			break;
		}

		return mapedOption;
	}
	/**
	 * Add Boolean options to new framework
	 * @param eOptionValues - List of option values
	 * @param value - The option value
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> addValueBoolean(EList<EOptionValue> eOptionValues, Object value) {

		String enumValue = "";
		if (Boolean.valueOf(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}

		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	/**
	 * Add Enum String options to the new framework
	 * @param eOptionValues - List of option values
	 * @param value - The option value
	 * @return the upgraded setting
	 */
	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {
		for (int i = 0; i < eOptionValues.size(); i++) {
			if (eOptionValues.get(i).getGNUOptionValueId().equals( upgraderUtils.processId(value.toString())) ||
					eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())) ||
					eOptionValues.get(i).getName().equals(value.toString())) {
				return new MbsStringPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(), eOptionValues.get(i).getVelratorOptionValueID());
			}
		}
		return null;
	}

	/**
	 * Map GNU options to new framework Options
	 * @param legacySettings - setting The setting
	 * @return the list with all the options
	 */
	public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> legacySettings) {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();
		if (legacySettings.size() > 0) {
			for(IPGBuildSetting<?> setting : legacySettings) {

				String legacySettingBaseId = setting.getBaseId();
				// The session part is removed before lookup because the ecore maps are keyed by ID
				// without it.
				legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);
				String newId = getUpgraderUtils().processId(legacySettingBaseId);
				EOption eOption;
				// The global isCpp flag decides which map is searched, so it must be set before
				// mapping starts.
				if (RzUpgraderOptionUtils.isCpp()) {
					eOption = getUpgraderUtils().getGNUECOption(newId);
				} else {
					eOption = getUpgraderUtils().getGNUEOption(newId);
				}

				if(eOption != null) {
					IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);
					if(newSetting != null) {
						upgradedSettings.add(newSetting);
					}
				}
			}
			// The combined "other" settings are added after all individual settings, and only when
			// the input is not empty.
			upgradedSettings.addAll(addOptionsToOther());
			return upgradedSettings;
		}

		return upgradedSettings;
	}

	/**
	 *
	 * Map the old settings of the options data into new settings.
	 *
	 * @param optionsData -  RZ specific optionsData instance.
	 */
	public void initiateMapping (@NonNull RzOptionsData optionsData) {
		// The compiler sets are cleared here so that one resource's flags do not leak into the
		// next.
		resetMaps();

		if(optionsData.getOldSettings() != null) {
			optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
		}
	}

	/**
	 * Reset the miscellaneous options
	 */
	private void resetMaps() {
		userDefinedOptionsCompiler.clear();
		warningFlagsCompiler.clear();
		optimizationFlagsCompiler.clear();
		userDefinedOptionsAssembler.clear();
		warningFlagsAssembler.clear();
	}

	/**
	 * Combine the options into commands
	 * @param value - The option value
	 * @param eOptionValue - The values list to identify the type of the option
	 */
	private void addCommands(Object value, EOptionValue eOptionValue) {
		String id = eOptionValue.getVelratorOptionId();
		// Values with any other Velrator ID are dropped without notice.
		if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined") || id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined")) {
			userDefinedOptionsCompiler.add(value.toString());
		} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings") || id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings")) {
			warningFlagsCompiler.add(value.toString());
		} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other")) {
	        userDefinedOptionsAssembler.add(value.toString());
		} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings")) {
	        warningFlagsAssembler.add(value.toString());

		}

	}


	/**
	 * Add Combined Options to the Other fields
	 * @return the upgraded settings
	 */
	private ArrayList<IPGBuildSetting<?>> addOptionsToOther() {

		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();

		IResourceConfiguration resConf = RzUpgraderOptionUtils.getResourceConfiguration();
		boolean isAsm = resConf.getName().contains(".asm") || resConf.getName().toLowerCase().contains(".s");
		// Assembler resources emit the assembler lists; other resources emit the C or C++
		// compiler lists. The compiler branches always emit both lists, even when they are empty.
		if (!isAsm && !RzUpgraderOptionUtils.isCpp()) {
			// userDefined compiler options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined",
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));

			// warningFlags compiler options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings",
					warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));
		} else if (!isAsm) {
			// userDefined compiler options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined",
					userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));

			// warningFlags compiler options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings",
					warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

		} else {
			// assembler Other options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other",
					userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]), true));

			// assembler All warnings options
			upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings",
					warningFlagsAssembler.toArray(new String[warningFlagsAssembler.size()]), true));

		}

		return upgradedSettings;
	}

	/**
	 * @return the upgraderUtils
	 */
	protected RzUpgraderOptionUtils getUpgraderUtils() {
		return upgraderUtils;
	}

	/**
	 * @param upgraderUtils the upgraderUtils to set
	 */
	protected void setUpgraderUtils(RzUpgraderOptionUtils upgraderUtils) {
		this.upgraderUtils = upgraderUtils;
	}

	@Override
	public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> legacySettings) {
		// Always returns an empty list. Resource mapping goes through initiateMapping instead.
		return Collections.emptyList();
	}

}
