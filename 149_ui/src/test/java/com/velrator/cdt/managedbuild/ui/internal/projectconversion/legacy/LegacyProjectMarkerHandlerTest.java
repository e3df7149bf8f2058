/*
 * Checks which markers the legacy project marker handler treats as legacy, using proxy markers
 * that answer only exists and getAttribute.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IMarker;
import org.junit.jupiter.api.Test;

class LegacyProjectMarkerHandlerTest {

	/**
	 * The source id a marker must carry for the handler to accept it.
	 */
	private static final String SOURCE_ID = "com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy";

	/** A marker that exists or not and carries the given source id (null: none). */
	private static IMarker marker(boolean exists, String sourceId) {
		return (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class<?>[] { IMarker.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "exists":
						return exists;
					case "getAttribute":
						// The two-argument getAttribute on SOURCE_ID returns the given id, or the
						// caller's default when the id is null. Any method other than exists and
						// getAttribute throws, so the test fails if the handler calls one.
						if (IMarker.SOURCE_ID.equals(args[0]) && args.length == 2) {
							return sourceId != null ? sourceId : args[1];
						}
						return args.length == 2 ? args[1] : null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	void onlyExistingMarkersWithTheLegacySourceIdAreLegacyMarkers() {
		assertTrue(LegacyProjectMarkerHandler.isLegacyProjectMarker(marker(true, SOURCE_ID)));
		assertFalse(LegacyProjectMarkerHandler.isLegacyProjectMarker(marker(true, "com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration")));
		// The handler rejects a marker with no source id, one with another id, and one that no
		// longer exists.
		assertFalse(LegacyProjectMarkerHandler.isLegacyProjectMarker(marker(true, null)));
		assertFalse(LegacyProjectMarkerHandler.isLegacyProjectMarker(marker(false, SOURCE_ID)));
	}
}
