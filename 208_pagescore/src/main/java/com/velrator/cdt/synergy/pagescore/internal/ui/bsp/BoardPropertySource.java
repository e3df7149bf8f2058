/*
 * Builds one descriptor per displayed key of each module configuration, identified by a
 * PropertyId, and the get, set, reset and isSet callbacks resolve that id back to the config's
 * SwpProperty on every call. Combo values travel as option indexes and are stored as option ids;
 * text values pass the configuration's validator first. Every reset, and every set that changes
 * the raw value, notifies the board with this source.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.bsp;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspContribution;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.pagecommon.ui.IPropertyTabTitleProvider;
import com.velrator.cdt.synergy.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Property source of one board: the properties of the board's own module configuration, then
 * those of each contribution's configuration, each group under its own category. A property with
 * options is edited with a combo (its value is the option index), any other as text. A change is
 * reported to the board's configuration with this source.
 */
public class BoardPropertySource implements IPropertySource, IPropertyTabTitleProvider {

	/** Identifies one property of one module configuration. */
	private static final class PropertyId {
		/**
		 * The config is compared by identity, so two configurations that are equal by equals stay
		 * distinct ids; hashCode uses identityHashCode to agree with that.
		 */
		private final SwpModuleConfig config;
		private final String key;

		PropertyId(SwpModuleConfig config, String key) {
			this.config = config;
			this.key = key;
		}

		/**
		 * Looks the property up on each call instead of holding it, so the id always reaches what
		 * the config currently holds for the key.
		 */
		SwpProperty getProperty() {
			return config.getProperty(key);
		}

		@Override
		public boolean equals(Object obj) {
			return (obj instanceof PropertyId) && ((PropertyId) obj).config == config && ((PropertyId) obj).key.equals(key);
		}

		@Override
		public int hashCode() {
			return Objects.hash(System.identityHashCode(config), key);
		}
	}

	private final BspBoard fContainer;
	// help context of the project the board belongs to; may be null
	@SuppressWarnings("unused")
	private final ICHelpInvocationContext fContext;

	BoardPropertySource(BspBoard container, ICHelpInvocationContext context) {
		fContainer = container;
		fContext = context;
	}

	public BspBoard getContainer() {
		return fContainer;
	}

	@Override
	public Object getEditableValue() {
		return fContainer;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<IPropertyDescriptor> descriptors = new ArrayList<>();
		// The board's own properties come first, under its title as category; each contribution
		// follows under its display name, in the order getContributions returns.
		addPropertyDescriptors(descriptors, fContainer.getModuleConfig(), getTitle());
		for (BspContribution contribution : fContainer.getContributions()) {
			addPropertyDescriptors(descriptors, contribution.getModuleConfig(), contribution.getDisplay());
		}
		return descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
	}

	private void addPropertyDescriptors(List<IPropertyDescriptor> descriptors, SwpModuleConfig config, String category) {
		// A board or contribution without a module configuration adds no descriptors.
		if (config == null) {
			return;
		}
		for (String key : config.getPropertyKeys()) {
			SwpProperty property = config.getProperty(key);
			// properties without a display name are hidden
			if (property.getDisplay() == null) {
				continue;
			}
			PropertyId id = new PropertyId(config, key);
			PropertyDescriptor descriptor;
			if (!property.getOptions().isEmpty()) {
				List<String> labels = new ArrayList<>();
				for (SwpPropertyOption option : property.getOptions()) {
					labels.add(option.getDisplay());
				}
				// Labels follow option order, so a label's combo index equals that option's index
				// in getOptions, which getPropertyValue and setPropertyValue rely on.
				descriptor = new ImmediateComboBoxPropertyDescriptor(id, property.getDisplay(), labels.toArray(new String[labels.size()]));
			} else {
				descriptor = new TextPropertyDescriptor(id, property.getDisplay());
				// Text input is checked as a string by the config's validateProperty for this key
				// before it reaches setPropertyValue.
				descriptor.setValidator(value -> config.validateProperty(key, value.toString()));
			}
			// A null or empty category leaves the descriptor uncategorised.
			if (category != null && !category.isEmpty()) {
				descriptor.setCategory(category);
			}
			descriptor.setDescription(property.getDescription());
			descriptors.add(descriptor);
		}
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (!(id instanceof PropertyId)) {
			return null;
		}
		SwpProperty property = ((PropertyId) id).getProperty();
		if (!property.getOptions().isEmpty()) {
			// Returns the selected option's position; an option not found in the list gives -1.
			return Integer.valueOf(property.getOptions().indexOf(property.getSelectedOption()));
		}
		return property.getValue();
	}

	@Override
	public boolean isPropertySet(Object id) {
		// A property counts as set only while it does not hold its default value.
		return (id instanceof PropertyId) && !((PropertyId) id).getProperty().hasDefaultValue();
	}

	@Override
	public void resetPropertyValue(Object id) {
		if (id instanceof PropertyId) {
			((PropertyId) id).getProperty().resetToDefaultValue();
			// Reset notifies even when the property already held its default.
			fContainer.notifyPropertyChange(this);
		}
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		// Ids from other sources and null values are ignored.
		if (!(id instanceof PropertyId) || value == null) {
			return;
		}
		PropertyId propertyId = (PropertyId) id;
		SwpProperty property = propertyId.getProperty();
		String newValue;
		if (value instanceof Integer) {
			int index = ((Integer) value).intValue();
			List<SwpPropertyOption> options = property.getOptions();
			// An index outside the options, such as -1, changes nothing.
			if (index < 0 || index >= options.size()) {
				return;
			}
			// an option is selected by its id (see SwpProperty.getSelectedOption)
			newValue = options.get(index).getId();
		} else {
			newValue = value.toString();
		}
		// Compared with the raw value: choosing the option already selected yields the same id, so
		// nothing is stored and no notification is sent.
		if (!newValue.equals(property.getRawValue())) {
			// Stored through the owning config by key, not on the SwpProperty directly.
			propertyId.config.setProperty(propertyId.key, newValue);
			fContainer.notifyPropertyChange(this);
		}
	}

	/**
	 * The last "|" separated part of the board's display name.
	 */
	@Override
	public String getTitle() {
		// For the display "Boards|Custom|MyBoard" the title is "MyBoard"; a display without "|" is
		// returned whole, and a null display falls back to the board id.
		String display = fContainer.getDisplay();
		if (display == null) {
			return fContainer.getId();
		}
		String[] parts = display.split("\\|"); //$NON-NLS-1$
		return parts[parts.length - 1];
	}
}
