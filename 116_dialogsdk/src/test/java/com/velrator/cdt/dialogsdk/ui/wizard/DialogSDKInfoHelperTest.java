/*
 * Tests two static lookups of DialogSDKInfoHelper against a temporary SDK folder: finding the
 * folder that holds launch files, and choosing a default toolchain from a list of instances. Each
 * toolchain instance is a dynamic proxy built by instance(), so a case sets only three things:
 * install path, version string and validity. The assertions fix the selection order. An instance
 * under the SDK path wins. Otherwise the newest valid version wins. If no instance is valid, the
 * result is null.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogSDKInfoHelperTest {

	@TempDir
	Path sdk;

	@Test
	void findsNestedScriptLaunchersFolder() throws IOException {
		// The launch file sits three folders deep and an unrelated file sits higher up, so the
		// expected result is the deepest folder, the one holding the .launch file.
		Path launchers = Files.createDirectories(sdk.resolve("utilities/python_scripts/launchers"));
		Files.writeString(launchers.resolve("flash.launch"), "<launchConfiguration/>");
		Files.writeString(sdk.resolve("utilities/readme.txt"), "");

		assertEquals(launchers.toFile(), DialogSDKInfoHelper.getScriptLaunchersFolder(sdk.toString()));
	}

	@Test
	void noScriptLaunchersFolderWithoutLaunchFiles() throws IOException {
		// Only empty folders exist and there is no launch file anywhere, so the lookup must give
		// null.
		Files.createDirectories(sdk.resolve("config/other"));

		assertNull(DialogSDKInfoHelper.getScriptLaunchersFolder(sdk.toString()));
	}

	@Test
	void defaultToolchainPrefersSdkInstanceThenNewestValidVersion() {
		IToolchainInstance old = instance("/opt/gcc9", "9.3.1", true);
		IToolchainInstance newer = instance("/opt/gcc10", "10.3.1", true);
		IToolchainInstance newestInvalid = instance("/opt/gcc12", "12.2", false);
		// This path lies inside the temporary SDK folder, which is what makes this instance count
		// as the SDK's own toolchain.
		IToolchainInstance inSdk = instance(sdk.resolve("tools/gcc").toString(), "8.0", true);
		IPath sdkPath = IPath.fromOSString(sdk.toString());

		// With no instance under the SDK, 10.3.1 beats 9.3.1 and the invalid 12.2 is skipped. In
		// the second call inSdk wins even though 8.0 is the oldest version. In the third call the
		// only instance is invalid, so the result is null.
		assertEquals(newer, DialogSDKInfoHelper.getDefaultToolchain(sdkPath, List.of(old, newer, newestInvalid)));
		assertEquals(inSdk, DialogSDKInfoHelper.getDefaultToolchain(sdkPath, List.of(old, newer, inSdk)));
		assertNull(DialogSDKInfoHelper.getDefaultToolchain(sdkPath, List.of(newestInvalid)));
	}

	private static IToolchainInstance instance(String path, String version, boolean valid) {
		IToolchainVersion toolchainVersion = new IToolchainVersion() {
			@Override
			public String getVersionString() {
				return version;
			}

			@Override
			public int compareTo(IToolchainVersion other) {
				// Runtime.Version.parse compares the parts as numbers, so "10.3.1" orders above
				// "9.3.1", unlike a plain string comparison.
				return Runtime.Version.parse(version).compareTo(Runtime.Version.parse(other.getVersionString()));
			}
		};
		// The proxy answers by method name. The one valid flag answers both isPathValid and
		// isSupportedVersion. equals and hashCode use identity so assertEquals matches the same
		// proxy object. Any other method returns null.
		return (IToolchainInstance) Proxy.newProxyInstance(DialogSDKInfoHelperTest.class.getClassLoader(),
				new Class<?>[] { IToolchainInstance.class }, (proxy, method, args) -> switch (method.getName()) {
					// File.getAbsolutePath turns the given string into an absolute path before it
					// becomes an IPath.
					case "getPath" -> IPath.fromOSString(new File(path).getAbsolutePath());
					case "getVersion" -> toolchainVersion;
					case "isPathValid", "isSupportedVersion" -> valid;
					case "equals" -> proxy == args[0];
					case "hashCode" -> System.identityHashCode(proxy);
					default -> null;
				});
	}
}
