/*
 * Mutable holder for one member project of a solution template: its name, core number, template,
 * and the configuration fragment that SolutionTemplate resolves against the template file.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

public class SolutionProjectInfo {

	private String fName;
	/**
	 * Stays 0 until setCore is called.
	 */
	private int fCore;
	private String fTemplate;
	private String fConfigurationFragment;

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public int getCore() {
		return fCore;
	}

	public void setCore(int core) {
		fCore = core;
	}
	
	public String getTemplate() {
		return fTemplate;
	}
	
	public void setTemplate(String template) {
		fTemplate = template;
	}
	
	public String getConfigurationFragment() {
		return fConfigurationFragment;
	}
	
	public void setConfigurationFragment(String configurationFragment) {
		fConfigurationFragment = configurationFragment;
	}

}
