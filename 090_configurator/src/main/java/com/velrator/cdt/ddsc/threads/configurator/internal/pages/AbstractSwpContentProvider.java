/*
 * Base for the page's structured content providers: dispose and inputChanged do nothing, so
 * subclasses only supply elements, and createPropertySource wraps a model container and help
 * context in an SwpPropertySource for display.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Abstract class providing common functions to content providers.
 */
// package
abstract class AbstractSwpContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
		// no op
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// no op
	}
	
	/**
	 * Subclasses go through this method to wrap each container, so overriding it changes the
	 * property source used for every element they return.
	 */
	protected IPropertySource createPropertySource(
			AbstractSwpContainer container,
			ICHelpInvocationContext context) {
		return new SwpPropertySource(container, context);
	}
}
