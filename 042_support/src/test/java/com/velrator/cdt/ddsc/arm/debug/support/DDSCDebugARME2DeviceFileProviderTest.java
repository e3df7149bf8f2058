/*
 * Checks that the E2 provider gathers versioned debug device files across all versions in
 * ascending order, keeps each file once, and never asks the JLink lookup. A stub helper is
 * returned from the overridden getSupportLocationsHelper, so a null family context is enough.
 */
package com.velrator.cdt.ddsc.arm.debug.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;

import java.io.File;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class DDSCDebugARME2DeviceFileProviderTest {

	private static final File COMMON = new File("common.devices");

	/** E2 lookups answer per version; the JLink ones must not be asked. */
	private static final DDSCSupportLocationsHelper HELPER = new DDSCSupportLocationsHelper(null) {
		@Override
		public File[] getVersionedDebugDeviceE2SupportFiles(SemVersion version) {
			// 1.0.0 gives v1 then COMMON, 2.0.0 gives null, and any other version gives COMMON
			// then v3, so COMMON appears twice across versions.
			switch (version.toString()) {
			case "1.0.0":
				return new File[] { new File("v1.devices"), COMMON };
			case "2.0.0":
				return null;
			default:
				return new File[] { COMMON, new File("v3.devices") };
			}
		}

		@Override
		public File[] getVersionedWSDebugDeviceE2SupportFiles(SemVersion version) {
			// The names differ per major.minor, so three versions yield three files.
			return new File[] { new File("ws" + version.getMajorMinorVersion() + ".devices") };
		}

		@Override
		public File[] getVersionedDebugDeviceJLinkSupportFiles(SemVersion version) {
			throw new AssertionError("JLink files asked for by the E2 provider");
		}
	};

	@Test
	void filesOfAllVersionsInVersionOrderOnce() {
		DDSCDebugARME2DeviceFileProvider provider = new DDSCDebugARME2DeviceFileProvider() {
			@Override
			protected DDSCSupportLocationsHelper getSupportLocationsHelper(IDeviceFamilyContext familyContext) {
				return HELPER;
			}
		};
		// The versions are added out of order; the comparator sorts them as 1.0.0, 2.0.0, 3.0.0.
		SortedSet<SemVersion> versions = new TreeSet<>(SemVersion.SemVersionComparator);
		for (String v : new String[] { "3.0.0", "1.0.0", "2.0.0" }) {
			versions.add(SemVersion.getValidatedVersion(v));
		}

		assertEquals("ARM/E2", provider.getSupportedFamilyId());
		// Expected: v1 and COMMON from 1.0.0, nothing from the null of 2.0.0, then v3. The second
		// COMMON is dropped.
		assertEquals(List.of(new File("v1.devices"), COMMON, new File("v3.devices")),
				List.copyOf(provider.getDebuggerDeviceFiles(null, versions)));
		assertEquals(3, provider.getDebuggerWSDeviceFiles(null, versions).size());
	}
}
