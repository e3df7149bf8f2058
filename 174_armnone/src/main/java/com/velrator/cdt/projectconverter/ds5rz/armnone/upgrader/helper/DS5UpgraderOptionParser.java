/*
 * Converts a legacy project's GNU build settings into RZ managed-build settings for an
 * arm-none-eabi toolchain. initiateMapping clears the shared state and then calls mapOptions.
 * mapOptions normalizes each legacy id, looks up its EOption description and hands both to
 * upgradeSetting, which picks a handler from the option's new value type and its legacy GNU type.
 * Handlers either return a finished setting or feed single flags through addCommands into
 * ordered-set buckets. After the loop, addOptionsToOther turns those buckets into list settings,
 * fixed settings and the device name are appended, and removeDefaults adds each default whose id
 * is still absent.
 */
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
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * Instances keep per-run state in the bucket sets and in assemblerIncludes, so each mapping run
 * has to finish before the next one resets that state.
 */
public class DS5UpgraderOptionParser implements IOptionParser {
	/**
	 * Supplies processId normalization and the EOption lookups. Nothing checks it for null, so it
	 * must be set before any mapping.
	 */
	private DS5UpgraderOptionUtils upgraderUtils = null;

	protected Map<String, String> customToolMap = new HashMap<String, String>();

	/**
	 * Buckets for free-text flags, filled by addCommands according to the target option id and
	 * emitted by addOptionsToOther. LinkedHashSet keeps first-seen order and drops repeats.
	 */
	protected Set<String> targetOther = new LinkedHashSet<String>();
	protected Set<String> warningOtherFlags = new LinkedHashSet<String>();
	protected Set<String> optimizationOtherFlags = new LinkedHashSet<String>();
	protected Set<String> debugOtherFlags = new LinkedHashSet<String>();

	/**
	 * Each compiler bucket serves both the C and the C++ option id, so both settings receive the
	 * same list.
	 */
	protected Set<String> userDefinedOptionsCompiler = new LinkedHashSet<String>();
	protected Set<String> optimizationFlagsCompiler = new LinkedHashSet<String>();
	protected Set<String> warningFlagsCompiler = new LinkedHashSet<String>();

	protected Set<String> userDefinedOptionsAssembler = new LinkedHashSet<String>();
	protected Set<String> warningFlagsAssembler = new LinkedHashSet<String>();

	/**
	 * One linker bucket is shared by the C and C++ linker user-defined ids.
	 */
	protected Set<String> userDefinedOptionsLinker = new LinkedHashSet<String>();

	/**
	 * Stays null unless an assembler include option was mapped in this run, and in that case no
	 * includesWa setting is emitted.
	 */
	private String[] assemblerIncludes;

	public DS5UpgraderOptionParser(DS5UpgraderOptionUtils upgraderUtils) {
		setUpgraderUtils(upgraderUtils);
	}

	/**
	 * An id such as "...option.linker.cpp.userDefined" selects the C++ archives id. Every other
	 * id, including a plain C linker id, selects the C archives id.
	 */
	public String getIdForLibs(String id) {
		if (id.contains("linker.cpp")) {
			return "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludeFile";
		} else {
			return "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludeFiles";
		}
	}

