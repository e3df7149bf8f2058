/*
 * Joins the SSP version filter and API description filter contracts; both share test, so it stays
 * functional.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;

@FunctionalInterface
public interface ISynergyApiDescriptionFilter 
extends ISspVersionFilter    <ISynergyApiDescription>, 
        IApiDescriptionFilter<ISynergyApiDescription>
{
    // Nothing extra to add.
}
