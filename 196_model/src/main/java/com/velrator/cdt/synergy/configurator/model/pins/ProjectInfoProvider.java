/*
 * Supplies project information to the pin configurator API, always answering true to isSynergy.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.IProjectInfoProvider;

public class ProjectInfoProvider implements IProjectInfoProvider
{
    @Override
    public boolean isSynergy()
    {
        return true;
    }
}
