/*
 * A child node for a group, with its label text and full path.
 */
package com.velrator.cdt.ddsc.devassist.internal;

public interface IDDSCGroupNode extends IDDSCChildNode {
 
	String getText();
	String getFullPath();
}
