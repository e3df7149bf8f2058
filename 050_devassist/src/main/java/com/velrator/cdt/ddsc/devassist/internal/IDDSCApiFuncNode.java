/*
 * A child tree node that exposes the API function it shows.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;

public interface IDDSCApiFuncNode extends IDDSCChildNode {

	IFunction getFunction();
	
}
