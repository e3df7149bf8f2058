/*
 * Mutable data for one solution template as read from a template file. Every list field starts
 * empty and is copied with List.copyOf on each set and get, so callers receive unmodifiable
 * snapshots and cannot change the entry through them. Strings and the memory distribution are
 * stored as given.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryDistribution;

import java.util.ArrayList;
import java.util.List;

public class SolutionTemplateEntry {

	private String fId;
	private String fVersion;
	/**
	 * Bar-separated text; SolutionTemplate uses its last part as the template name.
	 */
	private String fDisplay;
	private String fDescription;
	/**
	 * Version range strings, parsed later into SemVersionRange by SolutionTemplate.
	 */
	private List<String> fFspVersions = new ArrayList<>();
	private List<String> fBoards = new ArrayList<>();
	private List<String> fDevices = new ArrayList<>();
	private List<String> fRequiredCapabilities = new ArrayList<>();
	private List<String> fProvidedCapabilities = new ArrayList<>();
	/**
	 * Only the list is copied; the SolutionProjectInfo objects inside it are mutable and shared
	 * with every caller.
	 */
	private List<SolutionProjectInfo> fProjects = new ArrayList<>();
	/**
	 * Name or relative path, resolved by SolutionTemplate against the template file location.
	 */
	private String fSolutionFragment;
	private MemoryDistribution fMemoryDistribution;
	
	public String getId() {
		return fId;
	}

	public void setId(String id) {
		fId = id;
	}

	public String getVersion() {
		return fVersion;
	}

	public void setVersion(String version) {
		fVersion = version;
	}

	public String getDisplay() {
		return fDisplay;
	}

	public void setDisplay(String display) {
		fDisplay = display;
	}

	public String getDescription() {
		return fDescription;
	}

	public void setDescription(String description) {
		fDescription = description;
	}

	public List<String> getFspVersions() {
		return List.copyOf(fFspVersions);
	}

	public void setFspVersions(List<String> fspVersions) {
		// Like every list setter here, this rejects a null list or a null element with
		// NullPointerException.
		fFspVersions = List.copyOf(fspVersions);
	}

	public List<String> getBoards() {
		return List.copyOf(fBoards);
	}

	public void setBoards(List<String> boards) {
		fBoards = List.copyOf(boards);
	}

	public List<String> getDevices() {
		return List.copyOf(fDevices);
	}

	public void setDevices(List<String> devices) {
		fDevices = List.copyOf(devices);
	}

	public List<String> getRequiredCapabilities() {
		return List.copyOf(fRequiredCapabilities);
	}

	public void setRequiredCapabilities(List<String> requiredCapabilities) {
		fRequiredCapabilities = List.copyOf(requiredCapabilities);
	}

	public List<String> getProvidedCapabilities() {
		return List.copyOf(fProvidedCapabilities);
	}

	public void setProvidedCapabilities(List<String> providedCapabilities) {
		fProvidedCapabilities = List.copyOf(providedCapabilities);
	}

	public List<SolutionProjectInfo> getProjects() {
		return List.copyOf(fProjects);
	}

	public void setProjects(List<SolutionProjectInfo> projects) {
		fProjects = List.copyOf(projects);
	}

	public String getSolutionFragment() {
		return fSolutionFragment;
	}

	public void setSolutionFragment(String solutionFragment) {
		fSolutionFragment = solutionFragment;
	}

	public MemoryDistribution getMemoryDistribution() {
		return fMemoryDistribution;
	}
	
	public void setMemoryDistribution(MemoryDistribution memoryDistribution) {
		fMemoryDistribution = memoryDistribution;
	}

}
