/*
 * Runs the RZ/N toolchain settings contributor on a non-secure proxy project and checks the exact
 * sequence of calls it makes on the toolchain settings delegate. The delegate proxy records each
 * call as "method:first argument" in calls and returns null. The project proxy answers with that
 * delegate, a family context that returns "rzn" from every method, and the two security flags.
 * Because the whole list is compared, an extra, missing or reordered call fails the test.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RznToolchainSettingsContributorTest {

	/** Every call made on the project's toolchain settings delegate, as "method:argument". */
	private final List<String> calls = new ArrayList<>();

	/**
	 * Project methods other than the four named below answer null.
	 */
	private IDDSCProject project(boolean secure, boolean nonSecure) {
		IToolchainSettingsDelegate delegate = (IToolchainSettingsDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IToolchainSettingsDelegate.class }, (proxy, method, args) -> {
					// A call with no arguments is recorded as "name:"; otherwise only the first
					// argument appears.
					calls.add(method.getName() + ":" + (args == null || args.length == 0 ? "" : args[0])); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				});
		IDeviceFamilyContext context = (IDeviceFamilyContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDeviceFamilyContext.class }, (proxy, method, args) -> "rzn"); //$NON-NLS-1$
		return (IDDSCProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDDSCProject.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getToolchainSettingsDelegate" -> delegate; //$NON-NLS-1$
					case "getDeviceFamilyContext" -> context; //$NON-NLS-1$
					case "isSecureProject" -> secure; //$NON-NLS-1$
					case "isNonSecureProject" -> nonSecure; //$NON-NLS-1$
					default -> null;
				});
	}

	@Test
	void nonSecureRznProjectDropsGenericPathsLinksSecureObjectAndSetsEntry() {
		// The device settings delegate is overridden to null, as in the RX test, so the
		// contributor runs outside the platform.
		new RznToolchainSettingsContributor() {
			@Override
			public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
				return null;
			}
		}.applyToolchainSettings(project(false, true), null, Map.of());
		// setEntrySymbol is called twice, with Reset_Handler before system_init, and that order is
		// part of the check. "${ProjDirPath}" is expected literally, not expanded.
		assertEquals(List.of("setEntrySymbol:Reset_Handler", "addDefinedSymbol:_VELRATOR_RZN_", //$NON-NLS-1$ //$NON-NLS-2$
				"removeIncludePath:${ProjDirPath}/generate", "removeIncludePath:${ProjDirPath}/src", //$NON-NLS-1$ //$NON-NLS-2$
				"addDefinedSymbol:_RZN_TZ_NONSECURE", "addObjectFile:secure.o", //$NON-NLS-1$ //$NON-NLS-2$
				"setEntrySymbol:system_init", "setDeviceAttributes:null"), calls); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
