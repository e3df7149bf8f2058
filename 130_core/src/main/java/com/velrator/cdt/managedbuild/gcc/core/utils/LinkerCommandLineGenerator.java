/*
 * Prepares linker command lines before passing them to the superclass generator. It drops selected
 * input placeholders, regroups the flags into a fixed order and doubles every backslash. Input
 * filtering depends on the tool's link-order option, which linkageOrderIsChecked reads.
 * changeFlagOrder builds one space-joined string per flag group through getMap and emits them in
 * getList's order, and escapeBackslash then runs on those grouped strings.
 */
package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * The Command Generator for the Linker
 * 
 */
public class LinkerCommandLineGenerator extends
		ManagedCommandLineGeneratorWithFile2 {

	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool,
			String commandName, String[] flags, String outputFlag,
			String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {

		// Drop the library generator outputs, and the object files
		// when the link order option is used
		String correctInputs[] = null;
		int index = 0;
		if (inputResources != null) {
			// Sized to the input and trimmed to the entries kept once the loop is done.
			correctInputs = new String[inputResources.length];
			for (String resourcePath : inputResources) {
				// An input is kept unless it is the library generator output placeholder, or it is
				// $(OBJS) while the link-order option counts as checked. For example, with the
				// option checked, [$(OBJS), a.o] becomes [a.o].
				if (!"$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)".equals(resourcePath) &&
						(!linkageOrderIsChecked(tool) && "$(OBJS)".equals(resourcePath)
						|| !"$(OBJS)".equals(resourcePath))
					) {
					correctInputs[index++] = resourcePath;
				}
			}
			correctInputs = Arrays.copyOf(correctInputs, index);
		}

		// Reordering runs before escaping, so escapeBackslash sees the joined group strings rather
		// than the original flags.
		flags = changeFlagOrder(flags);
		flags = escapeBackslash(flags);

		return super.generateCommandLineInfo(tool, commandName,
				flags, outputFlag, outputPrefix, outputName, correctInputs,
				commandLinePattern);
	}

	private boolean linkageOrderIsChecked(ITool tool) {

		IOption gnuLinkOrderUsedOpt = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkOrderUsed");
		try {
			// A missing option counts as checked, and so does a lookup that throws, so by default
			// $(OBJS) is dropped from the inputs.
			if (gnuLinkOrderUsedOpt == null || gnuLinkOrderUsedOpt.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			return true;
		}
	}

	private String[] changeFlagOrder(String[] flags) {
		LinkedHashMap<String, String> mapOptions = getMap(flags);
		LinkedHashSet<String> options = getList(mapOptions);
		return options.toArray(new String[options.size()]);

	}

	/**
	 * Each flag goes to the first group whose test it passes, tested in this order, and is
	 * appended to that group's string with a space. A flag containing ".o" anywhere lands in the
	 * ".o" group even if it starts with "-l" or "-L". A flag starting with "-Wl,--start-group -l"
	 * passes no prefix test and ends up in "other".
	 */
	private LinkedHashMap<String, String> getMap(String[] flags) {
		LinkedHashMap<String, String> mapOptions = new LinkedHashMap<String, String>();

		for (String flag : flags) {
			if (flag.contains(".o")) {
				mapOptions.put(".o", (mapOptions.get(".o") == null) ? flag
						: mapOptions.get(".o") + " " + flag);
			} else if (flag.startsWith("-T")) {
				mapOptions.put("-T", (mapOptions.get("-T") == null) ? flag
						: mapOptions.get("-T") + " " + flag);
			} else if (flag.startsWith("@")) {
				mapOptions.put("@", (mapOptions.get("@") == null) ? flag
						: mapOptions.get("@") + " " + flag);
			} else if (flag.startsWith("-L")) {
				mapOptions.put("-L", (mapOptions.get("-L") == null) ? flag
						: mapOptions.get("-L") + " " + flag);
			} else if (flag.startsWith("map")) {
				mapOptions.put("map", (mapOptions.get("map") == null) ? flag
						: mapOptions.get("map") + " " + flag);
			} else if (flag.startsWith("-Wl,--start-group")
					&& (!flag
							.startsWith("-Wl,--start-group -l"))) {
				mapOptions.put("start",
						(mapOptions.get("start") == null) ? flag : mapOptions
								.get("start") + " " + flag);
			} else if (flag.startsWith("-l")) {
				mapOptions.put("-l", (mapOptions.get("-l") == null) ? flag
						: mapOptions.get("-l") + " " + flag);
			} else if (flag.startsWith("-Wl,--end-group")) {
				mapOptions.put("end", (mapOptions.get("end") == null) ? flag
						: mapOptions.get("end") + " " + flag);
			} else {
				mapOptions.put("other", (mapOptions.get("other") == null) ? flag
						: mapOptions.get("other") + " " + flag);
			}
		}
		return mapOptions;
	}

	private LinkedHashSet<String> getList(LinkedHashMap<String, String> mapOptions) {

		// Emits the groups in the order objects, -T scripts, @ files, -L paths, map, start-group,
		// -l libraries, end-group, other, and skips absent groups. For example, [-lm, main.o, -Lx,
		// -lc] becomes [main.o, -Lx, "-lm -lc"].
		LinkedHashSet<String> options = new LinkedHashSet<String>();
		if (mapOptions.get(".o") != null) {
			options.add(mapOptions.get(".o"));
		}
		if (mapOptions.get("-T") != null) {
			options.add(mapOptions.get("-T"));
		}
		if (mapOptions.get("@") != null) {
			options.add(mapOptions.get("@"));
		}
		if (mapOptions.get("-L") != null) {
			options.add(mapOptions.get("-L"));
		}
		if (mapOptions.get("map") != null) {
			options.add(mapOptions.get("map"));
		}
		if (mapOptions.get("start") != null) {
			options.add(mapOptions.get("start"));
		}
		if (mapOptions.get("-l") != null) {
			options.add(mapOptions.get("-l"));
		}
		if (mapOptions.get("end") != null) {
			options.add(mapOptions.get("end"));
		}
		if (mapOptions.get("other") != null) {
			options.add(mapOptions.get("other"));
		}
		return options;

	}

	/**
	 * Escaping the backslash in {@param flags}
	 **/
	public String[] escapeBackslash(String[] flags) {
		// Each backslash becomes two, so C:\lib becomes C:\\lib; flags without a backslash are
		// copied unchanged.
		String[] newFlags = new String[flags.length];
		for (int i = 0; i < flags.length; i++) {
			if (flags[i].contains("\\")) {
				newFlags[i] = flags[i].replace("\\", "\\\\");
			} else {
				newFlags[i] = flags[i];
			}
		}
		return newFlags;
	}
}
