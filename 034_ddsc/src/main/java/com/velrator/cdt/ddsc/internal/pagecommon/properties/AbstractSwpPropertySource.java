package com.velrator.cdt.ddsc.internal.pagecommon.properties;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyIdProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyOptionProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.pagecommon.Activator;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource2;

/**
 * The <code>AbstractSwpPropertySource</code> class is the base class for all property source implementations ({@link IPropertySource}). 
 */
public abstract class AbstractSwpPropertySource implements IPropertySource2 {

	/**
	 * The <code>SwpPropertyReference</code> class is used to manage a reference to a {@link SwpProperty}.
	 * This reference is needed to get a unique identifier for all property property descriptors.
	 */
	private static class SwpPropertyReference implements IPropertyIdProvider, IPropertyProvider {

		private SwpProperty fProperty;

		public SwpPropertyReference(SwpProperty property) {
			fProperty = property;			
		}
		
		public String getId() {
			return fProperty.getId();
		}
		
		public SwpProperty getProperty() {
			return fProperty;
		}
		
	}
	
	/**
	 * The <code>SwpPropertyOptionReference</code> class is used to manage a reference to a {@link SwpProperty} and a {@link SwpPropertyOption}.
	 * This reference is needed to get a unique identifier for all property option descriptors.
	 */
	private static class SwpPropertyOptionReference implements IPropertyProvider, IPropertyOptionProvider {

		private SwpProperty fProperty;
		private SwpPropertyOption fPropertyOption;
		
		public SwpPropertyOptionReference(SwpProperty property, SwpPropertyOption propertyOption) {
			fProperty = property;			
			fPropertyOption = propertyOption;
		}

		public SwpProperty getProperty() {
			return fProperty;
		}

		public SwpPropertyOption getPropertyOption() {
			return fPropertyOption;
		}

	}

	/** The macro name pattern. */
	private static final Pattern MACRO_DEFINE_PATTERN = Pattern.compile("#define\\s+(\\w+)"); //$NON-NLS-1$

	/** The Constant DISPLAY_DELIMITER. */
	private static final String DISPLAY_DELIMITER = "\\|"; //$NON-NLS-1$

	/** 
	 * The map for all property references. 
	 * 
	 * The key is the id of the property. And the value is the reference.
	 */
	private Map<String, SwpPropertyReference> fPropertyMap = new HashMap<>();
	
	/** 
	 * The map for all property option references. 
	 * 
	 * The key is the combination of the id of the property and the id of the property option.
	 * The value is the reference.
	 */
	private Map<String, SwpPropertyOptionReference> fPropertyOptionMap = new HashMap<>();

	/** The container which is associated with this property source. */
	private AbstractSwpContainer fContainer;

	/**
	 * Instantiates a new swp abstract property source.
	 *
	 * @param container the associated container 
	 */
	public AbstractSwpPropertySource(AbstractSwpContainer container) {
		fContainer = container;
	}

	/**
	 * Gets the property reference for the specified property.
	 *
	 * @param property the property
	 * @return the property reference
	 */
	protected SwpPropertyReference getPropertyReference(SwpProperty property) {
		// References are cached per property id, so repeated calls for the same id return the same
		// object and the property view sees one stable descriptor id; a later property with an
		// equal id gets the first cached reference, not a new one.
		SwpPropertyReference reference = fPropertyMap.get(property.getId());
		if (reference == null) {
			reference = new SwpPropertyReference(property);
			fPropertyMap.put(property.getId(), reference);
		}
		return reference;
	}

