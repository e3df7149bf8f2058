/*
 * Extends the project generation model with boolean flags for library builds. Two pairs are
 * current: whether library source is optimized and whether the library type P build is used. Five
 * more getter and setter pairs for individual library groups are all marked deprecated, so new
 * code should rely only on the first two pairs.
 */
package com.velrator.cdt.managedbuild.gcc.core.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

public interface IManagedBuildLibraryProjectGenerationModel extends IManagedBuildProjectGenerationModel {

	public boolean getLibrarySourceOptimized();
	
	public void setLibrarySourceOptimized(boolean optimized);
	
	public boolean getLibraryTypePBuild();
	
	public void setLibraryTypePBuild(boolean pBuild);
	
	@Deprecated
	public boolean getCType();
	
	@Deprecated
	public void setCType(boolean cType);
	
	@Deprecated
	public boolean getMath();
	
	@Deprecated
	public void setMath(boolean math);
	
	@Deprecated
	public boolean getStdio();
	
	@Deprecated
	public void setStdio(boolean stdio);
	
	@Deprecated
	public boolean getStdlib();
	
	@Deprecated
	public void setStdlib(boolean stdlib);
	
	@Deprecated
	public boolean getString();
	
	@Deprecated
	public void setString(boolean string);
}
