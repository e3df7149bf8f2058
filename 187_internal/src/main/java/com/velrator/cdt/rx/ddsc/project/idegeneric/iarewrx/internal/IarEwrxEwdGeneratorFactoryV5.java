/*
 * Supplies the v5 debug-file template to the EWD factory base class, whose settings applier fills
 * it in.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

public class IarEwrxEwdGeneratorFactoryV5 extends AbstractIarEwrxEwdGeneratorFactory
{
    /**
     * Template resolved from this bundle's resources when the class loads.
     */
    private static final URL TEMPLATE = FileLocator.find(FrameworkUtil.getBundle(IarEwrxEwdGeneratorFactoryV5.class),
            new Path("resources/ewd_template_v5.xml"));

    public IarEwrxEwdGeneratorFactoryV5()
    {
        super(TEMPLATE);

    }

}
