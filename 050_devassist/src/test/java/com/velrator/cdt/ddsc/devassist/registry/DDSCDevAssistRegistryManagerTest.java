/*
 * Tests that the registry manager, on a change event for one device family, rebuilds that family's
 * registry from what its stores discover and from nothing else. Content of another family must not
 * leak in, and content a store no longer returns must disappear. A minimal in-test store serves
 * one template for family ra and emits change events on demand.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.internal.DDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.parser.DevAssistParser;
import com.velrator.cdt.ddsc.devassist.store.IDDSCDevAssistStore;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;

class DDSCDevAssistRegistryManagerTest {

	/** Holds one code template for family "ra" only, and reports changes to its listeners. */
	private static class FamilyStore implements IDDSCDevAssistStore {
		private final List<ISynDevAssistStoreListener> fListeners = new ArrayList<>();
		/**
		 * Volatile, so a swap made on the test thread is seen by discover even when it runs on
		 * another thread; it starts with one template parsed from a minimal document.
		 */
		private volatile List<IDDSCCodeTemplate> fRaTemplates = new DevAssistParser().parse(new ByteArrayInputStream(
				"<developerSupport><template display=\"t\"><content>x</content></template></developerSupport>" //$NON-NLS-1$
						.getBytes(StandardCharsets.UTF_8)), null).getCodeTemplates();

		@Override
		public IDDSCDevAssistCollection discover(String familyId, IProgressMonitor monitor) {
			// Any family other than ra discovers an empty collection.
			return new DDSCDevAssistCollection(List.of(), "ra".equals(familyId) ? fRaTemplates : List.of(), List.of()); //$NON-NLS-1$
		}

		@Override
		public void addListener(ISynDevAssistStoreListener listener) {
			fListeners.add(listener);
		}

		@Override
		public void removeListener(ISynDevAssistStoreListener listener) {
			fListeners.remove(listener);
		}

		void changed(String familyId) throws InterruptedException {
			ISynDevAssistStoreEvent event = new ISynDevAssistStoreEvent() {
				@Override
				public SynDevAssistStoreEventType getType() {
					return SynDevAssistStoreEventType.CHANGED;
				}

				@Override
				public IDDSCDevAssistStore getStore() {
					return FamilyStore.this;
				}

				@Override
				public String getFamilyId() {
					return familyId;
				}
			};
			// Notifies each listener in turn, then waits for all jobs to finish, so that a rebuild
			// the manager runs as a job is done before the test asserts.
			fListeners.forEach(l -> l.storeChanged(event));
			Job.getJobManager().join(null, null);
		}
	}

	@Test
	void changedFamilyIsRebuiltFromTheStoresAlone() throws Exception {
		FamilyStore store = new FamilyStore();
		DDSCDevAssistRegistryManager manager = new DDSCDevAssistRegistryManager(List.of(store));
		assertFalse(manager.getRegistry("ra").isEmpty()); //$NON-NLS-1$
		assertTrue(manager.getRegistry("rx").isEmpty()); //$NON-NLS-1$

		// A change for rx must rebuild rx from the store alone, leaving it empty.
		store.changed("rx"); //$NON-NLS-1$
		assertTrue(manager.getRegistry("rx").isEmpty(), "content of family ra merged into rx"); //$NON-NLS-1$ //$NON-NLS-2$

		// Once the store stops returning the template, a change for ra must drop it from the ra
		// registry.
		store.fRaTemplates = List.of();
		store.changed("ra"); //$NON-NLS-1$
		assertTrue(manager.getRegistry("ra").isEmpty(), "removed template kept"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
