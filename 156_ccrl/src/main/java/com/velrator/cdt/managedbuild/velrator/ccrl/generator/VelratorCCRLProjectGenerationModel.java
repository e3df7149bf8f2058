/*
 * Project generation model for the CC-RL tool chain, marked as a JAXB root element; the endian and
 * the library flag are stored through the base class.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.AbstractVelratorTCProjectGenerationModel;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public class VelratorCCRLProjectGenerationModel extends
		AbstractVelratorTCProjectGenerationModel {
	public VelratorCCRLProjectGenerationModel(IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian, boolean isLibProject) {
		super(defaultEndian);
		this.setLibProject(isLibProject);
	}
	/**
	 * JAXB requires a no-argument constructor to create instances.
	 */
	public VelratorCCRLProjectGenerationModel () {

	}
	
}
