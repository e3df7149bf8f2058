/*
 * One filtering step, chained by CommonFilteredTextMenu over device input.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

public interface ITextMenuDevicesFilter {

	Object getFilteredDevices(Object input);

}
