/* Stand-in for the peripheral calculator (com.velrator.tools.periph.calculator.provider):
 * one output of a calculation, by its script variable. Only the members that are called. */
package com.velrator.tools.periph.calculator.provider;

public interface ICalculatorOutputValue {

	String getVarName();

	String getDisplay();

	String getDescription();
}
