package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.simpleprojectwizard.Activator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Settings support for wizard pages: getting/setting/storing including settings change events.
 */
public abstract class AbstractSettingsSupportWizardPage extends AbstractBaseSimpleWizardPage implements IConfigurationSettingsProvider, IProjectGenerationPageData, PropertyChangeListener {

	/**
	 * Local string mapped elements (of settings) for project generation
	 */
	Map<String, String> mapLocalStringSettings = new HashMap<String, String>();
	/**
	 * Local mapped elements (of settings) for project generation
	 */
	@Deprecated
	Map<String, Object> mapLocalObjectSettings = new HashMap<String, Object>();

	/**
	 * The super constructor runs first, then getConfigurationSettings() is called while subclass
	 * fields are still unset; an override must not rely on them, and a null return throws here.
	 */
	protected AbstractSettingsSupportWizardPage(String pageName, String pageDescription, String title) {
		super(pageName, pageDescription, title);
		
		// Listen to configuration settings changes - override propertyChange event
		ConfigurationSettings settings = getConfigurationSettings();
		settings.addPropertyChangeListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public abstract void propertyChange(PropertyChangeEvent evt);

	/**
	 * Dispose override for extra tasks: removal of listeners.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Detach change listener
		ConfigurationSettings settings = getConfigurationSettings();
		// This must pair with the listener added in the constructor, otherwise the shared settings
		// keep a reference to a disposed page.
		settings.removePropertyChangeListener(this);

		super.dispose();
	}


	/**
	 * {@inheritDoc}
	 *
	 * @return {@link ImageDescriptor} instance with simple page details
	 */
	@Override
	public ImageDescriptor getIcon() {
		return null;
	}


	public final Object getSetting(String key) {
		ConfigurationSettings settings = getConfigurationSettings();
		if (settings != null) {
			return settings.getPropertyValue(key);
		} else {
			return null;
		}
	}


	public final String getSettingString(String key) {
		ConfigurationSettings settings = getConfigurationSettings();
		if (settings != null) {

			String valueString = null;
			try {
				// A value that is not a String throws ClassCastException; it is logged and null is
				// returned.
				valueString = (String) settings.getPropertyValue(key);
			} catch (Exception e) {
				Activator.logException(e);
			}

			return valueString;

		} else {
			return null;
		}
	}


	public final Map<String, Object> getSettings() {
		ConfigurationSettings settings = getConfigurationSettings();
		if (settings != null) {
			return settings.getAllProperties();
		} else {
			return null;
		}
	}

	public void putSetting(String key, Object value) {
		ConfigurationSettings settings = getConfigurationSettings();
		if (settings != null) {
			// Setting the value fires propertyChange on all registered listeners, including this
			// page, before the local maps are updated.
			settings.setPropertyValue(key, value);	// Listen for on setting change event
		}

		// Only String values go into the page-data map. A non-String value under the same key
		// leaves the older String entry in place.
		if (value != null && value instanceof String) {
			mapLocalStringSettings.put(key, (String)value);
		}

		// Every value is recorded, including null.
		mapLocalObjectSettings.put(key, value);
		
		// validate() runs on every put, so a put made inside validate() would recurse.
		validate();		// revalidation as values have changed
	}

	public boolean getSettingExist(String key) {
		ConfigurationSettings settings = getConfigurationSettings();
		if (settings != null) {
			return settings.isPropertyExist(key);
		}
		return false;
	}

	protected abstract ConfigurationSettings getConfigurationSettings();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.synergy.simpleprojectwizard.pages.IProjectGenerationPageData#getPageData()
	 */
	@Override
	public Map<String, String> getPageData() {

		// The live map is returned, so callers see later puts and can change it.
		return this.mapLocalStringSettings;
	}

	@Deprecated
	@Override
	public Map<String, Object> getPageDataEnhanced() {
		return this.mapLocalObjectSettings;
	}

}
