/*
 * Chooses the standard and mathematical library files that the linker library option adds, based
 * on compiler and common tool settings. getLibraryFiles reads the Xfloat option first; for
 * toolchains up to v1.01 this alone selects a fixed set of three libraries. For later toolchains
 * it also reads the double size, rounding and CPU options, turns each one into a short token, and
 * looks up the concatenated key in libraryFiles102Map. Any missing option or tool, any unmatched
 * key, and any exception all produce an empty array.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Only getLibraryFiles is overridden; the handling of the returned names is left to the abstract
 * base class.
 */
public class LinkerOptionStandardLibraryCommandGenerator extends AbstractLinkerLibraryOptionsCommandGenerator {
	
	/**
	 * These tokens are concatenated in the order float, size, round, CPU to form the keys of
	 * libraryFiles102Map, so each key's spelling depends on these exact values.
	 */
	private static final String FPU = "fpu";
	private static final String RUNTIME = "Runtime";
	private static final String OMITTED = "Omitted";
	private static final String EIGHT_BYTE = "8Bytes";
	private static final String FOUR_BYTE = "4Bytes";
	private static final String ROUND_TO_ZERO = "Round0";
	private static final String ROUND_TO_NEAREST = "RoundNearest";
	private static final String G3K = "G3K";
	private static final String G3KH = "G3KH";
	private static final String OTHER_DEVICE = "OtherDevice";

	
	//Store library file of toolchain v102 or later
	//OMITTED is used when the Xfloat or Xround option is disabled
	private static final Map<String, String> libraryFiles102Map = Map.ofEntries(
				Map.entry(FPU+EIGHT_BYTE+ROUND_TO_NEAREST+OTHER_DEVICE, "rhf8n.lib"),
				Map.entry(FPU+FOUR_BYTE+ROUND_TO_NEAREST+OTHER_DEVICE, "rhf4n.lib"),
				Map.entry(FPU+EIGHT_BYTE+ROUND_TO_ZERO+OTHER_DEVICE, "rhf8z.lib"),
				Map.entry(FPU+FOUR_BYTE+ROUND_TO_ZERO+OTHER_DEVICE, "rhf4z.lib"),
				Map.entry(RUNTIME+EIGHT_BYTE+OMITTED+OTHER_DEVICE, "rhs8n.lib"),
				Map.entry(RUNTIME+FOUR_BYTE+OMITTED+OTHER_DEVICE, "rhs4n.lib"),
				Map.entry(FPU+EIGHT_BYTE+ROUND_TO_NEAREST+G3KH, "rhs8n.lib"),
				Map.entry(FPU+FOUR_BYTE+ROUND_TO_NEAREST+G3KH, "rhf4n.lib"),
				Map.entry(FPU+EIGHT_BYTE+ROUND_TO_ZERO+G3KH, "rhs8n.lib"),
				Map.entry(FPU+FOUR_BYTE+ROUND_TO_ZERO+G3KH, "rhf4z.lib"),
				Map.entry(RUNTIME+EIGHT_BYTE+OMITTED+G3KH, "rhs8n.lib"),
				Map.entry(RUNTIME+FOUR_BYTE+OMITTED+G3KH, "rhs4n.lib"),
				Map.entry(OMITTED+EIGHT_BYTE+OMITTED+G3K, "rhs8n.lib"),
				Map.entry(OMITTED+FOUR_BYTE+OMITTED+G3K, "rhs4n.lib"));
	
