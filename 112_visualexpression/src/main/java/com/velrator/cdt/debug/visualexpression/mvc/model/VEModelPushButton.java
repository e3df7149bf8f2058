/*
 * Model for a push button element that holds a button label and an injection value, both plain
 * strings. It supports a set expression but neither a get expression nor a single min/max range,
 * and its number format can be neither read nor set. The constructor takes its background from the
 * platform's widget background colour. The two strings are listed as keys, appended on save and
 * restored on load under the BUTTONNAME_PROP and INJECTIONVALUE_PROP names, after the inherited
 * properties in each case.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class VEModelPushButton extends VEModelChildElement {

	public final static String ELEMENT_ID = "PUSHBUTTON"; //$NON-NLS-1$
	public final static String ELEMENT_NAME = Messages.VEModelPushButton_ElementName;
	public final static int DEFAULT_WIDTH_IMAGE = 100;
	public final static int DEFAULT_HEIGHT_IMAGE = 60;

	/**
	 * These key strings are written to and read from saved files, so renaming them would stop
	 * older files from restoring the button label and injection value.
	 */
	public final static String BUTTONNAME_PROP = "VEModelPushButton.buttonName"; //$NON-NLS-1$
	public final static String INJECTIONVALUE_PROP = "VEModelPushButton.injectionValue"; //$NON-NLS-1$

	/**
	 * The button label starts as this localized default until setButtonName or a load replaces it.
	 */
	private final String defaultPushButtonName = Messages.VEModelPushButton_DefaultTitle;
	private String buttonName = defaultPushButtonName;
	private String injectionValue = ""; //$NON-NLS-1$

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
		return false;
	}

	/**
	 * The value is typed as a string, and the current value starts empty, matching
	 * getDefaultValue.
	 */
	public VEModelPushButton() {
		super(VEElementDataType.VE_FORMAT_STRING);
		this.currentValue = ""; //$NON-NLS-1$

		// The background colour is set between a lock and an unlock of redraw events, and the
		// unlock must always follow, or the element stays locked.
		setLockRedrawEvents(true);
		// Reading a system colour needs the SWT display thread, so the call goes through syncExec.
		// syncExec blocks until run() returns, so the colour is already set when the unlock below
		// runs.
		org.eclipse.swt.widgets.Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB());
			}
		});
		setLockRedrawEvents(false);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getElementTypeName()
	 */
	@Override
	public String getElementTypeName() {
		return VEModelPushButton.ELEMENT_NAME;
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
	protected String getDefaultValue() {
		return ""; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelElement#getInitialSize()
	 */
	@Override
	protected Dimension getInitialSize() {
		return new Dimension(DEFAULT_WIDTH_IMAGE, DEFAULT_HEIGHT_IMAGE);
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
		return false;
	}

	/**
	 * @return the buttonName
	 */
	public String getButtonName() {
		return buttonName;
	}

	/**
	 * @return the injectionValue
	 */
	public String getInjectionValue() {
		return injectionValue;
	}

	/**
	 * @param buttonName
	 *            the buttonName to set
	 */
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;

		// Listeners always receive "" as the old value, not the previous label, so they should
		// read the new value rather than compare old with new.
		firePropertyChange(BUTTONNAME_PROP, "", buttonName); //$NON-NLS-1$
	}

	/**
	 * @param injectionValue
	 *            the injectionValue to set
	 */
	public void setInjectionValue(String injectionValue) {
		this.injectionValue = injectionValue;

		// The same rule as setButtonName holds here: the old value passed is always "".
		firePropertyChange(INJECTIONVALUE_PROP, "", injectionValue); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertiesSave(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		// The parent's properties come first, then the label and the injection value, each saved
		// as its plain string with no encoding.
		super.getPropertiesSave(listPropertiesAppend);
		listPropertiesAppend.add(new PropertyPair(BUTTONNAME_PROP, getButtonName()));
		listPropertiesAppend.add(new PropertyPair(INJECTIONVALUE_PROP, getInjectionValue()));
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertyKeys(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		super.getPropertyKeys(listPropertyKeys);

		listPropertyKeys.add(new PropertyPair(BUTTONNAME_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(INJECTIONVALUE_PROP, "")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#setPropertiesLoad(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {

		// Call super first so parent properties and children (if any) are loaded.
		super.setPropertiesLoad(listProperties);

		// Each matching entry calls its setter and so fires a change. If a key appears more than
		// once, the last entry wins.
		for (PropertyPair prop : listProperties) {
			if (prop.getPropertyName().equals(BUTTONNAME_PROP)) {
				// Only null is skipped here, not the empty string, so a saved empty label is
				// restored as empty instead of keeping the default title.
				if (prop.getPropertyValue() != null) {
					setButtonName(prop.getPropertyValue());
				}
			} else if (prop.getPropertyName().equals(INJECTIONVALUE_PROP)) {
				if (prop.getPropertyValue() != null) {
					setInjectionValue(prop.getPropertyValue());
				}
			}
		}
	}
}
