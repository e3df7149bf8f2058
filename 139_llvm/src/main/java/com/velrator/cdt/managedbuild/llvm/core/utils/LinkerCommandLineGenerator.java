/*
 * Builds the linker command line before handing it to the parent generator. It filters the input
 * list, expands the archive library option into -l flags, reorders the flags so key linker options
 * come first, and doubles backslashes. The $(OBJS) input is kept only when the link-order option
 * is off. $(LIBS) and the library generator outputs are always dropped.
 */
package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.ILog;

public class LinkerCommandLineGenerator extends ManagedCommandLineGeneratorWithCrefFile {

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {
		int inputIndex = 0;
		String[] inputs = null;

		if (inputResources != null) {
			// Sized to the input and trimmed to the entries kept once the loop is done.
			inputs = new String[inputResources.length];
			for (String input : inputResources) {

				// Keeps any input other than $(OBJS) and $(LIBS). It keeps $(OBJS) only if link
				// order is not in use.
				if (!"$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)".equals(input)) { //$NON-NLS-1$
					if ((!linkageOrderIsChecked(tool) && "$(OBJS)".equals(input)) || //$NON-NLS-1$
							(!"$(OBJS)".equals(input) && !"$(LIBS)".equals(input))) { //$NON-NLS-1$  //$NON-NLS-2$
						inputs[inputIndex++] = input;
					}
				}
			}
			inputs = Arrays.copyOf(inputs, inputIndex);
		}

		// Option values become "-l<name> " pieces joined into one string. They end up in the flags
		// only when a start-group flag exists.
		IOption files = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles");//$NON-NLS-1$
		StringBuilder archiveFiles = new StringBuilder();

		try {
			String[] linkerArchiveFiles;
			if (files.getValueType() == IOption.LIBRARIES)
				linkerArchiveFiles = files.getLibraries();
			else
				linkerArchiveFiles = files.getStringListValue();

			for (String file : linkerArchiveFiles) {
				archiveFiles.append("-l").append(file).append(" ");//$NON-NLS-1$//$NON-NLS-2$
			}
		} catch (BuildException e) {
			ILog.get().error("Unable to find option", e); //$NON-NLS-1$
		}

		// Runs before escaping, so archive names are escaped too.
		String[] newOrderForFlags = changeFlagOrder(flags, archiveFiles.toString());

		newOrderForFlags = escapeBackslash(newOrderForFlags);

		return super.generateCommandLineInfo(tool, commandName, newOrderForFlags, outputFlag, outputPrefix, outputName,
				inputs, commandLinePattern);
	}

	/**
	 * Treats a missing option, or a failure to read it, as checked, which drops $(OBJS) from the
	 * inputs.
	 */
	private boolean linkageOrderIsChecked(ITool tool) {
		IOption gnuLinkOrderUsedOpt = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.linker.common.linkOrderUsed"); //$NON-NLS-1$

		try {
			if (gnuLinkOrderUsedOpt == null)
				return true;
			if (gnuLinkOrderUsedOpt.getBooleanValue())
				return true;
			else
				return false;
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

		return true;
	}

	/**
	 * Puts the first flag of each kind in this order: object (".o"), -T script, @ file, -L path,
	 * map, start-group with archives right after it, and end-group. The LinkedHashSet then appends
	 * the remaining flags in their original order and drops exact duplicates. For example,
	 * ["-O2","main.o","-Tl.ld","-Wl,--start-group","-Wl,--end-group"] with "-lm " gives [main.o,
	 * -Tl.ld, -Wl,--start-group, "-lm ", -Wl,--end-group, -O2].
	 */
	private String[] changeFlagOrder(String[] flags, String archiveFiles) {
		LinkedHashSet<String> options = new LinkedHashSet<String>();
		List<String> allOptions = Arrays.asList(flags);

		for (String flag : flags) {
			if (flag.contains(".o")) {//$NON-NLS-1$
				options.add(flag);
				break;
			}

		}

		for (String flag : flags) {
			if (flag.startsWith("-T")) { //$NON-NLS-1$
				options.add(flag);
				break;
			}
		}

		for (String flag : flags) {
			if (flag.startsWith("@")) { //$NON-NLS-1$
				options.add(flag);
				break;
			}
		}

		for (String flag : flags) {
			if (flag.startsWith("-L")) {//$NON-NLS-1$
				options.add(flag);
				break;
			}
		}

		for (String flag : flags) {
			if (flag.contains("map")) {//$NON-NLS-1$
				options.add(flag);
				break;
			}
		}

		for (String flag : flags) {
			// A start-group flag that already has -l entries right after it is skipped, and no
			// archives are added there.
			if (flag.startsWith("-Wl,--start-group") && !flag.startsWith("-Wl,--start-group -l")) {//$NON-NLS-1$ //$NON-NLS-2$
				options.add(flag);
				options.add(archiveFiles);
				break;
			}
		}

		for (String flag : flags) {
			if (flag.startsWith("-Wl,--end-group")) {//$NON-NLS-1$
				options.add(flag);
				break;
			}
		}

		options.addAll(allOptions);
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Doubles every backslash, so C:\lib becomes C:\\lib, and leaves the input array unchanged.
	 */
	public String[] escapeBackslash(String[] flags) {
		String[] newFlags = new String[flags.length];
		for (int i = 0; i < flags.length; i++) {
			if (flags[i].contains("\\")) {//$NON-NLS-1$
				newFlags[i] = flags[i].replace("\\", "\\\\");//$NON-NLS-1$ //$NON-NLS-2$
			} else {
				newFlags[i] = flags[i];
			}
		}
		return newFlags;
	}
}
