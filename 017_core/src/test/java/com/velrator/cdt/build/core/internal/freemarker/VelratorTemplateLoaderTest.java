/*
 * Tests VelratorTemplateLoader without a bundle: file: loader strings are expanded with the model
 * and resolve to file URLs, names without a scheme find nothing and other schemes are refused.
 */
package com.velrator.cdt.build.core.internal.freemarker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VelratorTemplateLoaderTest {

	@TempDir
	Path dir;

	@Test
	void findsFileTemplatesThroughTheModel() throws Exception {
		Path template = Files.writeString(dir.resolve("main.c.ftl"), "int main;");
		VelratorTemplateLoader loader = new VelratorTemplateLoader(null, null);
		// Separators become '/' so the path fits into a file: URL on any platform.
		loader.setModel(Map.of("dir", dir.toString().replace(File.separatorChar, '/')));

		Object source = loader.findTemplateSource("file:${velrator.projectgen.model:dir}/main.c.ftl");

		assertEquals(template.toFile(), new File(((URL) source).toURI()));
		assertTrue(loader.checkExists(source));
		// checkExists is expected to be false for whatever the loader finds for a file that was
		// never written.
		assertFalse(loader.checkExists(loader.findTemplateSource("file:${velrator.projectgen.model:dir}/missing.ftl")));
	}

	@Test
	void bundleNamesNeedABundleAndUnknownSchemesFail() throws Exception {
		VelratorTemplateLoader loader = new VelratorTemplateLoader(null, null);

		// A name with no scheme needs the source bundle; with none it yields null rather than an
		// error.
		assertNull(loader.findTemplateSource("templates/main.c.ftl"));
		assertThrows(IllegalArgumentException.class, () -> loader.findTemplateSource("http://host/main.c.ftl"));
	}
}
