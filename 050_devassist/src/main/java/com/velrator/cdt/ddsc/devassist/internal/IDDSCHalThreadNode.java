/*
 * A subtype of thread node that adds no members and serves as a marker.
 */
package com.velrator.cdt.ddsc.devassist.internal;

public interface IDDSCHalThreadNode extends IDDSCThreadNode {
	
}
