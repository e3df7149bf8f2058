/*
 * Holds factory methods for the bound classes of this package, nested ones included.
 * JAXBContext.newInstance given this package name uses this registry to find them. Each method
 * just calls the class's no-argument constructor, so for the classes shown every field starts
 * null, and required values must be set before marshalling gives a complete document.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CalculationType createCalculationType() {
        return new CalculationType();
    }

    public CodeTemplateType createCodeTemplateType() {
        return new CodeTemplateType();
    }

    public DeveloperSupport createDeveloperSupport() {
        return new DeveloperSupport();
    }

    public ApiType createApiType() {
        return new ApiType();
    }

    public ApiFuncRefType createApiFuncRefType() {
        return new ApiFuncRefType();
    }

    public SspType createSspType() {
        return new SspType();
    }

    public ApprovalType createApprovalType() {
        return new ApprovalType();
    }

    public PlatformType createPlatformType() {
        return new PlatformType();
    }

    public ModuleRefType createModuleRefType() {
        return new ModuleRefType();
    }

    public ApiFuncType createApiFuncType() {
        return new ApiFuncType();
    }

    /**
     * Nested classes get their own methods, named from the outer class followed by the inner
     * class.
     */
    public CalculationType.Device createCalculationTypeDevice() {
        return new CalculationType.Device();
    }

    public CalculationType.Input createCalculationTypeInput() {
        return new CalculationType.Input();
    }

    public CalculationType.Output createCalculationTypeOutput() {
        return new CalculationType.Output();
    }

    public CodeTemplateType.Source createCodeTemplateTypeSource() {
        return new CodeTemplateType.Source();
    }

    public CodeTemplateType.ModuleRef createCodeTemplateTypeModuleRef() {
        return new CodeTemplateType.ModuleRef();
    }
}
