/*
 * Pairs the version 5 project template with the version 4 settings logic, so configurations get
 * their preCompile and postLink commands as in that layout.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class IarEwarmEwpGeneratorFactoryV5 extends AbstractIarEwarmEwpGeneratorFactory {

	private static final URL TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/ewp_template_v5.xml"));

	public IarEwarmEwpGeneratorFactoryV5() {
		super(TEMPLATE, IarEwarmEwpGeneratorFactoryV4::applySettings);
	}

}
