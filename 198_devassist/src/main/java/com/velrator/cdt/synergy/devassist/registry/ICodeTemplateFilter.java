/*
 * Names a plain predicate over code templates; its single abstract method is test.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.codetemplate.ICodeTemplate;

import java.util.function.Predicate;

@FunctionalInterface
public interface ICodeTemplateFilter<T extends ICodeTemplate> extends Predicate<T> 
{
    // Nothing extra to add.
}
