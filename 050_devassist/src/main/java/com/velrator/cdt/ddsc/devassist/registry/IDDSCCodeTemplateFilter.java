/*
 * Joins FSP version filtering and code template filtering into one predicate over
 * IDDSCCodeTemplate.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;

@FunctionalInterface
public interface IDDSCCodeTemplateFilter extends IFspVersionFilter<IDDSCCodeTemplate>, ICodeTemplateFilter<IDDSCCodeTemplate> {}
