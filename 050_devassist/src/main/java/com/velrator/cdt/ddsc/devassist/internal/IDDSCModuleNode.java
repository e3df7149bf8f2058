/*
 * A tree node for a module, exposing its SwpModuleReference and the API description attached to
 * it.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.developerassistance.provider.IDapNode;

public interface IDDSCModuleNode extends IDapNode {

	SwpModuleReference getModuleRef();

	IDDSCApiDescription getApiDescription();
	
}
