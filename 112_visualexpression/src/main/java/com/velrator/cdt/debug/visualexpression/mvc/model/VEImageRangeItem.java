package com.velrator.cdt.debug.visualexpression.mvc.model;

import java.math.BigDecimal;

/**
 * VEImageRangeItem class - used to define an image range item.
 */
public class VEImageRangeItem {

	// Variables
	private String startValue;
	/**
	 * Kept as typed by the user; parsing into numbers happens elsewhere and is stored in the
	 * casted fields.
	 */
	private String endValue;
	private String imagePathName;
	private boolean isCustomImage;
	private eImageRangeType rangeType;

	// Ranges (start value and associated end value) are stored in the related expression type.
	private BigDecimal startValueCastedToExpressionType;
	/**
	 * Null means not yet casted; getRangesAreCasted relies on this.
	 */
	private BigDecimal endValueCastedToExpressionType;
	
	// Methods
	/**
	 * Constructor.
	 *
	 * @param startValue start value to be set
	 * @param rangeType associated range type
	 * @param endValue end value as text as set by user
	 * @param imagePathName file containing related image
	 * @param isCustomImage whether related image is custom
	 *
	 */
	public  VEImageRangeItem( final String startValue, final eImageRangeType rangeType, final String endValue, final String imagePathName, boolean isCustomImage ) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.rangeType = rangeType;
		this.imagePathName = imagePathName;
		this.isCustomImage = isCustomImage;
		// Casted values always start empty, so callers must cast before comparing values against
		// the range.
		startValueCastedToExpressionType = null;
		endValueCastedToExpressionType = null;
	}
	
	/**
	 * Gets range start value.
	 *
	 * @return range start value as text as set by user
	 *
	 */
	public String getStartValue() {
		return this.startValue;
	}

	/**
	 * Gets range end value.
	 *
	 * @return range end value as text as set by user
	 *
	 */
	public String getEndValue() {
		return this.endValue;
	}

	/**
	 * Gets range type.
	 *
	 * @return range type
	 *
	 */
	public eImageRangeType getImageRangeType() {
		return this.rangeType;
	}

	/**
	 * Gets range related image.
	 *
	 * @return file containing related image
	 *
	 */
	public  String getImagePathName() {
		return this.imagePathName;
	}

	/**
	 * Gets whether range related image is custom.
	 *
	 * @return whether range related image is custom
	 *
	 */
	public  boolean isCustomImage() {
		return this.isCustomImage;
	}

	/**
	 * Gets start value as BigDecimal casted to related expression type.
	 *
	 * @return start value casted to related expression type 
	 *
	 */
	public BigDecimal getCastedStartValue() {
		return this.startValueCastedToExpressionType;
	}

	/**
	 * Gets end value as BigDecimal casted to related expression type.
	 *
	 * @return end value casted to related expression type 
	 *
	 */
	public BigDecimal getCastedEndValue() {
		return this.endValueCastedToExpressionType;
	}
	
	/**
	 * Stores start value as BigDecimal casted to related expression type.
	 *
	 * @param startValueCasted start value as BigDecimal casted to related expression type to be stored 
	 *
	 */
	public void setCastedStartValue( final BigDecimal startValueCasted ) {
		this.startValueCastedToExpressionType = startValueCasted;
	}

	/**
	 * Stores end value as BigDecimal casted to related expression type.
	 *
	 * @param endValueCasted end value as BigDecimal casted to related expression type to be stored 
	 *
	 */
	public void setCastedEndValue( final BigDecimal endValueCasted ) {
		this.endValueCastedToExpressionType = endValueCasted;
	}
	
	/**
	 * Gets whether values of range have been previously casted to related expression type. 
	 *
	 * @return whether values of range have been previously casted to related expression type
	 *
	 */
	public boolean getRangesAreCasted() {
		// The end value is always required; for non-To types the start value is never checked and
		// may stay null.
		boolean casted = (this.endValueCastedToExpressionType != null);
		if (casted) {
			// If range type is TO, then check also start value
			if (getImageRangeType() == eImageRangeType.To) {
				// A To range needs both bounds, so it counts as casted only when the start is also
				// set.
				casted = (this.startValueCastedToExpressionType != null);
			}
		}
		return casted;
	}

	/**
	 * Clears stored casted values. 
	 *
	 */
	public void clearCastedValues() {
		// Call when the expression type changes so that getRangesAreCasted reports false and the
		// values are cast again.
		this.startValueCastedToExpressionType = null;
		this.endValueCastedToExpressionType = null;
	}
	
}
