package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.management.CodeGeneration;
import com.velrator.cdt.managedbuild.gcc.rl78.management.IManagedBuildCpuRL78ProjectGenerationModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Module declaration of RL78 Project Generation Model, only contains data
 * members need to be serialized.
 */
@XmlRootElement
public class RL78ProjectGenerationModel extends AbstractManagedBuildProjectGenerationModel
        implements IManagedBuildCpuRL78ProjectGenerationModel, IManagedBuildLibraryProjectGenerationModel {

    private boolean m64Double;
    /**
     * Set through setWarnStack and read through getLimit; the names differ, so grep for both when
     * tracing it.
     */
    @XmlElement
    private String stackLimit;
    private CodeGeneration codeGeneration;
    /**
     * One annotation on a multi-variable declaration applies to every variable in it, so all seven
     * library flags are serialized.
     */
    @XmlElement
    private boolean ctype, math, stdio, stdlib, string, optimized, pbuild;

    /**
     * constructor
     */
    public RL78ProjectGenerationModel() {
        // Kept for JAXB, which needs a no-argument constructor to create the model while reading
        // it back.
        super();
    }

    /**
     * constructor
     *
     * @param defaultEndian
     *            default endian
     */
    public RL78ProjectGenerationModel(final IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian) {
        super(defaultEndian);
    }

    @Override
    public void set64Double(final boolean isEnabled) {
        m64Double = isEnabled;
    }

    @Override
    public boolean get64Double() {
        return m64Double;
    }

    /**
     * Sets the warn stack size
     *
     * @param size warn stack
     */
    public void setWarnStack(String size) {
        // The value is kept as a string exactly as given; it is not parsed or checked here, and
        // null is accepted.
        stackLimit = size;
    }

    /**
     * Gets the warn stack value in string format
     *
     * @return warn stack value
     */
    public String getLimit() {
        return stackLimit;
    }

    /**
     * Gets the ctype library source value.
     *
     * @return ctype library source
     */
    public boolean getCType() {
        return ctype;
    }

    /**
     * Sets the ctype library source value.
     *
     * @param isEnabled
     *            ctype library source
     */
    public void setCType(final boolean isEnabled) {
        ctype = isEnabled;
    }

    /**
     * Gets the math library source value.
     *
     * @return math library source
     */
    public boolean getMath() {
        return math;
    }

    /**
     * Sets the math value.
     *
     * @param isEnabled
     *            math library source
     */
    public void setMath(final boolean isEnabled) {
        math = isEnabled;
    }

    /**
     * Gets the stdio value.
     *
     * @return stdio
     */
    public boolean getStdio() {
        return stdio;
    }

    /**
     * Sets the stdio value.
     *
     * @param isEnabled
     *            stdio
     */
    public void setStdio(final boolean isEnabled) {
        stdio = isEnabled;
    }

    /**
     * Gets the stdlib value.
     *
     * @return stdlib
     */
    public boolean getStdlib() {
        return stdlib;
    }

    /**
     * Sets the stdlib value.
     *
     * @param isEnabled
     *            stdlib
     */
    public void setStdlib(final boolean isEnabled) {
        stdlib = isEnabled;
    }

    /**
     * Gets the string value.
     *
     * @return string
     */
    public boolean getString() {
        return string;
    }

    /**
     * Sets the string value.
     *
     * @param isEnabled
     *            string
     */
    public void setString(final boolean isEnabled) {
        string = isEnabled;
    }

    /**
     * Gets the optimize value.
     *
     * @return optimized
     */
    public boolean getLibrarySourceOptimized() {
        return optimized;
    }

    /**
     * Sets the optimize value.
     *
     * @param isEnabled
     *            optimized
     */
    public void setLibrarySourceOptimized(final boolean isEnabled) {
        optimized = isEnabled;
    }

    /**
     * Gets the p (profile) build value.
     *
     * @return pbuild
     */
    public boolean getLibraryTypePBuild() {
        return pbuild;
    }

    /**
     * Sets the p (profile) build value.
     *
     * @param isEnabled
     *            pbuild
     */
    public void setLibraryTypePBuild(final boolean isEnabled) {
        pbuild = isEnabled;
    }

    @Override
    public CodeGeneration getCodeGeneration() {
        return codeGeneration;
    }

    @Override
    public void setCodeGeneration(CodeGeneration option) {
        codeGeneration = option;
    }

}
