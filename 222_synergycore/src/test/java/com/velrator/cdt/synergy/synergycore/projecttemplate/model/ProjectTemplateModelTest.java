/*
 * Tests template loading at two levels. ProjectTemplatePersist is checked on parsed XML, and the
 * model's static folder and pack readers on real files in a temporary directory. The device, board
 * and SSP range checks of PredefinedProjectTemplate are covered as well.
 */
package com.velrator.cdt.synergy.synergycore.projecttemplate.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate.ProjectTemplateOrigin;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class ProjectTemplateModelTest {

	/**
	 * Parses with a default factory and calls the persist layer directly, with a fixed file name
	 * and the user origin, bypassing the model's stream reader.
	 */
	private static PredefinedProjectTemplate load(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return ProjectTemplatePersist.load(doc, "t.pdpt", ProjectTemplateOrigin.ORIGIN_USERINTERNAL);
	}

	@Test
	void templateFileGivesItsDeviceBoardAndSspFilters() throws Exception {
		// One device and one board are named; even with the empty device element present, a device
		// that is not named stays unsupported.
		PredefinedProjectTemplate t = load("<synergyProjectTemplate><name>Blinky</name><description>d</description>"
				+ "<device Dname=\"R7FS7G27H\"/><device/><board Bname=\"DK-S7G2\"/>"
				+ "<usecustompinfile>true</usecustompinfile><sspversionrange>[1.2.0,1.4.0)</sspversionrange>"
				+ "</synergyProjectTemplate>");

		assertEquals("Blinky", t.getName());
		assertTrue(t.getUseCustomPinFile());
		assertTrue(t.isSupportingDevice("R7FS7G27H"));
		assertFalse(t.isSupportingDevice("R7FS3A77C"));
		assertTrue(t.isSupportingBoard("DK-S7G2"));
		assertFalse(t.isSupportingBoard("SK-S7G2"));
		// For the range [1.2.0,1.4.0), 1.2.0 passes the closed low bound, 1.3.9 lies inside, 1.4.0
		// fails the open high bound, and null fails because a range is set.
		assertTrue(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("1.2.0")));
		assertTrue(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("1.3.9")));
		assertFalse(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("1.4.0")));
		assertFalse(t.isSupportingSSPVersion(null));
	}

	@Test
	void fileWithoutNameOrOfAnotherKindIsNoTemplate() throws Exception {
		// No name element means no template, and so does a root other than synergyProjectTemplate.
		assertNull(load("<synergyProjectTemplate><description>d</description></synergyProjectTemplate>"));
		assertNull(load("<raProjectTemplate><name>Blinky</name></raProjectTemplate>"));
	}

	@Test
	void singleVersionOrNoRangeLimitsOnlyFromBelow() {
		// A fresh template has no range, so even null passes, and its empty device set accepts any
		// device.
		PredefinedProjectTemplate t = new PredefinedProjectTemplate("t.pdpt", ProjectTemplateOrigin.ORIGIN_OTHERPACK);
		assertTrue(t.isSupportingSSPVersion(null));
		assertTrue(t.isSupportingDevice("any"));
		// A single version is only a low bound: 1.2.9 fails and 2.0.0 passes.
		t.setSSPVersionRange("1.3.0");
		assertFalse(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("1.2.9")));
		assertTrue(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("2.0.0")));
		// The parenthesis opens the low end, excluding 1.3.0; the bracket closes the high end,
		// including 2.0.0.
		t.setSSPVersionRange("(1.3.0,2.0.0]");
		assertFalse(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("1.3.0")));
		assertTrue(t.isSupportingSSPVersion(SynergyVersion.getValidatedVersion("2.0.0")));
	}

	@Test
	void packTemplatesCarryPackNameVersionAndOrigin(@TempDir Path dir) throws Exception {
		Path pack = dir.resolve("Velrator.Synergy.1.3.0.pack");
		try (OutputStream out = Files.newOutputStream(pack); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(".templates/blinky.xml"));
			zip.write("<synergyProjectTemplate><name>Blinky</name></synergyProjectTemplate>".getBytes(StandardCharsets.UTF_8));
			// Inside the template folder but not XML, so it parses to no template.
			zip.putNextEntry(new ZipEntry(".templates/readme.txt"));
			zip.write("no template".getBytes(StandardCharsets.UTF_8));
			// A valid template, but outside the template folder, so the path prefix excludes it.
			zip.putNextEntry(new ZipEntry("other/elsewhere.xml"));
			zip.write("<synergyProjectTemplate><name>Other</name></synergyProjectTemplate>".getBytes(StandardCharsets.UTF_8));
		}

		List<PredefinedProjectTemplate> templates = ProjectTemplateModel.loadProjectTemplatesFromPack(pack.toString());

		// Only blinky.xml survives; the pack file counts as a Synergy pack, and its name and
		// version come from the file name.
		assertEquals(1, templates.size());
		PredefinedProjectTemplate t = templates.get(0);
		assertEquals(ProjectTemplateOrigin.ORIGIN_SYNERGYPACK, t.getTemplateOrigin());
		assertEquals("Velrator.Synergy.1.3.0.pack", t.getPackShortName());
		assertEquals("1.3.0", t.getPackVersion());
	}

	@Test
	void folderTemplatesTakeTheFolderOriginAndAMissingFolderGivesNone(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("mine.xml"), "<synergyProjectTemplate><name>Mine</name></synergyProjectTemplate>");
		// Not XML, so the folder reader passes over it.
		Files.writeString(dir.resolve("notes.txt"), "no template");

		List<PredefinedProjectTemplate> templates = ProjectTemplateModel.loadProjectTemplatesFromFolder(dir.toFile(), ProjectTemplateOrigin.ORIGIN_USERINTERNAL);

		assertEquals(1, templates.size());
		assertEquals("Mine", templates.get(0).getName());
		assertEquals(ProjectTemplateOrigin.ORIGIN_USERINTERNAL, templates.get(0).getTemplateOrigin());
		// A folder that does not exist yields an empty list, not an error.
		assertTrue(ProjectTemplateModel.loadProjectTemplatesFromFolder(dir.resolve("none").toFile(), ProjectTemplateOrigin.ORIGIN_USERINTERNAL).isEmpty());
	}
}
