/*
 * Defines the label child element. It shows either a fixed text or the string value of an
 * expression, depending on whether an expression name is set. The default value, whether the
 * number format can be set, and whether the current value is saved all turn on that expression
 * name, so `getExpressionName()` must not return null. It adds a show-border flag with its own
 * change event and persistence entry. It also saves the current value itself, but only for
 * fixed-text labels.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Expression Label element
 * 
 *
 */
public class VEModelExpressionLabel extends VEModelChildElement {

	final static public String ELEMENT_ID = "LABEL"; //$NON-NLS-1$
	final static public String ELEMENT_NAME = Messages.VEModelExpressionLabel_ElementName;

	final static public String SHOWBORDER_PROP = "VEModelElementLabel.showBorder"; //$NON-NLS-1$

	/**
	 * These give the initial size of 80 by 50 returned by `getInitialSize`.
	 */
	final static public int DEFAULT_WIDTH_EXPRESSIONLABEL = 80;
	final static public int DEFAULT_HEIGHT_EXPRESSIONLABEL = 50;

	private boolean showBorder = true;

	public VEModelExpressionLabel() {
		super(VEElementDataType.VE_FORMAT_STRING);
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
		return false;
	}

	@Override
	public String getElementTypeName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getElementTypeId() {
		return ELEMENT_ID;
	}

	/**
	 * With no expression name, the label shows the localized default text. With an expression, it
	 * starts empty until a value arrives.
	 */
	@Override
	public String getDefaultValue() {

		// without an expression the default label text is used
		if (getExpressionName().isEmpty()) {
			return Messages.VEModelExpressionLabel_DefaultLabel;
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	protected Dimension getInitialSize() {
		return new Dimension(DEFAULT_WIDTH_EXPRESSIONLABEL, DEFAULT_HEIGHT_EXPRESSIONLABEL);
	}

	@Override
	public boolean canSetNumberFormat() {
		// only if there's an expression
		if (getExpressionName().isEmpty()) {
			return (false);
		} else {
			return (true);
		}
	}

	@Override
	public boolean canGetNumberFormat() {
		return (true);
	}

	// property persistence
	public boolean getShowBorder() {
		return showBorder;
	}

	/**
	 * Fires with the old and new values even when they are equal.
	 */
	public void setShowBorder(boolean newValue) {

		boolean showBorderOld = showBorder;
		showBorder = newValue;

		firePropertyChange(SHOWBORDER_PROP, showBorderOld, showBorder);
	}

	// property persistence between open and save
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		super.getPropertiesSave(listPropertiesAppend);
		listPropertiesAppend.add(new PropertyPair(SHOWBORDER_PROP, String.valueOf(getShowBorder())));

		// only save the fixed value if there's no expression name
		if (getExpressionName().isEmpty()) {
			listPropertiesAppend.add(new PropertyPair("VEModelChildElement.currentValue", getCurrentValue())); //$NON-NLS-1$
		}
	}

	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		super.getPropertyKeys(listPropertyKeys);
		listPropertyKeys.add(new PropertyPair(SHOWBORDER_PROP, "")); //$NON-NLS-1$
		// The current-value key is listed even for labels that do not save it.
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.currentValue", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {
		// The parent applies its properties first. The border and current-value entries then
		// override anything it set for those keys.
		super.setPropertiesLoad(listProperties);

		for (PropertyPair prop : listProperties) {
			if (prop.getPropertyName().equals(SHOWBORDER_PROP)) {
				// An empty border value is skipped, so the constructor default of true stays. This
				// check calls `isEmpty` on the value, so the value must not be null.
				if (prop.getPropertyValue().isEmpty() == false) {
					boolean showBorder = Boolean.parseBoolean(prop.getPropertyValue());
					setShowBorder(showBorder);
				}
			} else if (prop.getPropertyName().equals("VEModelChildElement.currentValue") && prop.getPropertyValue() != null) { //$NON-NLS-1$
				setCurrentValue(prop.getPropertyValue());
			}
		}
	}

}
