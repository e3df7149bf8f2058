/*
 * Defines the dial child element: a double-valued, write-only expression element whose number
 * format is always Decimal. The constructor fixes that format. The three persistence overrides
 * strip the inherited number-format property, so it is never listed, loaded or saved.
 * `setForceVisualValue` pushes a value to listeners without changing the model's stored current
 * value.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

/**
 * Dial element
 * 
 *
 */
public class VEModelDial extends VEModelChildElement {

	final static public String ELEMENT_ID = "DIAL"; //$NON-NLS-1$
	final static public String ELEMENT_NAME = Messages.VEModelDial_ElementName;
	final static public String FORCECURRENTVALUE_PROP = "VEModelDial.forceCurrentValue"; //$NON-NLS-1$

	public VEModelDial() {
		super(VEElementDataType.VE_FORMAT_DOUBLE);
		super.setRequiredNumberFormat(eNumberFormat.Decimal);
		// The stored starting value is "0", while `getDefaultValue` reports "0.0".
		currentValue = "0"; //$NON-NLS-1$
	}

	@Override
	public boolean isSupportingExpressions() {
		return true;
	}

	@Override
	public boolean isSupportingGetExpression() {
		return false;
	}

	/**
	 * The dial can only write an expression's value, since get-expression support is false and
	 * set-expression support is true.
	 */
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
	 * Users cannot change the format, because the constructor fixes it as Decimal and the
	 * persisted format key is removed below.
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

	/**
	 * Set 'visual' value of element
	 * 
	 * @param value
	 */
	public void setForceVisualValue(String value) {
		// Only an event is fired, with a null old value; `currentValue` is left unchanged, so the
		// forced value is not persisted.
		firePropertyChange(FORCECURRENTVALUE_PROP, null, value);
	}

}