	/**
	 * Gets the property option reference for the specified property option.
	 * 
	 * @param property the property
	 * @param propertyOption the property option
	 * @return the property option reference
	 */
	protected SwpPropertyOptionReference getPropertyOptionReference(SwpProperty property, SwpPropertyOption propertyOption) {
		// The key joins both ids with "::", so property "p" with option "o" maps to "p::o"; an
		// option reference is reused only when both ids match.
		String key = property.getId() + "::" + propertyOption.getId(); //$NON-NLS-1$
		SwpPropertyOptionReference reference = fPropertyOptionMap.get(key);
		if (reference == null) {
			reference = new SwpPropertyOptionReference(property, propertyOption);
			fPropertyOptionMap.put(key, reference);
		}
		return reference;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
	 */
	public void setPropertyValue(Object id, Object value) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			if (property.getOptions().isEmpty()) {
				// set value
				property.setValue((String)value);
			}
			else {
				// set selected option
				SwpPropertyOption propertyOption = property.getOptions().get(((Integer)value).intValue());
				property.setValue(propertyOption.getId());
				// if property option control a peripheral then rebuild describers
				if (!propertyOption.getPeripherals().isEmpty()) {
					fContainer.notifyPropertyChange(property);
				}
			}
			fContainer.notifyPropertyChange(this);
		}
		else if (id instanceof SwpPropertyOptionReference) {
			SwpProperty property = ((SwpPropertyOptionReference)id).getProperty();
			SwpPropertyOption propertyOption = ((SwpPropertyOptionReference)id).getPropertyOption();
			// Only a Boolean true includes the option; false, null or any other type excludes it.
			if ((value instanceof Boolean) && ((Boolean)value).booleanValue()) {
				property.includeOption(propertyOption.getId());
			}
			else {
				property.excludeOption(propertyOption.getId());
			}
			fContainer.notifyPropertyChange(this);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	public Object getPropertyValue(Object id) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			String value = property.getValue();
			if (property.getOptions().isEmpty()) {
				// return value
				return value;
			}
			else {
				// return selected option
				if (property.hasOverrideValue()){
					return property.getSelectedOption().getDisplay();
				}
				List<SwpPropertyOption> options = property.getOptions();
				int n = 0;
				// The returned position is the index of the first option whose id equals the
				// stored value, matching the index that setPropertyValue expects.
				for (SwpPropertyOption option : options) {
					if (option.getId().equals(value)) {
						return n;
					}
					n++;
				}
				// no option matches, fall back to the first one
				return 0;
			}
		}
		else if (id instanceof SwpPropertyOptionReference) {
			return ((SwpPropertyOptionReference)id).getProperty().isIncludedOption(((SwpPropertyOptionReference)id).getPropertyOption().getId());
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	public void resetPropertyValue(Object id) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			property.resetToDefaultValue();
			getContainer().notifyPropertyChange(this);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	public boolean isPropertySet(Object id) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			// A property counts as set only when it holds neither its default value nor an
			// override value.
			return !property.hasDefaultValue() && !property.hasOverrideValue();
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource2#isPropertyResettable(java.lang.Object)
	 */
	@Override
	public boolean isPropertyResettable(Object id) {
		if (id instanceof SwpPropertyReference) {
			return true;
		}
		return false;
	}
	
	public void setPropertyPromoted(Object id, boolean promoted) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			property.setPromoted(promoted);
			getContainer().notifyPropertyChange(this);
		}
	}
	
	public boolean isPropertyPromoted(Object id) {
		if (id instanceof SwpPropertyReference) {
			SwpProperty property = ((SwpPropertyReference)id).getProperty();
			return property.isPromoted();
		}
		return false;
	}

	public void showInFile(Object id) {
		AbstractSwpContainer container = getContainer();
		if (container instanceof SwpModuleReference) {
			SwpModuleReference moduleReference = (SwpModuleReference) container;
			AbstractSwpContainer configContainer = moduleReference.getRoot();
			if (id instanceof SwpPropertyReference && configContainer instanceof SwpConfiguration) {
				Object ideServiceData = ((SwpConfiguration) configContainer).getIdeServiceData();
				if (ideServiceData instanceof IDdscIdeServiceProvider) {
					SwpModuleConfig moduleConfig = moduleReference.getModule().getFactory()
							.getModuleConfig();
					String configPath = moduleConfig.getConfigPath();
					String selection = findPropertySelection(moduleConfig,
							((SwpPropertyReference) id).getProperty());
					((IDdscIdeServiceProvider) ideServiceData).openConfigFile(configPath, selection);
				}
			}
		}
	}
	
	public boolean hasShowInFile(Object id) {
		AbstractSwpContainer container = getContainer();
		if (container instanceof SwpModuleReference && id instanceof SwpPropertyReference) {
			SwpModuleReference moduleReference = (SwpModuleReference) container;
			AbstractSwpContainer configContainer = moduleReference.getRoot();
			if (configContainer instanceof SwpConfiguration) {
				if (((SwpConfiguration) configContainer)
						.getIdeServiceData() instanceof IDdscIdeServiceProvider) {
					SwpModuleConfig moduleConfig = moduleReference.getModule().getFactory()
							.getModuleConfig();
					// The menu entry is offered only when the module config has a non-empty path
					// and defines a property with this id.
					if (!moduleConfig.getConfigPath().isEmpty() && Optional
							.ofNullable(
									moduleConfig.getProperty(((SwpPropertyReference) id).getId()))
							.isPresent()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean isPropertyPromotable(Object id) {
		AbstractSwpContainer container = getContainer();
		if (container instanceof SwpModuleReference && id instanceof SwpPropertyReference) {
			SwpModuleReference moduleReference = (SwpModuleReference) container;
			// Promotion is offered only when the module reference itself holds a property with
			// this id.
			if (Optional
					.ofNullable(moduleReference.getProperty(((SwpPropertyReference) id).getId()))
					.isPresent()) {
				return true;
			}
		}
		return false;
	}

	public AbstractSwpContainer getContainer() {
		return fContainer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		return null;
	}

	public String getTitle() {
		return getContainer().getDisplay();
	}

	public boolean isNscLocked() {
		return false;
	}
	
	/**
	 * Parse the config content to find out and return the selection to appear in Show In->File.
	 * If not found, returns the value of the config property.
	 */
	private String findPropertySelection(SwpModuleConfig config, SwpProperty property) {
		try {
			String configContent = config.getConfigContent();
			String propertyToken = makeToken(property.getId());
			try (BufferedReader reader = new BufferedReader(new StringReader(configContent))) {
				// The first line containing the "${id}" token that also has a "#define NAME"
				// yields NAME; lines without a define are skipped and the search goes on.
				for (String line = null; (line = reader.readLine()) != null;) {
					if (line.contains(propertyToken)) {
						Matcher matcher = MACRO_DEFINE_PATTERN.matcher(line);
						if (matcher.find()) {
							return matcher.group(1);
						}
					}
				}
			}
		} catch (IOException e) {
			Activator.logException(e);
		}
		// Reached when no line matches or reading fails, so the caller always gets a selection
		// string.
		return config.evaluatePropertyExportValue(property);
	}

	private String makeToken(String key) {
		return "${" + key + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected boolean isEnabled(SwpProperty property, AbstractSwpContainer container) {	
		String propertyDisplay = property.getDisplay();
		String propertyChild = property.getChild();
		
		// Properties whose display has no '|' segment separator, or that have no child, are always
		// enabled.
		if (propertyDisplay.indexOf('|') == -1 || propertyChild == null) {
			return true;
		}
		
		// Stays false when no ancestor supplies an enable pattern, so a segmented property with no
		// matching ancestor is disabled.
		boolean enabled = false;
		
		List<Boolean> regexEnableList = new ArrayList<>();
		
		// find ancestor properties
		List<SwpProperty> ancestorProperties = getAncestorProperties(property, container);

		// get the enabled 'matches' value from each ancestor property
		for (SwpProperty ancestorProperty : ancestorProperties) {
			String ancestorDisplay = ancestorProperty.getDisplay();
			if (ancestorDisplay == null) {
				continue;
			}

			// The delimiter is a regex escape because split takes a pattern; "a|b|c" yields three
			// segments.
			String[] ancestorPropertyDisplaySegments = ancestorProperty.getDisplay().split(DISPLAY_DELIMITER);
			String[] propertyDisplaySegments = propertyDisplay.split(DISPLAY_DELIMITER);

			if (!isAncestor(propertyDisplaySegments, ancestorPropertyDisplaySegments)) {
				continue;
			}

			SwpPropertyOption selectedOption = ancestorProperty.getSelectedOption();
			if (selectedOption == null) {
				continue;
			}

			String optionChildEnable = selectedOption.getChildEnable();
			if (optionChildEnable == null) {
				continue;
			}

			// check if child matches enable regex
			regexEnableList.add(propertyChild.matches(optionChildEnable));
			// Enabled only while every collected pattern matched, so one failing ancestor disables
			// the property for good.
			enabled = (!regexEnableList.stream().anyMatch(b -> b == false));
		}

		return enabled;
	}
			
	protected List<SwpProperty> getAncestorProperties(SwpProperty property, AbstractSwpContainer container) {
		List<SwpProperty> ancestorProperties = new ArrayList<>();
		if (container != null) {
			for (String propKey : container.getPropertyKeys()) {
				// Every other property in the container is a candidate; isEnabled later keeps only
				// those whose display segments form a prefix.
				if (!propKey.equals(property.getId())) {
					ancestorProperties.add(container.getProperty(propKey));
				}
			}
			return ancestorProperties;
		}
		return ancestorProperties;
	}
	
	private boolean isAncestor(String[] propertyNameSegments, String[] ancestorPropertyNameSegments) {
		// An ancestor cannot have more segments than the property, which also keeps the index
		// below in range.
		if (ancestorPropertyNameSegments.length > propertyNameSegments.length) {
			return false;
		}
		// start from tail to head, most specific to least
		for (int n = ancestorPropertyNameSegments.length - 1; n >= 0; n--) {
			if (!propertyNameSegments[n].equals(ancestorPropertyNameSegments[n])) {
				return false;
			}
		}
		// all items match, must be ancestor
		return true;
	}
	
}
