/*
 * Checks how ConfigurationSettings writes to and reads back the generalSettings element of a
 * configuration document: which keys are saved, how an existing option is replaced, where a
 * missing element is created, what a read-only load leaves out, and that a malformed configuration
 * file ends in CoreException. Documents are built from literal XML strings through DocumentUtils.
 */
package com.velrator.cdt.synergy.pagecommon.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ConfigurationSettingsTest {

	private static Document parse(String xml) throws Exception {
		return DocumentUtils.parseDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void savedSettingsLoadBackAndReplaceExistingOption() throws Exception {
		Document document = parse("<synergyConfiguration><generalSettings>"
				+ "<option key=\"CPU\" value=\"old\" extra=\"x\"/></generalSettings></synergyConfiguration>");
		ConfigurationSettings settings = new ConfigurationSettings();
		settings.setPropertyValue("CPU", "R7FA6M3");
		settings.setPropertyValue("#RTOS#", "threadx");
		// This key is not among those save writes: the test expects two options, from CPU and
		// #RTOS#, and null for it after loading back.
		settings.setPropertyValue("unlisted", "dropped");
		settings.save(document);

		Element general = (Element) document.getElementsByTagName("generalSettings").item(0);
		// The existing CPU option is rewritten, not duplicated, and written fresh, so its extra
		// attribute is gone.
		assertEquals(2, general.getElementsByTagName("option").getLength());
		Element cpu = (Element) general.getElementsByTagName("option").item(0);
		assertEquals("R7FA6M3", cpu.getAttribute("value"));
		assertFalse(cpu.hasAttribute("extra"));

		ConfigurationSettings loaded = new ConfigurationSettings();
		loaded.load(document);
		assertEquals("R7FA6M3", loaded.getPropertyValue("CPU"));
		assertEquals("threadx", loaded.getPropertyValue("#RTOS#"));
		assertNull(loaded.getPropertyValue("unlisted"));
	}

	@Test
	void generalSettingsCreatedWhenMissingAndUnknownKeysIgnoredOnLoad() throws Exception {
		Document document = parse("<synergyConfiguration><zzz/></synergyConfiguration>");
		ConfigurationSettings settings = new ConfigurationSettings();
		settings.setPropertyValue("#Board#", "board");
		settings.save(document);
		// The missing generalSettings element is created as the root's first child, ahead of the
		// existing zzz element.
		assertEquals("generalSettings", document.getDocumentElement().getFirstChild().getNodeName());

		Document other = parse("<c><generalSettings><option key=\"#Other#\" value=\"v\"/>"
				+ "<option key=\"#SSPVersion#\"/></generalSettings></c>");
		ConfigurationSettings loaded = new ConfigurationSettings();
		loaded.load(other);
		// Load ignores "#Other#", and an "#SSPVersion#" option with no value attribute loads as
		// null.
		assertNull(loaded.getPropertyValue("#Other#"));
		assertNull(loaded.getPropertyValue("#SSPVersion#"));
	}

	@Test
	void readOnlySettingsWriteNothing() throws Exception {
		ConfigurationSettings settings = new ConfigurationSettings();
		// After loadReadOnly, save adds nothing to another document, not even a generalSettings
		// element.
		settings.loadReadOnly(parse("<c><generalSettings><option key=\"CPU\" value=\"a\"/></generalSettings></c>"));
		Document target = parse("<c/>");
		settings.save(target);
		assertEquals(0, target.getDocumentElement().getChildNodes().getLength());
	}

	@Test
	void malformedConfigurationFileIsCoreException(@TempDir Path dir) throws Exception {
		File file = dir.resolve("configuration.xml").toFile();
		// generalSettings is never closed, so the file is not well-formed XML.
		Files.writeString(file.toPath(), "<c><generalSettings></c>");
		// The proxy answers getConfigurationFile with that file and null for every other method,
		// so the file is the only project data load receives.
		ISynergyProject project = (ISynergyProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISynergyProject.class },
				(proxy, method, args) -> method.getName().equals("getConfigurationFile") ? file : null);
		assertThrows(CoreException.class, () -> new ConfigurationSettings().load(project));
	}
}
