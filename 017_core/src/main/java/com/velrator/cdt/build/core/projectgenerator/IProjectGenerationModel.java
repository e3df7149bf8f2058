package com.velrator.cdt.build.core.projectgenerator;

import com.velrator.cdt.build.boards.IBoard;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This holds the settings that drive the project generation.
 */
public interface IProjectGenerationModel {
	
	public String getProjectName();

	public void setProjectName(String projectName);

	public boolean isCppProject();
	
	public void setCppProject(boolean isCppProject);
	
	public IPGDevice getDevice();
	
	public void setDevice(IPGDevice device);
	
	/**
	 * The default is no board, and the default setter ignores the value it is given.
	 */
	public default IBoard getBoard() {
		return null;
	}
	
	public default void setBoard(IBoard board) {
	}
	
	public String getProjectType();
	
	public void setProjectType(@Nullable String projectType);
	
	/**
	 * Is this an existing project, or is project generation based on a wizard
	 * 
	 * @return true for an existing project
	 */
	public boolean isExistingProject();
}
