/*
 * Checks that StandalonePreferenceStorage throws BackingStoreException for paths it cannot map to
 * a prefs file.
 */
package com.velrator.cdt.ddsc.project.standalone.internal;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.BackingStoreException;

class StandalonePreferenceStorageTest {

	private final StandalonePreferenceStorage storage = new StandalonePreferenceStorage();

	@Test
	void rejectsPathsOutsideAKnownStandaloneProject() {
		// only "<scope>/<project id>" names a prefs file
		assertThrows(BackingStoreException.class, () -> storage.load(StandaloneScope.SCOPE));
		assertThrows(BackingStoreException.class, () -> storage.load(StandaloneScope.SCOPE + "/1/extra"));
		assertThrows(BackingStoreException.class, () -> storage.load("instance/1"));
		// A well-formed scope and id path still fails on save when the id names no known project.
		assertThrows(BackingStoreException.class,
				() -> storage.save(StandaloneScope.SCOPE + "/no-such-project", new Properties()));
	}
}
