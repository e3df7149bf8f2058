/*
 * Drives AbstractSettingsSupportWizardPage through a minimal subclass that records each
 * property-change name and counts validate calls. The test checks what putSetting does: it stores
 * the value, fires an event, revalidates the page, keeps only String values as page data, and
 * stops notifying after dispose.
 */
package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class AbstractSettingsSupportWizardPageTest {

	/**
	 * One static settings object serves every Page created here, so values persist across Page
	 * instances.
	 */
	private static final ConfigurationSettings SETTINGS = new ConfigurationSettings();

	private static class Page extends AbstractSettingsSupportWizardPage {
		final List<String> changedKeys = new ArrayList<>();
		int validations;

		Page() {
			super("page", "description", "title");
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			changedKeys.add(evt.getPropertyName());
		}

		@Override
		protected ConfigurationSettings getConfigurationSettings() {
			return SETTINGS;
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
	void putSettingStoresNotifiesRevalidatesAndKeepsOnlyStringsAsPageData() {
		Page page = new Page();
		page.putSetting("#RTOS#", "threadx");
		// The Integer replaces the stored setting, but the assertions show page data still holds
		// the earlier String threadx.
		page.putSetting("#RTOS#", Integer.valueOf(3));

		assertEquals(Integer.valueOf(3), page.getSetting("#RTOS#"));
		assertTrue(page.getSettingExist("#RTOS#"));
		assertEquals("threadx", page.getPageData().get("#RTOS#"));
		assertEquals(List.of("#RTOS#", "#RTOS#"), page.changedKeys);
		assertEquals(2, page.validations);

		// After dispose the page gets no more events, so the CPU key must not appear.
		page.dispose();
		page.putSetting("CPU", "x");
		assertFalse(page.changedKeys.contains("CPU"));
	}
}