	/**
	 * Returns the converted setting, or null when the value is null, the type is unknown, the
	 * handler only filled buckets, or an exception occurred.
	 */
	public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting) {
		IPGBuildSetting<?> upgradedSetting = null;
		Object value = legacySetting.getValue();
		EList<EOptionValue> eOptionValues = eOption.getEOptionValue();
		int firstType = eOption.getGNUOptionValueType();
		try {
			if (value != null) {
				// The value type comes from getVelratorOptionValueType, so an enumerated legacy
				// option can select a different handler for each chosen value.
				int optionType = getOptionType(firstType, eOptionValues, value);
				/*
				 * Type map:
				 * 0 : Boolean
				 * 1 : Enumeration
				 * 2 : String
				 * 3 : StringList
				 * 4 - 9 : path and symbol lists
				 */
				switch (optionType) {
				case 0:
					upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
					break;
				case 1:
					upgradedSetting = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
							value.toString());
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
					// The value must be a String array. The rewrite happens in place, so
					// assemblerIncludes below refers to the rewritten array, with "arm-rz-eabi"
					// already changed to "arm-none-eabi".
					String[] includes = (String[]) value;
					for (int i = 0; i < includes.length; i++) {
						includes[i] = includes[i].replace("TC_INSTALL", "TCINSTALL");
						includes[i] = includes[i].replace("arm-rz-eabi", "arm-none-eabi");
					}
					upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
							includes, true);
					if (eOptionValues.get(0).getVelratorOptionId()
							.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.include")) {
						// This is kept so addOptionsToOther can emit the same paths under the
						// "-Wa" includes id. resetMaps clears it.
						assemblerIncludes = (String[]) value;
					}
					break;
				// Types outside 0 to 9 leave the result null, and the setting is dropped.
				default:
				}
			}
		} catch (Exception ex) {
			// Any exception is logged and swallowed, so mapOptions simply skips that setting: an
			// EOption with no values, or a value of the wrong class, for example.
			RGccMBPluginUtils.logException("Error: Invalid eOption type", ex);
		}
		return upgradedSetting;
	}

	/**
	 * For an enumerated legacy option (firstType 1), the entry whose GNU value id equals the
	 * processed value decides the type. Every other case, including no match, uses entry 0, which
	 * throws when the list is empty.
	 */
	private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		if (firstType == 1) {
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					return eOptionValues.get(i).getVelratorOptionValueType();
				}

			}
		}
		return eOptionValues.get(0).getVelratorOptionValueType();
	}

	/**
	 * Builds a boolean setting under entry 0's id for a boolean legacy option, or a true setting
	 * under the matching entry's id for an enumerated one.
	 */
	private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int firstType) {
		int optionType;
		IPGBuildSetting<?> upgradedSetting;
		switch (firstType) {
		case 0:
			// Boolean.valueOf is true only for "true" in any letter case, so "1" or "yes" becomes
			// false.
			Boolean newBooleanValue = Boolean.valueOf(value.toString());
			optionType = 0;
			upgradedSetting = new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(),
					newBooleanValue);
			break;
		case 1:
			// With no matching entry, control falls into the default branch and the result is
			// null.
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					return new MbsBooleanPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(), true);
				}
			}
		default:
			upgradedSetting = null;
		}
		return upgradedSetting;
	}

	/**
	 * Collects list-type options into the buckets and returns null, except for a linker script,
	 * which becomes a one-element list, and for linker text that holds a library group.
	 */
	private IPGBuildSetting<?> createMapForStringList(int firstType, EList<EOptionValue> eOptionValues, Object value) {
		IPGBuildSetting<?> upgradedSetting = null;
		switch (firstType) {
		case 0:
			// Linker script ids become a list holding the raw value, for example {"app.ld"}.
			if (eOptionValues.get(0).getVelratorOptionId().contains("linkerscript")) {
				String[] val = new String[1];
				val[0] = value.toString();
				return new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), val, true);
			}
			String[] command = new String[1];
			command[0] = eOptionValues.get(0).getVelratorOptionCommand();
			// A false or non-"true" boolean adds nothing. A true one adds entry 0's command as a
			// single flag.
			if (Boolean.valueOf(value.toString())) {
				addCommands(command[0], eOptionValues.get(0));
			}
			break;
		case 1:
			for (int i = 0; i < eOptionValues.size(); i++) {
				if (eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) {
					addCommands(eOptionValues.get(i).getVelratorOptionCommand(), eOptionValues.get(i));
					break;
				}
			}
			break;
		case 2:
			// The "assembler" check runs before the "linker" check, so an id containing both words
			// is treated as assembler text with the "-Wa," prefix.
			if (eOptionValues.get(0).getVelratorOptionId().contains("assembler")) {
				addStringtoStringList(eOptionValues, value, "-Wa,");
				break;
			} else if (eOptionValues.get(0).getVelratorOptionId().contains("linker")) {
				upgradedSetting = addLibsToLinker(eOptionValues, value, upgradedSetting);
				break;
			}
			addStringtoStringList(eOptionValues, value, "");
			break;
		// Each string of the list is routed to the bucket for entry 0's Velrator id. This case
		// returns no setting of its own, since its output comes from addOptionsToOther.
		case 3:
			for (String s : (String[]) value) {
				addCommands(s, eOptionValues.get(0));
			}
		default:
			break;
		}
		return upgradedSetting;
	}

	/**
	 * Libraries inside a start/end group become the archives setting; any other
	 * linker option is passed on with the "-Wl," prefix.
	 */
	private IPGBuildSetting<?> addLibsToLinker(EList<EOptionValue> eOptionValues, Object value,
			IPGBuildSetting<?> upgradedSetting) {
		// Because of the split, trailing text after the last "--end-group" forms its own segment,
		// while a trailing empty string is discarded by String.split.
		String[] options = ((String) value).split("--end-group");
		String[] aux;
		for (String option : options) {
			if (option.contains("start-group")) {
				int groupStart = option.indexOf("start-group");
				// Stepping back over dashes makes "--start-group" and "-start-group" both start at
				// their first dash, so no stray dash is left in the text before the group.
				while (groupStart > 0 && option.charAt(groupStart - 1) == '-') {
					groupStart--;
				}
				String before = option.substring(0, groupStart).trim();
				if (!before.isEmpty()) {
					addStringtoStringList(eOptionValues, before, "-Wl,");
				}
				// "--start-group -lc -lm " splits into "--start-group ", "c " and "m ", giving the
				// libraries "c " and "m " with their trailing spaces kept.
				aux = option.substring(groupStart).split("-l");
				int libIndex = 0;
				// The array is one shorter than the token count, which assumes that exactly one
				// token, the first, contains "start-group".
				String[] libs = new String[aux.length - 1];
				for (String lib : aux) {
					if (!lib.contains("start-group")) {
						libs[(libIndex++)] = lib;
					}
				}
				// Each group builds a new setting, so the value returned holds the libraries of
				// the last group in the text.
				upgradedSetting = new MbsStringListPGBuildSetting(
						getIdForLibs(eOptionValues.get(0).getVelratorOptionId()), libs, true);
			} else {
				// The text left after a group is split again in addStringtoStringList. "
				// --gc-sections" becomes "-Wl,--gc-sections" because that split puts the eaten
				// dash back.
				addStringtoStringList(eOptionValues, option, "-Wl,");
			}
		}
		return upgradedSetting;
	}

	private void addStringtoStringList(EList<EOptionValue> eOptionValues, Object value, String prefix) {
		// Splitting on " -" removes the dash from every token after the first, so the loop puts it
		// back. "-O2 -g" gives "-O2" and "-g". A leading space yields an
		// empty first token, which the loop skips.
		String[] options = ((String) value).split(" -");
		for (int i = 0; i < options.length; i++) {
			if (!options[i].isEmpty()) {
				addCommands(getCommand(i > 0 ? "-" + options[i] : options[i], prefix), eOptionValues.get(0));
			}
		}
	}

	/**
	 * Outside defsym, the prefix is only prepended: "--gc-sections" with "-Wl," gives
	 * "-Wl,--gc-sections".
	 */
	private String getCommand(String option, String prefix) {
		// A defsym token still carries its symbol argument after a space, so every word gets its
		// own prefix. "-defsym foo=1" with "-Wl," gives "-Wl,-defsym -Wl,foo=1 ", ending in a space.
		if ((option.startsWith("-defsym")) || (option.startsWith("--defsym")) || (option.startsWith("defsym"))) {
			String[] defsym = option.split(" ");
			String newDefsym = "";
			int length = defsym.length;
			for (int i = 0; i < length; i++) {
				String sym = defsym[i];
				newDefsym = newDefsym + prefix + sym + " ";
			}
			return newDefsym;
		}
		return prefix + option;
	}

	/**
	 * Boolean legacy options become string settings through stringToBoolean. String ones become a
	 * one-element list for linker scripts, or a string setting otherwise. All other legacy types
	 * give null.
	 */
	private IPGBuildSetting<?> setStringValues(int firstType, Object value, EList<EOptionValue> eOptionValues) {
		IPGBuildSetting<?> mapedOption = null;
		switch (firstType) {
		case 0:
			mapedOption = stringToBoolean(value, eOptionValues, mapedOption);
			break;
		case 1:
		default:
			break;
		case 2:
			if (eOptionValues.get(0).getVelratorOptionId().contains("linkerscript")) {
				String[] val = new String[1];
				val[0] = value.toString();
				return new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), val, true);
			}
			// The Velrator command is prepended to the raw value, so for example a command "-o"
			// with "x" gives "-ox".
			mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
					eOptionValues.get(0).getVelratorOptionCommand() + value.toString());
		}

		return mapedOption;
	}

	private IPGBuildSetting<?> stringToBoolean(Object value, EList<EOptionValue> eOptionValues,
			IPGBuildSetting<?> mapedOption) {
		// A false value returns the incoming argument, which is null from setStringValues, so no
		// setting is produced.
		if (Boolean.valueOf(value.toString())) {
			// For an entry whose name contains "map", the stored value is the GNU option value id
			// rather than the command.
			if (eOptionValues.get(0).getName().contains("map")) {
				mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
						eOptionValues.get(0).getGNUOptionValueId());
			} else {
				mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(),
						eOptionValues.get(0).getVelratorOptionCommand());
			}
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

	/**
	 * A false value still yields a setting, whose value is the empty string, while true stores
	 * entry 0's value id.
	 */
	private IPGBuildSetting<?> addValueBoolean(EList<EOptionValue> eOptionValues, Object value) {
		String enumValue = "";
		if (Boolean.valueOf(value.toString())) {
			enumValue = eOptionValues.get(0).getVelratorOptionValueID();
		}
		return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
	}

	/**
	 * A match is accepted either on the processed GNU value id or on the raw value equal to the
	 * entry's name. The first match in list order wins, and no match returns null.
	 */
	private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value) {
		for (int i = 0; i < eOptionValues.size(); i++) {
			if ((eOptionValues.get(i).getGNUOptionValueId().equals(upgraderUtils.processId(value.toString())))
					|| (eOptionValues.get(i).getName().equals(value.toString()))) {
				return new MbsStringPGBuildSetting(eOptionValues.get(i).getVelratorOptionId(),
						eOptionValues.get(i).getVelratorOptionValueID());
			}
		}
		return null;
	}

	@Override
	public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> legacySettings) {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();
		for (IPGBuildSetting<?> setting : legacySettings) {

			String legacySettingBaseId = setting.getBaseId();
			// The session id is stripped first and processId applied after, so the lookups see a
			// normalized base id.
			legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);
			String newId = getUpgraderUtils().processId(legacySettingBaseId);
			// The getGNUECOption lookup is tried first, and getGNUEOption is used only when it
			// finds nothing.
			EOption eOption = getUpgraderUtils().getGNUECOption(newId);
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
		// These settings are always added. Because of that, the false nostart entries in
		// oddDefaultsOut always find a matching id and are never appended.
		upgradedSettings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.architecture",
				"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.arch.none"));
		upgradedSettings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.cpp.option.linker.nostart", Boolean.valueOf(true)));
		upgradedSettings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.c.option.linker.nostart", Boolean.valueOf(true)));
		// Bucket settings can only be built after the loop, once every legacy setting has had the
		// chance to add flags.
		upgradedSettings.addAll(addOptionsToOther());
		upgradedSettings.add(setDevice());

		// The cast holds because removeDefaults builds its result as an ArrayList.
		return (ArrayList<IPGBuildSetting<?>>) removeDefaults(upgradedSettings, oddDefaultsOut);
	}

	/**
	 * Reads the device short name from DS5ImportPageUtilities' shared instance. An exception here
	 * is outside upgradeSetting's catch and leaves mapOptions.
	 */
	private MbsStringPGBuildSetting setDevice() {
		Device dev = DS5ImportPageUtilities.getInstance().getShortNameDevice();
		return new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.deviceName", dev.getShortName());
	}

	/**
	 * Static and shared by all instances. removeDefaults works on a copy, so the list itself is
	 * only read after class initialization.
	 */
	protected static final List<IPGBuildSetting<?>> oddDefaultsOut = new ArrayList<IPGBuildSetting<?>>();
	static {
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.messagelenght", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.signedchar", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.functionsection", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.datasections", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.gcsections", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint", ""));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std", "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.default"));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint", ""));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.entrypoint", ""));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.instructionset", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.arm"));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.endian", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness.little"));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.floatunit", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.vfpv3"));
		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.floatabi", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.soft"));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.semihosting", Boolean.valueOf(true)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.semihosting", Boolean.valueOf(true)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.cpp.option.linker.nostart", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.c.option.linker.nostart", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.gcsections", Boolean.valueOf(false)));
		oddDefaultsOut.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.cpp.linker.gcsections", Boolean.valueOf(false)));

		oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.flash.choice", "ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec"));
	}

	/**
	 * Returns a copy of the settings extended by those odd defaults whose id is
	 * not already present in the settings.
	 */
	private List<IPGBuildSetting<?>> removeDefaults(ArrayList<IPGBuildSetting<?>> settings, List<IPGBuildSetting<?>> oddDefaultsOut2) {
		// Both lists are copied, so neither the caller's list nor the static defaults are changed.
		List<IPGBuildSetting<?>> validatedSettings = new ArrayList<IPGBuildSetting<?>>(settings);
		List<IPGBuildSetting<?>> oddDefaults = new ArrayList<IPGBuildSetting<?>>(oddDefaultsOut2);
		Iterator<IPGBuildSetting<?>> iter = oddDefaults.iterator();
		while (iter.hasNext()) {
			IPGBuildSetting<?> ipg = iter.next();
			for (IPGBuildSetting<?> setting : validatedSettings) {
				// Only the base ids are compared: any mapped setting with that id blocks the
				// default, whatever its value.
				if (ipg.getBaseId().equals(setting.getBaseId())) {
					ipg = null;
					break;
				}
			}
			if (ipg == null) {
				iter.remove();
			}
		}
		for (IPGBuildSetting<?> set : oddDefaults) {
			validatedSettings.add(set);
		}
		return validatedSettings;
	}

	/**
	 * Clears all buckets and assemblerIncludes first. With null old settings, the new settings are
	 * left as they were.
	 */
	public void initiateMapping(@NonNull GccUpgraderMBOptionsData optionsData) {
		resetMaps();
		if (optionsData.getOldSettings() != null) {
			optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
		}
	}

	@Override
	public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> legacySettings) {
		return null;
	}

	/**
	 * Leaves customToolMap untouched, since only the buckets and assemblerIncludes are reset.
	 */
	private void resetMaps() {
		assemblerIncludes = null;
		targetOther.clear();
		warningOtherFlags.clear();
		debugOtherFlags.clear();
		optimizationOtherFlags.clear();
		userDefinedOptionsCompiler.clear();
		warningFlagsCompiler.clear();
		optimizationFlagsCompiler.clear();
		userDefinedOptionsAssembler.clear();
		warningFlagsAssembler.clear();
		userDefinedOptionsLinker.clear();
	}

	private void addCommands(Object value, EOptionValue eOptionValue) {
		String id = eOptionValue.getVelratorOptionId();
		// Empty tokens are dropped. All buckets are ordered sets, so a repeated flag is kept once.
		// An id not listed here is silently discarded.
		if (!value.toString().isEmpty()) {
			if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget")) {
				targetOther.add(value.toString());
			} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherWarnings")) {
				warningOtherFlags.add(value.toString());
			} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherOptimization")) {
				optimizationOtherFlags.add(value.toString());
			} else if ((id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined"))
					|| (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined"))) {
				// Compiler user options always carry a leading dash. "g" is stored as "-g",
				// while "-O2" is left as it is.
				userDefinedOptionsCompiler.add(
						value.toString().startsWith("-") ? value.toString() : "-" + value.toString());
			} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherDebug")) {
				debugOtherFlags.add(value.toString());
			} else if ((id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings"))
					|| (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings"))) {
				warningFlagsCompiler.add(value.toString());
			} else if ((id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherOptimization"))
					|| (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherOptimization"))) {
				optimizationFlagsCompiler.add(value.toString());
			} else {
				if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other")) {
					userDefinedOptionsAssembler.add(value.toString());
				} else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings")) {
					warningFlagsAssembler.add(value.toString());
				} else if ((id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.userDefined"))
						|| (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.userDefined"))) {
					userDefinedOptionsLinker.add(value.toString());
				}
			}
		}
	}

	/**
	 * Every bucket is emitted, even an empty one, so each of these ids always appears in the
	 * result, with an empty list when nothing was collected.
	 */
	private ArrayList<IPGBuildSetting<?>> addOptionsToOther() {
		ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();

		upgradedSettings
				.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget",
						targetOther.toArray(new String[targetOther.size()]), true));

		upgradedSettings.add(
				new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherOptimization",
						optimizationOtherFlags.toArray(new String[optimizationOtherFlags.size()]), true));

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherDebug",
				debugOtherFlags.toArray(new String[debugOtherFlags.size()]), true));

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherWarnings",
				warningOtherFlags.toArray(new String[warningOtherFlags.size()]), true));

		upgradedSettings.add(
				new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other",
						userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]),
						true));

		upgradedSettings.add(
				new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings",
						warningFlagsAssembler.toArray(new String[warningFlagsAssembler.size()]), true));

		// The C and C++ optimization settings are both filled from the single
		// optimizationFlagsCompiler set.
		upgradedSettings
				.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherOptimization",
						optimizationFlagsCompiler
								.toArray(new String[optimizationFlagsCompiler.size()]),
						true));

		upgradedSettings
				.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherOptimization",
						optimizationFlagsCompiler
								.toArray(new String[optimizationFlagsCompiler.size()]),
						true));

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined",
				userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));

		upgradedSettings.add(
				new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined",
						userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]),
						true));

		upgradedSettings
				.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings",
						warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

		upgradedSettings.add(
				new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings",
						warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

		upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.userDefined",
				userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));

		upgradedSettings
				.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.userDefined",
						userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));

		// The includes appear twice: under the assembler include id from upgradeSetting and again
		// here under includesWa.
		if (assemblerIncludes != null) {
			upgradedSettings
					.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.includesWa",
							assemblerIncludes, true));
		}

		return upgradedSettings;
	}

	protected DS5UpgraderOptionUtils getUpgraderUtils() {
		return upgraderUtils;
	}

	protected void setUpgraderUtils(DS5UpgraderOptionUtils upgraderUtils) {
		this.upgraderUtils = upgraderUtils;
	}
}
