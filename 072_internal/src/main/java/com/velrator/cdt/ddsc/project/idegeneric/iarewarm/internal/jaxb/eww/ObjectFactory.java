package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new instances of
 * the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Workspace }
     * 
     */
    public Workspace createWorkspace() {
        // The JAXB context finds these classes through this registry, so every bound type in the
        // package needs a factory method here.
        return new Workspace();
    }

    /**
     * Create an instance of {@link Project }
     * 
     */
    public Project createProject() {
        // Returns a bare instance with every field null; callers set path themselves.
        return new Project();
    }

    /**
     * Create an instance of {@link BatchBuild }
     * 
     */
    public BatchBuild createBatchBuild() {
        // The new object's list is null until getBatchDefinition is first called.
        return new BatchBuild();
    }

    /**
     * Create an instance of {@link BatchDefinition }
     * 
     */
    public BatchDefinition createBatchDefinition() {
        // Name starts null even though the element is marked required.
        return new BatchDefinition();
    }

    /**
     * Create an instance of {@link Member }
     * 
     */
    public Member createMember() {
        // Project and configuration both start null and must be set before marshalling for the
        // output to match the schema.
        return new Member();
    }

}
