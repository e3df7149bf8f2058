/* Stand-in for the peripheral calculator (com.velrator.tools.periph.calculator.provider):
 * one input of a calculation, by its script variable. Only the members that are called. */
package com.velrator.tools.periph.calculator.provider;

public interface ICalculatorInputValue {

	String getVarName();

	String getDisplay();

	String getDescription();

	String getInitialValue();

	boolean isHidden();
}
