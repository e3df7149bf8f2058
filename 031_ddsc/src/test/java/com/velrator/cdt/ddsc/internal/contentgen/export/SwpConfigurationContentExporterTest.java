/*
 * Tests that the thread exporter writes each thread's user entry source from its factory fragment
 * into the project's source folder. It must leave an existing entry file alone, whether that file
 * is the C or the C++ variant. The project is a dynamic proxy that answers only the calls listed
 * in project() and throws for any other. A new project call made by the exporter therefore fails
 * the test instead of passing silently.
 */
package com.velrator.cdt.ddsc.internal.contentgen.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwpConfigurationContentExporterTest {

	@TempDir
	Path projectDir;

	/** An executable C project in the temporary folder, with its user sources under src. */
	private IDDSCProject project() {
		// formatText hands back its text unchanged, and every language and TrustZone flag reads
		// false. The expected entry file is therefore a plain .c file under src.
		return (IDDSCProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDDSCProject.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getLocation" -> org.eclipse.core.runtime.IPath.fromOSString(projectDir.toString());
				case "getUserEntrySourcePath" -> org.eclipse.core.runtime.IPath.fromOSString("src");
				case "getBuildArtefactType" -> BuildArtefactType.EXECUTABLE;
				case "formatText" -> args[0];
				case "isCppProject", "isSecureProject", "isNonSecureProject" -> false;
				default -> throw new UnsupportedOperationException(method.getName());
				});
	}

	/**
	 * The factory gives every thread the Symbol new_thread by default. The second test relies on
	 * this because it never sets a symbol.
	 */
	private static SwpThreadFactory factory(String id, String entryFragment) {
		SwpThreadFactory factory = new SwpThreadFactory(id, "Threads|" + id, "1.0.0");
		factory.setEntryFragment(entryFragment);
		factory.addProperty(SwpThread.SYMBOL_ID, new SwpProperty(SwpThread.SYMBOL_ID, "Symbol", "new_thread"));
		return factory;
	}

	@Test
	void threadEntrySourceIsGeneratedFromTheFactoryFragmentOnce() throws IOException {
		SwpConfiguration model = new SwpConfiguration("cfg", null, false, false, "GCC");
		// The fragment's ${_symbol} placeholder is filled from the thread's Symbol. With
		// blinky_thread, the file is src/blinky_thread_entry.c and holds void
		// blinky_thread_entry(void) { }.
		SwpThread thread = new SwpThread(factory("thread", "void ${_symbol}_entry(void) { }\n"), model);
		thread.getProperty(SwpThread.SYMBOL_ID).setValue("blinky_thread");
		model.addThread(thread);

		new SwpConfigurationContentExporter(model, project()).exportUserEntrySourceFilesOnly();

		Path entry = projectDir.resolve("src/blinky_thread_entry.c");
		assertEquals("void blinky_thread_entry(void) { }\n", Files.readString(entry));

		// the user's own edits are kept: an existing entry file is not written again
		Files.writeString(entry, "user code");
		new SwpConfigurationContentExporter(model, project()).exportUserEntrySourceFilesOnly();
		assertEquals("user code", Files.readString(entry));
	}

	@Test
	void noThreadEntrySourceWhenTheOtherLanguageVariantExists() throws IOException {
		SwpConfiguration model = new SwpConfiguration("cfg", null, false, false, "GCC");
		model.addThread(new SwpThread(factory("thread", "void ${_symbol}_entry(void) { }\n"), model));
		// The .cpp file is made first, under the default symbol new_thread. The exporter then
		// finds an entry for that thread in the other language and writes no .c file.
		Files.createDirectories(projectDir.resolve("src"));
		Files.writeString(projectDir.resolve("src/new_thread_entry.cpp"), "user code");

		new SwpConfigurationContentExporter(model, project()).exportUserEntrySourceFilesOnly();

		assertFalse(Files.exists(projectDir.resolve("src/new_thread_entry.c")));
	}
}
