/*
 * Exposes one SwpProperty through getProperty for any implementing type.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

public interface IPropertyProvider {

    SwpProperty getProperty();

}
