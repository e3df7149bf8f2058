package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Model of an image element whose picture is chosen from a list of value ranges; it holds the
 * range list, the format the ranges are typed in and whether images are stretched to the element's
 * bounds.
 */
public class VEModelImage extends VEModelChildElement {

	public final static String ELEMENT_ID = "IMAGE"; //$NON-NLS-1$
	public final static String ELEMENT_NAME = Messages.VEModelImage_ElementName;

	public final static int DEFAULT_WIDTH_IMAGE = 80;
	public final static int DEFAULT_HEIGHT_IMAGE = 80;

	public final static String IMAGE_MODEL_DISPOSE = "VEModelImage.imageModelDispose"; //$NON-NLS-1$
	public final static String STRETCHIMAGESTOFIT_PROP = "VEModelImage.stretchImagesToFit"; //$NON-NLS-1$
	public final static String RANGEINPUTNUMBERFORMAT_PROP = "VEModelImage.rangeInputNumberFormat"; //$NON-NLS-1$
	public final static String RANGEVALUES_PROP = "VEModelImage.rangeValues"; //$NON-NLS-1$
	public final static String RANGEVALUES_CASTCOMPLETE_PROP = "VEModelImage.rangeValuesCasted"; //$NON-NLS-1$

	private ArrayList<VEImageRangeItem> listRangeItems = null;
	private eNumericalNumberFormat rangesInputNumberFormat;
	private boolean stretchImageToFit;

	/**
	 * Transient, so it is never persisted; it only marks whether the range values have been cast
	 * during the current session.
	 */
	private transient boolean numberRangesCastedForSession = false;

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

