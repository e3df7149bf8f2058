/*
 * Predicate type for selecting calculator modes; it has one test method, so a lambda fits.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.tools.periph.calculator.provider.ICalculatorMode;

import java.util.function.Predicate;

@FunctionalInterface
public interface ICalculatorModeFilter<T extends ICalculatorMode> extends Predicate<T> {}
