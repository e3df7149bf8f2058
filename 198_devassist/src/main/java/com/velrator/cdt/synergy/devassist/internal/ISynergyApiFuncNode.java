/*
 * Child node that exposes the API function it stands for.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.cdt.synergy.devassist.apidescription.IFunction;

public interface ISynergyApiFuncNode extends ISynergyChildNode {

	public IFunction getFunction();
}
