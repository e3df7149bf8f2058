package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;

import java.util.List;

/**
 * Project type data.
 *
 */
public interface IIdeProjectType extends IIdeProjectTypeInfo {

	/**
	 * Gets the name of the project type.
	 *
	 * @return The name
	 */
	String getName();

	/**
	 * Gets the ID of the project type.
	 *
	 * @return The ID
	 */
	String getId();

	/**
	 * Gets whether this is the default project type.
	 *
	 * @return default
	 */
	boolean isDefault();

	/**
	 * Gets the file types.
	 *
	 * @return File types
	 */
	List<IIdeProjectFileType> getFileTypes();

}
