/*
 * Fixes the generic registry to Synergy descriptions, templates and filters, and adds listeners
 * that hear of content changes.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

import java.util.EventListener;

public interface ISynergyDevAssistRegistry 
extends IDevAssistRegistry<ISynergyApiDescription, ISynergyCodeTemplate, ISynergyApiDescriptionFilter, ISynergyCodeTemplateFilter>
{
    void addListener   (ISynergyDevAssistRegistryListener listener);
    void removeListener(ISynergyDevAssistRegistryListener listener);

    public static interface ISynergyDevAssistRegistryListener extends EventListener
    {
        void registryChanged(ISynergyDevAssistRegistryEvent event);
    }

    /**
     * NOT_EMPTY is the only type this enum defines.
     */
    public static enum SynergyDevAssistRegistryEventType
    {
        NOT_EMPTY, // The registry transitioned from having no content, to
                   //  having some content.
    }

    /**
     * Has a single method, so an event can be given as a lambda returning its type.
     */
    public static interface ISynergyDevAssistRegistryEvent
    {
        SynergyDevAssistRegistryEventType getType();
    }
}
