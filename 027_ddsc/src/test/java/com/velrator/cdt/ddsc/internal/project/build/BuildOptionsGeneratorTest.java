/*
 * Tests BuildOptionsGenerator, and DataDrivenToolchainSettingsProcessor, against a GCC-style
 * option table. In each template "%s" takes the option's value and ";" splits the template into
 * separate arguments, as the expected lists show. Project flags come from the record's compiler
 * flags and from the extra map passed to initialise. Tool settings then add or strip flags, but
 * only for the tools listed in their second argument.
 */
package com.velrator.cdt.ddsc.internal.project.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption.Type;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BuildOptionsGeneratorTest {

	private static final List<IBuildCommandOption> GCC_OPTIONS = List.of(
			new BuildCommandOption(IBuildCommandOption.CPU_FAMILY, "-mcpu=%s"),
			new BuildCommandOption(IBuildCommandOption.DEBUG_SYMBOLS, "-g3", Type.BOOLEAN),
			new BuildCommandOption(IBuildCommandOption.CMSE, "-mcmse", Type.BOOLEAN),
			new BuildCommandOption(IBuildCommandOption.DEFAULT_WARNINGS, "-Wall;-Wextra"),
			new BuildCommandOption(IBuildCommandOption.DEFAULT_FLAGS, "-ffunction-sections"),
			new BuildCommandOption(IBuildCommandOption.DEFAULT_C_OPTIONS, "-std=c99"),
			new BuildCommandOption(IBuildCommandOption.DEFAULT_LINKER_OPTIONS, "--specs=nano.specs"),
			new BuildCommandOption(IBuildCommandOption.LINKER_OUTPUT_PATH, "-o;%s"));

	/**
	 * "app.elf" is the output name and ends up after "-o" in the linker flags.
	 */
	private static BuildOptionsGenerator generatorFor(ProjectBuildInformationRecord info, Map<String, String> extra) {
		BuildOptionsGenerator generator = new BuildOptionsGenerator(GCC_OPTIONS);
		generator.initialise(info, "src", "app.elf", extra);
		return generator;
	}

	@Test
	void cFlagsCombineProjectOptionsDefaultsAndToolSettings() {
		// These settings cover the C compiler, so the disabled "-W.*xtra" removes "-Wextra" from
		// the default warnings and the enabled "-O2" is appended last.
		DdscToolSettings2 cSettings = new DdscToolSettings2("GCC", "assembler,cCompiler");
		cSettings.createOption2("noExtra", "-W.*xtra", false);
		cSettings.createOption2("opt", "-O2", true);
		ProjectBuildInformationRecord info = new ProjectBuildInformationRecord(List.of(cSettings));
		info.setCompilerFlag(IBuildCommandOption.DEBUG_SYMBOLS, "true");
		info.setCompilerFlag(IBuildCommandOption.CPU_FAMILY, "cortex-m33");
		// "false" leaves out "-mcmse", "true" gives "-g3", and the CPU family fills "-mcpu=%s".
		// Linker defaults do not appear in the C flags.
		info.setCompilerFlag(IBuildCommandOption.CMSE, "false");

		assertEquals(List.of("-mcpu=cortex-m33", "-g3", "-Wall", "-ffunction-sections", "-std=c99", "-O2"),
				generatorFor(info, Map.of()).getCFlags());
	}

	@Test
	void linkerFlagsEndWithOutputAndSkipSettingsOfOtherTools() {
		// These settings name only the C compiler, so the linker flags keep "-Wall" and "-Wextra".
		DdscToolSettings2 cOnly = new DdscToolSettings2("GCC", "cCompiler");
		cOnly.createOption2("noWarnings", "-W.*", false);
		ProjectBuildInformationRecord info = new ProjectBuildInformationRecord(List.of(cOnly));

		// CMSE is set only through the extra map and still yields "-mcmse". With no CPU family or
		// debug flag, neither option appears, and "-o app.elf" comes last.
		assertEquals(List.of("-mcmse", "-Wall", "-Wextra", "-ffunction-sections", "--specs=nano.specs", "-o", "app.elf"),
				generatorFor(info, Map.of(IBuildCommandOption.CMSE, "true")).getExeLinkerFlags());
	}

	@Test
	void enabledSettingIsNotAddedTwice() {
		DdscToolSettings2 settings = new DdscToolSettings2("GCC", "linker");
		settings.createOption2("gc", "-Wl,--gc-sections", true);
		settings.createOption2("gcAgain", "-Wl,--gc-sections", true);

		// The flag is already in the input and is enabled twice, yet it appears only once in the
		// output.
		assertEquals(List.of("-Wall", "-Wl,--gc-sections"), new DataDrivenToolchainSettingsProcessor(List.of(settings))
				.applySettings(List.of("-Wall", "-Wl,--gc-sections"), DataDrivenToolchainSettingsProcessor.TOOLTYPE_LINKER));
	}
}
