/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinReport): one row of the pin report: the attributes of one pin setting, by column. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPinReport {
	/**
	 * The columns of a row, in report order: without the engine a row is one configSetting element
	 * of a pincfg, and its columns are that element's attributes of these names.
	 */
	static String[] getAllColumns() {
		return new String[] { "id", "value" }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	String getFieldValue(String column);
}
