/*
 * Checks that QEUpdateManager finds the update URL in a plug-in's lib/settings.ini when the
 * plug-in folder path contains a space. Java proxies stand in for the OSGi Bundle and
 * BundleContext. Activator is started with the fake context before the private lookup method is
 * called by reflection.
 */
package com.velrator.cdt.debug.consumptioncurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class QEUpdateManagerTest {

	@Test
	void readsTheUpdateUrlFromAPluginFolderWithASpace(@TempDir Path tempDir) throws Exception {
		Path lib = tempDir.resolve("plugins dir").resolve("lib");
		Files.createDirectories(lib);
		Path ini = lib.resolve("settings.ini");
		Files.writeString(ini, "UrlPOWER=https://example.com/power\n");
		// As the framework gives it for an unpacked bundle: a file URL with the space unescaped
		URL entry = new URL("file:" + ini.toFile().getAbsolutePath().replace(File.separatorChar, '/'));

		// The bundle answers getEntry only for lib/settings.ini; every other call gets a default
		// value.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> "getEntry".equals(method.getName()) && "lib/settings.ini".equals(args[0]) ? entry
						: defaultValue(method.getReturnType()));
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class },
				(proxy, method, args) -> "getBundle".equals(method.getName()) ? bundle : defaultValue(method.getReturnType()));
		Activator activator = new Activator();
		activator.start(context);
		try {
			Method getUrl = QEUpdateManager.class.getDeclaredMethod("getUpdateInformationURL", String.class, String.class);
			// The method is private, so access must be granted before invoke.
			getUrl.setAccessible(true);
			assertEquals("https://example.com/power",
					getUrl.invoke(QEUpdateManager.getInstance(), Activator.PLUGIN_ID, null));
		} finally {
			// Stopping in finally clears Activator's static plug-in and context even when the
			// assertion fails.
			activator.stop(context);
		}
	}

	/**
	 * If a proxy handler returns null for a primitive return type, the call throws
	 * NullPointerException. So boolean, long and int get false or zero instead.
	 */
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		}
		if (type == long.class) {
			return 0L;
		}
		if (type == int.class) {
			return 0;
		}
		return null;
	}
}
