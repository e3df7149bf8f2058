/*
 * Callback that receives a changed configuration, passed as a plain Object.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

public interface ISwpConfigurationChangeListener {

    void configurationChanged(Object moduleConfig);

}
