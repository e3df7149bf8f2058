/*
 * Checks how ConfigurationSettingsCore writes its properties into a configuration document and
 * reads them back. Only known project keys are saved, saving twice replaces the earlier entries
 * instead of adding new ones, a read-only load stops later saves from changing the document, and
 * switching notifications off silences listeners while values are still stored.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

class ConfigurationSettingsCoreTest {

	@Test
	void savedSettingsLoadBackFromFile(@TempDir Path dir) throws Exception {
		ConfigurationSettingsCore settings = new ConfigurationSettingsCore();
		settings.setPropertyValue(ProjectSettingConstantsCore.KEY_BOARD, "board1");
		settings.setPropertyValue(ProjectSettingConstantsCore.KEY_CPU, "cpu1");
		// This key is not one of the project setting constants, and the test expects it not to
		// reach the file.
		settings.setPropertyValue("not.persisted", "x");
		Document doc = DocumentUtilsCore.newDocument("configuration");
		doc.getDocumentElement().appendChild(doc.createElement("zeta"));
		settings.save(doc);
		settings.setPropertyValue(ProjectSettingConstantsCore.KEY_BOARD, "board2");
		settings.save(doc);

		File file = dir.resolve("configuration.xml").toFile();
		DocumentUtilsCore.writeDocument(doc, new StreamResult(file));
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// is the number of times the board key occurs; exactly one means the second save replaced
		// the first entry.
		assertEquals(1, Files.readString(file.toPath()).split("key=\"#Board#\"", -1).length - 1);

		ConfigurationSettingsCore loaded = new ConfigurationSettingsCore();
		loaded.load(file);
		assertEquals("board2", loaded.getPropertyValue(ProjectSettingConstantsCore.KEY_BOARD));
		assertEquals("cpu1", loaded.getPropertyValue(ProjectSettingConstantsCore.KEY_CPU));
		assertFalse(loaded.isPropertyExist("not.persisted"));
		// generalSettings is placed before "zeta" to keep the children sorted.
		assertEquals("generalSettings", doc.getDocumentElement().getFirstChild().getNodeName());
	}

	@Test
	void readOnlyLoadNeverWrites() throws Exception {
		Document doc = DocumentUtilsCore.newDocument("configuration");
		// Builds by hand the generalSettings element holding one option, as a saved file would
		// hold it.
		Element general = DocumentUtilsCore.replaceChildElement(doc, "generalSettings");
		Element option = doc.createElement("option");
		option.setAttribute("key", ProjectSettingConstantsCore.KEY_CPU);
		option.setAttribute("value", "cpu1");
		general.appendChild(option);

		ConfigurationSettingsCore settings = new ConfigurationSettingsCore();
		settings.loadReadOnly(doc);
		assertEquals("cpu1", settings.getPropertyValue(ProjectSettingConstantsCore.KEY_CPU));
		settings.setPropertyValue(ProjectSettingConstantsCore.KEY_CPU, "cpu2");
		// After loadReadOnly the save must leave the option untouched, even though the in-memory
		// value is now cpu2.
		settings.save(doc);
		assertEquals("cpu1", option.getAttribute("value"));
	}

	@Test
	void listenersHearChangesOnlyWhileEnabled() {
		ConfigurationSettingsCore settings = new ConfigurationSettingsCore();
		List<Object> sources = new ArrayList<>();
		settings.addPropertyChangeListener(e -> sources.add(e.getSource()));
		Object other = new Object();
		// The third argument becomes the event source, so the listener records other instead of
		// the settings object.
		settings.setPropertyValue("a", "1", other);
		settings.setNotificationsEnabled(false);
		// This change is stored but not reported, so sources still holds only the first event's
		// source.
		settings.setPropertyValue("a", "2");
		assertEquals(List.of(other), sources);
		assertEquals("2", new ConfigurationSettingsProviderAdapterCore(settings).getSettingString("a"));
	}
}
