package com.velrator.cdt.synergy.pagecommon.ui;

/*
 * A property-source whose values may be promoted to a more importance position in the display of groupings
 */
public interface IPromotablePropertySource {
	/**
	 * Promotion is set per property ID, and implementations decide how the display groups promoted
	 * properties.
	 */
	public void setPropertyPromoted(Object propertyId, boolean promoted);
	public boolean isPropertyPromoted(Object propertyId);
}
