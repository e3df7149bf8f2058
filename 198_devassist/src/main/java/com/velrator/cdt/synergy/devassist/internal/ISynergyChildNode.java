/*
 * Node interface that adds access to the node's parent node.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.developerassistance.provider.IDapNode;

public interface ISynergyChildNode extends IDapNode {

	public IDapNode getParent();
}
