/*
 * Rewrites option values in a managed build configuration. It appends -mfpu=vfpv3 to the
 * assembler's extra flags under the soft float ABI. It appends _DEFAULT_SOURCE to the C compiler
 * defines, and to the C++ ones when asked. It copies RAM_BOOT or NOR_BOOT from a compiler's
 * preprocessor defines into the assembler defines. Each method reads the current list, appends to
 * a copy, and writes it back with ManagedBuildManager.setOption on the first tool found for a
 * super-class id; a BuildException is logged, not thrown, so callers get no failure signal.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;

public class RzUpgraderUtils {

	public static void addOptionToAssembler(final @NonNull IConfiguration config) {
		//add -mfpu=vfpv3 to the assembler flags when the soft float ABI is selected
		final IToolChain toolchain = config.getToolChain();
		IOption fAbi = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi");
		try {
			// getSelectedEnum returns the id of the chosen enum value, so only the soft ABI id
			// triggers the change; any other ABI leaves the assembler flags untouched.
			if(fAbi.getSelectedEnum().equals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.soft")) {
				ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.assembler");
				IOption assemblerFlags = assembler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other");
				// Arrays.asList gives a fixed-size list, so copying into an ArrayList is what
				// makes the add below possible; the flag is appended with no presence check, so
				// each call adds one more copy.
				ArrayList<String> flags = new ArrayList<String>(Arrays.asList(assemblerFlags.getStringListValue()));
				flags.add("-mfpu=vfpv3");
				ManagedBuildManager.setOption(config, assembler[0], assemblerFlags, flags.toArray(new String[flags.size()]));
			}
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}

	}

	public static void addMacro(final @NonNull IConfiguration config, boolean cpp) {
		//add _DEFAULT_SOURCE to the compiler defines
		final IToolChain toolchain = config.getToolChain();
		try {
			// The C++ tool is updated first and inside the same try, so a BuildException there
			// also skips the C compiler update below.
			if (cpp) {
				ITool[] compilerCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp");
				IOption macro = compilerCPP[0].getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.defs");
				addStandardMacro(config, compilerCPP, macro);
				
			}
			ITool[] compilerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c");
			IOption macro = compilerC[0].getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.defs");
			addStandardMacro(config, compilerC, macro);
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}
	}
	
	/**
	 * Appends _DEFAULT_SOURCE to the symbols of macro and stores the result on the first tool of
	 * the array; nothing stops a second copy when the symbol is already defined.
	 */
	private static void addStandardMacro(IConfiguration config, ITool[] compilerC, IOption macro) throws BuildException {
		ArrayList<String> macros = new ArrayList<String>(Arrays.asList(macro.getDefinedSymbols()));
		macros.add("_DEFAULT_SOURCE");
		ManagedBuildManager.setOption(config, compilerC[0], macro, macros.toArray(new String[macros.size()]));
	}

	public static void addMacroByProjectType(@NonNull IConfiguration config, boolean cpp) {
		final IToolChain toolchain = config.getToolChain();
		ITool[] compiler;
		if (cpp) {
			compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp");
		} else {
			compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c");
		}
		// These lookups sit outside the try, so only reading and writing the symbol lists can end
		// in a logged BuildException.
		IOption macroDefine = compiler[0].getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs");
		ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.assembler");
		IOption assemblerMacroDefine = assembler[0].getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.assembler.defs");
		try {
			String[] macros = assemblerMacroDefine.getDefinedSymbols();
			ArrayList<String> macroList = new ArrayList<String>(Arrays.asList(macros));
			// Each RAM_BOOT or NOR_BOOT found in the compiler defines is appended to the
			// assembler's existing list and other symbols are ignored, e.g. compiler defines
			// {DEBUG, NOR_BOOT} with assembler defines {X} give {X, NOR_BOOT}.
			for (String macro : macroDefine.getDefinedSymbols()) {
				if ("RAM_BOOT".equals(macro)) {
					macroList.add("RAM_BOOT");
				} else if ("NOR_BOOT".equals(macro)) {
					macroList.add("NOR_BOOT");
				}
			}
			ManagedBuildManager.setOption(config, assembler[0], assemblerMacroDefine, macroList.toArray(new String[macroList.size()]));
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}
		
	}

}
