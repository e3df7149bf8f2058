/*
 * Names a plain predicate over API descriptions; its single abstract method is test.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.apidescription.IApiDescription;

import java.util.function.Predicate;

@FunctionalInterface
public interface IApiDescriptionFilter<T extends IApiDescription> extends Predicate<T> 
{
    // Nothing extra to add.
}
