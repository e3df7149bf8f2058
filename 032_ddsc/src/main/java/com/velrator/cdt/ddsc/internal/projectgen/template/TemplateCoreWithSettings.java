/*
 * Carries a ConfigurationSettings object alongside a CDT TemplateCore, so code that receives the
 * template can cast to this type and read back the settings given at construction.
 */
package com.velrator.cdt.ddsc.internal.projectgen.template;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.TemplateInitializationException;

/**
 * Extends TemplateCore to implement DDSC project configuration settings object
 * storable in TemplateCore object.
 *
 */
public class TemplateCoreWithSettings extends TemplateCore {

    /**
     * Set once in the constructor and returned as is by getSettings, with no null check.
     */
    private final ConfigurationSettings fSettings;

    public TemplateCoreWithSettings(TemplateInfo templateinfo, ConfigurationSettings settings)
            throws TemplateInitializationException {
        super(templateinfo);

        fSettings = settings;
    }

    public ConfigurationSettings getSettings() {
        return fSettings;
    }
}
