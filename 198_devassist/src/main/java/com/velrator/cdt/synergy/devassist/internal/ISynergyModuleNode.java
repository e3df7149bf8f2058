/*
 * Node that exposes a module reference and a Synergy API description, each through its own getter.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.developerassistance.provider.IDapNode;

public interface ISynergyModuleNode extends IDapNode {

	public SwpModuleReference getModuleRef();

	public ISynergyApiDescription getApiDescription();
}
