package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.simpleprojectwizard.Activator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Holds the shared ConfigurationSettings and listens to its property changes.
 */
@Deprecated
public abstract class AbstractSettingsSupportWizardPage extends
		AbstractBaseSimpleWizardPage implements IConfigurationSettingsProvider,
		PropertyChangeListener {

	/**
	 * The constructor dereferences this, so it is never null afterwards and the null checks below
	 * never trigger.
	 */
	private final ConfigurationSettings fConfigSettings;

	/**
	 * Constructor. Property change listener added to config.
	 * 
	 * @param pageName
	 * @param pageDescription
	 * @param title
	 * @param settings
	 */
	protected AbstractSettingsSupportWizardPage(final String pageName,
			final String pageDescription, final String title,
			final ConfigurationSettings settings) {
		// The settings argument must not be null; the listener registration just below
		// dereferences it.
		super(pageName, pageDescription, title);

		fConfigSettings = settings;

		// Not a current use case if sharing one config between multiple
		// settings page composites
		fConfigSettings.addPropertyChangeListener(this);
	}

	/**
	 * Property change listener removed from config.
	 */
	public void dispose() {
		// Not a current use case if sharing one config between multiple
		// settings page composites
		fConfigSettings.removePropertyChangeListener(this);
		// The listener is removed before disposal so no change events reach a disposed page.
		super.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	/**
	 * Get setting for key.
	 * 
	 * @param key
	 * @return The setting, or null if there is no config or key
	 */
	public final Object getSetting(final String key) {
		if (fConfigSettings != null) {
			return fConfigSettings.getPropertyValue(key);
		}
		return null;
	}

	/**
	 * Get string setting for key.
	 * 
	 * @param key
	 * @return The setting, or null if there is no config or key
	 */
	public final String getSettingString(final String key) {
		if (fConfigSettings != null) {
			String valueString = null;
			try {
				// A non-String value makes the cast fail; the exception is logged and null is
				// returned.
				valueString = (String) fConfigSettings.getPropertyValue(key);
			} catch (Exception e) {
				Activator.logException(e);
			}
			return valueString;
		}
		return null;
	}

	/**
	 * All settings currently held in the configuration settings.
	 * 
	 * @return All settings.
	 */
	public final Map<String, Object> getSettings() {
		if (fConfigSettings != null) {
			return fConfigSettings.getAllProperties();
		}
		return null;
	}

	/**
	 * Method to save settings if using as a data holder.
	 * 
	 * @param key
	 * @param value
	 */
	public void putSetting(String key, Object value) {
		if (fConfigSettings != null) {
			fConfigSettings.setPropertyValue(key, value);
		}
		// Validates even when no settings exist, so the page state is always refreshed after a
		// put.
		validate();
	}

	/**
	 * Check if a setting by key exists.
	 * 
	 * @param key
	 * @return True if exists.
	 */
	public boolean getSettingExist(String key) {
		if (fConfigSettings != null) {
			return fConfigSettings.isPropertyExist(key);
		}
		return false;
	}

	/**
	 * Override and implement to handle property changes (of widget(s)).
	 */
	@Override
	public abstract void propertyChange(final PropertyChangeEvent event);

}
