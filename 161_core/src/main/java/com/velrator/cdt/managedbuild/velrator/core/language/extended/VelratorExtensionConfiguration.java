/*
 * Keeps the GNU scanner extensions and turns on min and max operator support. getInstance returns
 * one static instance.
 */
package com.velrator.cdt.managedbuild.velrator.core.language.extended;

import org.eclipse.cdt.core.dom.parser.GNUScannerExtensionConfiguration;

public class VelratorExtensionConfiguration extends GNUScannerExtensionConfiguration {
	private static VelratorExtensionConfiguration sInstance = new VelratorExtensionConfiguration();
	
	/**
	 * Returns an instance of this extension configuration.
	 */
	public static VelratorExtensionConfiguration getInstance() {
		return sInstance;
	}
	
	@Override
	public boolean supportMinAndMaxOperators() {
		return true;
	}
}
