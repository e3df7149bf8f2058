package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="version" use="required" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}versionNumberType" />
 *       <attribute name="name" use="required" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}iarIdentityType" />
 *       <attribute name="oneShot" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "iarProjectConnection")
public class IarProjectConnection {

    // The empty propOrder maps these children to xs:all, so they may come in any order and each
    // appears at most once. Any child left null is omitted when marshalling.
    protected DeviceType device;
    protected IncludePathType includePath;
    protected DefinesType defines;
    // Assembler include paths are kept apart from the C include paths above.
    protected IncludePathType asmIncludePath;
    // Assembler defines are kept apart from the C defines.
    protected DefinesType asmDefines;
    protected LinkerFileType linkerFile;
    protected BuildActionType preBuild;
    protected BuildActionType postBuild;
    // Compiler extra options, separate from the linker options in the next field.
    protected ExtraOptionsType extraOptions;
    protected ExtraOptionsType linkerExtraOptions;
    protected HeapsType heaps;
    protected StacksType stacks;
    protected ProgramEntryType programEntryPoint;
    protected FpuType fpu;
    protected CustomBuildToolsType customBuildTools;
    protected CustomArgVarsType customArgVars;
    protected LinkerMapFileType linkerMapFile;
    protected LinkerLogFileType linkerLogFile;
    // The file tree under the root; null means no files element is written.
    protected IarProjectConnection.Files files;
    // required affects only schema generation, so an unmarshalled file may still leave this null.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A Boolean wrapper, null when the attribute is absent.
    @XmlAttribute(name = "oneShot")
    protected Boolean oneShot;

    /**
     * Gets the value of the device property.
     * 
     * @return
     *     possible object is
     *     {@link DeviceType }
     *     
     */
    public DeviceType getDevice() {
        return device;
    }

    /**
     * Sets the value of the device property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeviceType }
     *     
     */
    public void setDevice(DeviceType value) {
        this.device = value;
    }

    /**
     * Gets the value of the includePath property.
     * 
     * @return
     *     possible object is
     *     {@link IncludePathType }
     *     
     */
    public IncludePathType getIncludePath() {
        return includePath;
    }

    /**
     * Sets the value of the includePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link IncludePathType }
     *     
     */
    public void setIncludePath(IncludePathType value) {
        this.includePath = value;
    }

    /**
     * Gets the value of the defines property.
     * 
     * @return
     *     possible object is
     *     {@link DefinesType }
     *     
     */
    public DefinesType getDefines() {
        return defines;
    }

    /**
     * Sets the value of the defines property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinesType }
     *     
     */
    public void setDefines(DefinesType value) {
        this.defines = value;
    }

    /**
     * Gets the value of the asmIncludePath property.
     * 
     * @return
     *     possible object is
     *     {@link IncludePathType }
     *     
     */
    public IncludePathType getAsmIncludePath() {
        return asmIncludePath;
    }

    /**
     * Sets the value of the asmIncludePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link IncludePathType }
     *     
     */
    public void setAsmIncludePath(IncludePathType value) {
        this.asmIncludePath = value;
    }

    /**
     * Gets the value of the asmDefines property.
     * 
     * @return
     *     possible object is
     *     {@link DefinesType }
     *     
     */
    public DefinesType getAsmDefines() {
        return asmDefines;
    }

    /**
     * Sets the value of the asmDefines property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinesType }
     *     
     */
    public void setAsmDefines(DefinesType value) {
        this.asmDefines = value;
    }

    /**
     * Gets the value of the linkerFile property.
     * 
     * @return
     *     possible object is
     *     {@link LinkerFileType }
     *     
     */
    public LinkerFileType getLinkerFile() {
        return linkerFile;
    }

    /**
     * Sets the value of the linkerFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link LinkerFileType }
     *     
     */
    public void setLinkerFile(LinkerFileType value) {
        this.linkerFile = value;
    }

    /**
     * Gets the value of the preBuild property.
     * 
     * @return
     *     possible object is
     *     {@link BuildActionType }
     *     
     */
    public BuildActionType getPreBuild() {
        return preBuild;
    }

    /**
     * Sets the value of the preBuild property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuildActionType }
     *     
     */
    public void setPreBuild(BuildActionType value) {
        this.preBuild = value;
    }

    /**
     * Gets the value of the postBuild property.
     * 
     * @return
     *     possible object is
     *     {@link BuildActionType }
     *     
     */
    public BuildActionType getPostBuild() {
        return postBuild;
    }

    /**
     * Sets the value of the postBuild property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuildActionType }
     *     
     */
    public void setPostBuild(BuildActionType value) {
        this.postBuild = value;
    }

    /**
     * Gets the value of the extraOptions property.
     * 
     * @return
     *     possible object is
     *     {@link ExtraOptionsType }
     *     
     */
    public ExtraOptionsType getExtraOptions() {
        return extraOptions;
    }

    /**
     * Sets the value of the extraOptions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtraOptionsType }
     *     
     */
    public void setExtraOptions(ExtraOptionsType value) {
        this.extraOptions = value;
    }

    /**
     * Gets the value of the linkerExtraOptions property.
     * 
     * @return
     *     possible object is
     *     {@link ExtraOptionsType }
     *     
     */
    public ExtraOptionsType getLinkerExtraOptions() {
        return linkerExtraOptions;
    }

    /**
     * Sets the value of the linkerExtraOptions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtraOptionsType }
     *     
     */
    public void setLinkerExtraOptions(ExtraOptionsType value) {
        this.linkerExtraOptions = value;
    }

    /**
     * Gets the value of the heaps property.
     * 
     * @return
     *     possible object is
     *     {@link HeapsType }
     *     
     */
    public HeapsType getHeaps() {
        return heaps;
    }

