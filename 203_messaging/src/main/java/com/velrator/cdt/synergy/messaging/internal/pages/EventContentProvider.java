package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingConfiguration;
import com.velrator.cdt.synergy.configurator.model.messaging.MessagingEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Wraps each event of a MessagingConfiguration input in a MessagingPropertySource, in list order,
 * so the Properties view can show it.
 */
public class EventContentProvider implements IStructuredContentProvider
{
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
            List<IPropertySource> elements = new ArrayList<IPropertySource>();

            for (MessagingEvent element : ((MessagingConfiguration)inputElement).getEvents())
            {
                elements.add(new MessagingPropertySource(element));
            }

            return elements.toArray();
        }

        return new Object[] {};
    }
}
