/*
 * Checks that the RL78 LLVM device tab writes a chosen device into a configuration's string
 * options and reads its short name back. The test builds a CDT tool chain with deviceShortName and
 * deviceCommand options and wraps it in a configuration owned by a proxy resource. The device is a
 * proxy that reaches the tab through XmiPGDevice.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.tabs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

import projgen.Device;

class RL78LlvmDeviceTabTest {

	private static final String OPTION = "com.velrator.cdt.managedbuild.llvm.core.option."; //$NON-NLS-1$

	private static Option option(ToolChain toolChain, String name) {
		// The option's superclass carries the full id OPTION + name, and the option's own id adds
		// ".1".
		Option option = new Option(toolChain, new Option(null, null, OPTION + name, name, true), OPTION + name + ".1", name, false); //$NON-NLS-1$
		option.setValueType(IOption.STRING);
		return option;
	}

	@Test
	void chosenDeviceIsWrittenToTheBuildSettingsAndReadBack() throws Exception {
		// Only getName answers, with "demo"; every other resource call returns null.
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null); //$NON-NLS-1$ //$NON-NLS-2$
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false); //$NON-NLS-1$ //$NON-NLS-2$
		// This option is not kept, because getDevice reads its value back through the
		// configuration.
		option(toolChain, "deviceShortName"); //$NON-NLS-1$
		Option command = option(toolChain, "deviceCommand"); //$NON-NLS-1$
		Configuration config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "HardwareDebug"); //$NON-NLS-1$ //$NON-NLS-2$
		// The short name and the device command differ, so the two asserts show which value went
		// to which option.
		Device device = (Device) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Device.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getShortName" -> "R7F100GLG"; //$NON-NLS-1$ //$NON-NLS-2$
				case "getDeviceCommand" -> "R7F100GL"; //$NON-NLS-1$ //$NON-NLS-2$
				default -> null;
				});

		RL78LlvmDeviceTab tab = new RL78LlvmDeviceTab();
		tab.setDevice(config, new XmiPGDevice(device));

		assertEquals("R7F100GLG", tab.getDevice(config)); //$NON-NLS-1$
		// The command option was kept from setup, so its value is read directly from that object.
		assertEquals("R7F100GL", command.getStringValue()); //$NON-NLS-1$
	}
}
