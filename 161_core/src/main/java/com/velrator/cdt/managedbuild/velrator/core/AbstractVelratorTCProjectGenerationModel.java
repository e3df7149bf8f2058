/*
 * Holds the settings a project wizard collects for a toolchain project: a library-project flag, a
 * per-page store of arbitrary objects, and a string map of option defaults that JAXB writes under
 * an "optionsDefault" wrapper. All three constructors create the defaults map, so putValue works
 * on any new instance.
 */
package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public abstract class AbstractVelratorTCProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel {

	private boolean isLibProject;
	// Save value in each page in project wizard
	private Map<String, Object> storeValuePage = new HashMap<>();

	@XmlElementWrapper(name = "optionsDefault")
	private Map<String, String> values;

	public Map<String, String> getValues() {
		return this.values;
	}

	/**
	 * Calling this again replaces the map and drops every default stored so far.
	 */
	protected void initValueStore() {
		values = new HashMap<String, String>();
	}

	/**
	 * A repeated key keeps only the newest value.
	 */
	public void putValue(String key, String value) {
		values.put(key, value);
	}

	/****
	 * CONSTRUCTORS
	 */
	public AbstractVelratorTCProjectGenerationModel() {
		super();
		initValueStore();
	}

	protected AbstractVelratorTCProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
		super(defaultEndian);
		initValueStore();
	}

	public AbstractVelratorTCProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian, boolean isLibProject) {
		super(defaultEndian);
		this.setLibProject(isLibProject);
		initValueStore();
	}

	/**
	 * @return the storeValuePage
	 */
	public Map<String, Object> getStoreValuePage() {
		// Returns the live map, so a caller's edits change this model directly.
		return storeValuePage;
	}

	public void setLibProject(boolean isLibProject) {
		this.isLibProject = isLibProject;
	}

	public boolean isLibProject() {
		return isLibProject;
	}

	/**
	 * A repeated key replaces the earlier object.
	 */
	public void inputStoreValuePage(String key, Object object) {
		storeValuePage.put(key, object);
	}

}
