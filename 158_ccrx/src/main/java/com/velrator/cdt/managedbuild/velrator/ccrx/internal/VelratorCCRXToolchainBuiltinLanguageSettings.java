/*
 * Supplies the C, C++ and assembly predefined macros that CDT scanner discovery reports for a
 * managed build configuration, derived from the build's option values and toolchain version.
 * getSettingEntries copies the base provider's entries, resolves the IConfiguration for the
 * description and hands the copy to setupPredefinedMacros, which dispatches on the language id to
 * the C, C++ or assembler builders. Those builders read options through VelratorToolUtilities, map
 * selected values to NAME=VALUE strings via updateDefinedSymbolsCommand, and append each one as a
 * CMacroEntry through addCMarcoEntry. They all write into one mutable list passed down the call
 * chain, so the order of calls fixes the order of entries.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsStorage;
import org.eclipse.cdt.core.settings.model.CIncludeFileEntry;
import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.Version;

/**
 * Populates build-time predefined macros for Velrator CCRX scanner discovery
 * including those depending on build options.
 */
public class VelratorCCRXToolchainBuiltinLanguageSettings extends LanguageSettingsBaseProvider implements ILanguageSettingsProvider {

	/**
	 * Regex matching any single ASCII letter; replaceAll with it strips every letter from a stored
	 * toolchain version so the rest can be parsed as an OSGi Version, e.g. "V3.04.00" becomes
	 * "3.04.00".
	 */
	private static final String TOOLCHAIN_VERSION_PATTERN = "[a-zA-Z]"; //$NON-NLS-1$

	/**
	 * Language ids compared exactly in setupPredefinedMacros; a request for any other id gets back
	 * only the copied base provider entries.
	 */
	private static final String C_LANG_ID = "org.eclipse.cdt.core.gcc"; //$NON-NLS-1$
	private static final String CPP_LANG_ID = "org.eclipse.cdt.core.g++"; //$NON-NLS-1$
	private static final String ASM_LANG_ID = "org.eclipse.cdt.core.assembly"; //$NON-NLS-1$

	/**
	 * constructor
	 */
	public VelratorCCRXToolchainBuiltinLanguageSettings() {
		super();
	}

	/**
	 * constructor
	 * 
	 * @param id of provider
	 * @param name of provider
	 */
	public VelratorCCRXToolchainBuiltinLanguageSettings(String id, String name) {
		super(id, name);
	}

	/**
	 * constructor
	 * 
	 * @param id of provider
	 * @param name of provider
	 * @param languages
	 * @param entries
	 */
	public VelratorCCRXToolchainBuiltinLanguageSettings(String id, String name, List<String> languages,
			List<ICLanguageSettingEntry> entries) {
		super(id, name, languages, entries);
	}

	/**
	 * constructor
	 * 
	 * @param id of provider
	 * @param name of provider
	 * @param languages
	 * @param entries
	 * @param properties
	 */
	public VelratorCCRXToolchainBuiltinLanguageSettings(String id, String name, List<String> languages,
			List<ICLanguageSettingEntry> entries, Map<String, String> properties) {
		super(id, name, languages, entries, properties);
	}

