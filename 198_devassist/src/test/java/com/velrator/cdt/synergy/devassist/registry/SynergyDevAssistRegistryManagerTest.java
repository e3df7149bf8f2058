/*
 * Checks that a CHANGED event from a store, sent before the registry has been read, is followed by
 * the discovery job, which pulls the store's content into the manager's registry. A job listener
 * catches that job's end by name and hands its result to a future the test waits on.
 */
package com.velrator.cdt.synergy.devassist.registry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.parser.DevAssistParser;
import com.velrator.cdt.synergy.devassist.store.ISynergyDevAssistStore;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.junit.jupiter.api.Test;

class SynergyDevAssistRegistryManagerTest {

	@Test
	void aStoreChangeBeforeTheFirstLookupIsMergedByTheJob() throws Exception {
		// Parses one api description up front, so the stub store can add it on every discover
		// call.
		List<ISynergyApiDescription> apis = new DevAssistParser().parse(new ByteArrayInputStream(
				"<developerSupport><api><moduleRef id=\"module.driver.uart\"/><description>UART</description></api></developerSupport>"
						.getBytes(StandardCharsets.UTF_8)), new NullProgressMonitor()).getApiDescriptions();
		ISynergyDevAssistStore store = new ISynergyDevAssistStore() {
			public void discover(List<ISynergyApiDescription> apiDescriptions, List<ISynergyCodeTemplate> codeTemplates, IProgressMonitor monitor) {
				apiDescriptions.addAll(apis);
			}
			public void addListener(ISynDevAssistStoreListener listener) { }
			public void removeListener(ISynDevAssistStoreListener listener) { }
		};
		SynergyDevAssistRegistryManager manager = new SynergyDevAssistRegistryManager(List.of(store));
		CompletableFuture<IStatus> result = new CompletableFuture<>();
		JobChangeAdapter listener = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// The job manager is shared, so other jobs may end while the listener is
				// registered; only the job with this name completes the future.
				if ("Dev Assist content discoverer".equals(event.getJob().getName())) {
					result.complete(event.getResult());
				}
			}
		};
		// Added before storeChanged so a job that finishes quickly is not missed, and removed in
		// finally so it does not outlive the test.
		Job.getJobManager().addJobChangeListener(listener);
		try {
			manager.storeChanged(new ISynergyDevAssistStore.ISynDevAssistStoreEvent() {
				public ISynergyDevAssistStore.SynDevAssistStoreEventType getType() { return ISynergyDevAssistStore.SynDevAssistStoreEventType.CHANGED; }
				public ISynergyDevAssistStore getStore() { return store; }
			});
			// Waits up to 30 seconds for the job; a timeout throws and fails the test.
			IStatus status = result.get(30, TimeUnit.SECONDS);
			assertTrue(status.isOK(), status.toString());
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		// Checked after the job has ended, so the registry holds the content the job merged.
		assertFalse(manager.getRegistry().isEmpty());
	}
}
