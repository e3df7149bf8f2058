package com.velrator.cdt.qe.project.config.proxy;

import java.util.Map;

/**
 * One configured component, which can nest further components through its hierarchy map.
 */
public interface IModuleConfiguration {
    /**
     * Returns the component id.
     *
     * @return the component id
     */
    String getId();

    /**
     * Returns the component instance id.
     *
     * @return the componentinstance id
     */
    String getRequiresId();

    /**
     * Returns hierarchies of the specified component.
     *
     * @return hierarchies of the specified component
     */
    Map<String, IModuleConfiguration> getModuleConfigurationHierarchy();

    /**
     * Returns the key value pair of the component extracted from the project
     * configuration. Keys are Properties of the component, while values are values
     * for those properties.
     *
     * @return the key value pair of the component
     */
    Map<String, Map<String, String>> getPropertyMap();
}
