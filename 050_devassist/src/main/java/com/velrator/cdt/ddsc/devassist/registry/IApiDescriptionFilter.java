/*
 * Marker type for predicates that select API descriptions; a lambda can implement it.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IApiDescription;

import java.util.function.Predicate;

@FunctionalInterface
public interface IApiDescriptionFilter<T extends IApiDescription> extends Predicate<T> {}
