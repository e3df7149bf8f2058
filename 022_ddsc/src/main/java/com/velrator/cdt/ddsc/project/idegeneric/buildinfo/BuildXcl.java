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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;

/**
 * This class is used to save ".xcl" files in the format required by IAR
 */
public class BuildXcl {

	
	private static final String 					XCL_COMMENT = "// generated extended command line file - do not edit";  //$NON-NLS-1$
	private static final List<String>				DEFAULT_FLAGS_ASM = List.of(XCL_COMMENT);
	private static final List<String>				DEFAULT_FLAGS_CC = List.of(XCL_COMMENT, "-I\"$PROJ_DIR$\"");  //$NON-NLS-1$
	private static final List<String>				DEFAULT_FLAGS_LINK = List.of(XCL_COMMENT, "--config_search \"$PROJ_DIR$\"");  //$NON-NLS-1$

	private static final Pattern					AVOID_FLAGS_CC = Pattern.compile("-O\\S+");  //$NON-NLS-1$
	
	private static final String 					CC_INCLUDE_PATH_FORMAT = "-I\"$PROJ_DIR$/%s\"";  //$NON-NLS-1$
	private static final String 					CC_MACRO_FORMAT = "-D%s";  //$NON-NLS-1$
	private static final Map<String, List<String>>	DEFAULT_TOOL_FLAGS = Map.of(
			"assembler",  DEFAULT_FLAGS_ASM, //$NON-NLS-1$
			"cCompiler",  DEFAULT_FLAGS_CC, //$NON-NLS-1$
			"cppCompiler", DEFAULT_FLAGS_CC, //$NON-NLS-1$
			"linker", DEFAULT_FLAGS_LINK //$NON-NLS-1$
		);
	
	private static final Map<String, Pattern> 		AVOID_TOOL_FLAGS_PATTERNS = Map.of(
			"cCompiler", AVOID_FLAGS_CC, //$NON-NLS-1$
			"cppCompiler", AVOID_FLAGS_CC //$NON-NLS-1$
		);
	
	// Mapping of tool-type to flag, when defined, we will include compiler include paths and macros as well as DDSC data-driven settings
	private static final Map<String, String> 		TOOLTYPE_INCLUDE_PATH_FORMAT = Map.of(
			"assembler", CC_INCLUDE_PATH_FORMAT, //$NON-NLS-1$
			"cCompiler", CC_INCLUDE_PATH_FORMAT, //$NON-NLS-1$
			"cppCompiler", CC_INCLUDE_PATH_FORMAT //$NON-NLS-1$
		);
	
	private static final Map<String, String> 		TOOLTYPE_MACRO_FORMAT = Map.of(
			"assembler", CC_MACRO_FORMAT, //$NON-NLS-1$
			"cCompiler", CC_MACRO_FORMAT, //$NON-NLS-1$
			"cppCompiler", CC_MACRO_FORMAT //$NON-NLS-1$
		);
	
	private static final Pattern 					PROJ_DIR_PATTERN = Pattern.compile(Pattern.quote("$PROJ_DIR$")); //$NON-NLS-1$
	
	private final DataDrivenToolchainSettingsProcessor fSettingsProcessor;
	private final Set<String>					   	fDefinedMacros;
	private final Set<String>					   	fIncludePath;
	private final File								fProjectDir;

	public BuildXcl(File projectDir, List<DdscToolSettings2> toolSettings, Set<String> definedMacros, Set<String> includePath) {
		this.fProjectDir = projectDir;
		this.fSettingsProcessor = new DataDrivenToolchainSettingsProcessor(toolSettings);
		this.fDefinedMacros = Set.copyOf(definedMacros);
		this.fIncludePath = Set.copyOf(includePath);
	}
	

	/**
	 * Creates a new ".xcl" file in the specified location.
	 * -I path-value pairs
	 * -D macro-value pairs
	 * 
	 * @param viaFile the specific file path representing where the ".xcl" file should be saved.
	 */
	public void save(File viaFile, String toolType) {
		List<String> defaultFlags = DEFAULT_TOOL_FLAGS.getOrDefault(toolType, Collections.emptyList());
		List<String> toolFlags = fSettingsProcessor.applySettings(defaultFlags, toolType);
		
		Pattern avoidFlagsPattern = AVOID_TOOL_FLAGS_PATTERNS.get(toolType);
		if (avoidFlagsPattern != null) {
			toolFlags.removeIf(avoidFlagsPattern.asMatchPredicate());
		}
		
		String includePathFormat = TOOLTYPE_INCLUDE_PATH_FORMAT.get(toolType);
		if (includePathFormat != null && toolFlags.contains("-I\"$PROJ_DIR$\"")) { //$NON-NLS-1$
			fIncludePath.forEach(path -> toolFlags.add(String.format(includePathFormat, path)));
		}
		
		String macroFormat = TOOLTYPE_MACRO_FORMAT.get(toolType);
		if (macroFormat != null) {
			fDefinedMacros.forEach(macro -> toolFlags.add(String.format(macroFormat, macro)));
		}
		
		try {
			DDSCConfigurationUtils.writeContentToFile(viaFile, xclFormat(toolFlags));
		} catch (IOException e) {
			Platform.getLog(getClass()).error("Error writing xcl file", e); //$NON-NLS-1$
		}
	}
	
	private String xclFormat(List<String> flags) {
		String projDirReplace = Matcher.quoteReplacement(fProjectDir.getAbsolutePath());
		return flags.stream()
			.map(flag -> PROJ_DIR_PATTERN.matcher(flag).replaceAll(projDirReplace))
			.collect(Collectors.joining(System.lineSeparator()));
	}

}
