/*
 * Checks that the content provider turns an object of a configuration into one property source
 * row, and that the row exposes only the properties that have a display name, all under the object
 * category. Input other than a configuration gives no rows.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObjectFactory;

import java.util.Arrays;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.jupiter.api.Test;

class SwpObjectContentProviderTest {

	@Test
	void theObjectsOfTheConfigurationAreListedWithTheirPropertiesUnderTheObjectCategory() {
		SwpConfiguration config = new SwpConfiguration("swp", null, false, false, "GCC");
		SwpObjectFactory factory = new SwpObjectFactory("queue", "Queue ${name}", "1.0.0");
		factory.addProperty("name", new SwpProperty("name", "Name", "q0"));
		// A null display name marks a property that gets no descriptor, so only Name is expected
		// below.
		factory.addProperty("hidden", new SwpProperty("hidden", null, "x"));
		SwpObject queue = new SwpObject(factory, config);
		config.addObject(queue);
		// The null help context is passed on to every row the provider builds.
		SwpObjectContentProvider provider = new SwpObjectContentProvider(null);

		Object[] rows = provider.getElements(config);
		assertEquals(1, rows.length);
		SwpObjectPropertySource row = (SwpObjectPropertySource) rows[0];
		assertEquals(queue, row.getContainer());
		IPropertyDescriptor[] descriptors = row.getPropertyDescriptors();
		// properties without a display name are not shown
		assertEquals(Arrays.asList("Name"), Arrays.stream(descriptors).map(IPropertyDescriptor::getDisplayName).toList());
		// The category comes from SwpObjectPropertySource, which sets it on every descriptor that
		// the base source returns.
		assertEquals(Messages.SwpObjectPropertySource_Category_Object, descriptors[0].getCategory());

		// Null is not a configuration, so getElements returns an empty array rather than null.
		assertEquals(0, provider.getElements(null).length);
	}
}
