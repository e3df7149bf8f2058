/*
 * Exercises SupportLocationsProvider for the "RA" family with a logger that records each report as
 * type:family:supportType. It covers an extractable pack type, a type whose location template
 * stays unresolved, and an unknown type.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class SupportLocationsProviderTest {

	private final List<String> logged = new ArrayList<>();

	private final SupportLocationsProvider provider = new SupportLocationsProvider("RA", new ISupportLocationsLogger() {
		@Override
		public void log(LogEntryType type, String family, String supportType) {
			// Forwards with no exception, so both log forms land in the same list.
			log(type, family, supportType, null);
		}

		@Override
		public void log(LogEntryType type, String family, String supportType, Throwable e) {
			logged.add(type + ":" + family + ":" + supportType);
		}
	});

	@Test
	void packFileIsExtractedBelowTargetDirInVersionedFolder() {
		String dest = provider.constructExtractDestSupportFolder("PGDevice", "R7FA6M4", SemVersion.getValidatedVersion("5.1.3"),
				null, new Path("/work/extract"));

		// The version 5.1.3 shows up only as its major.minor folder 5.1, placed between the family
		// and the device name.
		assertEquals("/work/extract/PGDevice/RA/5.1/R7FA6M4", dest);
		assertTrue(provider.isSupportTypeAutoExtract("PGDevice"));
	}

	@Test
	void unresolvedLocationKeepsVariablesAndJoinsSupplementaryPathOnce() {
		// ${support_area_loc} stays unresolved, and board/ is appended once, keeping its trailing
		// slash.
		assertEquals("${support_area_loc}/Modules/RA/board/", provider.constructDestSupportFolder("Modules", "board/", null, false));
		assertTrue(provider.isValidSupportType("Modules"));
		assertFalse(provider.isSupportTypeAutoExtract("Modules"));
	}

	@Test
	void unknownSupportTypeIsReportedAndGivesNoLocation() {
		assertNull(provider.constructDestSupportFolder("NoSuchType", "x", null, false));
		assertNull(provider.constructExtractDestSupportFolder("NoSuchType", null, null, null, new Path("/work/extract")));
		assertFalse(provider.isValidSupportType("NoSuchType"));
		assertFalse(provider.isSupportTypeAutoExtract("NoSuchType"));
		// Exactly two LOCATION_INVALID entries with family RA are expected across the four calls
		// on the unknown type.
		assertEquals(List.of("LOCATION_INVALID:RA:NoSuchType", "LOCATION_INVALID:RA:NoSuchType"), logged);
	}
}
