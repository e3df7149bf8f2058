/*
 * Keeps a lazily created shared store of loaded function profile data and column header strings;
 * the getters return the stored lists themselves, so callers change them in place.
 */
package com.velrator.cdt.debug.profile.model;

import com.velrator.cdt.debug.adm.FunctionProfileData;

import java.util.ArrayList;
import java.util.List;

public class LoadedDataProfileModel {

	private static LoadedDataProfileModel instance;

	private List<FunctionProfileData> loadedFunctions;

	private ArrayList<String> columnHeaders = new ArrayList<>();

	public LoadedDataProfileModel() {
		this.loadedFunctions = new ArrayList<>();
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards;
	 * objects made with the public constructor are separate from it.
	 */
	public static LoadedDataProfileModel getInstance() {
		if (instance == null) {
			instance = new LoadedDataProfileModel();
		}
		return instance;
	}

	public List<FunctionProfileData> getLoadedFunctions() {
		return loadedFunctions;
	}

	public void removeColumnHeaders() {
	}

	/**
	 * Empties only the loaded function list; the column headers are left as they are.
	 */
	public void clearFunctionDataMap() {
		this.loadedFunctions.clear();
	}

	public ArrayList<String> getColumnHeaders() {
		return this.columnHeaders;
	}

}
