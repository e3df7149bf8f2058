/*
 * Adapts one SWP container to the Eclipse property sheet. getPropertyDescriptors builds one
 * descriptor per displayed property, and the sheet passes each descriptor's id back to the get,
 * set, reset and promote methods. Ids are SwpPropertyReference wrappers kept in an identity map,
 * and toProperty unwraps them; it also accepts a bare SwpProperty. IcuNode and IAltInfo ids take
 * separate branches. Properties with options exchange their value as an option index, and plain
 * properties exchange it as a string. Each successful set, reset or promote ends by calling
 * notifyPropertyChange on the container.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuOption;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.pagecommon.ui.IPromotablePropertySource;
import com.velrator.cdt.synergy.pagecommon.ui.IPropertyTabTitleProvider;
import com.velrator.cdt.synergy.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;
import com.velrator.tools.pinconfigurator.api.IAltInfo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Property sheet source of one SWP container (thread, object or module reference). Property
 * descriptors are identified by a reference per property; properties with options are edited as
 * combo boxes whose value is the option index.
 */
public class SwpPropertySource implements IPropertySource2, IPropertyTabTitleProvider, IPromotablePropertySource {

	/** Descriptor id of one container property. */
	private static class SwpPropertyReference {
		private final SwpProperty fProperty;

		SwpPropertyReference(SwpProperty property) {
			fProperty = property;
		}

		SwpProperty getProperty() {
			return fProperty;
		}
	}

	private static final String LF = "\n"; //$NON-NLS-1$
	private static final String OVERRIDE_TOOLTIP = "This value is set by '%s' and cannot be changed here.";

	private final AbstractSwpContainer fContainer;
	private final Map<SwpProperty, SwpPropertyReference> fPropertyMap = new IdentityHashMap<>();

	SwpPropertySource(AbstractSwpContainer container, ICHelpInvocationContext context) {
		fContainer = container;
	}

	public AbstractSwpContainer getContainer() {
		return fContainer;
	}

