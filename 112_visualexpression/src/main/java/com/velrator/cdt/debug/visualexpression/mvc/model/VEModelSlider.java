/*
 * Model for a slider element whose value is a double with the Decimal number format. It adds one
 * persisted property, horizontal orientation, which defaults to true. It also provides
 * setForceVisualValue, which pushes a value to listeners without storing it. The numberFormat
 * entry is removed from the keys, the save and the load, so the format set in the constructor is
 * the one that stays. The background colour starts as blue, set once during construction.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.RGB;

public class VEModelSlider extends VEModelChildElement {

	public final static String ELEMENT_ID = "SLIDER"; //$NON-NLS-1$
	public final static String ELEMENT_NAME = Messages.VEModelSlider_ElementName;

	/**
	 * The key strings are what saved files contain, so they have to stay exactly as written for
	 * existing files to load.
	 */
	public final static String ORITENTATION_HORIZONTAL_PROP = "VEModelElementLabel.orientationHorzontal"; //$NON-NLS-1$
	public final static String FORCECURRENTVALUE_PROP = "VEModelSlider.forceCurrentValue"; //$NON-NLS-1$

	public final static int DEFAULT_WIDTH_SLIDER = 160;
	public final static int DEFAULT_HEIGHT_SLIDER = 100;

	/**
	 * Used only in the constructor as the starting background colour, pure blue, RGB(0, 0, 255).
	 */
	private RGB rgbBackgroundColor = new RGB(0, 0, 255);

	private boolean orientationHorizontal;

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#isSupportingExpressions()
	 */
	@Override
	public boolean isSupportingExpressions() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#isSupportingGetExpression()
	 */
	@Override
	public boolean isSupportingGetExpression() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#isSupportingSetExpression()
	 */
	@Override
	public boolean isSupportingSetExpression() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#isSupportingSingleRangeMinMax()
	 */
	@Override
	public boolean isSupportingSingleRangeMinMax() {
		return true;
	}

	/**
	 * The value is a double with the Decimal format. canSetNumberFormat returns false, and the
	 * format is never persisted, so Decimal holds for the slider's whole life.
	 */
	public VEModelSlider() {
		super(VEElementDataType.VE_FORMAT_DOUBLE);
		super.setRequiredNumberFormat(eNumberFormat.Decimal);
		this.currentValue = "0"; //$NON-NLS-1$

		orientationHorizontal = true;

		// The colour is set between a lock and an unlock of redraw events, and the unlock has to
		// follow so later changes behave normally.
		setLockRedrawEvents(true);
		setBackgroundColor(rgbBackgroundColor);
		setLockRedrawEvents(false);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getElementTypeName()
	 */
	@Override
	public String getElementTypeName() {
		return ELEMENT_NAME;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getElementTypeId()
	 */
	@Override
	public String getElementTypeId() {
		return ELEMENT_ID;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getDefaultValue()
	 */
	@Override
	public String getDefaultValue() {
		return "0.0"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelElement#getInitialSize()
	 */
	@Override
	protected Dimension getInitialSize() {
		return new Dimension(DEFAULT_WIDTH_SLIDER, DEFAULT_HEIGHT_SLIDER);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#canSetNumberFormat()
	 */
	@Override
	public boolean canSetNumberFormat() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#canGetNumberFormat()
	 */
	@Override
	public boolean canGetNumberFormat() {
		return true;
	}

	/**
	 * @return the orientationHorizontal
	 */
	public boolean isOrientationHorizontal() {
		return orientationHorizontal;
	}

	/**
	 * @param orientationHorizontal
	 *            the orientationHorizontal to set
	 */
	public void setOrientationHorizontal(boolean orientationHorizontal) {
		boolean orientationHorizontalOld = this.orientationHorizontal;

		this.orientationHorizontal = orientationHorizontal;
		// Old and new values are both passed, so listeners can tell whether the orientation
		// actually changed.
		firePropertyChange(ORITENTATION_HORIZONTAL_PROP, orientationHorizontalOld, this.orientationHorizontal);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertyKeys()
	 */
	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		super.getPropertyKeys(listPropertyKeys);
		// The inherited keys are added first, so the numberFormat entry exists when it is removed;
		// then the orientation key is added.
		listPropertyKeys.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$

		listPropertyKeys.add(new PropertyPair(ORITENTATION_HORIZONTAL_PROP, "")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#setPropertiesLoad(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {
		// Removing this entry before the parent loads keeps a stored format from replacing the
		// Decimal set in the constructor.
		listProperties.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$ // Not needed it is made same as "Natural" which is default for do not  change
		super.setPropertiesLoad(listProperties);

		for (PropertyPair prop : listProperties) {

			if (prop.getPropertyName().equals(ORITENTATION_HORIZONTAL_PROP)) {
				// An empty value leaves the current orientation unchanged. Boolean.parseBoolean
				// gives true only for "true" in any letter case, so any other text turns the
				// orientation vertical.
				if (!prop.getPropertyValue().isEmpty()) {
					boolean orientationHorizontal = Boolean.parseBoolean(prop.getPropertyValue());
					setOrientationHorizontal(orientationHorizontal);
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertiesSave()
	 */
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		super.getPropertiesSave(listPropertiesAppend);
		listPropertiesAppend.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$

		// The orientation is saved as "true" or "false", which the loader reads back with
		// Boolean.parseBoolean.
		listPropertiesAppend.add(new PropertyPair(ORITENTATION_HORIZONTAL_PROP, String.valueOf(isOrientationHorizontal())));
	}

	/**
	 * The value is not stored in the model. It is only delivered as the new value of a
	 * FORCECURRENTVALUE_PROP change event, with null as the old value, so only listeners present
	 * at the time of the call see it.
	 */
	public void setForceVisualValue(String value) {
		firePropertyChange(FORCECURRENTVALUE_PROP, null, value);
	}


}
