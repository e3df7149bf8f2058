/*
 * Round-trips two support pack entries through save and load in a temporary folder. It checks that
 * each field survives, that the order is kept, and that the version is taken from the pack name.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupportPacksPersistTest {

	@TempDir
	Path folder;

	@Test
	void processedPacksSurviveSaveAndLoadWithVersionFromName() {
		org.eclipse.core.runtime.IPath dest = org.eclipse.core.runtime.IPath.fromOSString(folder.toString());
		// The first name holds vendor, name and a pre-release version; the second has no version
		// parts.
		SupportPacksPersist.save(List.of(new SupportPackInfo("Acme.RA.2.1.0-rc.1.pack", "/packs/Acme.RA.2.1.0-rc.1.pack", true, "ra"),
				new SupportPackInfo("Acme.RA.pack", "/packs/Acme.RA.pack", false, "ra")), dest);

		List<SupportPackInfo> loaded = SupportPacksPersist.load(dest);
		assertEquals(2, loaded.size());
		SupportPackInfo pack = loaded.get(0);
		assertEquals("Acme.RA.2.1.0-rc.1.pack", pack.getPackShortName());
		assertEquals("/packs/Acme.RA.2.1.0-rc.1.pack", pack.getPackPath());
		// The version is everything after vendor and name: Acme.RA.2.1.0-rc.1 gives 2.1.0-rc.1.
		assertEquals("2.1.0-rc.1", pack.getPackVersion());
		assertTrue(pack.getSupportFilesInstalled());
		assertEquals("ra", pack.getSoftwarePlatform());
		// A name too short to hold vendor, name and three version numbers has no version.
		assertEquals("", loaded.get(1).getPackVersion());
	}
}
