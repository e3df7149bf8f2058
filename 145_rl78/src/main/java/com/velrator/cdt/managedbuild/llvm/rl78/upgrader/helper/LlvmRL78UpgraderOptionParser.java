package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;

/**
 * Parses the option Id and value. 
 * Returns the enumOption id and enumValue id.
 */
public class LlvmRL78UpgraderOptionParser extends LlvmUpgraderOptionParser {

	public LlvmRL78UpgraderOptionParser(LlvmUpgraderOptionUtils upgraderUtils) {
		super(upgraderUtils);
	}

	public LlvmRL78UpgraderOptionParser(LlvmUpgraderOptionUtils upgraderUtils, ILoggingConverter log) {
		super(upgraderUtils, log);
	}

	/**
	 * Creates the option for a given IPGBuildSetting, depending on the type
	 * of option.
	 * 
	 * @return IPGBuildSetting if option exists 
	 * @return null else
	 */
	@Override
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		// Stays null for an unknown option type or a null legacy value, so the method returns null
		// and the caller drops the setting.
		Object o = null;

		Object value = legacySetting.getValue();
		int firstType = eOption.getGNUOptionValueType();
		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();

		try {
			if (value != null) {
				// Numeric option type codes are decided by the parent parser from the first type,
				// the value and the mapped option values.
				int optionType = super.getOptionType(firstType, eOptionValues, value);
				switch (optionType) {
				case 4:
				case 5:
					/*
					 * Set the String List option into a List<IBuildObjects> form.
					 */
					o = super.setStringListValues(value, eOptionValues);
					break;
				case 1:
					/*
					 * Set the enum option into an option Id and value.
					 */
					o = super.setEnumValues(firstType, eOptionValues, value);
					break;
				case 0:
					/*
					 * Get the value of the boolean flag and set it into an
					 * enum id.
					 */
					o = super.setBooleanValues(value, eOptionValues, firstType);
					break;
				case 2:
					/*
					 * Directly create the object out of it.
					 */
					o = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), value.toString());
					break;
				case 7:
					/*
					 * Set the List<IBuildObjects> here.
					 */
					o = super.setObjectsValues(value, eOptionValues);
					break;
				case 3:
					/*
					 * Handle the map type.
					 */
					o = super.createMapForOptions(firstType, value, eOptionValues);
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// Any conversion failure is logged and yields null instead of aborting the whole
			// upgrade.
			RL78LlvmMBPluginUtils.logException("Error: Invalid eOption type", ex);
		}
		return (IPGBuildSetting<?>) o;
	}

	private Set<String> addMacroDefines(String[] values) {

		Set<String> macros = new LinkedHashSet<>();
		for (String symbol : values) {
			macros.add(symbol);
		}
		return macros;

	}

	/**
	 * Maps the legacySetting list to its corresponding IPGBuildSetting list.
	 * 
	 * @param legacySettings is the list which needs to be updated
	 * @return List<IPGBuildSetting> which contains the new options
	 */
	@Override
	public List<IPGBuildSetting<?>> mapOptions(List<IPGBuildSetting<?>> legacySettings) {
		List<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();
		// Empty strings, not null, so getBuiltinMacro can call endsWith even when the legacy
		// settings lack mmul or cpu.
		String mmul = "";
		String cpu = "";
		Set<String> definedSymbols = new LinkedHashSet<>();

		// Without a configuration nothing can be mapped, so an empty list is returned.
		if (LlvmUpgraderOptionUtils.getConfiguration() == null) {
			return upgradedSettings;
		}
		/*
		 * For each setting in the legacy setting list, get the corresponding
		 * EOption.
		 */
		for (IPGBuildSetting<?> setting : legacySettings) {

			String legacySettingBaseId = setting.getBaseId();

			/*
			 * Get eOption from this legacy setting, and use the eOption to
			 * upgrade it.
			 */
			legacySettingBaseId = LlvmUpgraderOptionUtils.removeSessionID(legacySettingBaseId);
			EOption eOption = getUpgraderUtils().getGccEOption(legacySettingBaseId);

			if (eOption != null) {
				if (eOption.getGNUOptionId().equals("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul")) {
					// The mmul and cpu values are only collected here; the builtin macro is added
					// after the loop, once both are known.
					mmul = (String) setting.getValue();
				}

				if (eOption.getGNUOptionId().equals("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78")) {
					cpu = (String) setting.getValue();
				}

				if (eOption.getGNUOptionId()
						.equals("com.velrator.cdt.managedbuild.gcc.core.option.compiler.includes.macroDefines")) {
					// A set drops duplicate defines gathered across settings.
					definedSymbols.addAll(addMacroDefines((String[]) setting.getValue()));
				}

				IPGBuildSetting<?> newSetting = upgradeSetting(eOption, setting);
				if (newSetting != null)
					upgradedSettings.add(newSetting);
			}
		}
		// When no multiplier rule matches no builtin macro is added to the defines.
		String builtinMacro = getBuiltinMacro(mmul, cpu);
		if (!builtinMacro.isEmpty())
			definedSymbols.add(builtinMacro);
		setMacros(upgradedSettings, definedSymbols);
		// User-defined flags go last, after every mapped option and the macro settings.
		upgradedSettings.addAll(super.addFlagsToUserDefined());
		return upgradedSettings;
	}

	private void setMacros(List<IPGBuildSetting<?>> upgradedSettings, Set<String> definedSymbols) {
		
		// C++ projects get the same defines on both the C and C++ compiler macro options.
		if (LlvmUpgraderOptionUtils.isCpp()) {
			upgradedSettings.add(new MbsStringListPGBuildSetting(
					"com.velrator.cdt.managedbuild.llvm.rl78.Compiler.macro",
					definedSymbols.toArray(new String[definedSymbols.size()]), true));
			upgradedSettings.add(new MbsStringListPGBuildSetting(
					"com.velrator.cdt.managedbuild.llvm.rl78.compilercpp.macro",
					definedSymbols.toArray(new String[definedSymbols.size()]), true));
		}else
			upgradedSettings.add(new MbsStringListPGBuildSetting(
					"com.velrator.cdt.managedbuild.llvm.rl78.Compiler.macro",
					definedSymbols.toArray(new String[definedSymbols.size()]), true));
	}

	private String getBuiltinMacro(String mmul, String cpu) {
		// "default" wins whatever the cpu; g13 or g14 is used only when mmul and cpu end with the
		// same suffix, e.g. mmul g14 with cpu g13 gives "".
		if (mmul.endsWith("default"))
			return "__RL78_MUL_NONE__";
		else if (mmul.endsWith("g14") && cpu.endsWith("g14"))
			return "__RL78_MUL_G14__";
		else if (mmul.endsWith("g13") && cpu.endsWith("g13"))
			return "__RL78_MUL_G13__";
		else
			return "";
	}
}
