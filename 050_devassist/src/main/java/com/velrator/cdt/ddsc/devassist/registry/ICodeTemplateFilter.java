/*
 * Predicate type for selecting code templates; it is functional, so a lambda can implement it.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.codetemplate.ICodeTemplate;

import java.util.function.Predicate;

@FunctionalInterface
public interface ICodeTemplateFilter<T extends ICodeTemplate> extends Predicate<T> {}
