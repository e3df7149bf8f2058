/*
 * A developer-assistance tree node that can report its parent node.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.developerassistance.provider.IDapNode;

public interface IDDSCChildNode extends IDapNode {

	IDapNode getParent();
	
}
