/*
 * Supplies viewer rows from a MessagingConfiguration input. Each of its subscribers is wrapped in
 * a SubscriberPropertySource that shares the SwpConfiguration given at construction, so label and
 * property code can resolve the subscriber's thread. Any other input gives no rows.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingConfiguration;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingSubscriber;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.IPropertySource;

public class SubscriberContentProvider implements IStructuredContentProvider
{
    private SwpConfiguration fSwpConfig;

    SubscriberContentProvider(SwpConfiguration swpConfig)
    {
        fSwpConfig = swpConfig;
    }

    @Override
    public void dispose()
    {
        // Nothing to do.
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Nothing to do.
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof MessagingConfiguration)
        {
            // Every call makes new wrappers, so rows from two calls are different objects even for
            // the same subscriber; the check-state provider compares through getSubscriber
            // instead.
            List<IPropertySource> elements = new ArrayList<IPropertySource>();

            for (MessagingSubscriber subscriber : ((MessagingConfiguration)inputElement).getSubscribers())
            {
                elements.add(new SubscriberPropertySource(subscriber, fSwpConfig));
            }

            return elements.toArray();
        }

        return new Object[] {};
    }
}
