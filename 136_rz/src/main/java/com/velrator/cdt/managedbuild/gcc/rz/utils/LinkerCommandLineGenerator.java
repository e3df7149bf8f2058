/*
 * Builds the linker command line by filtering the input list and regrouping the flags before
 * handing both to ManagedCommandLineGeneratorWithFile2. Library generator outputs are always
 * removed from the inputs, and $(OBJS) is removed when the tool's custom linkage option is on or
 * absent. Flags are grouped by kind in getMap, emitted in a fixed group order by getList, and then
 * have their backslashes doubled.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.ManagedCommandLineGeneratorWithFile2;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/*
 * This command line generator is for advanced settings of linkage order
 */
public class LinkerCommandLineGenerator extends ManagedCommandLineGeneratorWithFile2 {

	public LinkerCommandLineGenerator() {
	}

	/**
	 * Filters the input resources and reorders the linker flags.
	 */
	@Override
	public IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern) {

		String inputs[] = null;
		if (inputResources != null) {
			// skip the library generator outputs, and $(OBJS) when the custom linkage order is used
			int inputIndex = 0;
			// Sized to the input and trimmed to the entries kept once the loop is done.
			inputs = new String[inputResources.length];
			for (String input : inputResources) {
				// Library generator outputs are dropped in every case, $(OBJS) is kept only when
				// linkage order is off, and any other input is kept, e.g. {$(OBJS), a.a,
				// $(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)} with the option on gives {a.a}.
				if ("$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS)".equals(input)) {
				} else if ((!linkageOrderIsChecked(tool) && "$(OBJS)".equals(input))
						|| !"$(OBJS)".equals(input)) {
					inputs[inputIndex++] = input;
				}
			}
			inputs = Arrays.copyOf(inputs, inputIndex);
		}
		String[] newOrderForFlags = changeFlagOrder(flags);
		newOrderForFlags = escapeBackslash(newOrderForFlags);
		return super.generateCommandLineInfo(tool, commandName, newOrderForFlags, outputFlag, outputPrefix, outputName,
				inputs, commandLinePattern);
	}

	/**
	 * A missing option, or one whose value cannot be read, counts as checked, so $(OBJS) is
	 * dropped unless the option exists and is false.
	 */
	private boolean linkageOrderIsChecked(ITool tool) {
		final IOption gnuLinkOrderUsedOpt = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.useCustomLinkage");
		try {
			if (gnuLinkOrderUsedOpt == null || gnuLinkOrderUsedOpt.getBooleanValue()) {
				return true;
			} else {
				return false;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			return true;
		}
	}

	/**
	 * Each group becomes one space-joined string, so the result usually has fewer elements than
	 * flags; the set also drops a group string equal to an earlier one, such as a second empty
	 * string.
	 */
	private String[] changeFlagOrder(final String[] flags) {
		LinkedHashMap<String, String> mapOptions = getMap(flags);
		LinkedHashSet<String> options = getList(mapOptions);
		return options.toArray(new String[options.size()]);
	}

	/**
	 * The first matching test wins, and the .o test looks anywhere in the flag, so -L../proj.old
	 * lands among the objects; a flag starting with -Wl,--start-group -l misses both the start and
	 * -l groups and goes to other.
	 */
	private LinkedHashMap<String, String> getMap(final String[] flags) {
		LinkedHashMap<String, String> mapOptions = new LinkedHashMap<String, String>();
		LinkedHashSet<String> libraries = new LinkedHashSet<String>();
		LinkedHashSet<String> paths = new LinkedHashSet<String>();
        for (final String flag : flags)
        {
        	if (flag.contains(".o")) {
        		mapOptions.put(".o", (mapOptions.get(".o")==null ? flag : mapOptions.get(".o") + " " + flag));
			}else if (flag.startsWith("-T")) {
        		mapOptions.put("-T", (mapOptions.get("-T")==null ? flag : mapOptions.get("-T") + " " + flag));
			}else if (flag.startsWith("@")) {
        		mapOptions.put("@", (mapOptions.get("@")==null ? flag : mapOptions.get("@") + " " + flag));
			}else if (flag.startsWith("-L")) {
				paths.add(flag);
			}else if (flag.startsWith("map")) {
        		mapOptions.put("map", (mapOptions.get("map")==null ? flag : mapOptions.get("map") + " " + flag));
			}else if (flag.startsWith("-Wl,--start-group") && !flag.startsWith("-Wl,--start-group -l")) {
        		mapOptions.put("start", (mapOptions.get("start")==null ? flag : mapOptions.get("start") + " " + flag));
			}else if (flag.startsWith("-l")) {
				libraries.add(flag);
			}else if (flag.startsWith("-Wl,--end-group")) {
        		mapOptions.put("end", (mapOptions.get("end")==null ? flag : mapOptions.get("end") + " " + flag));
			}else {
        		mapOptions.put("other", (mapOptions.get("other")==null ? flag : mapOptions.get("other") + " " + flag));
			}
        }
		// Paths and libraries are de-duplicated by their sets and are always stored, as an empty
		// string when none were seen, so getList always finds these two keys.
		mapOptions.put("-L", String.join(" ", paths));
		mapOptions.put("-l", String.join(" ", libraries));
        return mapOptions;
	}

	/**
	 * Output order is objects, -T scripts, @ files, -L paths, map, group start, -l libraries,
	 * group end, then the rest; e.g. {-lm, -Wl,--start-group, main.o, -L/lib} becomes {main.o,
	 * -L/lib, -Wl,--start-group, -lm}.
	 */
	private LinkedHashSet<String> getList(LinkedHashMap<String, String> mapOptions) {
		LinkedHashSet<String> options = new LinkedHashSet<String>();
		if (mapOptions.get(".o")!=null) options.add(mapOptions.get(".o"));
		if (mapOptions.get("-T")!=null) options.add(mapOptions.get("-T"));
		if (mapOptions.get("@")!=null) options.add(mapOptions.get("@"));
		if (mapOptions.get("-L")!=null) options.add(mapOptions.get("-L"));
		if (mapOptions.get("map")!=null) options.add(mapOptions.get("map"));
		if (mapOptions.get("start")!=null) options.add(mapOptions.get("start"));
		if (mapOptions.get("-l")!=null) options.add(mapOptions.get("-l"));
		if (mapOptions.get("end")!=null) options.add(mapOptions.get("end"));
		if (mapOptions.get("other")!=null) options.add(mapOptions.get("other"));
		return options;
	}

	//Escape backslash. 
	public String[] escapeBackslash(String options[]) {
		final String[] newFlags = new String[options.length];
		for (int i = 0; i < options.length; i++) {
			// Every backslash is doubled, e.g. C:\lib becomes C:\\lib, and strings without one are
			// copied as they are into the new array.
			if (options[i].contains("\\")) {
				newFlags[i] = options[i].replace("\\", "\\\\");
			}else {
				newFlags[i] = options[i];
			}
		}
		return newFlags;
	}
}
