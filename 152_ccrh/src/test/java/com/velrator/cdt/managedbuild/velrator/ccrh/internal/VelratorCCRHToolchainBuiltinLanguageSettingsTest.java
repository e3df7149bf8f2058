/*
 * Builds a bare configuration whose tools and options have superclasses with the CCRH ids, sets
 * option values on them, and checks the predefined macros that
 * VelratorCCRHToolchainBuiltinLanguageSettings reports for the compiler and the assembler. Each
 * test creates its own tools on the shared tool chain. The expected macros are compared as an
 * ordered list, so the order of the entries is asserted as well as their contents.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class VelratorCCRHToolchainBuiltinLanguageSettingsTest {

	private static final String CCRH = "com.velrator.cdt.managedbuild.velrator.ccrh."; //$NON-NLS-1$

	/**
	 * Every tool made by tool() is created under this chain, which is also the chain of config.
	 */
	private final ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
	private final Configuration config;

	VelratorCCRHToolchainBuiltinLanguageSettingsTest() {
		// The project resource is a dynamic proxy that answers getName with "demo" and every other
		// method with null.
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null);
		config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug");
	}

	private Tool tool(String superId) {
		// The inner Tool is an extension element (last argument true) with the id superId, so the
		// created tool's superclass id is superId and lookups by superclass id find it.
		return new Tool(toolChain, new Tool(null, null, superId, superId, true), superId + ".1", superId, false);
	}

	private static Option option(IHoldsOptions holder, String superId, int type, Object value) throws Exception {
		// Each option gets the same kind of extension superclass as the tools do, so it can be
		// found by superclass id on its holder.
		Option option = new Option(holder, new Option(null, null, superId, superId, true), superId + ".1", superId, false);
		option.setValueType(type);
		// Boolean values go through setValue(boolean); every other value, enumerated ids included,
		// is set as a string.
		if (value instanceof Boolean) {
			option.setValue(((Boolean) value).booleanValue());
		} else {
			option.setValue((String) value);
		}
		return option;
	}

	private static List<String> macros(List<ICLanguageSettingEntry> entries) {
		// Each entry becomes "name=value", so the whole macro list can be compared in one ordered
		// assert.
		return entries.stream().map(e -> e.getName() + "=" + e.getValue()).collect(Collectors.toList()); //$NON-NLS-1$
	}

	@Test
	void compilerMacrosFollowTheSelectedOptions() throws Exception {
		Tool compiler = tool(CCRH + "base.compiler");
		option(compiler, CCRH + "compiler.option.Xmulti_level", IOption.BOOLEAN, Boolean.FALSE);
		// An enumerated value is the option id plus a suffix, and the suffix selects the macro:
		// allocatefromlowerbit gives __BITRIGHT=1, smallestInt gives __AUTO_ENUM=1, and
		// Xfloat.soft adds nothing to the list below.
		option(compiler, CCRH + "compiler.option.XbitOrder", IOption.ENUMERATED, CCRH + "compiler.option.XbitOrder.allocatefromlowerbit");
		option(compiler, CCRH + "compiler.option.XenumType", IOption.ENUMERATED, CCRH + "compiler.option.XenumType.smallestInt");
		option(compiler, CCRH + "compiler.option.Xfloat", IOption.ENUMERATED, CCRH + "compiler.option.Xfloat.soft");
		// registerMode is set on a separate common tool rather than on the compiler, yet its
		// __reg22__ macro still appears among the compiler macros.
		option(tool(CCRH + "base.common"), CCRH + "common.option.registerMode", IOption.ENUMERATED,
				CCRH + "common.option.registerMode.22");

		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		new VelratorCCRHToolchainBuiltinLanguageSettings().getCompilerPredefinedMacros(entries, config, ""); //$NON-NLS-1$

		// No toolchain version is stored for the configuration: no version macro and no macros of
		// the version-gated options, and __STDC_VERSION__ takes its fixed pre-v1.07 value.
		assertEquals(List.of("__VELRATOR__=1", "__CCRH__=1", "__CCRH=1", "__RH850__=1", "__RH850=1", "__v850e3v5__=1",
				"__v850e3v5=1", "__CHAR_SIGNED__=1", "_LIT=1", "__STDC_VERSION__=199409L", "__MULTI_LEVEL__=0",
				"__BITRIGHT=1", "__AUTO_ENUM=1", "__reg22__=1"), macros(entries));
		// Only the flags of the first entry are asserted.
		assertEquals(4, entries.get(0).getFlags());
	}

	@Test
	void noCompilerToolGivesNoMacros() {
		// An assembler exists but no compiler, so the compiler macros must come out empty rather
		// than as the fixed base list.
		tool(CCRH + "base.assembler");
		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		new VelratorCCRHToolchainBuiltinLanguageSettings().getCompilerPredefinedMacros(entries, config, ""); //$NON-NLS-1$
		assertEquals(List.of(), entries);
	}

	@Test
	void assemblerMacrosAddPicAndPid() throws Exception {
		Tool assembler = tool(CCRH + "base.assembler");
		Tool common = tool(CCRH + "base.common");
		// With pic set and pid cleared, the expected list ends with __PIC=1 and then __PIROD=1,
		// after the fixed assembler macros.
		option(common, CCRH + "common.option.pic", IOption.BOOLEAN, Boolean.TRUE);
		option(common, CCRH + "common.option.pid", IOption.BOOLEAN, Boolean.FALSE);

		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		new VelratorCCRHToolchainBuiltinLanguageSettings().getAssemblerPredefinedMacros(entries, config);

		assertEquals(List.of("__VELRATOR__=1", "__ASRH__=1", "__ASRH=1", "__RH850__=1", "__RH850=1", "__PIC=1", "__PIROD=1"),
				macros(entries));
	}
}
