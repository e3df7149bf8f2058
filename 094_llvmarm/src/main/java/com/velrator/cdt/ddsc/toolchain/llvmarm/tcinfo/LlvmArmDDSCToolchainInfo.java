/*
 * Records which toolchain instance a build configuration uses and fills that configuration's tool
 * options with a fixed set of defaults for the LLVM ARM toolchain. setToolchainVersion finds an
 * enabled "clang_arm" instance by version string and stores it in ToolchainInfoStore.
 * getToolchainVersion and isToolchainGreaterThan read that stored state back.
 * setToolchainDefaultOptions runs a chain of private setters, each looking up an option by
 * superclass id and writing a value only when the option exists. The objcopy output format depends
 * on the stored instance, so the version must be stored before the defaults are applied for it to
 * have an effect.
 */
package com.velrator.cdt.ddsc.toolchain.llvmarm.tcinfo;

import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * Has no fields, so all state it reads or writes lives in ToolchainInfoStore and in the
 * IConfiguration passed to each method.
 */
public class LlvmArmDDSCToolchainInfo implements IDdscToolchainInfo {

	/**
	 * Returns null for a null configuration; otherwise the value comes straight from
	 * ToolchainInfoStore for that configuration.
	 */
	public String getToolchainVersion(IConfiguration config) {
		String toolchainVersion = null;
		if (config != null) {
			toolchainVersion = ToolchainInfoStore.getToolchainVersion(config);
		}
		return toolchainVersion;
	}

	/**
	 * ServiceCaller.callOnce looks up the IToolchainManager service for this call only; if the
	 * service is unavailable the lambda does not run and nothing is stored.
	 */
	public void setToolchainVersion(final IConfiguration config, final String version) {
		ServiceCaller.callOnce(getClass(), IToolchainManager.class, sr -> {
			IToolchainInstance[] instances = sr.getEnabledInstancesByType("clang_arm");
			IToolchainInstance selectedToolChainInstance = null;
			for (IToolchainInstance toolchainInstance : instances) {
				// An exact, case-sensitive string match: a version of "18.1" will not select an
				// instance whose version string is "18.1.0". The break keeps the first match, so
				// with duplicate version strings the earlier instance in the returned array wins.
				if (toolchainInstance.getVersion().getVersionString().equals(version)) {
					selectedToolChainInstance = toolchainInstance;
					break;
				}
			}
			// When no enabled instance matches, the store is left untouched, so any instance
			// stored earlier for this configuration stays in place and no error is reported.
			if (selectedToolChainInstance != null) {
				ToolchainInfoStore.putToolchainInfo(config, selectedToolChainInstance);
			}
		});
	}

	/**
	 * Sets the default values for the build tools of the Velrator LLVM ARM Toolchain.
	 * 
	 * @param config the configuration for which we are setting the tools. The config
	 *               should reference the Clang LLVM toolchain.
	 * @throws BuildException
	 *             if the values cannot be set on the specified configuration.
	 */
	public void setToolchainDefaultOptions(IConfiguration config) throws BuildException {
		// config is dereferenced without a check, so it must not be null; a configuration without
		// a toolchain is left unchanged.
		IToolChain toolchain = config.getToolChain();
		if (toolchain == null) {
			return;
		}

		// What type of project are we having?
		setLibgenDefaultOptions(config, toolchain);

		// target cpu options
		setCpuDefaults(config, toolchain);

		// Each setter can throw BuildException, which stops the remaining setters while the
		// options already written stay set.
		setOptimizationDefaults(config, toolchain);
		setDebugDefaults(config, toolchain);
		setWarningsDefaults(config, toolchain);
		setCompilerDefaults(config, toolchain);
		setLinkerDefaults(config, toolchain);
		// The output format chosen here depends on the toolchain instance already stored for this
		// configuration.
		setObjcopyDefaults(config, toolchain);
		removeUnusedIncludes(config, toolchain);

	}

