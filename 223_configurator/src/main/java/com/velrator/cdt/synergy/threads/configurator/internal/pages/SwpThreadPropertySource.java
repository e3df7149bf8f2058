/*
 * Builds the property-sheet descriptors for one thread container. The thread's own displayable
 * properties come first, under the "Thread" category, followed by every property of the module
 * config reached through the thread's factory, under "Common". A property with options becomes a
 * combo box listing the options' display labels. Any other property becomes a text field whose
 * validator defers to the owning container's or config's validateProperty, so one rule set checks
 * edits for both groups.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class SwpThreadPropertySource extends SwpPropertySource {
	private static final String THREAD_CATEGORY = "Thread"; //$NON-NLS-1$
	private static final String COMMON_CATEGORY = "Common"; //$NON-NLS-1$

	SwpThreadPropertySource(AbstractSwpContainer cont, ICHelpInvocationContext context) {
        super(cont, context);
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<PropertyDescriptor> descriptorList = new ArrayList<>();
		AbstractSwpContainer container = getContainer();
		for (String k : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(k);
			// Properties without a display name are hidden from the sheet; the module-config loop
			// below has no such filter.
			if (property.getDisplay()==null) continue;
			
			PropertyDescriptor descriptor;
			if (!property.getOptions().isEmpty())
			{
				List<String> labels = new ArrayList<>();
				for (SwpPropertyOption option : property.getOptions())
					labels.add(option.getDisplay());
				// The descriptor id is the reference from getPropertyReference; the config loop
				// instead uses the property object itself as the id.
				descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property), property.getDisplay(),
						labels.toArray(new String[labels.size()]));
			}
			else
			{
				descriptor = new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());

				final String key = k;
				descriptor.setValidator(new ICellEditorValidator() {
					@Override
					public String isValid(Object value) {
						// Under the JFace validator contract a null return accepts the edit and
						// any other string is shown as the error; value must be non-null here, or
						// toString throws.
						return container.validateProperty(key, value.toString());
					}
				});
			}

			descriptor.setCategory(THREAD_CATEGORY);
			descriptor.setDescription(findPropertyDescription(property));
			descriptorList.add(descriptor);
		}
		
		// The cast requires the container to be an SwpThread; any other container type fails here
		// with a ClassCastException.
		SwpModuleConfig config = ((SwpThread)getContainer()).getFactory().getModuleConfig();
		// With no module config the sheet shows only the thread's own properties.
		if (config!=null)
			for (final String k : config.getPropertyKeys()) {
				SwpProperty property = config.getProperty(k);
				PropertyDescriptor descriptor;
				if (!property.getOptions().isEmpty())
				{
					List<String> labels = new ArrayList<>();
					for (SwpPropertyOption option : property.getOptions())
						labels.add(option.getDisplay());
					descriptor = new ImmediateComboBoxPropertyDescriptor(property, property.getDisplay(),
							labels.toArray(new String[labels.size()]));
				}
				else
				{
					descriptor = new TextPropertyDescriptor(property, property.getDisplay());
					descriptor.setValidator(new ICellEditorValidator() {
						
						@Override
						public String isValid(Object value) {
							return config.validateProperty(k, value.toString());
						}
					});
				}
			descriptor.setCategory(COMMON_CATEGORY);
			descriptor.setDescription(findPropertyDescription(property));
			descriptorList.add(descriptor);
		}

		return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
	}
}
