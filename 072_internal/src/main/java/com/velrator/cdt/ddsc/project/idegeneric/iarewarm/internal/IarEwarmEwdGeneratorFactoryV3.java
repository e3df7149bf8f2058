package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Used to create EWD files from the EWARM V3 template.
 */
public class IarEwarmEwdGeneratorFactoryV3 extends AbstractIarEwarmEwdGeneratorFactory {

	/**
	 * The template is loaded from this bundle; if the resource is missing, the URL is null.
	 */
	private static final URL TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/ewd_template_v3.xml")); //$NON-NLS-1$

	public IarEwarmEwdGeneratorFactoryV3() {
		super(TEMPLATE);
	}
}