	/**
	 * Indexes element 0 of both lookups, so the C and C++ compiler tools must both exist. The
	 * include option is written back even when the path was not present, leaving the list
	 * unchanged in that case.
	 */
	private void removeUnusedIncludes(IConfiguration config, IToolChain toolchain) throws BuildException {
		ITool[] compilerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.compiler");
		ITool[] compilerCPP = toolchain
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler");
		IOption cIncludes = compilerC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.includeFileDir");
		IOption cppIncludes = compilerCPP[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.includeFileDir");
		// The double quotes are part of the value, so only entries stored in exactly this quoted
		// form match; ${ProjDirPath} is compared literally, not expanded.
		String path = "\"${ProjDirPath}/generate\"";

		if (cIncludes != null) {
			List<String> newPathsList = removeInclude(cIncludes, path);
			config.setOption(compilerC[0], cIncludes, newPathsList.toArray(new String[newPathsList.size()]));
		}

		if (cppIncludes != null) {
			List<String> newPathsList = removeInclude(cppIncludes, path);
			config.setOption(compilerCPP[0], cppIncludes, newPathsList.toArray(new String[newPathsList.size()]));
		}

	}

	/**
	 * The array is copied into an ArrayList because the list from Arrays.asList is fixed-size and
	 * would reject remove. remove(Object) drops only the first equal entry; for example ["a",
	 * "\"${ProjDirPath}/generate\"", "b"] becomes ["a", "b"].
	 */
	private List<String> removeInclude(IOption includes, String path) throws BuildException {
		List<String> pathsList = new ArrayList<String>(Arrays.asList(includes.getIncludePaths()));
		if (pathsList.contains(path)) {
			pathsList.remove(path);
		}
		return pathsList;
	}

	/**
	 * The endian option lives on the toolchain itself rather than on a tool, so it is set with the
	 * toolchain as holder.
	 */
	private void setCpuDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		IOption option = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.endian");
		if (option != null) {
			config.setOption(toolchain, option,
					"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.endian.little");
		}
	}

	/**
	 * Output is S-record when the stored toolchain is version 18.0.0 or later, otherwise Intel
	 * HEX; with no stored instance the check returns false, so Intel HEX is chosen.
	 */
	private void setObjcopyDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		ITool[] objcopy = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Objcopy");
		IOption option = objcopy[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.objcopy.general.outformat");
		if (option != null) {
			config.setOption(objcopy[0], option,
					isToolchainGreaterThan(config, "18.0.0")
							? "com.velrator.cdt.managedbuild.llvm.core.enumeratedOptionValue.srec"
							: "com.velrator.cdt.managedbuild.llvm.core.enumeratedOptionValue.intelHex");
		}

	}

