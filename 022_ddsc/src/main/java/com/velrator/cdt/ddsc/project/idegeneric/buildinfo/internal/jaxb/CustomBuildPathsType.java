/*
 * JAXB binding for a list of custom build paths, each written as its own path element.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of paths, one path element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customBuildPathsType", propOrder = { "path" })
public class CustomBuildPathsType {

	protected List<String> path;

	// Creates the list lazily and returns it live, with no setter, so callers add paths by
	// changing the returned list.
	public List<String> getPath() {
		if (path == null) {
			path = new ArrayList<String>();
		}
		return this.path;
	}

}
