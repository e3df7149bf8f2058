/*
 * Adds to the property ID provider contract a getter that returns a module ID.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyIdProvider;

public interface IModulePropertyIdProvider extends IPropertyIdProvider {
    String getModuleId();
}
