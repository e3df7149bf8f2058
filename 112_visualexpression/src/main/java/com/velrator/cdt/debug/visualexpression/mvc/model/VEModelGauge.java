/*
 * Defines the gauge child element: a double-valued element that both reads and writes an
 * expression, with a single min/max range. Its number format is fixed as Natural. The constructor
 * sets a black background and a white foreground, with redraw events locked so that the defaults
 * raise no change events. Like the dial, it removes the inherited number-format property when
 * listing, loading and saving, so the format stays fixed.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.swt.graphics.RGB;

/**
 * Gauge template element
 * 
 *
 */
public class VEModelGauge extends VEModelChildElement {

	final static public String ELEMENT_ID = "GAUGE"; //$NON-NLS-1$
	final static public String ELEMENT_NAME = Messages.VEModelGauge_ElementName;
	/**
	 * Field initializers run after `super(...)` and before the rest of the constructor, so these
	 * colors are already set when the constructor passes them to the parent setters.
	 */
	private RGB rgbBackgroundColor = new RGB(0, 0, 0);
	private RGB rgbForegroundColor = new RGB(0xff, 0xff, 0xff);

	public VEModelGauge() {
		super(VEElementDataType.VE_FORMAT_DOUBLE);
		super.setRequiredNumberFormat(eNumberFormat.Natural);
		// The stored starting value is "0", while `getDefaultValue` reports "0.0".
		currentValue = "0"; //$NON-NLS-1$

		// set default color, suppress change notices
		setLockRedrawEvents(true);
		setBackgroundColor(rgbBackgroundColor);
		setForegroundColor(rgbForegroundColor);
		setLockRedrawEvents(false);
	}

	@Override
	public boolean isSupportingExpressions() {
		return true;
	}

	@Override
	public boolean isSupportingGetExpression() {
		return true;
	}

	@Override
	public boolean isSupportingSetExpression() {
		return true;
	}

	@Override
	public boolean isSupportingSingleRangeMinMax() {
		return true;
	}

	@Override
	public String getElementTypeName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getElementTypeId() {
		return ELEMENT_ID;
	}

	@Override
	public String getDefaultValue() {
		return "0.0"; //$NON-NLS-1$
	}

	/**
	 * The format cannot be changed, because it is fixed as Natural in the constructor and never
	 * persisted.
	 */
	@Override
	public boolean canSetNumberFormat() {
		return (false);
	}

	@Override
	public boolean canGetNumberFormat() {
		return (true);
	}

	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		super.getPropertyKeys(listPropertyKeys);

		// remove unwanted parent class properties
		listPropertyKeys.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$
	}

	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {

		// remove unwanted parent class properties
		listProperties.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$
		super.setPropertiesLoad(listProperties);
	}

	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		// The parent appends its properties first, so the number-format entry can only be removed
		// after this call.
		super.getPropertiesSave(listPropertiesAppend);

		// remove unwanted parent class properties
		listPropertiesAppend.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$
	}

}
