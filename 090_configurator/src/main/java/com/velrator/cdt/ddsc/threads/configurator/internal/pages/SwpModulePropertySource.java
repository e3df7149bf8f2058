/*
 * Builds the property-sheet entries for a selected module reference in the thread configurator.
 * getPropertyDescriptors fills one list in a fixed order: the module's own properties, then the
 * promoted properties of every module it references (recursively), then the factory-level common
 * properties, then pin entries from the configuration's pins provider. Each property's shape picks
 * its descriptor: an override value gives a read-only entry with an override icon, no options
 * gives text, a bitmap prefix gives one checkbox per option, and anything else gives a combo box.
 * When the root is non-secure and the module is NSC, or the property is disabled, a plain
 * read-only PropertyDescriptor is used instead of an editor. The class also serves the
 * visualization view with the factory id, a config built once at construction, and the device
 * family id.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.SwpPropertyLabelProvider;
import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.CheckboxPropertyDescriptor;
import com.velrator.cdt.ddsc.pagecommon.ui.IPromotablePropertySource;
import com.velrator.cdt.ddsc.pagecommon.ui.IShowableInFilePropertySource;
import com.velrator.cdt.ddsc.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;
import com.velrator.cdt.ddsc.pagecommon.ui.PropertyMenuListener;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class SwpModulePropertySource extends SwpPropertySource
		implements IPromotablePropertySource, IShowableInFilePropertySource,
		IDdscVisualizationSelectionProvider {

	// Section labels for the properties view; module sections add the module's display name, e.g.
	// MODULE_CATEGORY + " " + "UART0".
	private static final String MODULE_CATEGORY = Messages.SwpModulePropertySource_Category_Module;
	private static final String COMMON_CATEGORY = Messages.SwpModulePropertySource_Category_Common;
	private static final String PINS_CATEGORY = Messages.SwpModulePropertySource_Category_Pins;

	// The visualization configuration of this selection
	private final SwpModuleVisualizationConfig fSelectionConfig;

	// The current device family context
	private final IDeviceFamilyContext fDeviceFamilyContext;

	// The original selection of this properties view
	private Object fData;

	// Static, so one image is created on first use and then shared by every instance of this
	// class.
	private static Image fOverrideImage;

	// The visualization config is built once here from the same container, so it stays tied to
	// this property source for its lifetime.
	SwpModulePropertySource(AbstractSwpContainer module, ICHelpInvocationContext context, IDeviceFamilyContext deviceFamilyContext) {
		super(module, context);
		fDeviceFamilyContext = deviceFamilyContext;
		fSelectionConfig = new SwpModuleVisualizationConfig(module, this);
	}

	public void setData(Object data) {
		fData = data;
	}

	public Object getData() {
		return fData;
	}

	// Hands back whatever setData stored; it is null until setData is called.
	@Override
	public Object getNext() {
		return getData();
	}	

	// The image is also registered under "icons.override" in the plugin's image registry.
	private synchronized Image getOverrideImage() {
		if (fOverrideImage == null) {
			fOverrideImage = Activator.getImageDescriptor("icons/override_icon.gif").createImage();
			Activator.getDefault().getImageRegistry().put("icons.override", fOverrideImage);
		}
		return fOverrideImage;
	}
	
	// Appends descriptors for the container's properties under the given category, then recurses
	// into each module the container's module references. With promoted false every displayed
	// property is added; with promoted true only promoted ones are added. The container must be an
	// SwpModuleReference, because the non-secure check casts it without testing. Read-only mode
	// applies only when the root is non-secure and this container's own module is NSC.
	private void addContainerPropertyDescriptors(AbstractSwpContainer container, String category, boolean promoted, Collection<String> providedInterfaces, List<PropertyDescriptor> descriptorList) {
		// Generate the properties defined in the container
		SwpConfiguration root = (SwpConfiguration) container.getRoot();
		boolean nonSecure = root.isNonSecure() && ((SwpModuleReference)container).getModule().isNSC();
		
		for (String propertyId : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(propertyId);

			// Properties with a null display are hidden; nested (promoted) containers contribute
			// only their promoted properties.
			if (null != property.getDisplay() && (!promoted || property.isPromoted())) {
				PropertyDescriptor propertyDescriptor = null;

				// A property is enabled only if every interface it requires is provided and, after
				// that, the container-based check also passes; the second check is skipped once
				// the first fails.
				boolean enabled = isEnabled(property, providedInterfaces);
				if (enabled) {
					enabled &= isEnabled(property, container);
				}

				// Multi-selection properties add their own per-option entries and return null, so
				// the null check below skips them.
				propertyDescriptor = createContainerPropertyDescriptor(container, property, propertyId, category, nonSecure, enabled, descriptorList);

				if (propertyDescriptor != null) {
					propertyDescriptor.setCategory(category);
					propertyDescriptor.setDescription(findPropertyDescription(property, enabled));
					// Help context ids are attached only to top-level properties, not to promoted
					// ones from referenced modules.
					if (!promoted) {
						propertyDescriptor.setHelpContextIds(PropertyMenuListener.createHelpContextIds(this, getPropertyReference(property)));
					}
					descriptorList.add(propertyDescriptor);
				}
			}
		}
		
		// Recursively generate the properties from the module references
		if (container instanceof SwpModuleReference) {
			SwpModuleReference moduleReference = (SwpModuleReference) container;
			for (SwpModuleReference requiredModuleReference : moduleReference.getModule().getModuleReferences()) {
				SwpModule requiredModule = requiredModuleReference.getModule();
				// For example, if module A references module B, B's promoted properties appear
				// under "Module <B display>" with the same provided interfaces, and B's own
				// references are visited in turn.
				addContainerPropertyDescriptors(requiredModuleReference, MODULE_CATEGORY + " " + requiredModule.getDisplay(), true, providedInterfaces, descriptorList);
			}
		}
		
	}

	// The order of checks matters: an override value wins even if the property has options, and a
	// bitmap prefix is considered only when options exist.
	private PropertyDescriptor createContainerPropertyDescriptor(AbstractSwpContainer container, SwpProperty property, String propertyId, String category, boolean nonSecure, boolean enabled, List<PropertyDescriptor> descriptorList) {
		// Generate the property based on the property's type
		PropertyDescriptor propertyDescriptor = null;

		if (property.hasOverrideValue()) {
			propertyDescriptor = createContainerOverriddenPropertyDescriptor(property, enabled);
		} else if (property.getOptions().isEmpty()) {
			propertyDescriptor = createContainerNonEnumeratedPropertyDescriptor(container, property, propertyId, nonSecure, enabled);
		} else if (property.getBitmapPrefix() != null) {
			addContainerMultiSelectionPropertyDescriptor(property, category, nonSecure, enabled, descriptorList);
		} else {
			propertyDescriptor = createContainerEnumeratedPropertyDescriptor(property, nonSecure, enabled);
		}

		return propertyDescriptor;
	}

	// A plain PropertyDescriptor has no cell editor, so an overridden value is shown but cannot be
	// edited here.
	private PropertyDescriptor createContainerOverriddenPropertyDescriptor(SwpProperty property, boolean enabled) {
		PropertyDescriptor propertyDescriptor = new PropertyDescriptor(getPropertyReference(property), property.getDisplay());
		propertyDescriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled, getOverrideImage(), null));
		return propertyDescriptor;
	}

	// Text editing is offered only when the property is enabled and the container is not in NSC
	// read-only mode; the validator passes value.toString() to the container's validateProperty
	// under the same property id.
	private PropertyDescriptor createContainerNonEnumeratedPropertyDescriptor(AbstractSwpContainer container, SwpProperty property, String propertyId, boolean nonSecure, boolean enabled) {
		
		PropertyDescriptor propertyDescriptor = !nonSecure && enabled ? new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay())
				: new PropertyDescriptor(getPropertyReference(property), property.getDisplay());
		
		propertyDescriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled, null, null));
		propertyDescriptor.setValidator((Object value) -> container.validateProperty(propertyId, value.toString()));

		return propertyDescriptor;
	}

	// Adds one entry per option, labelled "Property|Option" (e.g. "Mode|Fast"). Category and
	// description are set here because the caller never sees these descriptors.
	private void addContainerMultiSelectionPropertyDescriptor(SwpProperty property, String category, boolean nonSecure, boolean enabled, List<PropertyDescriptor> descriptorList) {
		for (SwpPropertyOption option : property.getOptions()) {
			PropertyDescriptor optionDescriptor = !nonSecure && enabled ? new CheckboxPropertyDescriptor(getPropertyOptionReference(property, option), getPropertyOptionDisplay(property, option))
					: new PropertyDescriptor(getPropertyOptionReference(property, option), getPropertyOptionDisplay(property, option));
			optionDescriptor.setCategory(category);
			optionDescriptor.setDescription(findPropertyDescription(property, enabled));
			optionDescriptor.setLabelProvider(new SwpPropertyLabelProvider(true, enabled, null, null));

			descriptorList.add(optionDescriptor);
		}
	}

	// The combo choices are the option display strings in option order; in the read-only case the
	// label provider shows the property's current display value instead.
	private PropertyDescriptor createContainerEnumeratedPropertyDescriptor(SwpProperty property, boolean nonSecure, boolean enabled) {
		PropertyDescriptor propertyDescriptor = null;

		List<String> options = new ArrayList<>();
		for (SwpPropertyOption option : property.getOptions()) {
			options.add(option.getDisplay());
		}

		if (!nonSecure && enabled) {
			propertyDescriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), property.getDisplay(),
					options.toArray(new String[options.size()]));
		} else {
			propertyDescriptor = new PropertyDescriptor(getPropertyReference(property), property.getDisplay());
			propertyDescriptor.setLabelProvider(new SwpPropertyLabelProvider(false, enabled, null, property.getDisplayValue()));
		}

		return propertyDescriptor;
	}
	
	// Each call rebuilds the full descriptor list, so it reflects the model as it is now. The
	// root's non-module interfaces are the provided interfaces that decide enablement for the
	// module's own properties.
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<PropertyDescriptor> descriptorList = new ArrayList<>();
		
		// Generate the properties defined in the container
		AbstractSwpContainer container = getContainer();
		SwpConfiguration root = (SwpConfiguration) container.getRoot();
		// add properties of the module itself
		addContainerPropertyDescriptors(
				container, MODULE_CATEGORY + " " + container.getDisplay(), false, root.getNonModuleInterfaces(), descriptorList);
		
		// Generate the properties defined in the class
		SwpModule module = ((SwpModuleReference) container).getModule();
		// Common properties go read-only when the root is non-secure and any NSC module in the
		// configuration shares this module's factory, not just this module.
		boolean nonSecure = root.isNonSecure() && hasNscModuleConfig(container);
		SwpModuleConfig moduleConfig = module.getFactory().getModuleConfig();
		for (String propertyId : moduleConfig.getPropertyKeys()) {
			SwpProperty property = moduleConfig.getProperty(propertyId);
			// Hidden common properties (null display) are skipped.
			if (null == property.getDisplay()) {
				continue;
			}

			PropertyDescriptor propertyDescriptor = null;

			// Unlike the container properties, common properties have no override check and are
			// always treated as enabled.
			if (property.getOptions().isEmpty()) {
				propertyDescriptor = createNonEnumeratedPropertyDescriptor(property, propertyId, moduleConfig, nonSecure);
			} else if (property.getBitmapPrefix() != null) {
				addMultiSelectionPropertyDescriptor(property, nonSecure, descriptorList);
			} else {
				propertyDescriptor = createEnumeratedPropertyDescriptor(property, nonSecure);
			}

			if (propertyDescriptor != null) {
				propertyDescriptor.setCategory(COMMON_CATEGORY);
				propertyDescriptor.setDescription(findPropertyDescription(property, true));
				propertyDescriptor.setHelpContextIds(PropertyMenuListener.createHelpContextIds(this, getPropertyReference(property)));
				descriptorList.add(propertyDescriptor);
			}
		}

		// Pin entries come last, so they follow the module and common sections in the list.
		addPinPropertyDescriptors(container, descriptorList);

		return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
	}

	// In non-secure mode a plain descriptor is used, so there is no editor; otherwise the text
	// editor's input is checked by the module config's validateProperty.
	private PropertyDescriptor createNonEnumeratedPropertyDescriptor(SwpProperty property, String propertyId, SwpModuleConfig moduleConfig, boolean nonSecure) {
		PropertyDescriptor propertyDescriptor = nonSecure ? new PropertyDescriptor((Object) getPropertyReference(property), property.getDisplay())
				: new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());
		propertyDescriptor.setValidator((Object value) -> moduleConfig.validateProperty(propertyId, value.toString()));

		return propertyDescriptor;
	}

	// Same per-option expansion as the container variant, but always enabled and always under the
	// common category.
	private void addMultiSelectionPropertyDescriptor(SwpProperty property, boolean nonSecure, List<PropertyDescriptor> descriptorList) {
		for (SwpPropertyOption option : property.getOptions()) {
			PropertyDescriptor optionDescriptor = nonSecure ? new PropertyDescriptor(getPropertyOptionReference(property, option), getPropertyOptionDisplay(property, option))
					: new CheckboxPropertyDescriptor(getPropertyOptionReference(property, option), getPropertyOptionDisplay(property, option));
			optionDescriptor.setCategory(COMMON_CATEGORY);
			optionDescriptor.setDescription(findPropertyDescription(property, true));
			optionDescriptor.setLabelProvider(new SwpPropertyLabelProvider(true, true, null, null));
			
			descriptorList.add(optionDescriptor);
		}
	}

	// Mirrors the container enumerated variant, but only the NSC state decides between the combo
	// box and the read-only label.
	private PropertyDescriptor createEnumeratedPropertyDescriptor(SwpProperty property, boolean nonSecure) {
		PropertyDescriptor propertyDescriptor = null;

		List<String> options = new ArrayList<>();
		for (SwpPropertyOption option : property.getOptions()) {
			options.add(option.getDisplay());
		}

		if (nonSecure) {
			propertyDescriptor = new PropertyDescriptor(getPropertyReference(property), property.getDisplay());
			propertyDescriptor
					.setLabelProvider(new SwpPropertyLabelProvider(false, true, null, property.getDisplayValue()));
		} else {
			propertyDescriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), property.getDisplay(),
					options.toArray(new String[options.size()]));
		}
		
		return propertyDescriptor;
	}

	// Adds one pin entry for each pin of each peripheral of the module. Nothing is added when the
	// configuration has no pins configuration.
	private void addPinPropertyDescriptors(AbstractSwpContainer container, List<PropertyDescriptor> descriptorList) {

		// Generate the pin properties
		SwpConfiguration configuration = (SwpConfiguration)container.getRoot();
		IPinsProvider pinsProvider = (IPinsProvider) configuration.getPinsConfiguration();
		if (pinsProvider == null) {
			return;
		}

		// Generate the pin properties based on the pin configuration component
		// specified in the model
		for (SwpPeripheral peripheral : ((SwpModuleReference) container).getModule().getPeripherals()) {
			String component = peripheral.getComponent();
			List<String> pinIds = null;
			// An AssertionError from the provider is logged as a warning and leaves pinIds null,
			// so only that peripheral's pins are skipped and the loop continues with the next
			// peripheral.
			try {
				pinIds = pinsProvider.getPinIds(component);
			} catch (AssertionError e) {
				ILog.get().warn(String.format("Error retrieving pin information for peripheral component '%s'", component), e);
			}

			if (pinIds != null) {
				for (String pinId : pinIds) {
					addPinDescriptor(container, peripheral, pinsProvider, pinId, descriptorList);
				}
			}
		}
	}

	// Adds a navigable pin entry under the Pins category.
	private void addPinDescriptor(AbstractSwpContainer container, SwpPeripheral peripheral, IPinsProvider pinsProvider, String pinId, List<PropertyDescriptor> descriptorList) {

		// Only generate the pin property if peripheral does not
		// specify limited default pins, or if the peripheral specifies
		// limited default pins, and this pin is in the list of defaults
		Collection<String> defaultPins = peripheral.getPins();
		// For example, with default pins {P1, P2} and provider ids P1, P2, P3, P3 is skipped; with
		// no default pins all three are added.
		if (defaultPins.isEmpty() || defaultPins.contains(pinId)) {
			String pinName = pinsProvider.getPinName(pinId);
			String pinConfig = pinsProvider.getPinOptionName(pinId);
			// When the provider has no option name for the pin, a localized "unavailable" text is
			// shown instead.
			if (pinConfig == null) {
				pinConfig = Messages.SwpModulePropertySource_Pin_Unavailable;
			}

			SwpPinInfoReference pinRef = getPinInfoReference(container, pinId, pinName, pinConfig);
			PropertyDescriptor pinDescriptor = new PinNavigationPropertyDescriptor(pinRef);

			pinDescriptor.setCategory(PINS_CATEGORY);

			descriptorList.add(pinDescriptor);
		}
	}

	// True only if the container is a module reference and some module reference in the root
	// configuration is NSC and has a factory equal to this module's factory. Any other container
	// gives false.
	private boolean hasNscModuleConfig(AbstractSwpContainer container) {
		SwpConfiguration config = (SwpConfiguration) container.getRoot();

		if (container instanceof SwpModuleReference) {
			SwpModuleReference moduleRef = (SwpModuleReference) container;
			SwpModuleFactory factory = moduleRef.getModule().getFactory();
			for (SwpModuleReference ref : config.getModuleReferences()) {
				if (ref.getModule().isNSC() && (ref.getModule().getFactory().equals(factory))) {
					return true;
				}
			}
		}

		return false;
	}

	// Label for one option entry: the property's display text and the option's display text joined
	// by "|".
	private String getPropertyOptionDisplay(SwpProperty property, SwpPropertyOption option) {
		return property.getDisplay() + "|" + option.getDisplay(); //$NON-NLS-1$
	}

	// Locked when the root is non-secure and this container's module is NSC; otherwise the
	// decision is left to the superclass.
	@Override
	public boolean isNscLocked() {
		AbstractSwpContainer container = getContainer();

		if (container instanceof SwpModuleReference) {
			SwpConfiguration root = (SwpConfiguration) container.getRoot();
			SwpModuleReference ref = (SwpModuleReference) container;
			boolean nscLocked = root.isNonSecure() && ref.getModule().isNSC();
			if (nscLocked) {
				return true;
			}
		}

		return super.isNscLocked();
	}

	// allMatch is true for an empty stream, so a property that requires no interfaces is always
	// enabled by this check.
	private boolean isEnabled(SwpProperty property, Collection<String> providedInterfaces) {
		Collection<String> interfaces = property.getRequiredInterfaces();
		return interfaces.stream().allMatch(providedInterfaces::contains);
	}

	// IDdscVisualizationSelectionProvider methods
	@Override
	public String getSelectionId() {
		// The id is the module factory's id, so every module created by the same factory reports
		// the same selection id.
		return ((SwpModuleReference) getContainer()).getModule().getFactory().getId();
	}

	@Override
	public IDdscVisualizationConfig getSelectionConfig() {
		return fSelectionConfig;
	}

	@Override
	public String getDeviceFamilyId() {
		// Reads the family id from the context given at construction on every call.
		return fDeviceFamilyContext.getFamilyId();
	}

}
