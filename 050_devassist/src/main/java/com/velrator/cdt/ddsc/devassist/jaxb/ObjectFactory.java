package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.velrator.cdt.ddsc.devassist.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.velrator.cdt.ddsc.devassist.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CalculationType }
     *
     */
    public CalculationType createCalculationType() {
        // The factory methods only call constructors; the XmlRegistry annotation lets a
        // JAXBContext built on this package find every class listed here.
        return new CalculationType();
    }

    /**
     * Create an instance of {@link CodeTemplateType }
     *
     */
    public CodeTemplateType createCodeTemplateType() {
        return new CodeTemplateType();
    }

    /**
     * Create an instance of {@link DeveloperSupport }
     *
     */
    public DeveloperSupport createDeveloperSupport() {
        return new DeveloperSupport();
    }

    /**
     * Create an instance of {@link ApiType }
     *
     */
    public ApiType createApiType() {
        return new ApiType();
    }

    /**
     * Create an instance of {@link ApiFuncType }
     *
     */
    public ApiFuncType createApiFuncType() {
        return new ApiFuncType();
    }

    /**
     * Create an instance of {@link ApiFuncRefType }
     *
     */
    public ApiFuncRefType createApiFuncRefType() {
        // ApiFuncRefType is referenced here and in CodeTemplateType.ModuleRef, so it must be in
        // this package for the context to build.
        return new ApiFuncRefType();
    }

    /**
     * Create an instance of {@link ApprovalType }
     *
     */
    public ApprovalType createApprovalType() {
        return new ApprovalType();
    }

    /**
     * Create an instance of {@link SspType }
     *
     */
    public SspType createSspType() {
        return new SspType();
    }

    /**
     * Create an instance of {@link PlatformType }
     *
     */
    public PlatformType createPlatformType() {
        return new PlatformType();
    }

    /**
     * Create an instance of {@link ModuleRefType }
     *
     */
    public ModuleRefType createModuleRefType() {
        return new ModuleRefType();
    }

    /**
     * Create an instance of {@link CalculationType.Device }
     *
     */
    public CalculationType.Device createCalculationTypeDevice() {
        // Nested anonymous types get their own create methods, named after the outer class joined
        // to the inner one.
        return new CalculationType.Device();
    }

    /**
     * Create an instance of {@link CalculationType.Input }
     *
     */
    public CalculationType.Input createCalculationTypeInput() {
        return new CalculationType.Input();
    }

    /**
     * Create an instance of {@link CalculationType.Output }
     *
     */
    public CalculationType.Output createCalculationTypeOutput() {
        return new CalculationType.Output();
    }

    /**
     * Create an instance of {@link CodeTemplateType.Source }
     *
     */
    public CodeTemplateType.Source createCodeTemplateTypeSource() {
        return new CodeTemplateType.Source();
    }

    /**
     * Create an instance of {@link CodeTemplateType.ModuleRef }
     *
     */
    public CodeTemplateType.ModuleRef createCodeTemplateTypeModuleRef() {
        return new CodeTemplateType.ModuleRef();
    }

}
