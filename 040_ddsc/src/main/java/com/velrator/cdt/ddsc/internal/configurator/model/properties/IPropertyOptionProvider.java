/*
 * Exposes one SwpPropertyOption through getPropertyOption for any implementing type.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

public interface IPropertyOptionProvider {

    SwpPropertyOption getPropertyOption();

}
