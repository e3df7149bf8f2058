package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * JAXB finds this registry through the package and needs a public no-argument constructor to
	 * create it.
	 */
	public ObjectFactory() {
	}

	/**
	 * Each factory method returns a fresh, empty instance; fields stay null or default until
	 * unmarshalling or setters fill them.
	 */
	public IarProjectConnection createIarProjectConnection() {
		return new IarProjectConnection();
	}

	public DeviceType createDeviceType() {
		return new DeviceType();
	}

	public IncludePathType createIncludePathType() {
		return new IncludePathType();
	}

	public DefinesType createDefinesType() {
		return new DefinesType();
	}

	public LinkerFileType createLinkerFileType() {
		return new LinkerFileType();
	}

	public BuildActionType createBuildActionType() {
		return new BuildActionType();
	}

	public ExtraOptionsType createExtraOptionsType() {
		return new ExtraOptionsType();
	}

	public HeapsType createHeapsType() {
		return new HeapsType();
	}

	public StacksType createStacksType() {
		return new StacksType();
	}

	public ProgramEntryType createProgramEntryType() {
		return new ProgramEntryType();
	}

	public FpuType createFpuType() {
		return new FpuType();
	}

	public CustomBuildToolsType createCustomBuildToolsType() {
		return new CustomBuildToolsType();
	}

	public CustomArgVarsType createCustomArgVarsType() {
		return new CustomArgVarsType();
	}

	public LinkerMapFileType createLinkerMapFileType() {
		return new LinkerMapFileType();
	}

	public LinkerLogFileType createLinkerLogFileType() {
		return new LinkerLogFileType();
	}

	/**
	 * Files is a nested class of IarProjectConnection, so its factory name joins both names.
	 */
	public IarProjectConnection.Files createIarProjectConnectionFiles() {
		return new IarProjectConnection.Files();
	}

	public CustomBuildPathsType createCustomBuildPathsType() {
		return new CustomBuildPathsType();
	}

	public CustomBuildToolType createCustomBuildToolType() {
		return new CustomBuildToolType();
	}

	public ArgsType createArgsType() {
		return new ArgsType();
	}

	public ArgVarType createArgVarType() {
		return new ArgVarType();
	}

	public ArgVarGroupType createArgVarGroupType() {
		return new ArgVarGroupType();
	}

	public HeapAndStackType createHeapAndStackType() {
		return new HeapAndStackType();
	}

	public FilePathType createFilePathType() {
		return new FilePathType();
	}

	public GroupType createGroupType() {
		return new GroupType();
	}


}
