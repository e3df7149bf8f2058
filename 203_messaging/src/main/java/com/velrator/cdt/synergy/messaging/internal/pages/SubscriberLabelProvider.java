/*
 * Gives the text of a three-column subscriber table: column 0 shows the thread name, column 1 the
 * start instance and column 2 the end instance. The thread name is found by matching the
 * subscriber's context against thread ids in the SwpConfiguration given at construction. It
 * supplies no images and keeps no listeners, and no property change forces a relabel.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingSubscriber;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SubscriberLabelProvider implements ITableLabelProvider
{
    SwpConfiguration fSwpConfig;

    public SubscriberLabelProvider(SwpConfiguration swpConfig)
    {
        fSwpConfig = swpConfig;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
        // Nothing to do.
    }

    @Override
    public void dispose()
    {
        // Nothing to do.
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        // Nothing to do.
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        if (element instanceof SubscriberPropertySource)
        {
            MessagingSubscriber subscriber = ((SubscriberPropertySource)element).getSubscriber();

            if (columnIndex == 0)
            {
                // Search for thread name based on Id, if found display readable name, otherwise
                // display ID.
                for (SwpThread thread : fSwpConfig.getThreads())
                {
                    if (thread.getId().equals(subscriber.getContext()))
                    {
                        return thread.getDisplay();
                    }
                }

                // If no thread id matches, the raw context string is shown.
                return subscriber.getContext();
            }
            else if (columnIndex == 1)
            {
                return String.valueOf(subscriber.getStartInstance());
            }
            else if (columnIndex == 2)
            {
                return String.valueOf(subscriber.getEndInstance());
            }
        }

        // Columns other than 0 to 2, and elements that are not SubscriberPropertySource, get null.
        return null;
    }
}