	/**
	 * Returns the base provider's entries for this configuration, resource and language plus the
	 * generated macros; the combined list goes through LanguageSettingsStorage.getPooledList so
	 * that equal lists share one pooled instance.
	 */
	@Override
	public List<ICLanguageSettingEntry> getSettingEntries(ICConfigurationDescription cfgDescription, IResource rc,
			String languageId) {
		// proccessAddMarco copies this list and accepts null as empty, so the base result needs no
		// check here.
		List<ICLanguageSettingEntry> entriesList = super.getSettingEntries(cfgDescription, rc, languageId);
		entriesList = proccessAddMarco(entriesList, cfgDescription, languageId, rc);
		return LanguageSettingsStorage.getPooledList(entriesList);
	}
	/**
	 * Works on a copy so the base provider's list is left untouched, and passes an empty toolchain
	 * version so the builders fall back to the version stored for the configuration in
	 * ToolchainInfoStore.
	 */
	private List<ICLanguageSettingEntry> proccessAddMarco(List<ICLanguageSettingEntry> entriesList, ICConfigurationDescription cfgDescription, String languageId, IResource rc) {
		List<ICLanguageSettingEntry> entriesProcessList = entriesList != null ? new ArrayList<>(entriesList) : new ArrayList<>();
		// When no IConfiguration is found, no macros are added and only the copied base entries
		// come back.
		IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(cfgDescription);
		if (configuration != null) {
			setupPredefinedMacros(entriesProcessList, configuration, "", languageId, rc);
		}
	
		// The caller receives a list it cannot modify.
		return Collections.unmodifiableList(entriesProcessList);
	}
	// TODO Refactor this method to reduce the cyclomatic complexity
	/**
	 * @param allMacros
	 * @param configuration
	 * @param toolchainVersionValue
	 */
	public void getCompilerPredefinedMacros(List<ICLanguageSettingEntry> allMacros, IBuildObject configuration, String toolchainVersionValue) {
		// Builds the compiler-side macros shared by C and C++ in a fixed order: ISA, target
		// options, library and FPU, PIC/PID/CPU, double precision and size, fixed markers,
		// version, then TFU. A build object that yields no configuration adds nothing.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (currentConfig == null) {
			return;
		}
	
		// Used only by addFpuMacro, which adds nothing when no tool with this super-class id
		// exists.
		ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
	
