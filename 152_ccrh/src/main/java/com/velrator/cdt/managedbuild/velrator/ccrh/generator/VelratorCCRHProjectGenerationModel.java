package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.AbstractVelratorTCProjectGenerationModel;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Velrator CCRH project generation model
 *
 */
@XmlRootElement
public class VelratorCCRHProjectGenerationModel extends AbstractVelratorTCProjectGenerationModel {

	/**
	 * Construction
	 *
	 * @param defaultEndian default endian of the project
	 * @param isLibProject whether the project is a library project
	 */
	public VelratorCCRHProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian,
			boolean isLibProject) {
		// Endian goes to the base; the library flag is then stored through its setter.
		super(defaultEndian);
		setLibProject(isLibProject);
	}

	public VelratorCCRHProjectGenerationModel() {
	}
}
