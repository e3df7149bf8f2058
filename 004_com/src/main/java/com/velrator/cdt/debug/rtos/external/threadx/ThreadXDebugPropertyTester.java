package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;

import org.eclipse.core.expressions.PropertyTester;

/**
 * This class simply enables or disables menu options
 * for ThreadX buffer download / Tracealyzer.
 *
 */
public class ThreadXDebugPropertyTester extends PropertyTester {
	
	private static final String PROPERTY_LAUNCHERS_ENABLED = "launchersEnabled"; //$NON-NLS-1$
	
	/**
	 * The launchers property is true only when at least one buffer info provider is registered;
	 * every other property is false.
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        if (PROPERTY_LAUNCHERS_ENABLED.equals(property)) {
    		return !RtosDebugPlugin.getBufferInfoProviderRegistry().getProviders().isEmpty();
        }
        return false;
	}
}