	public VEModelImage() {
		super(VEElementDataType.VE_FORMAT_INT);
		// Starts as Natural to match the Natural range input format set next, which
		// setRangeInputNumberFormat maps to Natural; this constructor sets the two fields directly
		// without that mapping, so they must be kept consistent here.
		super.setRequiredNumberFormat(eNumberFormat.Natural);
		this.rangesInputNumberFormat = eNumericalNumberFormat.Natural;
		this.currentValue = ""; //$NON-NLS-1$

		listRangeItems = new ArrayList<VEImageRangeItem>();
		this.stretchImageToFit = true;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getElementTypeName()
	 */
	@Override
	public String getElementTypeName() {
		return VEModelImage.ELEMENT_NAME;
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
		return true;
	}

	@Override
	public void NotifyDestroy() {

		// Fired before the list is cleared, so listeners can still read the range items while they
		// handle disposal.
		firePropertyChange(IMAGE_MODEL_DISPOSE, null, null);

		listRangeItems.clear();
		super.NotifyDestroy();
	}

	public ArrayList<VEImageRangeItem> getRangeItemsList() {
		return listRangeItems;
	}

	public eNumericalNumberFormat getRangeInputNumberFormat() {
		return rangesInputNumberFormat;
	}

	/**
	 * @return the stretchImageToFit
	 */
	public boolean getStretchImageToFit() {
		return stretchImageToFit;
	}

	/**
	 * The old list is cleared before it is replaced, so anyone still holding the old reference
	 * sees an empty list; the new list is kept as passed in, not copied.
	 */
	public void setRangeItemsList(ArrayList<VEImageRangeItem> newRangeItemsList) {
		listRangeItems.clear();
		listRangeItems = newRangeItemsList;
		firePropertyChange(RANGEVALUES_PROP, null, null);
	}

	public void setRangeInputNumberFormat(eNumericalNumberFormat rangeNumberFormat) {
		this.rangesInputNumberFormat = rangeNumberFormat;

		// In model of image range input box is also bound to required number format property and
		// is set accordingly to require range input number format. We depend on "Number format" property
		// for data conversion of data inputed in image range input box. This value passed on to both:
		// image range edit dialog and to model itself for storage of range data.
		//
		// Note that "Range input display format" combo has different number of values then typical number format
		// combo so additional conversion is needed here to get "Number format"

		// Old required number format value
		eNumberFormat oldRequiredFormat = getRequiredNumberFormat();

		// Number format for requested "Range input number format"
		eNumberFormat newRequiredFormat;

		// Float and Natural ranges map to the Natural number format and all integer-style formats
		// map to Decimal; an unknown value falls back to Natural.
		switch (rangesInputNumberFormat) {
		case Natural:
		case Float: // Special case for handling double values
			newRequiredFormat = eNumberFormat.Natural;
			break;
		case Decimal:
		case Hex:
		case Octal:
		case Binary:
		case Char:
			newRequiredFormat = eNumberFormat.Decimal;
			break;
		default:
			newRequiredFormat = eNumberFormat.Natural;
			break;

		}

		// Are we about to change it ?
		if (newRequiredFormat != oldRequiredFormat) {
			// Yes, so it should be fired to drop session data for that property
			setRequiredNumberFormat(newRequiredFormat);
		}

		// Always fired, even when the format is unchanged, so views refresh the range input
		// display.
		firePropertyChange(RANGEINPUTNUMBERFORMAT_PROP, null, null);
	}

	/**
	 * @return the numberRangesCasted
	 */
	public boolean getNumberRangesCastedForSession() {
		return numberRangesCastedForSession;
	}

	/**
	 * @param numberRangesCasted
	 *            the numberRangesCasted to set
	 */
	public void setNumberRangesCastedForSession(boolean numberRangesCasted) {
		this.numberRangesCastedForSession = numberRangesCasted;
	}

	public void notifyAllNumberRangesCasted() {
		firePropertyChange(RANGEVALUES_CASTCOMPLETE_PROP, null, null);
	}

	/**
	 * @param stretchToFit
	 *            the stretchToFit to set
	 */
	public void setStretchImageToFit(boolean stretchToFit) {
		boolean stretchToFitOld = this.stretchImageToFit;

		this.stretchImageToFit = stretchToFit;
		firePropertyChange(STRETCHIMAGESTOFIT_PROP, stretchToFitOld, stretchImageToFit);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertiesSave()
	 */
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		super.getPropertiesSave(listPropertiesAppend);
		// The generic number format is dropped because it is derived from the range input format
		// on load and is not stored for this element.
		listPropertiesAppend.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$

		listPropertiesAppend.add(new PropertyPair(STRETCHIMAGESTOFIT_PROP, String.valueOf(getStretchImageToFit())));
		listPropertiesAppend.add(new PropertyPair(RANGEINPUTNUMBERFORMAT_PROP, getRangeInputNumberFormat().name()));

		for (VEImageRangeItem rangeItem : getRangeItemsList()) {

			StringBuilder prop = new StringBuilder();
			// One property per range, as "start|type|end|path|custom", for example
			// "0|...|10|img.png|false"; the load side splits on "|" and expects exactly five
			// parts.
			prop.append((rangeItem.getStartValue()));
			prop.append("|"); //$NON-NLS-1$
			prop.append(rangeItem.getImageRangeType().name());
			prop.append("|"); //$NON-NLS-1$
			prop.append(rangeItem.getEndValue());
			prop.append("|"); //$NON-NLS-1$
			prop.append(rangeItem.getImagePathName());
			prop.append("|");//$NON-NLS-1$
			prop.append(String.valueOf(rangeItem.isCustomImage()));

			listPropertiesAppend.add(new PropertyPair(RANGEVALUES_PROP, prop.toString()));
		}
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#getPropertyKeys()
	 */
	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		super.getPropertyKeys(listPropertyKeys);
		listPropertyKeys.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$

		listPropertyKeys.add(new PropertyPair(STRETCHIMAGESTOFIT_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(RANGEINPUTNUMBERFORMAT_PROP, "")); //$NON-NLS-1$

		// The true flag marks this key as repeatable, since one entry is written per range item.
		listPropertyKeys.add(new PropertyPair(RANGEVALUES_PROP, "", true)); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement#setPropertiesLoad(com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList)
	 */
	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties) {
		// Removed before super loads, so the stored number format cannot override the one set from
		// the range input format below.
		listProperties.removeProperty("VEModelChildElement.numberFormat"); //$NON-NLS-1$ // Not needed it is made same as "RangeInputNumberFormat" loaded few lines later

		// Call super first so parent properties and children (if any) are loaded.
		super.setPropertiesLoad(listProperties);

		ArrayList<VEImageRangeItem> newRangeItemsList = new ArrayList<VEImageRangeItem>();

		for (PropertyPair prop : listProperties) {
			if (prop.getPropertyName().equals(STRETCHIMAGESTOFIT_PROP)) {
				if (!prop.getPropertyValue().isEmpty()) {
					boolean stretchImages = Boolean.parseBoolean(prop.getPropertyValue());
					setStretchImageToFit(stretchImages);
				}
			} else if (prop.getPropertyName().equals(RANGEINPUTNUMBERFORMAT_PROP)) {
				if (!prop.getPropertyValue().isEmpty()) {
					eNumericalNumberFormat numFormatInput = eNumericalNumberFormat.FromStringValue(prop.getPropertyValue());
					setRangeInputNumberFormat(numFormatInput);
				}
			} else if (prop.getPropertyName().equals(RANGEVALUES_PROP)) {
				ArrayList<String> listRangeItemProps = prop.getPropertyValues();
				if (listRangeItemProps.size() > 0) {
					for (String propRangeItem : listRangeItemProps) {
						String[] rangeItemParts = propRangeItem.split("\\|"); //$NON-NLS-1$
						// Entries that do not split into exactly five parts are skipped; a path or
						// value containing "|" would therefore drop its range.
						if (rangeItemParts.length == 5) {
							
							eImageRangeType rangeType = eImageRangeType.FromStringValue(rangeItemParts[1]);
							boolean customImage = Boolean.parseBoolean(rangeItemParts[4]);

							VEImageRangeItem rangeItem = new VEImageRangeItem(rangeItemParts[0], rangeType, rangeItemParts[2], rangeItemParts[3], customImage);
							newRangeItemsList.add(rangeItem);
						}
					}
				}
			}
		}

		// An empty result leaves the current range list untouched rather than clearing it.
		if (newRangeItemsList.size() > 0) {
			setRangeItemsList(newRangeItemsList);
		}
	}
}
