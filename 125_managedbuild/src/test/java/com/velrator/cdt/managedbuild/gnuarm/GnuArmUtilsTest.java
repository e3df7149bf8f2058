/*
 * Tests GnuArmUtils against real CDT model objects (tool chain, linker tool, configuration) built
 * in memory for each test. setUp gives the tool chain one derived option for each string, boolean
 * and enumerated setting the definitions write, so lookups by super class id find them. The tests
 * then check three things: that setOptionsForToolchain writes the values of the definition picked
 * by index, that setLinkerScripts writes only into the script option, and that getToolchainOption
 * matches ids by a part, looks in tools first and returns the configured value over the base
 * default.
 */
package com.velrator.cdt.managedbuild.gnuarm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GnuArmUtilsTest {

	/**
	 * Rebuilt by setUp before every test, so options added in one test never reach another.
	 */
	private ToolChain toolChain;
	private Tool linker;
	private Configuration config;

	/** An option of the holder derived from a base option with the id, as configurations hold them. */
	private static Option option(org.eclipse.cdt.managedbuilder.core.IHoldsOptions holder, String id, int type) {
		// The base option carries the plain id and the value type; a default set on it is what the
		// derived option reports until the derived option gets its own value.
		Option base = new Option(null, null, id, id, true);
		base.setValueType(type);
		// The derived id gets the suffix ".1234", so it differs from its super class id. Lookups
		// by getOptionBySuperClassId still find it through the base id.
		return new Option(holder, base, id + ".1234", id, false);
	}

	@BeforeEach
	void setUp() {
		toolChain = new ToolChain(null, null, "tc", "tc", false);
		linker = new Tool(toolChain, null, "linker", "linker", false);
		ManagedProject project = new ManagedProject(null, null) {
			@Override
			public String getName() {
				return "p";
			}
		};
		config = new Configuration(project, toolChain, "cfg", "Debug");
		// The tool chain holds every option the definitions set, as the build definitions declare them.
		String o = com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_PREFIX;
		// The returned options are not kept here; the tests reach them later through
		// getOptionBySuperClassId on the tool chain.
		for (String id : new String[] { "toolchain.name", "command.prefix", "command.suffix", "command.c",
				"command.cpp", "command.ar", "command.objcopy", "command.objdump", "command.size", "command.make",
				"command.rm" }) {
			option(toolChain, o + "." + id, IOption.STRING);
		}
		for (String id : new String[] { "optimization.nostrictaliasing", "addtools.createflash",
				"addtools.createlisting", "addtools.printsize" }) {
			option(toolChain, o + "." + id, IOption.BOOLEAN);
		}
		for (String id : new String[] { "architecture", "arm.target.family", "arm.target.instructionset",
				"aarch64.target.family", "aarch64.target.feature.simd", "aarch64.target.cmodel" }) {
			option(toolChain, o + "." + id, IOption.ENUMERATED);
		}
	}

	@Test
	void setsTheArchitectureAndPrefixOfTheSelectedDefinition() throws Exception {
		// Index 7 picks the aarch64 definition, which sets the architecture to OPTION_ARCHITECTURE
		// plus ".aarch64", the prefix "aarch64-none-elf-" and the small code model.
		GnuArmUtils.setOptionsForToolchain(config, 7);
		assertEquals(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_ARCHITECTURE + ".aarch64",
				toolChain.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_ARCHITECTURE).getValue());
		assertEquals("aarch64-none-elf-", toolChain
				.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_COMMAND_PREFIX).getValue());
		assertEquals(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_AARCH64_CMODEL_SMALL,
				toolChain.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_AARCH64_CMODEL).getValue());

		// A second call on the same configuration overwrites the prefix that index 7 wrote, giving
		// "arm-none-eabi-" for index 0.
		GnuArmUtils.setOptionsForToolchain(config, 0);
		assertEquals("arm-none-eabi-", toolChain
				.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_COMMAND_PREFIX).getValue());
		// Index 3 raises IndexOutOfBoundsException instead of being ignored, so callers must pass
		// only indices the definitions cover.
		assertThrows(IndexOutOfBoundsException.class, () -> GnuArmUtils.setOptionsForToolchain(config, 3));
	}

	@Test
	void setsLinkerScriptsOnlyInOptionsDerivedFromTheScriptOption() throws Exception {
		// Both options are string lists on the linker; only the first derives from the scriptfile
		// base id.
		Option script = option(linker, "ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.scriptfile", IOption.STRING_LIST);
		Option other = option(linker, "ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.other", IOption.STRING_LIST);
		GnuArmUtils.setLinkerScripts(config, new String[] { "a.ld" });
		assertArrayEquals(new String[] { "a.ld" }, script.getStringListValue());
		// The option of any other base keeps its unset value, which reads as an empty array.
		assertArrayEquals(new String[0], other.getStringListValue());
	}

	@Test
	void toolchainOptionIsMatchedByPartOfTheIdAndToolsComeFirst() throws Exception {
		Option inTool = option(linker, "x.command.prefix", IOption.STRING);
		((Option) inTool.getSuperClass()).setValue("tool-");
		((Option) toolChain.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_COMMAND_PREFIX)
				.getSuperClass()).setValue("chain-");
		// "command.prefix" is part of both the tool's "x.command.prefix" and the tool chain's
		// prefix option. The tool's value "tool-" wins, so tools are searched before the tool
		// chain.
		assertEquals("tool-", GnuArmUtils.getToolchainOption(config, "command.prefix"));
		// "option.command.prefix" is not part of "x.command.prefix", so only the tool chain option
		// matches and "chain-" comes back.
		assertEquals("chain-", GnuArmUtils.getToolchainOption(config, "option.command.prefix"));
		// With no option whose id contains the text, the result is null, not an empty string.
		assertNull(GnuArmUtils.getToolchainOption(config, "no.such"));
	}

	@Test
	void toolchainOptionGivesTheValueSetInTheConfiguration() throws Exception {
		// The base default "default-" is set first so the assertion shows that the value set on
		// the derived option is the one returned.
		Option inTool = option(linker, "x.command.prefix", IOption.STRING);
		((Option) inTool.getSuperClass()).setValue("default-");
		inTool.setValue("tool-");
		// The suffix option is the one setUp created on the tool chain; here both its base default
		// and its own value are set, and the own value "-chain" must win.
		Option inChain = (Option) toolChain.getOptionBySuperClassId(com.velrator.cdt.managedbuild.gnuarm.Option.OPTION_COMMAND_SUFFIX);
		((Option) inChain.getSuperClass()).setValue("-default");
		inChain.setValue("-chain");
		assertEquals("tool-", GnuArmUtils.getToolchainOption(config, "command.prefix"));
		assertEquals("-chain", GnuArmUtils.getToolchainOption(config, "option.command.suffix"));
	}
}
