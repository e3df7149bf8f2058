/*
 * Tests that project template XML loads through the persist loader and that the template's device,
 * board, FSP version and RTOS filters answer queries. A template without a name, or a document
 * with another root element, loads as null.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate.ProjectTemplateOrigin;

class ProjectTemplateFilterTest {

	private static PredefinedProjectTemplate load(String body) throws Exception {
		// Wraps the body in the root element the loader requires; the file name and origin passed
		// on are fixed for every test.
		String xml = "<raProjectTemplate>" + body + "</raProjectTemplate>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return ProjectTemplatePersist.load(doc, "t.pdpt", ProjectTemplateOrigin.ORIGIN_FLEXPACK);
	}

	@Test
	void templateFileGivesItsDeviceBoardAndFspFilters() throws Exception {
		PredefinedProjectTemplate t = load("<name>Blinky</name>"
				+ "<device Dname=\"R7FA6M3*\"/><device Dname=\"R7FA2E1A9.*\" regex=\"true\"/>"
				+ "<board Bname=\"EK-RA6M3\"/><fspversionrange>[3.0.0,5.0.0)</fspversionrange>");

		// R7FA6M3* is a trailing-wildcard prefix, while the second device name is a full regex, so
		// R7FA2E1A92DFM matches through its .* tail.
		assertTrue(t.isSupportingDevice("R7FA6M3AH3CFB"));
		assertTrue(t.isSupportingDevice("R7FA2E1A92DFM"));
		assertFalse(t.isSupportingDevice("R7FA4M1AB3CFP"));
		// A board named _none is accepted even though the template lists only EK-RA6M3.
		assertTrue(t.isSupportingBoard("_none"));
		assertFalse(t.isSupportingBoard("EK-RA4M1"));
		// The range [3.0.0,5.0.0) includes its lower bound and excludes its upper one, as the four
		// checks show.
		assertTrue(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("3.0.0")));
		assertTrue(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("4.9.9")));
		assertFalse(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("5.0.0")));
		assertFalse(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("2.9.0")));
	}

	@Test
	void templateWithoutNameOrOtherRootIsDropped() throws Exception {
		assertNull(load("<description>no name</description>"));
		Document other = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		other.appendChild(other.createElement("projectTemplate"));
		assertNull(ProjectTemplatePersist.load(other, "t.pdpt", ProjectTemplateOrigin.ORIGIN_FLEXPACK));
	}

	@Test
	void singleFspVersionMeansThatVersionOrNewer() throws Exception {
		// A bare version instead of a bracketed range works as a minimum only.
		PredefinedProjectTemplate t = load("<name>N</name><fspversionrange>4.1.0</fspversionrange>");
		assertTrue(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("6.0.0")));
		assertFalse(t.isSupportingFSPVersion(SemVersion.getValidatedVersion("4.0.2")));
	}

	@Test
	void legacyRtosIdMatchesTheFirstPartOfTheCurrentId() throws Exception {
		// An id without a bar matches any id whose part before the bar is the same; an id with a
		// bar must match exactly, so threadx|6 fails.
		PredefinedProjectTemplate t = load("<name>N</name><rtos Rname=\"freertos\"/><rtos Rname=\"threadx|7\"/>");
		assertTrue(t.isSupportingRtos("freertos|10.4"));
		assertTrue(t.isSupportingRtos("threadx|7"));
		assertFalse(t.isSupportingRtos("threadx|6"));
	}
}
