/*
 * Model for the meter element in the visual expression editor. Its value is a double, and its
 * required number format is fixed to Natural. The format is kept out of the property keys, the
 * saved properties and the loaded properties, so a project file never changes it. Its other
 * properties and behaviour come from VEModelChildElement; this class only sets the type identity,
 * the flags and the initial size.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.draw2d.geometry.Dimension;

public class VEModelMeter extends VEModelChildElement {
	
	public final static String ELEMENT_ID = "METER"; //$NON-NLS-1$
	public final static String ELEMENT_NAME = Messages.VEModelMeter_ElementName;
	
	/**
	 * getInitialSize uses these for a newly placed meter: 160 wide by 100 high.
	 */
	public final static int DEFAULT_WIDTH_METER = 160;
	public final static int DEFAULT_HEIGHT_METER = 100;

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
		return true;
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
	 * The data type and number format are set here once; canSetNumberFormat returns false, so they
	 * are not meant to change later.
	 */
	public VEModelMeter() {
		super(VEElementDataType.VE_FORMAT_DOUBLE);
		// Natural is the only format this element has; removing the numberFormat property in the
		// save and load paths keeps any stored value from replacing it.
		super.setRequiredNumberFormat(eNumberFormat.Natural);
		this.currentValue = "0"; //$NON-NLS-1$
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

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelElement#getInitialSize()
	 */
	@Override
	protected Dimension getInitialSize() {
		return new Dimension(DEFAULT_WIDTH_METER, DEFAULT_HEIGHT_METER);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertyKeys()
	 */
	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		// The inherited keys must be added first, because the removal only works on an entry that
		// super.getPropertyKeys has already put in the list.
		super.getPropertyKeys(listPropertyKeys);
		listPropertyKeys.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#setPropertiesLoad(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {
		// The entry is removed before the parent loader runs, so the parent never sees a stored
		// number format and the Natural set in the constructor stays.
		listProperties.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$ // Not needed it is made same as "Natural" which is default for do not change
		super.setPropertiesLoad(listProperties);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertiesSave()
	 */
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		// As in getPropertyKeys, removal follows the super call that appended the entry, so saved
		// files have no number format for this element.
		super.getPropertiesSave(listPropertiesAppend);
		listPropertiesAppend.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$
	}

}
