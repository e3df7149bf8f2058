/*
 * Marks an API element as a function without adding any members.
 */
package com.velrator.cdt.synergy.devassist.apidescription;

public interface IFunction extends IApiElement {

}
