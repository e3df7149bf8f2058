/*
 * Sets the checkbox state of subscriber rows in a checkbox viewer: a row is checked when the
 * subscriber it wraps is in the given event class's subscriber collection.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingEventClass;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class SubscriberCheckStateProvider implements ICheckStateProvider
{
    private MessagingEventClass fEventClass;

    public SubscriberCheckStateProvider(MessagingEventClass eventClass)
    {
        fEventClass = eventClass;
    }

    @Override
    public boolean isChecked(Object element)
    {
        // A null event class, or any element that is not a SubscriberPropertySource, gives an
        // unchecked row.
        if (fEventClass != null && element instanceof SubscriberPropertySource)
        {
            return fEventClass.getSubscribers().contains(((SubscriberPropertySource)element).getSubscriber());
        }

        return false;
    }

    @Override
    public boolean isGrayed(Object element)
    {
        return false;
    }
}
