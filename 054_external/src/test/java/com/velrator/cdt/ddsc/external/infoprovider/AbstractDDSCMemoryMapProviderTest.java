/*
 * Tests that the memory map provider merges the maps of every pack support version, letting the
 * newest version's map of a device replace older ones, while keeping devices that only an older
 * version knows. The Provider subclass stands in proxies for the pack support files manager and
 * the support locations helper; they serve the versions and folders from the static map filled by
 * the test, and any other method call throws, so the test fails if the provider needs more than
 * these. The helper methods write small memory map XML files into per-version folders under a
 * temporary directory.
 */
package com.velrator.cdt.ddsc.external.infoprovider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractDDSCMemoryMapProviderTest {

	/** Support folders by version; read while the provider's constructor runs. */
	private static Map<SemVersion, Path> folders;

	/**
	 * Each proxy answers by method name only; the arguments of isInitialised and
	 * getPackSupportVersions are ignored.
	 */
	private static class Provider extends AbstractDDSCMemoryMapProvider {
		@Override
		protected IDeviceFamilyContext getFamilyContext() {
			return null;
		}

		@Override
		protected IPackSupportFilesManager getPackSupportFilesManager() {
			return (IPackSupportFilesManager) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IPackSupportFilesManager.class }, (proxy, method, args) -> {
						if (method.getName().equals("isInitialised")) {
							return true;
						}
						if (method.getName().equals("getPackSupportVersions")) {
							// The reversed comparator orders the versions newest first, here 5.0.0
							// before 4.0.0.
							SortedSet<SemVersion> versions = new TreeSet<>(SemVersion.SemVersionComparator.reversed());
							versions.addAll(folders.keySet());
							return versions;
						}
						throw new UnsupportedOperationException(method.getName());
					});
		}

		@Override
		protected DDSCSupportLocationsHelper getSupportLocationsHelper() {
			return new DDSCSupportLocationsHelper((IDDSCSupportLocations) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IDDSCSupportLocations.class }, (proxy, method, args) -> {
						if (method.getName().equals("getVersionedPGDeviceLocation")) {
							// args[0] is the version being asked for; its folder comes from the
							// static map set by the test.
							return IPath.fromOSString(folders.get(args[0]).toString());
						}
						throw new UnsupportedOperationException(method.getName());
					}));
		}
	}

	/**
	 * Builds one memoryMap element for a device from already built memoryArea elements.
	 */
	private static String map(String device, String... areas) {
		return "<memoryMap device=\"" + device + "\">" + String.join("", areas) + "</memoryMap>";
	}

	/**
	 * Start and end are written as given, so the test's hexadecimal strings reach the parser
	 * unchanged.
	 */
	private static String area(String type, String start, String end) {
		return "<memoryArea type=\"" + type + "\" startAddress=\"" + start + "\" endAddress=\"" + end + "\" wordWidth=\"32\"/>";
	}

	/**
	 * Creates the version folder if needed and wraps the maps in a memoryMaps root element.
	 */
	private static void write(Path folder, String name, String... maps) throws IOException {
		Files.createDirectories(folder);
		Files.writeString(folder.resolve(name), "<?xml version=\"1.0\"?><memoryMaps>" + String.join("", maps) + "</memoryMaps>");
	}

	@Test
	void mapsOfTheNewestVersionWinAndSizesAddUp(@TempDir Path dir) throws IOException {
		Path older = dir.resolve("4.0.0");
		Path newer = dir.resolve("5.0.0");
		write(older, "memory_a.xmi", map("R7FA2", area("InternalRom", "0x0", "0xFFFF")),
				map("R7FA4", area("InternalRom", "0x0", "0x3FFFF")));
		write(newer, "memory_a.xmi", map("R7FA2",
				area("InternalRom", "0x0", "0x1FFFF"),
				area("ExternalRom", "0x60000000", "0x60000FFF"),
				area("InternalRam", "0x20000000", "0x20007FFF")));
		// not a memory map file name: skipped
		write(newer, "memoryws_b.xmi", map("R7FA9", area("InternalRom", "0x0", "0xF")));
		// Must be set before the Provider is built, because its constructor already reads the
		// folders.
		folders = Map.of(SemVersion.getValidatedVersion("4.0.0"), older, SemVersion.getValidatedVersion("5.0.0"), newer);

		Provider provider = new Provider();

		// Sorted so the comparison does not depend on the order in which the provider returns the
		// names.
		String[] devices = provider.getDeviceNames();
		Arrays.sort(devices);
		assertArrayEquals(new String[] { "R7FA2", "R7FA4" }, devices);
		// R7FA9 only appears in the skipped file, so the provider knows nothing of it.
		assertFalse(provider.hasMapForDevice("R7FA9"));
		assertNull(provider.getMapForDevice("R7FA9"));

		IMemoryMap2 map = provider.getMapForDevice("R7FA2");
		// The end addresses are inclusive: InternalRom 0x0 to 0x1FFFF gives 0x20000 and
		// ExternalRom 0x60000000 to 0x60000FFF gives 0x1000, and both count toward the ROM size;
		// the older 0xFFFF map of R7FA2 is not used.
		assertEquals(0x20000 + 0x1000, map.getDeviceRomSize());
		// InternalRam 0x20000000 to 0x20007FFF gives 0x8000.
		assertEquals(0x8000, map.getDeviceRamSize());
		assertEquals(2, map.getInternalAreas().length);
		assertEquals(3, map.getAllAreas().length);
		// R7FA4 exists only in 4.0.0, so its map comes from the older folder: 0x0 to 0x3FFFF gives
		// 0x40000.
		assertEquals(0x40000, provider.getMapForDevice("R7FA4").getDeviceRomSize());
	}
}
