/*
 * Calls the private getProgramPath of GdbRemoteDSFTargetedLaunchDelegate through reflection. The
 * configuration's program and resolved-program attributes both name an old file, while the build
 * configuration's output holds a newer binary. The test expects the binary's location to win.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.Test;

/** The program that a targeted launch debugs. */
class GdbRemoteDSFTargetedLaunchDelegateTest {

	/**
	 * Builds an interface proxy. getAttribute looks up its key in the map stored under
	 * "getAttribute" and falls back to the caller's default. Any other method returns the answer
	 * stored under its name, or null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> "getAttribute".equals(method.getName())
						? ((Map<String, Object>) answers.get("getAttribute")).getOrDefault(args[0], args[1])
						: answers.get(method.getName()));
	}

	@Test
	void theProgramAnEarlierLaunchResolvedIsSearchedForAgain() throws Exception {
		ILaunchConfiguration configuration = proxy(ILaunchConfiguration.class, Map.of("getAttribute",
				Map.of("org.eclipse.cdt.launch.PROGRAM_NAME", "/old/app.elf", //$NON-NLS-1$ //$NON-NLS-2$
						"com.velrator.cdt.launch.dsf.gdbremote.resolvedProgramName.attr", "/old/app.elf"))); //$NON-NLS-1$ //$NON-NLS-2$
		// An executable binary for CPU "rx", the same CPU passed to getProgramPath, located at
		// /new/app.elf.
		IBinary binary = proxy(IBinary.class, Map.of("getCPU", "rx", "isExecutable", true, "getLocationURI", URI.create("file:/new/app.elf"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		ICBuildConfiguration build = proxy(ICBuildConfiguration.class, Map.of("getBuildOutput", new IBinary[] { binary })); //$NON-NLS-1$
		Method getProgramPath = GdbRemoteDSFTargetedLaunchDelegate.class.getDeclaredMethod("getProgramPath", //$NON-NLS-1$
				ILaunchConfiguration.class, ICBuildConfiguration.class, String.class);
		getProgramPath.setAccessible(true);

		// The stored /old/app.elf is not reused; the expected path comes from the build output
		// binary's location URI.
		assertEquals(Paths.get("/new/app.elf"), (Path) getProgramPath.invoke(new GdbRemoteDSFTargetedLaunchDelegate(), configuration, build, "rx")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
