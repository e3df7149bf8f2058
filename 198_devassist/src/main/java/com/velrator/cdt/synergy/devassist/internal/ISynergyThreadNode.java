/*
 * Node that exposes an SwpThread; the HAL thread node interface extends it.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.developerassistance.provider.IDapNode;

public interface ISynergyThreadNode extends IDapNode {

	public SwpThread getThread();
}
