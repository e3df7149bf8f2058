package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Class to represent each filter in Filter Manager Filter class
 * 
 * 
 * 
 */
public class FilterObject {

	private static final String DEFAULT_DATA = "0";

	public enum FilterObjectType {
		/**
		 * Radix used to parse start and end data; STRING uses 0, which means the value is not
		 * parsed.
		 */
		HEX(16), INT(10), STRING(0);

		private int radix;

		FilterObjectType(final int radix) {
			this.radix = radix;
		}

		public int getRadix() {
			return this.radix;
		}

	};

	private String columnName;

	private ITraceData.ITraceColumnInfo traceColumnInfo;

	private Composite columnComposite;
	private List<String> filterStrings;
	private int columnIndex;
	private int option;
	/**
	 * Start and end default to "0" so that parseData always has input.
	 */
	private String startData = DEFAULT_DATA;
	private String endData = DEFAULT_DATA;
	private long mask;
	private int groupID;
	private String data;
	private boolean exclude;
	private boolean range;

	private ITraceData.TargetTraceAttribute attribute;

	private FilterObjectType type;

	private boolean valid;

	/**
	 * Constructor
	 * 
	 * @param columnInfo
	 * @param index
	 */
	public FilterObject(final ITraceData.ITraceColumnInfo columnInfo, final int index) {
		this.traceColumnInfo = columnInfo;
		attribute = columnInfo.getAttribute();
		assignFilterObjectType(attribute);
		this.columnName = columnInfo.getColumnName();
		this.columnIndex = index;
		filterStrings = new ArrayList<>();
		valid = true;

	}

	private void assignFilterObjectType(final ITraceData.TargetTraceAttribute attribute) {
		// Only the trace cycle column is parsed as decimal; every other attribute is hex.
		if (attribute == ITraceData.TargetTraceAttribute.TA_TRACE_CYCLE) {
			type = FilterObjectType.INT;
		} else {
			type = FilterObjectType.HEX;
		}

	}

	/**
	 * This constructor leaves traceColumnInfo and attribute null.
	 */
	public FilterObject(final String name, final int index,
			final FilterObjectType type) {
		this.columnName = name;
		this.columnIndex = index;
		filterStrings = new ArrayList<>();
		this.type = type;
		valid = true;
	}

	/**
	 * Add the custom edit area composite corresponding to a particular column
	 * field to be filtered
	 * 
	 * @param composite
	 *            Custom Edit area composite
	 */
	public void setComposite(final Composite composite) {
		this.columnComposite = composite;

	}

	/**
	 * Gets the Custom Edit area composite corresponding to a particular column
	 * field
	 * 
	 * @return
	 */
	public Composite getComposite() {

		return columnComposite;
	}

	/**
	 * Gets the column name
	 * 
	 * @return
	 */
	public String getColumnName() {

		return columnName;
	}

	public ITraceData.ITraceColumnInfo getTraceColumnInfo() {
		return traceColumnInfo;
	}

	/**
	 * Gets a list of display strings corresponding to a column in a Filter
	 * 
	 * @return {@link List} of {@link String}
	 */
	public List<String> getFilterStrings() {
		return filterStrings;
	}

	/**
	 * Gets the filter option corresponding to a column in a Filter
	 * 
	 * @return option corresponding to a column in a Filter
	 */
	public int isObjectFiltered() {

		// Returns the same value as getOption.
		return option;
	}

	/**
	 * Gets column index
	 * 
	 * @return
	 */
	public int getColumnIndex() {

		return columnIndex;
	}

	/**
	 * Sets the filter option corresponding to a column in a Filter
	 * 
	 * @param option
	 *            filter option corresponding to a column
	 */
	public void setOption(final int option) {
		this.option = option;
	}

	/**
	 * 
	 * @return option corresponding to a column in a Filter
	 */
	public int getOption() {
		return option;

	}

	/**
	 * 
	 * @return End data corresponding to a column in a Filter
	 */
	public long getEndData() {
		// Throws NumberFormatException if the text is not valid in the type's radix.
		return parseData(endData);
	}

	/**
	 * 
	 * @return End data corresponding to a column in a Filter
	 */
	public String getEndDataDisplay() {
		return endData;
	}

	/**
	 * 
	 * @param endData
	 *            End data corresponding to a column in a Filter
	 */
	public void setEndData(final String endData) {
		this.endData = endData;

	}

	/**
	 * 
	 * @return Mask value corresponding to a column in a Filter
	 */
	public long getMask() {
		return mask;
	}

	/**
	 * 
	 * @param mask
	 *            Mask value corresponding to a column in a Filter
	 */
	public void setMask(final long mask) {
		this.mask = mask;

	}

	/**
	 * 
	 * @return Group ID of the column in filter
	 */
	public int getGroupID() {
		return groupID;
	}

	/**
	 * 
	 * @param groupID
	 *            Group ID of the column in a Filter
	 */
	public void setGroupID(final int groupID) {
		this.groupID = groupID;

	}

	/**
	 * 
	 * @return data corresponding to a column in a range Filter
	 */
	public String getData() {
		return data;
	}

	/**
	 * 
	 * @param data
	 *            data corresponding to a column in range Filter
	 */
	public void setData(final String data) {
		this.data = data;

	}

	/**
	 * 
	 * @return Flag to indicate if a column in Filter is Excluded
	 */
	public boolean isExclude() {
		return exclude;
	}

	/**
	 * 
	 * @param exclude
	 *            boolean to indicate if a column in Filter is Excluded
	 */
	public void setExclude(final boolean exclude) {
		this.exclude = exclude;

	}

	/**
	 * 
	 * @param range
	 *            Flag to indicate if a Filter is Range or Equals
	 */
	public void setRange(final boolean range) {
		this.range = range;
	}

	/**
	 * 
	 * @return Flag to indicate if a Filter is Range or Equals
	 */
	public boolean isRange() {
		return range;

	}

	public long getStartData() {
		return parseData(startData);
	}

	public String getStartDataDisplay() {
		return startData;
	}

	/**
	 * 
	 * @param startData
	 *            Start data corresponding to a row in a Filter
	 */
	public void setStartData(final String startData) {
		this.startData = startData;
	}

	public ITraceData.TargetTraceAttribute getAttribute() {
		return attribute;
	}

	/**
	 * This method returns FilterObjectType - HEX, INT or STRING
	 * 
	 * @return FilterObjectType - HEX, INT or STRING
	 */
	public FilterObjectType getType() {
		return type;
	}

	/**
	 * This method returns true if filter is valid else it returns false
	 * 
	 * @return true if filter is valid else false
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * This method set filter to valid or not
	 * 
	 * @param valid
	 *            true or false
	 */
	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	private long parseData(String data) {
		long result = 0;
		if (getType() == FilterObjectType.HEX) {
			// Removes a "0x", "+0x" or "-0x" prefix but keeps the sign, for example "-0x10"
			// becomes -16.
			if (data.startsWith("0x")) {
				data = data.substring(2);
			} else if (data.startsWith("+0x")) {
				data = data.substring(3);
			} else if (data.startsWith("-0x")) {
				data = "-" + data.substring(3);
			}
		}
		// STRING filters always parse to 0.
		if (this.type.getRadix() != 0) {
			result = Long.parseLong(data, this.type.getRadix());
		}
		return result;
	}
}
