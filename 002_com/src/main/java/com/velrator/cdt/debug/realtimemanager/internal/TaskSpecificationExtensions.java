/*
 * Builds one task specification from each element contributed to the task-specification extension
 * point, reads every attribute as text and converts it, then returns the list sorted by label,
 * ignoring case. A numeric attribute that is absent or not an integer becomes 1000. An absent
 * runnable-state attribute becomes true.
 */
package com.velrator.cdt.debug.realtimemanager.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class TaskSpecificationExtensions {
	private TaskSpecificationExtensions() { }
	
	private final static int SECOND = 1000;
	
	private static final String LABEL = "label"; //$NON-NLS-1$
	private static final String QUALIFIED_NAME = "qualifiedName"; //$NON-NLS-1$
	private static final String DEFAULT_VALUE = "defaultValue"; //$NON-NLS-1$
	private static final String MAX_VALUE = "maxValue"; //$NON-NLS-1$
	private static final String MIN_VALUE = "minValue"; //$NON-NLS-1$
	private static final String INITIAL_RUNNABLE_STATE = "initialRunnableState"; //$NON-NLS-1$

	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.debug.realtimemanager.extension.taskspecification"; //$NON-NLS-1$
	
	public static List<TaskSpecification> loadTaskSpecifications() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElements = registry.getConfigurationElementsFor(EXTENSION_POINT_ID);

		ArrayList<TaskSpecification> taskSpecifications = new ArrayList<>();
		
		for(IConfigurationElement configurationElement: configurationElements) {
			TaskSpecification taskSpecification = createTaskSpecification(configurationElement);
			taskSpecifications.add(taskSpecification);
		}
		
		// Sorted by label, ignoring case.
		taskSpecifications.sort((t1, t2)-> t1.getLabel().compareToIgnoreCase(t2.getLabel()));
		
		return taskSpecifications;
	}

	private static TaskSpecification createTaskSpecification(IConfigurationElement configurationElement) {
		int minValue = getInt(configurationElement, MIN_VALUE);
		int maxValue = getInt(configurationElement, MAX_VALUE);
		int defaultValue = getInt(configurationElement, DEFAULT_VALUE);
		String qualifiedName = configurationElement.getAttribute(QUALIFIED_NAME);
		boolean initialRunnableState = getBoolean(configurationElement, INITIAL_RUNNABLE_STATE, true);
		String label = configurationElement.getAttribute(LABEL);
		// The qualified name becomes the preference key, which TaskStateManager uses to look up
		// the task's interval and run state.
		return new TaskSpecification(qualifiedName, label, minValue, maxValue, defaultValue, initialRunnableState);
	}

	private static int getInt(IConfigurationElement configurationElement, String attribute) {
		try {
			// Integer.parseInt throws NumberFormatException on null as well as on text such as
			// "2s" or "1.5", so an absent attribute also reaches the fallback.
			return Integer.parseInt(configurationElement.getAttribute(attribute));
		} catch (NumberFormatException e) {
			// The same fallback applies to min, max and default alike, so an element with none of
			// them gets 1000 for all three.
			return SECOND;
		}
	}
	
	private static boolean getBoolean(IConfigurationElement configurationElement, String attribute, boolean defaultValue) {
		String value = configurationElement.getAttribute(attribute);
		
		// Only an absent attribute takes the default; any present value other than "true" in any
		// letter case parses as false, so "yes" gives false.
		if(value == null) {
			return defaultValue;
		}
		
		return Boolean.parseBoolean(configurationElement.getAttribute(attribute));
	}
}
