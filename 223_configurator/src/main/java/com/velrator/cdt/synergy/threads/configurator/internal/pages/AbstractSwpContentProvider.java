package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Base class for SWP Content Providers.
 * 
 */
abstract class AbstractSwpContentProvider implements IStructuredContentProvider {

    @Override
    public void dispose() {
        // Nothing to do
    }

    /**
     * The provider keeps no state from the input, so there is nothing to refresh or release here
     * or in dispose.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Nothing to do
    }

    /**
     * Create an SWP property source
     * 
     * @param swp
     *            SWP element
     * @param context
     *            Content assistance context
     * @return The element's property source
     */
    protected IPropertySource createPropertySource(AbstractSwpContainer swp,
            ICHelpInvocationContext context) {
        // Each call wraps the given element and context in a new SwpPropertySource. Subclasses can
        // override this to supply a different property source.
        return new SwpPropertySource(swp, context);
    }
}
