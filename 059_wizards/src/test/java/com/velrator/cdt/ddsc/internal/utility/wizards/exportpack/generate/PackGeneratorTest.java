/*
 * Checks, in a fresh temporary folder, that a folder tree is zipped into a pack whose entries are
 * named relative to that folder. It also checks that one unreadable file makes the pack fail, and
 * that the tooling manifest holds the family and the support file entry.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackGeneratorTest {

	@TempDir
	Path dir;

	@Test
	void packHoldsFolderContentUnderRelativeNames() throws Exception {
		Path content = dir.resolve("content");
		Files.createDirectories(content.resolve("inc/sub"));
		Files.writeString(content.resolve("Acme.Drivers.pdsc"), "<package/>");
		Files.writeString(content.resolve("inc/sub/x.h"), "#define X 1");
		// The out folder is not created here, so a passing test shows the generator makes the
		// pack's parent folder.
		Path pack = dir.resolve("out/Acme.Drivers.1.0.0.pack");

		assertTrue(PackGenerator.createPackFromFolderContent(new org.eclipse.core.runtime.Path(content.toString()),
				new org.eclipse.core.runtime.Path(pack.toString()), null));

		Set<String> names = new TreeSet<>();
		try (ZipFile zip = new ZipFile(pack.toFile())) {
			zip.stream().map(ZipEntry::getName).forEach(names::add);
			assertEquals("#define X 1", new String(zip.getInputStream(zip.getEntry("inc/sub/x.h")).readAllBytes()));
		}
		// Exactly these two names means entries use forward slashes relative to the content
		// folder, and the folders themselves get no entries.
		assertEquals(Set.of("Acme.Drivers.pdsc", "inc/sub/x.h"), names);
	}

	@Test
	void aFileThatCannotBeReadGivesNoPack() throws Exception {
		Path content = dir.resolve("content");
		Files.createDirectories(content);
		Files.writeString(content.resolve("Acme.Drivers.pdsc"), "<package/>");
		// A symbolic link to a file that does not exist makes x.h unreadable, so the whole pack is
		// expected to fail.
		Files.createSymbolicLink(content.resolve("x.h"), dir.resolve("removed.h"));
		assertFalse(PackGenerator.createPackFromFolderContent(new org.eclipse.core.runtime.Path(content.toString()),
				new org.eclipse.core.runtime.Path(dir.resolve("out/Acme.Drivers.1.0.0.pack").toString()), null));
	}

	@Test
	void toolingManifestListsFamilyAndSupportFiles() throws Exception {
		DDSCUserPackExportData data = new DDSCUserPackExportData();
		data.setPackFamily("ra");
		data.addToolingManifestSupportFile(ToolingManifestSupportFileEntry.createEntry(
				".module_descriptions/x.xml", "Modules", "", "", "1.0.0"));

		assertTrue(new ToolingManifestGenerator(data).generateToolingManifestFile(dir));

		// The manifest is written directly into the given folder as toolingSupport.xml. Each
		// assertion passes the document as its message, so a failure prints it.
		String xml = Files.readString(dir.resolve("toolingSupport.xml"));
		assertTrue(xml.contains("family=\"ra\""), xml);
		assertTrue(xml.contains(".module_descriptions/x.xml</file>"), xml);
		assertTrue(xml.contains("supportType=\"Modules\""), xml);
	}
}
