/*
 * Calls the detector's parseCompilerOutput through reflection on one gcc --version line whose
 * version suffix contains a hyphen. The test checks that the version string stops before the
 * suffix and that the GCC_STRING attribute holds the version together with the whole suffix.
 */
package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

/** The version that the detector reads from gcc --version. */
class AbstractVelratorGccToolchainDetectorTest {

	@Test
	void aTypeWithAHyphenIsReadWhole() throws Exception {
		// Only the prefix and suffix matter for parsing; the registry folder answers and
		// createInstance are inert.
		AbstractVelratorGccToolchainDetector detector = new AbstractVelratorGccToolchainDetector() {
			@Override
			protected String getPrefix() {
				return "rx-elf"; //$NON-NLS-1$
			}

			@Override
			protected String getVersionSuffix() {
				return "GNURX-ELF"; //$NON-NLS-1$
			}

			@Override
			protected String getToolchainRegistryFolder() {
				return "RX"; //$NON-NLS-1$
			}

			@Override
			protected boolean registryFolderApplicible(String folderName) {
				return true;
			}

			@Override
			protected IToolchainInstance createInstance(IPath path, VelratorGccToolchainVersion version, Map<String, String> attributes) {
				return null;
			}
		};
		// getDeclaredMethod and setAccessible allow the call whatever the method's access level.
		Method parse = AbstractVelratorGccToolchainDetector.class.getDeclaredMethod("parseCompilerOutput", String.class, Map.class); //$NON-NLS-1$
		parse.setAccessible(true);
		Map<String, String> attributes = new HashMap<>();

		VelratorGccToolchainVersion version = (VelratorGccToolchainVersion) parse.invoke(detector,
				"rx-elf-gcc (GCC_Build_20200401) 8.3.0.202004-GNURX-ELF 20190222\n", attributes); //$NON-NLS-1$
		// A null version is turned into a null string so that a failed parse shows as an assertion
		// failure, not a NullPointerException.
		assertEquals("8.3.0.202004", version == null ? null : version.getVersionString()); //$NON-NLS-1$
		assertEquals("8.3.0.202004-GNURX-ELF", attributes.get("GCC_STRING")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