	protected Object getPropertyReference(SwpProperty property) {
		// computeIfAbsent on an identity map gives each property object one reference for the life
		// of this source, so descriptors rebuilt later still match ids the sheet already holds;
		// two equal but distinct property objects get separate references.
		return fPropertyMap.computeIfAbsent(property, SwpPropertyReference::new);
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		final List<PropertyDescriptor> descriptorList = new ArrayList<>();
		final AbstractSwpContainer container = getContainer();
		for (final String key : container.getPropertyKeys()) {
			final SwpProperty property = container.getProperty(key);
			// Properties without a display name are left out of the sheet.
			if (property.getDisplay() == null) {
				continue;
			}
			final PropertyDescriptor descriptor;
			if (!property.getOptions().isEmpty()) {
				final List<String> labels = new ArrayList<>();
				for (SwpPropertyOption option : property.getOptions()) {
					labels.add(option.getDisplay());
				}
				// The combo labels follow option order, so the index the combo reports is the
				// index into getOptions used by getPropertyValue and setPropertyValue.
				descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property),
						property.getDisplay(), labels.toArray(new String[labels.size()]));
			} else {
				descriptor = new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());
				// The typed text is checked by the container under the property's key; a non-null
				// result is the error message that rejects the edit.
				descriptor.setValidator(new ICellEditorValidator() {
					@Override
					public String isValid(Object value) {
						return container.validateProperty(key, value.toString());
					}
				});
			}
			descriptor.setDescription(findPropertyDescription(property));
			descriptorList.add(descriptor);
		}
		return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
	}

	/**
	 * The description of the property, followed by a note naming the container that overrides its
	 * value, if any.
	 */
	protected String findPropertyDescription(SwpProperty property) {
		String description = property.getDescription();
		if (description == null) {
			description = ""; //$NON-NLS-1$
		}
		// The note is added only when an override is set and its source is known, e.g. description
		// Stack size with override source Main gives Stack size, a blank line, then the note
		// naming 'Main'.
		if (property.hasOverrideValue() && property.getOverrideSource() != null) {
			if (!description.isEmpty()) {
				description += LF + LF;
			}
			description += String.format(OVERRIDE_TOOLTIP, property.getOverrideSource().getDisplay());
		}
		return description;
	}

	private static SwpProperty toProperty(Object id) {
		if (id instanceof SwpPropertyReference) {
			return ((SwpPropertyReference) id).getProperty();
		}
		return id instanceof SwpProperty ? (SwpProperty) id : null;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public Object getPropertyValue(Object id) {
		SwpProperty property = toProperty(id);
		if (property != null) {
			String value = property.getValue();
			if (property.getOptions().isEmpty()) {
				return value;
			}
			// An overridden value with a selected option is returned as that option's display
			// label instead of an index.
			if (property.hasOverrideValue() && property.getSelectedOption() != null) {
				return property.getSelectedOption().getDisplay();
			}
			// Otherwise the stored id is found in option order: with options a, b, c and value b
			// the result is 1; a value matching no option falls back to index 0.
			int n = 0;
			for (SwpPropertyOption option : property.getOptions()) {
				if (option.getId().equals(value)) {
					return n;
				}
				n++;
			}
			return 0;
		}
		if (id instanceof IcuNode) {
			IcuNode node = (IcuNode) id;
			// A selection that is not among the node's options also maps to index 0.
			int index = node.getOptions().indexOf(node.getSelection());
			return index < 0 ? 0 : index;
		}
		if (id instanceof IAltInfo) {
			return ((IAltInfo) id).getName();
		}
		return null;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		SwpProperty property = toProperty(id);
		if (property != null) {
			if (property.getOptions().isEmpty()) {
				// Plain properties take the edited string; option properties take the combo index,
				// which is turned back into that option's id before storing.
				property.setValue((String) value);
			} else {
				property.setValue(property.getOptions().get(((Integer) value).intValue()).getId());
			}
			getContainer().notifyPropertyChange(this);
		} else if (id instanceof IcuNode) {
			IcuNode node = (IcuNode) id;
			IcuOption option = node.getOptions().get(((Integer) value).intValue());
			node.selectOption(option);
			getContainer().notifyPropertyChange(this);
		}
	}

	@Override
	public void resetPropertyValue(Object id) {
		SwpProperty property = toProperty(id);
		if (property != null) {
			property.resetToDefaultValue();
			getContainer().notifyPropertyChange(this);
		} else if (id instanceof IcuNode) {
			((IcuNode) id).resetToDefaultSelection();
			getContainer().notifyPropertyChange(this);
		}
	}

	@Override
	public boolean isPropertySet(Object id) {
		SwpProperty property = toProperty(id);
		if (property != null) {
			// A property counts as set only when it differs from its default and is not
			// overridden, so overridden values show as unmodified.
			return !property.hasDefaultValue() && !property.hasOverrideValue();
		}
		if (id instanceof IcuNode) {
			return !((IcuNode) id).hasDefaultSelection();
		}
		return false;
	}

	@Override
	public boolean isPropertyResettable(Object id) {
		// Only SwpPropertyReference ids report as resettable; a bare SwpProperty or an IcuNode id
		// reports false.
		return id instanceof SwpPropertyReference;
	}

	@Override
	public void setPropertyPromoted(Object id, boolean promoted) {
		if (id instanceof SwpPropertyReference) {
			((SwpPropertyReference) id).getProperty().setPromoted(promoted);
			getContainer().notifyPropertyChange(this);
		}
	}

	@Override
	public boolean isPropertyPromoted(Object id) {
		// Promotion is read and written only through SwpPropertyReference ids; any other id is
		// never promoted.
		return (id instanceof SwpPropertyReference) && ((SwpPropertyReference) id).getProperty().isPromoted();
	}

	@Override
	public String getTitle() {
		return getContainer().getDisplay();
	}
}
