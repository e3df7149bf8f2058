/*
 * Builds launch configurations as dynamic proxies that hold only a download image list. It checks
 * that srec and signed bootable images are told apart by file ending.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.Test;

/** Which bootable images a launch configuration already downloads, as the bootloader shortcuts decide. */
class BootloaderUtilsTest {

	private static ILaunchConfiguration configWithModules(String... paths) {
		// Each path becomes one entry in the attribute string form that DownloadModuleHelper
		// produces.
		List<String> entries = List.of(paths).stream()
				.map(p -> DownloadModuleHelper.convertDownloadModuleToAttributeString(
						new DownloadModuleItem(p, true, true, false, "0", true, DownloadModuleHelper.NO_CORE)))
				.collect(Collectors.toList());
		Map<String, Object> attributes = Map.of(DownloadModuleHelper.ATTR_DOWNLOAD_IMAGES, entries);
		// The proxy answers every call with the map value for the first argument, or with the
		// second argument when that key is absent, which fits getAttribute(name, default) lookups.
		return (ILaunchConfiguration) Proxy.newProxyInstance(BootloaderUtilsTest.class.getClassLoader(),
				new Class<?>[] { ILaunchConfiguration.class },
				(proxy, method, args) -> attributes.getOrDefault(args[0], args[1]));
	}

	@Test
	void bootableModulesAreFoundByTheirFileEnding() {
		// Each list starts with an empty path, so the check must look past an entry that is not
		// bootable.
		ILaunchConfiguration srec = configWithModules("", "Debug/app_bootable.srec");
		ILaunchConfiguration signed = configWithModules("", "Debug/app.bin.signed");

		assertTrue(BootloaderUtils.hasBootableSrecModules(srec));
		assertFalse(BootloaderUtils.hasBootableSignedModules(srec));
		assertTrue(BootloaderUtils.hasBootableSignedModules(signed));
		assertFalse(BootloaderUtils.hasBootableSrecModules(signed));
		// A name that contains .srec but ends otherwise is not bootable.
		assertFalse(BootloaderUtils.hasBootableSrecModules(configWithModules("", "Debug/app_bootable.srec.map")));
	}
}
