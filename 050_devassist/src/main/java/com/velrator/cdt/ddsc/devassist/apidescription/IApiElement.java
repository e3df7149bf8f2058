/*
 * Identity, display text and description shared by API elements such as functions.
 */
package com.velrator.cdt.ddsc.devassist.apidescription;

public interface IApiElement {

	String getId();

	String getText();
	
	String getDescription();
}
