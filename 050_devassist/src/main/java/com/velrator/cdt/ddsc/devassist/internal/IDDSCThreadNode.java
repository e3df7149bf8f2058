/*
 * A developer-assistance tree node that exposes the SwpThread it shows.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.developerassistance.provider.IDapNode;

public interface IDDSCThreadNode extends IDapNode {

	SwpThread getThread();
}
