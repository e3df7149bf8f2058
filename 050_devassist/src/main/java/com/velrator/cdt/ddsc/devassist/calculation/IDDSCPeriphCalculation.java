/*
 * A calculator mode that also carries an id, a version and a version range, plus the device names
 * and module ids it is tied to.
 */
package com.velrator.cdt.ddsc.devassist.calculation;

import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;
import com.velrator.tools.periph.calculator.provider.ICalculatorMode;

import java.util.Set;

public interface IDDSCPeriphCalculation extends ICalculatorMode, IFspVersionRange {

	String getId();
	int getVersion();
	Set<String> getDeviceNames();
	Set<String> getModuleIds();
}