    /**
     * Sets the value of the heaps property.
     * 
     * @param value
     *     allowed object is
     *     {@link HeapsType }
     *     
     */
    public void setHeaps(HeapsType value) {
        this.heaps = value;
    }

    /**
     * Gets the value of the stacks property.
     * 
     * @return
     *     possible object is
     *     {@link StacksType }
     *     
     */
    public StacksType getStacks() {
        return stacks;
    }

    /**
     * Sets the value of the stacks property.
     * 
     * @param value
     *     allowed object is
     *     {@link StacksType }
     *     
     */
    public void setStacks(StacksType value) {
        this.stacks = value;
    }

    /**
     * Gets the value of the programEntryPoint property.
     * 
     * @return
     *     possible object is
     *     {@link ProgramEntryType }
     *     
     */
    public ProgramEntryType getProgramEntryPoint() {
        return programEntryPoint;
    }

    /**
     * Sets the value of the programEntryPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProgramEntryType }
     *     
     */
    public void setProgramEntryPoint(ProgramEntryType value) {
        this.programEntryPoint = value;
    }

    /**
     * Gets the value of the fpu property.
     * 
     * @return
     *     possible object is
     *     {@link FpuType }
     *     
     */
    public FpuType getFpu() {
        return fpu;
    }

    /**
     * Sets the value of the fpu property.
     * 
     * @param value
     *     allowed object is
     *     {@link FpuType }
     *     
     */
    public void setFpu(FpuType value) {
        this.fpu = value;
    }

    /**
     * Gets the value of the customBuildTools property.
     * 
     * @return
     *     possible object is
     *     {@link CustomBuildToolsType }
     *     
     */
    public CustomBuildToolsType getCustomBuildTools() {
        return customBuildTools;
    }

    /**
     * Sets the value of the customBuildTools property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomBuildToolsType }
     *     
     */
    public void setCustomBuildTools(CustomBuildToolsType value) {
        this.customBuildTools = value;
    }

    /**
     * Gets the value of the customArgVars property.
     * 
     * @return
     *     possible object is
     *     {@link CustomArgVarsType }
     *     
     */
    public CustomArgVarsType getCustomArgVars() {
        return customArgVars;
    }

    /**
     * Sets the value of the customArgVars property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomArgVarsType }
     *     
     */
    public void setCustomArgVars(CustomArgVarsType value) {
        this.customArgVars = value;
    }

    /**
     * Gets the value of the linkerMapFile property.
     * 
     * @return
     *     possible object is
     *     {@link LinkerMapFileType }
     *     
     */
    public LinkerMapFileType getLinkerMapFile() {
        return linkerMapFile;
    }

    /**
     * Sets the value of the linkerMapFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link LinkerMapFileType }
     *     
     */
    public void setLinkerMapFile(LinkerMapFileType value) {
        this.linkerMapFile = value;
    }

    /**
     * Gets the value of the linkerLogFile property.
     * 
     * @return
     *     possible object is
     *     {@link LinkerLogFileType }
     *     
     */
    public LinkerLogFileType getLinkerLogFile() {
        return linkerLogFile;
    }

    /**
     * Sets the value of the linkerLogFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link LinkerLogFileType }
     *     
     */
    public void setLinkerLogFile(LinkerLogFileType value) {
        this.linkerLogFile = value;
    }

    /**
     * Gets the value of the files property.
     * 
     * @return
     *     possible object is
     *     {@link IarProjectConnection.Files }
     *     
     */
    public IarProjectConnection.Files getFiles() {
        return files;
    }

    /**
     * Sets the value of the files property.
     * 
     * @param value
     *     allowed object is
     *     {@link IarProjectConnection.Files }
     *     
     */
    public void setFiles(IarProjectConnection.Files value) {
        this.files = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the oneShot property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOneShot() {
        // May be null; callers must handle null as well as true and false.
        return oneShot;
    }

    /**
     * Sets the value of the oneShot property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOneShot(Boolean value) {
        this.oneShot = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>{@code
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element name="group" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}groupType" maxOccurs="unbounded" minOccurs="0"/>
     *         <element name="path" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}filePathType" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *       <attribute name="relRoot" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="customBuildTool" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * }</pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "group",
        "path"
    })
    public static class Files {

        // Top-level groups; each one can nest further GroupType children.
        protected List<GroupType> group;
        // Paths placed directly at the root, outside any group.
        protected List<FilePathType> path;
        @XmlAttribute(name = "relRoot")
        protected String relRoot;
        @XmlAttribute(name = "customBuildTool")
        protected String customBuildTool;

        /**
         * Gets the value of the group property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the group property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link GroupType }
         * 
         * 
         */
        public List<GroupType> getGroup() {
            // Created lazily, so this getter never returns null.
            if (group == null) {
                group = new ArrayList<GroupType>();
            }
            return this.group;
        }

        /**
         * Gets the value of the path property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the path property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getPath().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link FilePathType }
         * 
         * 
         */
        public List<FilePathType> getPath() {
            // Created lazily, so this getter never returns null.
            if (path == null) {
                path = new ArrayList<FilePathType>();
            }
            return this.path;
        }

        /**
         * Gets the value of the relRoot property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRelRoot() {
            return relRoot;
        }

        /**
         * Sets the value of the relRoot property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRelRoot(String value) {
            this.relRoot = value;
        }

        /**
         * Gets the value of the customBuildTool property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCustomBuildTool() {
            return customBuildTool;
        }

        /**
         * Sets the value of the customBuildTool property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCustomBuildTool(String value) {
            this.customBuildTool = value;
        }

    }

}
