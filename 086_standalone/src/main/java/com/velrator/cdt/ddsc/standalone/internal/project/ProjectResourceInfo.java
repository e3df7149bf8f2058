/*
 * Builds the in-memory description of a standalone project from a projectresourceinfo.xml file.
 * The constructor creates an empty root container and then parses the file at once. During
 * parsing, the parser calls back into the public setters and addProjectMember to fill in the
 * workspace location, the project name and location, and one member per file entry. If parsing
 * throws a CoreException or SAXException, every field is reset and the error is logged, not
 * thrown. A null or absent file leaves the empty root and null paths.
 */
package com.velrator.cdt.ddsc.standalone.internal.project;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource.StandaloneDDSCContainer;
import com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource.StandaloneDDSCResourceUtils;
import com.velrator.cdt.ddsc.project.standalone.IProjectResourceInfo;
import com.velrator.cdt.ddsc.standalone.internal.Activator;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.xml.sax.SAXException;

/**
 * ProjectResourceInfo which defines what makes up a standalone DDSC project
 */
public class ProjectResourceInfo implements IProjectResourceInfo {

	/** Filename of schema for projectresourceinfo.xml */
	private static final String PROJECTRESOURCEINFO_XML_SCHEMA =
			"platform:/plugin/com.velrator.cdt.ddsc.standalone/schemas/projectresourceinfo.xsd"; //$NON-NLS-1$

	/** Project members */
	private StandaloneDDSCContainer projectMembers = null;

	/** Project name */
	private String projectName = null;

	/** Project location path */
	private IPath projectLocation = null;

	/** Workspace location path */
	private IPath workspaceLocation = null;

	/** Handle to file projectresourceinfo.xml */
	private File fileProjectResourceInfo;

	/**
	 * Constructor
	 * 
	 * @param fileProjectResource
	 */
	public ProjectResourceInfo(File fileProjectResource) throws CoreException {

		this.fileProjectResourceInfo = fileProjectResource;
		// The root must exist before parsing, because addProjectMember adds entries into it during
		// the parse.
		this.projectMembers = StandaloneDDSCResourceUtils.createContainerRoot();

		parseProjectResourceInfo();
	}

	@Override
	public IDDSCContainer getProjectMembers() {
		return this.projectMembers;
	}

	@Override
	public IPath getProjectLocation() {
		return this.projectLocation;
	}

	@Override
	public IPath getWorkspaceLocation() {
		return this.workspaceLocation;
	}

	public void setProjectName(String name) {
		this.projectName = name;
	}

	public void setProjectLocation(IPath pathLocation) {
		this.projectLocation = pathLocation;
	}

	public void setWorkspaceLocation(IPath pathLocation) {
		this.workspaceLocation = pathLocation;
	}

	public void addProjectMember(StringFilePair projectMemberPair) {
		// Creates a resource under the root container for the display-path and file pair; the
		// parser calls this once for each file element it reads.
		StandaloneDDSCResourceUtils.createProjectResourceFromResourcePair(projectMembers, projectMemberPair);
	}

	/**
	 * Parse project resource info file
	 */
	private void parseProjectResourceInfo() {

		// A missing file is not treated as an error: the object keeps its empty root and its null
		// paths.
		if ((fileProjectResourceInfo != null) && fileProjectResourceInfo.exists()) {
			try {
				ProjectResourceInfoParse parser = new ProjectResourceInfoParse(this);
				// Passing the schema URL makes the parser validate the whole document before any
				// setter or addProjectMember callback runs.
				parser.load(fileProjectResourceInfo, PROJECTRESOURCEINFO_XML_SCHEMA);
			} catch (CoreException | SAXException e) {

				// problem with config data so revert to nothing
				this.projectMembers = StandaloneDDSCResourceUtils.createContainerRoot();
				// Members, name and paths set before the failure are all discarded, so callers
				// never see a half-filled project.
				setProjectName(null);
				setProjectLocation(null);
				setWorkspaceLocation(null);

				Activator.logError("Error parsing project resource info file: " + e.getLocalizedMessage()); //$NON-NLS-1$
			}
		}
	}
}
