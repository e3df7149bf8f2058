/*
 * A read-only property-sheet adapter for one subscriber. getPropertyDescriptors finds the thread
 * whose id equals the subscriber's context and, if it is found, builds descriptors for thread
 * name, start, end and symbol. Each descriptor's id is a SubscriberProperty that carries the value
 * already formatted, so getPropertyValue only unwraps it. If no thread matches, the sheet is
 * empty, and all editing methods do nothing.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.configurator.model.messaging.MessagingSubscriber;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SubscriberPropertySource implements IPropertySource
{
    private MessagingSubscriber fSubscriber;
    private SwpConfiguration    fSwpConfig;

    /**
     * Used as a descriptor id that carries its display string, so looking up a value needs no
     * second search of the threads.
     */
    private class SubscriberProperty
    {
        private String fValue;

        public SubscriberProperty(String value)
        {
            fValue = value;
        }

        public String getValue()
        {
            return fValue;
        }
    }

    /**
     * Proxy for {@link MessagingSubscriber} objects for access by Properties node.
     * 
     * @param subscriber
     * @param swpConfig
     */
    SubscriberPropertySource(MessagingSubscriber subscriber, SwpConfiguration swpConfig)
    {
        fSubscriber = subscriber;
        fSwpConfig = swpConfig;
    }

    public MessagingSubscriber getSubscriber()
    {
        return fSubscriber;
    }

    @Override
    public Object getEditableValue()
    {
        return null;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors()
    {
        // The list is rebuilt on every call, so the ids are new objects each time;
        // getPropertyValue accepts only ids made here.
        List<IPropertyDescriptor> descriptorList = new ArrayList<>();

        for (SwpThread thread : fSwpConfig.getThreads())
        {
            if (thread.getId().equals(fSubscriber.getContext()))
            {
                descriptorList.add(new PropertyDescriptor(
                    new SubscriberProperty(thread.getDisplay()), "Thread")); //$NON-NLS-1$
                descriptorList.add(new PropertyDescriptor(
                    new SubscriberProperty(Integer.toString(fSubscriber.getStartInstance())),
                    "Start instance")); //$NON-NLS-1$
                descriptorList.add(new PropertyDescriptor(
                    new SubscriberProperty(Integer.toString(fSubscriber.getEndInstance())),
                    "End instance")); //$NON-NLS-1$
                // The symbol is the thread's "_symbol" property value with "_message_queue"
                // appended: "rx" becomes "rx_message_queue".
                descriptorList.add(new PropertyDescriptor(new SubscriberProperty(
                    thread.getProperty("_symbol").getValue() + "_message_queue"), //$NON-NLS-1$ //$NON-NLS-2$
                    "Symbol")); //$NON-NLS-1$
                // The loop stops at the first matching thread, so at most four descriptors come
                // back.
                break;
            }
        }

        return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
    }

    @Override
    public Object getPropertyValue(Object id)
    {
        // An id of any other type fails this cast.
        return ((SubscriberProperty)id).getValue();
    }

    @Override
    public boolean isPropertySet(Object id)
    {
        return false;
    }

    @Override
    public void resetPropertyValue(Object id)
    {
        // Nothing to do.
    }

    @Override
    public void setPropertyValue(Object id, Object value)
    {
        // Nothing to do.
    }
}
