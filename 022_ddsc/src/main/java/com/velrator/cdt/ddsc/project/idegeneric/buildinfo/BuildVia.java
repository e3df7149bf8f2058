package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.build.DataDrivenToolchainSettingsProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;

public class BuildVia {

	private static final String VIA_COMMENT = "# generated via file - do not edit"; //$NON-NLS-1$

	private static final List<String> DEFAULT_FLAGS_ASM = List.of(
			VIA_COMMENT
			);

	private static final List<String> DEFAULT_FLAGS_CLANG = List.of(
				"-Os",
				"-ffunction-sections",
				"-Wno-license-management",
				"-Wunused",
				"-Wuninitialized",
				"-Wall",
				"-Wextra",
				"-Wmissing-declarations",
				"-Wconversion",
				"-Wpointer-arith",
				"-Wshadow",
				"-Waggregate-return",
				"-Wfloat-equal",
				"-Wno-unused-but-set-variable",
				"-Wno-implicit-function-declaration",
				"-Wno-deprecated-non-prototype",
				"-Wno-int-conversion"
			);

	private static final List<String> DEFAULT_FLAGS_LINK = List.of(
			VIA_COMMENT,
			"--diag_suppress=6319,6314",
			"--entry=Reset_Handler",
			"--library_type=microlib",
			"--no_startup",
			"--via=script/ac6/fsp_keep.via"
			);

	private static final String CLANG_MACRO_FORMAT = "-D%s"; //$NON-NLS-1$

	private static final Map<String, List<String>> DEFAULT_TOOL_FLAGS = Map.of(
			"assembler", DEFAULT_FLAGS_ASM,
			"cCompiler", DEFAULT_FLAGS_CLANG,
			"cppCompiler", DEFAULT_FLAGS_CLANG,
			"linker", DEFAULT_FLAGS_LINK
			);

	private static final Map<String, String> TOOLTYPE_MACRO_FORMAT = Map.of(
			"cCompiler", CLANG_MACRO_FORMAT,
			"cppCompiler", CLANG_MACRO_FORMAT
			);

	private final DataDrivenToolchainSettingsProcessor fSettingsProcessor;
	private final Set<String> fDefinedMacros;

	public BuildVia(List<DdscToolSettings2> toolSettings, Set<String> definedMacros) {
		fSettingsProcessor = new DataDrivenToolchainSettingsProcessor(toolSettings);
		fDefinedMacros = Set.copyOf(definedMacros);
	}

	public void save(File viaFile, String toolType) {

		List<String> defaultFlags = DEFAULT_TOOL_FLAGS.getOrDefault(toolType, Collections.emptyList());
		List<String> toolFlags = fSettingsProcessor.applySettings(defaultFlags, toolType);

		String macroFormat = TOOLTYPE_MACRO_FORMAT.get(toolType);
		if (macroFormat != null) {
			fDefinedMacros.forEach(macro -> toolFlags.add(String.format(macroFormat, macro)));
		}
		try {
			DDSCConfigurationUtils.writeContentToFile(viaFile, viaFormat(toolFlags));
		} catch (IOException e) {
			Platform.getLog(this.getClass()).error("Error writing via file", e); //$NON-NLS-1$
		}
	}

	private String viaFormat(List<String> flags) {
		return flags.stream().collect(Collectors.joining(System.lineSeparator()));
	}

}
