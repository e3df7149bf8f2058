/*
 * Describes a module by id, display text, the factory it came from, keyed properties and
 * peripherals, with child modules letting modules nest into a tree.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

import java.util.List;
import java.util.Set;

public interface IDdscSdmModule {

	String getId();

	String getDisplay();

	String getFactoryId();

	String getFactoryDisplay();

	Set<String> getPropertyKeys();

	IDdscSdmProperty getProperty(String propertyKey);

	List<IDdscSdmPeripheral> getPeripherals();

	List<IDdscSdmModule> getChildren();
}
