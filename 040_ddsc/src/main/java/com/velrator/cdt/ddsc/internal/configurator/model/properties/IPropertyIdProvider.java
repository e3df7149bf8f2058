/*
 * Lets an implementing type expose its string identifier through one getter.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

public interface IPropertyIdProvider {

    String getId();

}
