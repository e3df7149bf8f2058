/*
 * Joins FSP version filtering and calculator mode filtering for peripheral calculations;
 * PeriphCalculationFilter implements it.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;

@FunctionalInterface
public interface IDDSCPeriphCalculationFilter extends IFspVersionFilter<IDDSCPeriphCalculation>, ICalculatorModeFilter<IDDSCPeriphCalculation> {}