	/**
	 * Returns true when compareTo against the threshold yields zero or more, so an equal version
	 * also counts: a stored 18.0.0 against "18.0.0" gives true, a stored 17.0.1 gives false. A
	 * null configuration or no stored instance gives false.
	 */
	public boolean isToolchainGreaterThan(IConfiguration configuration, String versionCompatible) {

		IToolchainInstance instance = null;
		if (configuration != null) {
			instance = ToolchainInfoStore.getToolchainInfo(configuration);
			if (instance != null) {
				IToolchainVersion version = instance.getVersion();
				if (version.compareTo(
						new AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion(versionCompatible)) >= 0) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Element 0 of both compiler lookups is used, so both tools must exist. The flag array
	 * replaces any existing user-defined options instead of being appended to them.
	 */
	private void setCompilerDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		ITool[] compilerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.compiler");
		ITool[] compilerCPP = toolchain
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler");
		String[] otherFlags = { "-flax-vector-conversions", "-fshort-enums", "-fno-unroll-loops" };

		IOption option = compilerC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.std");
		if (option != null) {
			config.setOption(compilerC[0], option, "com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.c99");
		}

		option = compilerCPP[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.language");
		if (option != null) {
			config.setOption(compilerCPP[0], option, "com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.c11");
		}

		// The option object found on the C compiler is also passed for the C++ compiler, so when
		// the C compiler lacks this option neither tool receives the flags.
		option = compilerC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions");
		if (option != null) {
			config.setOption(compilerC[0], option, otherFlags);
			config.setOption(compilerCPP[0], option, otherFlags);
		}

	}

	private void setLinkerDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		ITool[] linkersC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker");
		ITool[] linkersCPP = toolchain
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker");
		// crt0 and c++abi go first, and any archives already configured follow them in their
		// existing order.
		List<String> finalList = new LinkedList<>();
		finalList.add("crt0");
		finalList.add("c++abi");

		IOption option = linkersC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.linker.misc.inputsections");
		if (option != null) {
			// The option is looked up on the C linker only, and the same object is applied to both
			// linkers.
			config.setOption(linkersC[0], option, true);
			config.setOption(linkersCPP[0], option, true);
		}

		option = linkersC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles");
		if (option != null) {
			// Existing values are read from the C linker only, and both linkers receive the same
			// combined list; for example an existing ["m"] becomes ["crt0", "c++abi", "m"].
			String[] values = option.getBasicStringListValue();
			if (values != null) {
				finalList.addAll(Arrays.asList(values));
			}
			config.setOption(linkersC[0], option, finalList.toArray(new String[finalList.size()]));
			config.setOption(linkersCPP[0], option, finalList.toArray(new String[finalList.size()]));
		}

		option = linkersC[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.linker.common.linkUsingGcc");
		if (option != null) {
			// Written as false on both linkers whenever the C linker has the option.
			config.setOption(linkersC[0], option, false);
			config.setOption(linkersCPP[0], option, false);
		}

	}

	/**
	 * Debug options are set on the toolchain, not on individual tools: the default debug format,
	 * false for the debug level option, and "-g3" as the only extra debug flag, replacing any
	 * existing extra flags.
	 */
	private void setDebugDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		IOption debug = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugFormat");
		if (debug != null) {
			config.setOption(toolchain, debug,
					"com.velrator.cdt.managedbuild.llvm.core.option.debug.debugFormat.Default");
		}
		debug = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugLevel");
		if (debug != null) {
			config.setOption(toolchain, debug, false);
		}
		debug = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.debug.otherFlags");
		if (debug != null) {
			config.setOption(toolchain, debug, new String[] { "-g3" });
		}

	}

	/**
	 * Enables function sections, data sections and the no-aliasing option, disables the
	 * diagnostics option, and replaces the extra optimization flags with the two listed here.
	 */
	private void setOptimizationDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		String[] otherFlags = { "-fmessage-length=0", "-funsigned-char" };
		IOption optimization = toolchain.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.functionsections");
		if (optimization != null) {
			config.setOption(toolchain, optimization, true);
		}

		optimization = toolchain.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fdatasections");
		if (optimization != null) {
			config.setOption(toolchain, optimization, true);
		}

		optimization = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.fdiagnostics");
		if (optimization != null) {
			config.setOption(toolchain, optimization, false);
		}

		optimization = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.otherOptimization");
		if (optimization != null) {
			config.setOption(toolchain, optimization, otherFlags);
		}

		optimization = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoaliasing");
		if (optimization != null) {
			config.setOption(toolchain, optimization, true);
		}

	}

	/**
	 * Turns the no-warnings option off and each listed warning option on; the two extra warning
	 * flags replace any existing ones.
	 */
	private void setWarningsDefaults(IConfiguration config, IToolChain toolchain) throws BuildException {
		String[] otherWarnings = { "-Wno-parentheses-equality", "-Wfloat-equal" };
		IOption warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.nowarn");
		if (warning != null) {
			config.setOption(toolchain, warning, false);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.unused");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.uninitialized");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.allwarn");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.extrawarn");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.missingdeclaration");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.conversion");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.pointerarith");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.shadow");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.agreggatereturn");
		if (warning != null) {
			config.setOption(toolchain, warning, true);
		}

		warning = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.otherFlags");
		if (warning != null) {
			config.setOption(toolchain, warning, otherWarnings);
		}

	}

	private void setLibgenDefaultOptions(IConfiguration config, IToolChain toolchain) throws BuildException {
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.libgen");
		// Only the first element is checked; an empty array from the lookup leaves nothing to
		// set.
		if (libgen.length == 0 || libgen[0] == null) {
			return;
		}

		// Without the library type option the tool is left as it is.
		IOption projectType = libgen[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.common.libraryType");
		if (projectType == null) {
			return;
		}

		// Marks the library generator's library type as pre-built.
		config.setOption(libgen[0], projectType,
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType.preBuilt");

	}

}
