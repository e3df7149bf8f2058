/*
 * Joins FSP version filtering and API description filtering; both inherit the same test method, so
 * lambdas still fit.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;

@FunctionalInterface
public interface IDDSCApiDescriptionFilter extends IFspVersionFilter<IDDSCApiDescription>, IApiDescriptionFilter<IDDSCApiDescription> {}