	/**
	 * Returns an empty array, never null, whenever the libraries cannot be determined.
	 */
	@Override
	protected String[] getLibraryFiles(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			
			// The tool found through the substitutor is used only to locate the current
			// configuration; the options are then read from that configuration's compiler and
			// common tools.
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			
			ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
			
			IOption xFloatOpt = compilerTool.getOptionBySuperClassId(
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat");
			
			if (xFloatOpt == null)
                return new String[] {};
			
			IOptionApplicability xFloatOptApplicability = xFloatOpt.getApplicabilityCalculator();
			boolean isXfloatOptEnabled = xFloatOptApplicability != null && 
					xFloatOptApplicability.isOptionEnabled(currentConfig, compilerTool, xFloatOpt);
			// A disabled Xfloat option, or one without an applicability calculator, is treated as
			// OMITTED instead of using its stored selection.
			String xFloatVal = isXfloatOptEnabled? xFloatOpt.getSelectedEnum(): OMITTED;
			
			// A result of 1 from the version check selects the older layout, which uses only the
			// Xfloat value.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(currentConfig, "v1.01") == 1){ //when CCRH toolchain version <= v1.01
				return getLibraryFilesWhenToolchainVersionV101OrEarlier(xFloatVal);
			}
			
			//When CCRH toolchain version >= v102

			IOption xDblSizeOpt = compilerTool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size");
			IOption xRoundOpt = compilerTool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround");

			// The remaining options exist only for the newer layout, so they are looked up after
			// the version branch.
			if (xDblSizeOpt == null || xRoundOpt == null)
				return new String[]{};
			
			String xDblSizeVal = xDblSizeOpt.getSelectedEnum();
			
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
			
			if (commonTool == null)
				return new String[]{};
			
			IOption xCPUOtpion = commonTool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu");
			
            if (xCPUOtpion == null) 
                return new String[]{};
            
            IOptionApplicability xRoundOptApplicability = xRoundOpt.getApplicabilityCalculator();
            boolean isXroundOptEnabled = xRoundOptApplicability != null && 
            		xRoundOptApplicability.isOptionEnabled(currentConfig, compilerTool, xRoundOpt);
            // Rounding follows the same rule as Xfloat: the value counts only while the option is
            // enabled, otherwise it becomes OMITTED.
            String xRoundVal = isXroundOptEnabled? xRoundOpt.getSelectedEnum(): OMITTED;
            
			String xCPUEnum = xCPUOtpion.getSelectedEnum();
			
			return getLibraryFilesWhenToolchainVersionV102OrLater(xFloatVal, xDblSizeVal, xRoundVal, xCPUEnum);
		} catch (Exception e) {
			// A failure anywhere above, including a missing compiler tool, is logged here and
			// falls through to the empty array.
			CCRHMBPluginUtils.logException("Error getting library files of 'Use standard/mathematical libraries (-library)' option", e);
		}
		return new String[]{};
	}

	private String[] getLibraryFilesWhenToolchainVersionV101OrEarlier(String xFloatVal) {
		String mathDoubleLib = "libm.lib";
		String mathSingleLib = "libmf.lib";
		
		// Any value other than FPU instructions, including OMITTED, takes the math libraries from
		// the softfloat subdirectory, joined with the platform's path separator. libc.lib is never
		// prefixed.
		if (!"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions".equals(xFloatVal)) {
			mathDoubleLib = "softfloat" + File.separator + mathDoubleLib;
			mathSingleLib = "softfloat" + File.separator + mathSingleLib;
			
		}
		
		return new String[] {"libc.lib", mathDoubleLib, mathSingleLib};
	}

	private String[] getLibraryFilesWhenToolchainVersionV102OrLater(String xFloatVal, String xDblSizeVal, String xRoundVal,
			String xCPUEnum) {
		
		String xFloat = OMITTED;
		// An enabled Xfloat selection maps to FPU only for the FPU-instructions value; any other
		// enabled selection maps to RUNTIME.
		if (!OMITTED.equals(xFloatVal)) {
			xFloat = ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions".equals(xFloatVal))? FPU: RUNTIME; 
		}
		
		// Only the Xdbl_size4 value gives 4Bytes; any other value, null included, gives 8Bytes.
		String size = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size4".equals(xDblSizeVal)? FOUR_BYTE: EIGHT_BYTE;
		
		String round = OMITTED;
		if (!OMITTED.equals(xRoundVal)) {
			// Only the zero value gives Round0; every other enabled value gives RoundNearest.
			round = ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.zero".equals(xRoundVal))? ROUND_TO_ZERO: ROUND_TO_NEAREST;
		}
		String xCPU;
		// A null CPU selection makes the switch throw, and the caller's catch turns that into an
		// empty array.
		switch (xCPUEnum) {
			case "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3kh":
				xCPU = G3KH;
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3k":
				xCPU = G3K;
				break;
			default:
				xCPU = OTHER_DEVICE;
		}
		
		// Example: FPU instructions, Xdbl_size4, rounding to zero and an unlisted CPU form
		// "fpu4BytesRound0OtherDevice", which gives "rhf4z.lib". For G3K, only a key with both
		// float and rounding OMITTED is present, so enabling either one finds no entry.
		String library = libraryFiles102Map.get(xFloat + size + round + xCPU);
		
		// A combination that has no entry yields an empty array, not an error.
		return library != null? new String[] {library}: new String[]{};
		
	}

}
