package com.velrator.cdt.ddsc.projectwizard.model;

/**
 * One toolchain a project type offers: its id and the name shown to the user.
 */
public class ToolchainInfo {

	private final String id;
	private final String name;

	public ToolchainInfo(final String id, final String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
