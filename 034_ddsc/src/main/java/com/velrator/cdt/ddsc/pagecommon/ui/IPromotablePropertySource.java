/*
 * Property source contract for reading and setting a per-id promoted flag and asking
 * promotability.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

public interface IPromotablePropertySource {

	public void setPropertyPromoted(Object id, boolean value);
	
	public boolean isPropertyPromoted(Object id);
	
	public boolean isPropertyPromotable(Object id);
}
