/*
 * Tests AbstractSettingsSupportWizardPage through a minimal subclass that records the name of each
 * property change it is told of and counts its validate calls. The page works on a
 * ConfigurationSettings object: each putSetting is expected to store the value, notify the page
 * once and revalidate it once. After dispose, changes made on the settings are expected to stop
 * reaching the page.
 */
package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class AbstractSettingsSupportWizardPageTest {

	/**
	 * Needs no widgets: createContents returns null, and the page ids are fixed.
	 */
	private static class Page extends AbstractSettingsSupportWizardPage {
		final List<String> changedKeys = new ArrayList<>();
		int validations;

		Page(ConfigurationSettings settings) {
			super("page", "description", "title", settings);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			changedKeys.add(evt.getPropertyName());
		}

		@Override
		public void validate() {
			validations++;
		}

		@Override
		public Control createContents(Composite parent) {
			return null;
		}

		@Override
		public String getPageId() {
			return "page";
		}

		@Override
		public String getPageIdPreceding() {
			return null;
		}
	}

	@Test
	void putSettingStoresNotifiesAndRevalidatesUntilDisposed() {
		ConfigurationSettings settings = new ConfigurationSettings();
		Page page = new Page(settings);
		page.putSetting("#RTOS#", "threadx");
		// An Integer stored under a key, to check how the typed string read handles a value of
		// another type.
		page.putSetting("#HEAP#", Integer.valueOf(3));

		assertEquals("threadx", page.getSettingString("#RTOS#"));
		assertTrue(page.getSettingExist("#HEAP#"));
		// a value that is no string is logged and read as null
		assertNull(page.getSettingString("#HEAP#"));
		assertEquals(List.of("#RTOS#", "#HEAP#"), page.changedKeys);
		// One validation for each putSetting.
		assertEquals(2, page.validations);

		page.dispose();
		// Changed on the settings directly, after dispose, so the page must no longer hear of it.
		settings.setPropertyValue("CPU", "x");
		assertFalse(page.changedKeys.contains("CPU"));
	}
}
