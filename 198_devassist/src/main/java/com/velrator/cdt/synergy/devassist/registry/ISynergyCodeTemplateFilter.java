/*
 * Joins the SSP version filter and code template filter contracts; both share the single test
 * method.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;

@FunctionalInterface
public interface ISynergyCodeTemplateFilter
extends ISspVersionFilter   <ISynergyCodeTemplate>, 
        ICodeTemplateFilter<ISynergyCodeTemplate>
{
    // Nothing extra to add.
}
