/*
 * Tests the RX toolchain settings contributor against proxy projects. The project proxy answers
 * with a recording toolchain settings delegate, a family context, and the secure and non-secure
 * flags passed in. The delegate appends every call to the shared calls list and does nothing else.
 * After running the contributor, the tests look for single calls in that list or compare the
 * ordered list of defined symbols.
 */
package com.velrator.cdt.rx.ddsc.contentgen.toolchainsettings.contributor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RxToolchainSettingsContributorTest {

	/** Every call made on the project's toolchain settings delegate, as "method:argument". */
	private final List<String> calls = new ArrayList<>();

	/**
	 * Project methods other than the four named below answer null.
	 */
	private IDDSCProject project(boolean secure, boolean nonSecure) {
		IToolchainSettingsDelegate delegate = (IToolchainSettingsDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IToolchainSettingsDelegate.class }, (proxy, method, args) -> {
					// Only the first argument is recorded. A call with no arguments is recorded as
					// "name:".
					calls.add(method.getName() + ":" + (args == null || args.length == 0 ? "" : args[0])); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				});
		// Every method of this context, whatever it is, answers "rx".
		IDeviceFamilyContext context = (IDeviceFamilyContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDeviceFamilyContext.class }, (proxy, method, args) -> "rx"); //$NON-NLS-1$
		return (IDDSCProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDDSCProject.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getToolchainSettingsDelegate" -> delegate; //$NON-NLS-1$
					case "getDeviceFamilyContext" -> context; //$NON-NLS-1$
					case "isSecureProject" -> secure; //$NON-NLS-1$
					case "isNonSecureProject" -> nonSecure; //$NON-NLS-1$
					default -> null;
				});
	}

	/** The RX device settings delegate is an OSGi service; outside the platform there is none. */
	private static RxToolchainSettingsContributor contributor() {
		return new RxToolchainSettingsContributor() {
			@Override
			public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
				return null;
			}
		};
	}

	private List<String> definedSymbols() {
		// substring(17) drops the 17-character prefix "addDefinedSymbol:". For example,
		// "addDefinedSymbol:_VELRATOR_RX_" becomes "_VELRATOR_RX_".
		return calls.stream().filter(c -> c.startsWith("addDefinedSymbol:")).map(c -> c.substring(17)).toList(); //$NON-NLS-1$
	}

	@Test
	void rxProjectGetsDebugOptimizationAndFamilySymbol() {
		// Neither flag is set, the second argument is null and the map is empty.
		contributor().applyToolchainSettings(project(false, false), null, Map.of());
		assertTrue(calls.contains("setOptimization:DEBUG")); //$NON-NLS-1$
		assertTrue(calls.contains("setEntrySymbol:Reset_Handler")); //$NON-NLS-1$
		// With neither flag set, only the family symbol is defined.
		assertEquals(List.of("_VELRATOR_RX_"), definedSymbols()); //$NON-NLS-1$
	}

	@Test
	void secureOrNonSecureProjectGetsItsPartitionSymbol() {
		contributor().applyToolchainSettings(project(true, false), null, Map.of());
		// The partition symbol must follow the family symbol; order counts because lists are
		// compared.
		assertEquals(List.of("_VELRATOR_RX_", "_RX_PZ_SECURE"), definedSymbols()); //$NON-NLS-1$ //$NON-NLS-2$
		// The first run's calls are still in the field, so they are cleared before the non-secure
		// run is checked.
		calls.clear();
		contributor().applyToolchainSettings(project(false, true), null, Map.of());
		assertEquals(List.of("_VELRATOR_RX_", "_RX_PZ_NONSECURE"), definedSymbols()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
