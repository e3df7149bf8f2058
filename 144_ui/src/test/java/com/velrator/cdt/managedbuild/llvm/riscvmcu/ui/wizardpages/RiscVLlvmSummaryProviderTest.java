/*
 * Checks the summary text shown for a RISC-V LLVM project model. The summary lists the device
 * name, the toolchain version and the main source file named after the project. The device and
 * toolchain are JDK dynamic proxies built by answering, so only the getter each one needs returns
 * data.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class RiscVLlvmSummaryProviderTest {

	@SuppressWarnings("unchecked")
	private static <T> T answering(Class<T> type, String method, Object value) {
		// A call to the named method returns value and any other method returns null. For a method
		// with a primitive return type, that null makes the proxy throw a NullPointerException.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> method.equals(m.getName()) ? value : null);
	}

	private static RiscVLlvmProjectGenerationModel model() {
		RiscVLlvmProjectGenerationModel model = new RiscVLlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
		model.setProjectName("blinky"); //$NON-NLS-1$
		model.setDevice(answering(IPGDevice.class, "getBuilderDeviceName", "R9A02G020")); //$NON-NLS-1$ //$NON-NLS-2$
		// getVersion returns a second proxy, and its getVersionString supplies the text shown
		// after "Toolchain Version".
		model.setToolchainInstance(answering(IToolchainInstance.class, "getVersion", //$NON-NLS-1$
				answering(IToolchainVersion.class, "getVersionString", "17.0.1"))); //$NON-NLS-1$ //$NON-NLS-2$
		return model;
	}

	/**
	 * src/blinky.c follows from the project name set in model(). Every summary line ends in a
	 * newline, the last one included.
	 */
	@Test
	void executableSummaryNamesDeviceToolchainAndMainFileOfTheProject() {
		// The device is no target description device, so no device files are listed.
		assertEquals("Device: R9A02G020\nToolchain Version: 17.0.1\nFiles added:\n\tsrc/blinky.c\n", //$NON-NLS-1$
				new RiscVLlvmProjectGenerationSummaryProvider().getSummary(model()));
	}
}