		// At most one ISA branch runs: the first adds __RXVn and __RX_ISA_VERSION__ when the v3.00
		// comparison returns 1; otherwise the second adds only __RXV1/__RXV2 when the v2.02
		// comparison returns 1; otherwise no ISA macro is added. For example, isa.rxv2 in the
		// first branch yields __RXV2=1 and __RX_ISA_VERSION__=2.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v3.00") == 1) {
			// Two passes over the same option with parallel macro arrays; a selected value outside
			// the three listed ids, such as the microcontroller-dependent one, matches neither and
			// adds nothing.
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa",
					new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3" },
					new String[] { "__RXV1=1", "__RXV2=1", "__RXV3=1" });
			//#define __RX_ISA_VERSION__ 1 (rxv1) or 2 (rxv2) or 3 (rxv3) (V3.00 or later)
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa", new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3" },
					new String[] { "__RX_ISA_VERSION__=1",
							"__RX_ISA_VERSION__=2", "__RX_ISA_VERSION__=3" });
		} else if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.02") == 1) {
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa", new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2" },
					new String[] { "__RXV1=1", "__RXV2=1" });
		}
		// Each call pairs option values with macros by index; for an enumerated option the
		// selected id picks the macro at the same position, so endian.little gives __LIT=1.
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.big",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little" },
				new String[] { "__BIG=1", "__LIT=1" });
	
		// Boolean option: true picks the first macro and false the second; the empty second entry
		// means false adds nothing.
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.intToShort",
				new String[] { "true", "false" },
				new String[] { "__INT_SHORT=1", "" });
	
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar.unsigned",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar.signed" },
				new String[] { "__UCHAR=1", "__SCHAR=1" });
	
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField.unsigned",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField.signed" },
				new String[] { "__UBIT=1", "__SBIT=1" });
	
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo.zero",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo.nearest" },
				new String[] { "__ROZ=1", "__RON=1" });
	
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized.asTheyAre",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized.asZero" },
				new String[] { "__DON=1", "__DOFF=1" });
	
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit.upperBit",
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit.lowerBit" },
				new String[] { "__BITLEFT=1", "__BITRIGHT=1" });
	
		// Also boolean, so only a true value adds __AUTO_ENUM=1.
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.enumSize",
				new String[] { "true", "false" },
				new String[] { "__AUTO_ENUM=1", "" });
		
		// FUNCTION_LIB
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library.functions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library.instructions"},
				new String[] { "__FUNCTION_LIB=1", "__INTRINSIC_LIB=1"});
		// FPU
		addFpuMacro(allMacros, currentConfig, compilerTool);
	
		// __PIC
		updateDefinedSymbolsCommand(allMacros, currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic", new String[] {"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic.enable"}, new String[] {"__PIC=1"});
		// __PID
		IOption pidOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid");
		// Mapped only when the applicability calculator reports the option on the command line;
		// pid.16 and pid.32 both produce the same __PID=1.
		if (isOptionUsed(configuration, pidOption)) {
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid", new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.16",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.32" },
					new String[] { "__PID=1", "__PID=1" });
		}
	
		IOption cpuOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");
		// Skipped entirely when the CPU option is absent or not on the command line, so neither
		// __RX600 nor __RX200 appears.
		if (isOptionUsed(configuration, cpuOption)) {
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu",
					new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600",
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200" },
					new String[] { "__RX600=1", "__RX200=1" });
		}
	
		IOption dpfpuOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
		try {
			// getBooleanValue is reached only after isOptionUsed has ruled out a null option, so
			// an absent double-precision option adds nothing.
			if (isOptionUsed(currentConfig, dpfpuOption) && dpfpuOption.getBooleanValue() ) {
				addCMarcoEntry(allMacros, "__DPFPU=1");
			}
		} catch (BuildException e) {
			// A failure reading the value is logged and only __DPFPU is skipped; the remaining
			// macros are still added.
			CCRXMBPluginUtils.logException("", e);
		}
		// Adds __DBL4 or __DBL8 from the same double-precision option plus the double-size option.
		addDblSizeMacro(allMacros, currentConfig);
	
		// Added for every configuration that resolves, whatever its options.
		addCMarcoEntry(allMacros, "__VELRATOR__=1");
		// __VELRATOR_VERSION__=0xVVRRCC00
		String toolchainVersion = toolchainVersionValue;
	
		// An empty argument means use the stored version; the getSettingEntries path passes an
		// empty string, so it reads ToolchainInfoStore.
		if (toolchainVersion.isEmpty()) {
			toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
		}
		// When no version is known at all, __VELRATOR_VERSION__ is left out instead of being
		// emitted with zeros.
		if (!toolchainVersion.isEmpty()) {
			// Letters are stripped before parsing; a string that is still not in OSGi
			// major.minor.micro form makes the Version constructor throw IllegalArgumentException,
			// which is not caught in this method.
			Version version = new Version(toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
			int major = version.getMajor();
			int minor = version.getMinor();
			int micro = version.getMicro();
	
			// Each part is printed as two decimal digits, not hex, after the 0x prefix: version
			// 3.4.0 gives __VELRATOR_VERSION__=0x03040000.
			String velratorVersionMacro = String.format("__VELRATOR_VERSION__=0x%02d%02d%02d00", major, minor, micro); //$NON-NLS-1$
	
			addCMarcoEntry(allMacros, velratorVersionMacro);
		}
	
		// __CCRX__ is added only when the v2.03 comparison returns 1; __RX and __STDC__ follow
		// unconditionally.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v2.03") == 1) {
			addCMarcoEntry(allMacros, "__CCRX__=1");
		}
		addCMarcoEntry(allMacros, "__RX=1");
		//#define __STDC__ 1
		addCMarcoEntry(allMacros, "__STDC__=1");
		
		// __TFU
		IOption tfuOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu");
		// Both TFU calls run only when the option is on the command line; tfu.yes yields __TFU=1
		// alone, while tfu.yes.math matches in both calls and yields __TFU=1 and __TFU_MATHLIB=1.
		if(isOptionUsed(configuration, tfuOption)) {
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu",
					new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu.yes", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu.yes.math" },
					new String[] { "__TFU=1", "__TFU=1"});
			updateDefinedSymbolsCommand(allMacros, currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu",	
					new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu.yes.math" },
					new String[] { "__TFU_MATHLIB=1" });
		}
	
	}
	
	
	/**
	 * Maps one option's current value to at most one macro. Boolean options ignore values and take
	 * macroValues[0] for true or macroValues[1] for false, so they need two entries; enumerated
	 * options go through subProcessAddMacroValue; any other value type adds nothing. A
	 * BuildException from reading the value is logged and the macro is skipped.
	 */
	private void updateDefinedSymbolsCommand(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject currentConfig,
			String optionId, String[] values, String[] macroValues) {
		// Update the #define symbols
		IOption option = VelratorToolUtilities.getOptionById(currentConfig, optionId);
		try {
			int valueType = option.getBasicValueType();
			switch (valueType) {
			case IOption.BOOLEAN:
				String macroCommand;
				if (option.getBooleanValue()) {
					macroCommand = macroValues[0];
				} else {
					macroCommand = macroValues[1];
				}
				// An empty macro string means no macro for this value, as on the false side of
				// intToShort and enumSize.
				if (!macroCommand.isEmpty()) {
					addCMarcoEntry(entriesProcessList, macroCommand);
				}
				break;
			case IOption.ENUMERATED:
				String optionValue = option.getSelectedEnum();
				subProcessAddMacroValue(optionValue, entriesProcessList, values, macroValues);
				break;
			default:
				break;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Splits a NAME=VALUE string on '=' into a CMacroEntry; text without '=' becomes a macro with
	 * an empty value, and anything after a second '=' is dropped. "__STDC_VERSION__=199901L" gives
	 * name __STDC_VERSION__ and value 199901L, while "-U_WIN32" gives name -U_WIN32 with an empty
	 * value.
	 */
	private void addCMarcoEntry (List<ICLanguageSettingEntry> entriesProcessList, String command){
		// split NAME=VALUE into macro name and value
		String[] processCommand = command.split("=");
		if(processCommand.length > 1) {
			entriesProcessList.add(new CMacroEntry(processCommand[0], processCommand[1], 4));
		} else {
			if(processCommand.length > 0) {
				entriesProcessList.add(new CMacroEntry(processCommand[0], "", 4));				
			}
		}
	}
	
	/**
	 * Scans for the first value equal to the selected id ignoring case, adds the macro at the same
	 * index and stops; no match adds nothing. values must not be longer than macroValues.
	 */
	private void subProcessAddMacroValue(String optionValue, List<ICLanguageSettingEntry> entriesProcessList,
			String[] values, String[] macroValues) {
		for (int i = 0; i < values.length; i++) {
			if (optionValue.equalsIgnoreCase(values[i])) {
				addCMarcoEntry(entriesProcessList, macroValues[i]);
				break;
			}
		}
	}
	
	/**
	 * Builds the assembler macros, which differ from the compiler set: nothing is added without an
	 * assembler tool, CPU, endian and ISA macros also need a compiler tool, little endian maps to
	 * __LITTLE rather than __LIT, and all options are read on the resolved configuration.
	 */
	public void getAssemblerPredefinedMacros(List<ICLanguageSettingEntry> allMacros, IBuildObject buildObject, String toolchainVersionValue) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObject);
		if (currentConfig == null) {
			return;
		}
		ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
		ITool assemblerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler");

		// Without the assembler tool the method adds nothing, not even __VELRATOR_VERSION__.
		if (assemblerTool != null) {
			String equalDefine = "=1";
	
			// CPU, endian and ISA macros are added only when a compiler tool is present in the
			// same configuration.
			if (compilerTool != null) {
				IOption cpuOption = VelratorToolUtilities.getOptionById(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");
	
				if (isOptionUsed(currentConfig, cpuOption)) {
	
					updateDefinedSymbolsCommand(allMacros, currentConfig,
							"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu",
							new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600",
									"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200" },
							new String[] { "__RX600" + equalDefine, "__RX200" + equalDefine });
				}
	
				updateDefinedSymbolsCommand(allMacros, currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian",
						new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.big",
								"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little" },
						new String[] { "__BIG" + equalDefine, "__LITTLE" + equalDefine });
	
				// ISA macros need the v2.02 comparison to return 1; a 0 from the v3.00 comparison
				// then limits them to RXv1/RXv2, and any other result adds RXv3 and
				// __RX_ISA_VERSION__ as the compiler side does.
				if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig,"v2.02") == 1) {
	
					if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig,"v3.00") == 0) {
						updateDefinedSymbolsCommand(allMacros, currentConfig,
								"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa", new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
										"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2" },
								new String[] { "__RXV1" + equalDefine, "__RXV2" + equalDefine });
					} else {
						updateDefinedSymbolsCommand(allMacros, currentConfig,
								"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa", new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
										"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2",
										"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3" },
								new String[] { "__RXV1" + equalDefine, "__RXV2" + equalDefine,
										"__RXV3" + equalDefine });
						updateDefinedSymbolsCommand(
								allMacros, currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa",
								new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1",
										"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2",
										"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3" },
								new String[] { "__RX_ISA_VERSION__=1",
										"__RX_ISA_VERSION__=2",
										"__RX_ISA_VERSION__=3" });
					}
				}
			}
	
			// Passing the assembler tool makes addFpuMacro also require the v2.07 comparison to
			// return 1 before __FPU can be added.
			addFpuMacro(allMacros, currentConfig, assemblerTool);
	
			IOption dpfpuOption = VelratorToolUtilities.getOptionById(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
			try {
				if (isOptionUsed(currentConfig, dpfpuOption) && dpfpuOption.getBooleanValue()) {
					addCMarcoEntry(allMacros, "__DPFPU=1");
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
	
			// Both __ASRX__ and __VELRATOR__ are added only from v2.03. Earlier assembler versions
			// get neither of them.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig,"v2.03") == 1) {
				addCMarcoEntry(allMacros, "__ASRX__" + equalDefine);
				addCMarcoEntry(allMacros, "__VELRATOR__" + equalDefine);
			}
			// __VELRATOR_VERSION__=0xVVRRCC00
			String toolchainVersion = toolchainVersionValue;
			// Same version handling as the compiler path: empty input falls back to the stored
			// version, and an unknown version adds no macro.
			if (toolchainVersion.isEmpty()) {
				toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
			}
			if (!toolchainVersion.isEmpty()) {
				Version version = new Version(toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
				int major = version.getMajor();
				int minor = version.getMinor();
				int micro = version.getMicro();
	
				String velratorVersionMacro = String.format("__VELRATOR_VERSION__=0x%02d%02d%02d00", major, minor, micro); //$NON-NLS-1$
	
				addCMarcoEntry(allMacros, velratorVersionMacro);
			}
		}
	}

	/**
	 * Setup the predefined macros.
	 * 
	 * @param entriesProcessList
	 * @param configuration
	 * @param toolchainVersion
	 * @param languageId
	 * @param rc
	 */
	public void setupPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject configuration,
			String toolchainVersion, String languageId, IResource rc) {
		// A null or unrecognised language id adds nothing. For C and C++ the language-specific
		// macros come before the shared compiler macros, and the builtin.h include entry is
		// appended last.
		if (languageId != null) {
			switch (languageId) {
			case C_LANG_ID:
				addPredefineMacroForC(entriesProcessList, configuration, rc);
				getCompilerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
				// An include-file entry rather than a macro; the ${TCINSTALL} variable in its path
				// is not expanded by this class.
				entriesProcessList.add(new CIncludeFileEntry("${TCINSTALL}/include/builtin.h", 2));
				break;
			case ASM_LANG_ID:
				// Assembly gets neither builtin.h nor the C/C++ standard macros.
				getAssemblerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
				break;
			case CPP_LANG_ID:
				addPredefineMacroForCPP(entriesProcessList);
				getCompilerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
				entriesProcessList.add(new CIncludeFileEntry("${TCINSTALL}/include/builtin.h", 2));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @param entriesProcessList
	 * @param configuration
	 * @param rc 
	 */
	public void addPredefineMacroForC(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject configuration, IResource rc) {
		// Adds __STDC_VERSION__ from the langFileC option (c99 gives 199901L, c89 gives 199409L,
		// any other value none), plus four hosted, IEC and ISO macros only when c99 is selected.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// A null configuration throws NullPointerException here, because it is not checked.
		// Without a resource the root folder info is used. The C99 macros are then read at
		// resource level when resource info exists.
		IResourceInfo resConfig = rc != null ? currentConfig.getResourceInfo(rc.getProjectRelativePath(), false)
				: currentConfig.getRootFolderInfo();
		// #define __STDC_VERSION__ 199409L (c89) or 199901L (c99)
		updateDefinedSymbolsCommand(entriesProcessList, resConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC",
				new String[] { "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c99", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89" },
				new String[] { "__STDC_VERSION__=199901L", "__STDC_VERSION__=199409L" });
		// #define __STDC_HOSTED__ 1 (only when language is C99)
		// #define __STDC_IEC_559__ 1 (only when language is C99)
		// #define __STDC_IEC_559_COMPLEX__ 1 (only when language is C99)
		// #define __STDC_ISO_10646__ 199712L (only when language is C99)
		IOption langOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
		try {
			// With the constant on the left, a null selection simply fails the match; the
			// comparison ignores case.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c99".equalsIgnoreCase(langOption.getSelectedEnum())) {
				addCMarcoEntry(entriesProcessList, "__STDC_HOSTED__=1");
				addCMarcoEntry(entriesProcessList, "__STDC_IEC_559__=1");
				addCMarcoEntry(entriesProcessList, "__STDC_IEC_559_COMPLEX__=1");
				addCMarcoEntry(entriesProcessList, "__STDC_ISO_10646__=199712L");
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * @param entriesProcessList
	 */
	public void addPredefineMacroForCPP(List<ICLanguageSettingEntry> entriesProcessList) {
		// C++ sources get __cplusplus=1 and none of the C standard-version macros.
		addCMarcoEntry(entriesProcessList, "__cplusplus=1");
	}
	
	/**
	 * @param allMacros
	 */
	public void getCompilerScandepPredefinedMacros(List<ICLanguageSettingEntry> allMacros) {
		// add for the Scandep (*.src)
		String[] depMacros = {
				"-U_STDC_HOSTED_", //$NON-NLS-1$
				"-U_WIN32", //$NON-NLS-1$
				"-UWIN32", //$NON-NLS-1$
				"-U_WIN32_", //$NON-NLS-1$
				"-U_GNUC_", //$NON-NLS-1$
				"-U_GNUC_MINOR_", //$NON-NLS-1$
				"-U_GNUC_PATCHLEVEL_" //$NON-NLS-1$
		};
	
		// No entry contains '=', so addCMarcoEntry stores each whole string, -U prefix included,
		// as the macro name with an empty value.
		for (String depMacro : depMacros) {
			addCMarcoEntry(allMacros, depMacro);
		}
	}
	
	/**
	 * @param allMacros
	 * @param buildObject
	 */
	public void getAssemblerScandepPredefinedMacros(List<ICLanguageSettingEntry> allMacros, IBuildObject buildObject) {
		// Reads the version only from ToolchainInfoStore and writes it as a -D_VELRATOR_VERSION_
		// entry; the undefine list below is added even when no configuration resolves.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObject);
		if (currentConfig != null) {
			String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);

			if (!toolchainVersion.isEmpty()) {
				Version version = new Version(toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
				int major = version.getMajor();
				int minor = version.getMinor();
				int micro = version.getMicro();

				// Splitting on '=' leaves "-D_VELRATOR_VERSION_" as the macro name; version 3.4.0
				// gives the value 0x03040000.
				String velratorVersionMacro = String.format("-D_VELRATOR_VERSION_=0x%02d%02d%02d00", major, minor, micro); //$NON-NLS-1$

				addCMarcoEntry(allMacros, velratorVersionMacro);
			}
		}
		
		// add for the Scandep (*.src)
		String[] depMacros = {
				"-U_STDC_HOSTED_", //$NON-NLS-1$
				"-U_WIN32", //$NON-NLS-1$
				"-UWIN32", //$NON-NLS-1$
				"-U_WIN32_", //$NON-NLS-1$
				"-U_GNUC_", //$NON-NLS-1$
				"-U_GNUC_MINOR_", //$NON-NLS-1$
				"-U_GNUC_PATCHLEVEL_" //$NON-NLS-1$
		};
		
		for (String depMacro : depMacros) {
			addCMarcoEntry(allMacros, depMacro);
		}
	}

	/**
	 * Adds exactly one of __DBL4 or __DBL8 when both options exist: __DBL8 if either option is on
	 * the command line and true, otherwise __DBL4. For example, doubleSize true with dpfpu false
	 * gives __DBL8=1. If either option is missing, neither macro is added.
	 */
	private void addDblSizeMacro(List<ICLanguageSettingEntry> allMacros, IConfiguration currentConfig) {
		// __DBL4 or __DBL8
		IOption dpfpuOption = VelratorToolUtilities.getOptionById(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
		IOption dblSizeOption = VelratorToolUtilities.getOptionById(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doubleSize");

		if(dpfpuOption == null || dblSizeOption == null) {
			return;
		}

		try{
			boolean dpfpu = isOptionUsed(currentConfig, dpfpuOption) && dpfpuOption.getBooleanValue();
			boolean doubleSize = isOptionUsed(currentConfig, dblSizeOption) && dblSizeOption.getBooleanValue();
			if (!(dpfpu || doubleSize)) {
				addCMarcoEntry(allMacros, "__DBL4=1");
			} else {
				addCMarcoEntry(allMacros, "__DBL8=1");
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Adds __FPU=1 for the compiler tool, or for the assembler tool only when the v2.07 comparison
	 * returns 1; any other tool, or none, gets nothing.
	 */
	private void addFpuMacro(List<ICLanguageSettingEntry> allMacros, IConfiguration currentConfig, ITool tool) {
		if (tool == null) {
			return;
		}
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getBaseId()) ||
				("com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler".equals(tool.getBaseId()) &&
				VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v2.07") == 1)) {
			// __FPU
			IOption fpuOption = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
			IOption isaOption = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
			IOption cpuOption = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");

			// All three options must exist, even if only one of them would decide the result.
			if(fpuOption == null || isaOption == null || cpuOption == null) {
				return;
			}

			try {
				boolean fpu = isOptionUsed(currentConfig, fpuOption) &&
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes".equals(fpuOption.getSelectedEnum());
				boolean noFpuWithIsa = isOptionUsed(currentConfig, isaOption) &&
				!"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller".equals(isaOption.getSelectedEnum());
				boolean noFpuWithCpuRx600 = isOptionUsed(currentConfig, cpuOption) &&
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600".equals(cpuOption.getSelectedEnum());
				// Any one condition is enough: floatIns set to yes, an ISA other than
				// dependMicrocontroller on the command line, or CPU rx600 on the command line. So
				// isa.rxv2 alone yields __FPU=1 even when floatIns is not yes.
				if (fpu || noFpuWithIsa || noFpuWithCpuRx600) {
					addCMarcoEntry(allMacros, "__FPU=1");			
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
		}
	}
	
	/**
	 * True only when the option, its holder and its applicability calculator all exist and the
	 * calculator reports the option as used on the command line for the given build object; each
	 * null returns false, which lets callers call getBooleanValue after it without their own null
	 * check.
	 */
	private boolean isOptionUsed(IBuildObject configuration, IOption option){
		if(option == null || option.getOptionHolder() == null || option.getApplicabilityCalculator() == null) {
			return false;
		}
		return option.getApplicabilityCalculator().isOptionUsedInCommandLine(
			configuration,
			option.getOptionHolder(),
			option);
	}
}
