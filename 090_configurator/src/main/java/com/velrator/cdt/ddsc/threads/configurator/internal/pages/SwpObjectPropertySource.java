package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property source of an object of the configuration (a row of the objects table): the object's
 * properties, under the object category.
 */
public class SwpObjectPropertySource extends SwpPropertySource {
	private static final String OBJECT_CATEGORY = Messages.SwpObjectPropertySource_Category_Object;

	SwpObjectPropertySource(SwpObject object) {
		this(object, null);
	}

	SwpObjectPropertySource(SwpObject object, ICHelpInvocationContext context) {
		super(object, context);
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] descriptors = super.getPropertyDescriptors();
		for (IPropertyDescriptor descriptor : descriptors) {
			((PropertyDescriptor) descriptor).setCategory(OBJECT_CATEGORY);
		}
		return descriptors;
	}
}
