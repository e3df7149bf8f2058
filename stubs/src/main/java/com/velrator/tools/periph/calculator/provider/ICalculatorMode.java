/* Stand-in for the peripheral calculator (com.velrator.tools.periph.calculator.provider):
 * one calculation that the calculator offers: its inputs, outputs and the script that computes
 * them. Only the members that are called. */
package com.velrator.tools.periph.calculator.provider;

import java.util.List;

public interface ICalculatorMode {

	String getDisplay();

	String getDescription();

	List<ICalculatorInputValue> getInputs();

	List<ICalculatorOutputValue> getOutputs();

	String getScript();
}
