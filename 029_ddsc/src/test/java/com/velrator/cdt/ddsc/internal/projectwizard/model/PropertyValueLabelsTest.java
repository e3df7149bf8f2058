/*
 * Builds the label providers from a fake inputs provider and checks the labels shown for
 * toolchain, board and architecture values. The fakes are dynamic proxies that answer each
 * interface method by its name from a map. labels() wires fixed answers: one offered toolchain,
 * IAR as the compiler type for any id containing "iar", one software platform version, and options
 * holding a single board.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties.Property;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Labels shown for the transferred property values (toolchain, board, architecture).
 */
class PropertyValueLabelsTest {

	/**
	 * The answer map is empty, so any interface method called on this project type looks up null
	 * and throws a NullPointerException; only Object methods work on it.
	 */
	private static final IIdeProjectType PROJECT_TYPE = proxy(IIdeProjectType.class, Map.of());

	@SuppressWarnings("unchecked")
	private static <T> T proxy(final Class<T> type, final Map<String, Function<Object[], Object>> answers) {
		// Object methods are answered here so the proxy can sit in a List: equals is identity,
		// hashCode is 0 and toString is "proxy". Every other call is answered by method name
		// alone, so overloads share one answer and the arguments reach it unchanged.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? p == args[0] : method.getName().equals("hashCode") ? 0 : "proxy"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return answers.get(method.getName()).apply(args);
		});
	}

	private static Map<Property, Function<Object, String>> labels() {
		SemVersion version = SemVersion.getValidatedVersion("5.0.0"); //$NON-NLS-1$
		// The board's display "Kits|EK-M33" is what the board test expects to be cut to its last
		// part, "EK-M33".
		ProjectOptionsHelper.ProjectOptions options = new ProjectOptionsHelper.ProjectOptions(
				List.of(new BspBoard("ek_m33", "Kits|EK-M33", null, null, null)), Collections.emptyList(), //$NON-NLS-1$ //$NON-NLS-2$
				Collections.emptyMap(), Collections.emptyMap());
		// The getCompilerType answer casts its first argument to String, so it has to be called
		// with a String id.
		IDdscPgInputsProvider inputs = proxy(IDdscPgInputsProvider.class, Map.of(
				"getIdeProjectTypes", a -> List.of(PROJECT_TYPE), //$NON-NLS-1$
				"getAvailableToolchains", a -> List.of(new ToolchainInfo("tc.gcc.arm", "GNU Arm 13")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"getCompilerType", a -> ((String) a[0]).contains("iar") ? CompilerType.IAR : null, //$NON-NLS-1$ //$NON-NLS-2$
				"getAvailableFspVersions", a -> List.of(version), //$NON-NLS-1$
				"getOptions", a -> options)); //$NON-NLS-1$
		return new PropertyValueLabelProvidersProvider(inputs).getLabelProviders();
	}

	@Test
	void toolchainLabelIsItsNameElseTheCompilerTypeElseUnknown() {
		Function<Object, String> toolchain = labels().get(Property.TOOLCHAIN_ID);

		// "tc.gcc.arm" is among the offered toolchains, so its name is the label.
		assertEquals("GNU Arm 13", toolchain.apply("tc.gcc.arm")); //$NON-NLS-1$ //$NON-NLS-2$
		// "tc.iar.arm" is not offered, but its id contains "iar", so the compiler type IAR picks
		// the IAR message.
		assertEquals(Messages.PropertyValueLabelProvidersProvider_IarToolchain, toolchain.apply("tc.iar.arm")); //$NON-NLS-1$
		assertEquals("", toolchain.apply(null)); //$NON-NLS-1$
		// 42 matches neither an offered id nor a compiler type, so the label is the unknown
		// message followed by the value in parentheses.
		assertEquals(Messages.PropertyValueLabelProvidersProvider_Unknown + " (42)", toolchain.apply(42)); //$NON-NLS-1$
	}

	@Test
	void boardLabelIsTheLastPartOfItsDisplay() {
		Function<Object, String> board = labels().get(Property.BOARD_ID);

		assertEquals("EK-M33", board.apply("ek_m33")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Messages.PropertyValueLabelProvidersProvider_Unknown + " (gone)", board.apply("gone")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void architectureGetsTheCanonicalPrefix() {
		// The prefix's case is expected to be normalised to "Cortex-", and "m33" becomes "M33".
		assertEquals("Cortex-M33", labels().get(Property.DEVICE_ARCH).apply("CORTEX-m33")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
