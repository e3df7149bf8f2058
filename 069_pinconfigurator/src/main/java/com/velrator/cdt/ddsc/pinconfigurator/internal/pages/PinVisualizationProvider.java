/*
 * Builds the pin package view for one key inside a FillLayout composite. setConfig stores the key
 * taken from the config, and createContents hands that key to PinConfiguratorUIFacade. setConfig
 * must therefore run first, or the view is built with a null key. The provider has no properties,
 * so property changes have nothing to update.
 */
package com.velrator.cdt.ddsc.pinconfigurator.internal.pages;

import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationProvider;
import com.velrator.tools.pinconfigurator.ui.api.PinConfiguratorUIFacade;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * {@link IDdscVisualizationProvider} to create pin callouts.
 */
@SuppressWarnings({"javadoc", "nls"})
public class PinVisualizationProvider implements IDdscVisualizationProvider
{

    private String fKey = null;

    @Override
    public Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout( ) );

        // If the facade returns null, an empty composite is still returned to the caller.
        Control contents = PinConfiguratorUIFacade.createPackageViewContents(fKey, composite);
        if ( contents != null )
        {
            // Dispose the wrapping composite together with the package view contents
            contents.addListener(SWT.Dispose, e -> composite.dispose());
        }

        return composite;

    }

    @Override
    public boolean setConfig(IDdscVisualizationConfig config)
    {
        // Any context id works for PinVisualizationConfig, so null is passed. A config without a
        // context value leaves fKey null, and false is returned.
        fKey = config.getContextValue(null).orElse(null);
        return fKey != null;
    }

    @Override
    public void configChanged(String propertyId)
    {
    }

    @Override
    public Collection<String> getPropertyIds()
    {
       return Collections.emptyList();
    }

}
