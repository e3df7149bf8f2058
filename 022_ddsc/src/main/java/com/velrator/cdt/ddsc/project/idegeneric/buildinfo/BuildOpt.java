package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.build.DataDrivenToolchainSettingsProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ILog;

public class BuildOpt {

	private static final String OPT_COMMENT = "# generated extended command line file - do not edit"; //$NON-NLS-1$

	private static final List<String> DEFAULT_FLAGS_ASM = List.of(OPT_COMMENT);

	private static final List<String> DEFAULT_FLAGS_CC = List.of(OPT_COMMENT);

	private static final List<String> DEFAULT_FLAGS_LINK = List.of(OPT_COMMENT);

	private static final Map<String, List<String>> DEFAULT_TOOL_FLAGS = Map.of(
			"assembler", DEFAULT_FLAGS_ASM,
			"cCompiler", DEFAULT_FLAGS_CC,
			"cppCompiler", DEFAULT_FLAGS_CC,
			"linker", DEFAULT_FLAGS_LINK
			);

	private final DataDrivenToolchainSettingsProcessor fSettingsProcessor;

	public BuildOpt(List<DdscToolSettings2> toolSettings) {
		fSettingsProcessor = new DataDrivenToolchainSettingsProcessor(toolSettings);
	}

	public void save(File optFile, String toolType) {
		List<String> toolFlags = fSettingsProcessor.applySettings(
				DEFAULT_TOOL_FLAGS.getOrDefault(toolType, Collections.emptyList()), toolType);

		try {
			DDSCConfigurationUtils.writeContentToFile(optFile,
					formatFlags(toolFlags, "    ", System.lineSeparator(), true)); //$NON-NLS-1$
		} catch (IOException e) {
			ILog.get().error("Error writing opt file", e); //$NON-NLS-1$
		}
	}
	/**
	 * Formats the flags in a list to be used as an option file, for example it places each flag
	 * in one line with the chosen indentation and the beginning of the first line is not indented.
	 * @param flags This list of flags to format.
	 * @param indent The spaces to indent each line(except the first one)
	 * @param newline The newline separator to use
	 * @param skipEmptyFlags If true empty flags will be ignored.
	 * @return The formated text.
	 */
	private static String formatFlags(List<String> flags, String indent, String newline, boolean skipEmptyFlags) {
		if (flags == null || flags.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		// Filter flags and remove extra whitespace and empty lines
		List<String> processed = flags.stream()
			.filter(line -> !skipEmptyFlags || (line != null && !line.trim().isEmpty()))
			.map(line -> (line == null) ? "" : line.trim()) //$NON-NLS-1$
			.toList();
		if (processed.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder sb = new StringBuilder();
		sb.append(processed.get(0));
		for (int i = 1; i < processed.size(); i++) {
			sb.append(newline).append(indent).append(processed.get(i));
		}
		return sb.toString();
	}
}
