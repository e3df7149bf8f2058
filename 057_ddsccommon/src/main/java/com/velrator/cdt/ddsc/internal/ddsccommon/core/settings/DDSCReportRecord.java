package com.velrator.cdt.ddsc.internal.ddsccommon.core.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal representation of a form record that is descriptive in nature
 * (such as non-editable data in a report).
 */
public class DDSCReportRecord {

	/** Textual representation of this form record. */
	private StringBuffer fValue = new StringBuffer();

	/** Child records that follow this form record. */
	private List<DDSCReportRecord> fChildRecords = new ArrayList<>();

	/**
	 * Initialize a 'blank' form record. Components will append to this default
	 * record with {@link #append(String)}.
	 */
	private DDSCReportRecord() {
		super();
	}

	/**
	 * Create a new root form record with already provided initial value.
	 *
	 * @param value
	 *            the initial value of the created form record.
	 * @return the created root form record, which has no parent.
	 */
	public static DDSCReportRecord createRoot(String value) {

		DDSCReportRecord root = new DDSCReportRecord();
		root.append(value);

		return root;
	} // end createRoot()

	/**
	 * Create a new empty form record as a child of the current form record. This
	 * created record is expected to be filled with content by
	 * {@link #append(String)}.
	 *
	 * @return the created form record, which is a child of the current form
	 *         record.
	 */
	public DDSCReportRecord createRecord() {

		DDSCReportRecord child = new DDSCReportRecord();
		// The child is attached before it is returned, so text appended to it later still shows up
		// in this tree.
		fChildRecords.add(child);

		return child;
	} // end createRecord()

	/**
	 * Create a new form record with already provided initial value.
	 *
	 * @param value
	 *            the initial value of the created form record.
	 * @return the created form record, which is a child of the current form
	 *         record.
	 */
	public DDSCReportRecord createRecord(String value) {

		DDSCReportRecord record = createRecord();
		record.append(value);

		return record;
	} // end createRecord()

	/**
	 * Appends the given string to this record value.
	 *
	 * @param data
	 *            the string to append.
	 */
	public void append(String data) {

		// StringBuffer.append stores a null argument as the text "null".
		fValue.append(data);
	} // end append()

	/**
	 * Convenience method accessor to provide the previously set value of this form
	 * record.
	 *
	 * @return a textual representation of this form record.
	 */
	public String getValue() {

		return fValue.toString();
	} // end getValue()

	/**
	 * Get the form child records.
	 *
	 * @return ordered list of description form records that immediately follow this
	 *         one that should be further nested.
	 */
	public List<DDSCReportRecord> getChildRecords() {
		// Returns the live list, so changes made by callers change the tree.
		return fChildRecords;
	} // end getChildRecords()

} // end class DDSCReportRecord
