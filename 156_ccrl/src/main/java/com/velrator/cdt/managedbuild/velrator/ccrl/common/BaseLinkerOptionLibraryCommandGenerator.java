/*
 * Builds the linker's -library argument naming toolchain library files under the folder that
 * ${TCINSTALL} resolves to. Projects with C++ nature get one -library= with a comma-separated list
 * of fixed libraries from lib/cxx/<cpu>. C projects get a single runtime or standard library file.
 * Its name combines a CPU/MDA code, the double size and an optional C99 suffix. Option values are
 * read from the tool found through the macro substitutor. The result is empty when the option is
 * unchecked or the install path resolves empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IProject;

public class BaseLinkerOptionLibraryCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Fixed C++ library names, added to the command in this order; List.of makes the list
	 * immutable.
	 */
	private static final List <String> CPP_LIBRARY = List.of("rl78_compiler-rt.lib", "rl78_libc.lib",
			"rl78_libcxx.lib", "rl78_libcxxabi.lib", "rl78_libgloss.lib", "rl78_libm.lib");

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// The double size is worked out before the C++ branch, though only the C path uses it.
		String dblSize = getDblSize(object);

		IOption compilerOptionCpu = VelratorToolUtilities.getOptionById(object, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu");
		IOption compilerOptionMda = VelratorToolUtilities.getOptionById(object, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda");
		IOption linkerOptionC99 = VelratorToolUtilities.getOptionById(object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.c99Library");
		String cpuMda = "";
		String c99lib = "";

		IProject project = VelratorToolUtilities.getCurrentConfig(object).getOwner().getProject();

		// C++ projects skip the CPU/MDA, double-size and C99 naming entirely.
		if(CCRLUtilities.hasCppNature(project)) {
			return generateLibraryCommandForCpp(option, compilerOptionCpu, macroSubstitutor);
		}

		try {
			// MDA counts only when -use_mda itself reaches the command line, so a device without
			// MDA gets the nm library.
			boolean useMda = compilerOptionMda.getBooleanValue() && compilerOptionMda.getApplicabilityCalculator()
					.isOptionUsedInCommandLine(object, null, compilerOptionMda);
			// s1 always maps to nm, s2 maps to nm without MDA and cm with it, and s3 maps to em;
			// any other CPU leaves cpuMda empty.
			if(compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1")
					|| ((compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2")) && !useMda)) {
				cpuMda = "nm";
			} else if((compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2")) && useMda) {
				cpuMda = "cm";
			} else if(compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3")) {
				cpuMda = "em";
			}

			// The C99 suffix is set only when the C99 option's calculator enables it and it is
			// checked. A null holder is passed, which that calculator does not read. If a
			// BuildException occurs above, the codes gathered so far are kept and the command is
			// still built.
			if(linkerOptionC99.getApplicabilityCalculator().isOptionEnabled(object, null, linkerOptionC99) && linkerOptionC99.getBooleanValue()) {
				c99lib = "99";
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		} 

		// Only from v1.07 may the 99 suffix appear in the standard library name.
		return generateCommandForBuildPhase(option, macroSubstitutor, cpuMda, dblSize, c99lib, VelratorToolUtilities.compareToolchainVersionMatchOrLater(object, "v1.07")==1);
	}

	private String generateLibraryCommandForCpp(IOption option, IOption compilerOptionCpu, IVariableSubstitutor macroSubstitutor) {

		String toolchainPath = "";
		String cpuType = "";
		String path = "";

		try {
			// The resolved path is joined directly to "lib", so it must end with a file separator.
			toolchainPath = CdtVariableResolver.resolveToString("${TCINSTALL}", macroSubstitutor);
			if(option.getBooleanValue() && !toolchainPath.isEmpty()) {
				if(compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1")) {
					cpuType = "s1";
				} else if(compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2")) {
					cpuType = "s2";
				} else if(compilerOptionCpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3")) {
					cpuType = "s3";
				}
				// For example, with cpu s2 the folder is ${TCINSTALL}lib/cxx/s2 on a
				// slash-separated system.
				path = toolchainPath + "lib" + File.separator + "cxx" + File.separator + cpuType;
				// CPP_LIBRARY
				StringJoiner command = new StringJoiner(",", "-library=", "").setEmptyValue("");
				for(String str : CPP_LIBRARY) {
					command.add(VelratorToolUtilities.doubleQuotePath(path + File.separator + str));
				}
				return command.toString();
			} else {
				return "";
			}
		} catch (CdtVariableException | BuildException e) {
			CCRLMBPluginUtils.logException("Error generating -library command", e);
			return "";
		}
	}

	private String getDblSize(IBuildObject object) {

		// The value 4 is also the fallback when reading the option fails; a checked dblSize option
		// gives 4 and an unchecked one gives 8.
		String dblSize = "4";
		IOption compilerDblSizeOption = VelratorToolUtilities.getOptionById(object, "com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize");
		try {
			boolean isDblSizeOptioSelected = compilerDblSizeOption.getBooleanValue();
			dblSize = isDblSizeOptioSelected ? "4" : "8";
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return dblSize;
	}

	private static String generateCommandForBuildPhase(
			IOption option, IVariableSubstitutor macroSubstitutor, String cpuMda, String dblSize, String c99lib, boolean isV107OrLater) {
		String libraryFileName = "";
		String toolchainPath = "";
		boolean checkOpt = false;
		try {
			toolchainPath = CdtVariableResolver.resolveToString("${TCINSTALL}", macroSubstitutor);
			// If resolving or reading throws, checkOpt stays false and the method returns an empty
			// string.
			checkOpt = option.getBooleanValue();
		} catch (CdtVariableException | BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}

		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The option must be checked, file context data must be present and the install path
		// non-empty; otherwise the empty file name is returned.
		if ((checkOpt) && (context != null) && (!toolchainPath.isEmpty())) {
			String optionId = option.getBaseId();
			if (optionId.equals("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary")) {
				// For example, cpuMda em with dblSize 8 gives rl78em8r.lib.
				libraryFileName = "rl78" + cpuMda + dblSize + "r.lib";
			} else if (optionId.equals("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary")) {
				// For example, nm, 4 and a C99 library on v1.07 or later give rl78nm4s99.lib;
				// before v1.07 the same inputs give rl78nm4s.lib.
				libraryFileName = "rl78" + cpuMda + dblSize + "s" + (isV107OrLater ? c99lib : "") + ".lib";
			}
			// With any other option id the file name stays empty, and the result is -library=
			// followed by the quoted lib folder path.
			String filePath = VelratorToolUtilities.doubleQuotePath(toolchainPath + "lib" + File.separator + libraryFileName);
			return "-library=" + filePath;
		}
		return libraryFileName;
	}
}
