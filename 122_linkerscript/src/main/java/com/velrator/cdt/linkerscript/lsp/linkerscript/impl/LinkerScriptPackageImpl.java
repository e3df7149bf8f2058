/*
 * Builds and registers the runtime Ecore metadata for a linker-script model: eleven classes with
 * their attributes, references and supertypes, all under one namespace URI. The static init method
 * is the entry point. It gets one package instance and fills it in two guarded phases:
 * createPackageContents allocates classes and features by numeric id, and
 * initializePackageContents names, types and links them. It then freezes the package and puts it
 * in the global EPackage registry. Every feature getter reads a class's own feature list by
 * position, so those positions must match the creation order in createPackageContents.
 */
package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Implements the generated package interface on top of EMF's EPackageImpl. Callers reach the
 * metadata through init() or the registry, since the constructor is private.
 */
public class LinkerScriptPackageImpl extends EPackageImpl implements LinkerScriptPackage {

    /**
     * These eleven class handles stay null until createPackageContents runs. Every getter that
     * returns one, or indexes into its features, depends on that call having happened first;
     * before it, they fail with a NullPointerException.
     */
    private EClass linkerScriptEClass = null;

    private EClass statementEClass = null;

    private EClass outputSectionsCommandEClass = null;

    private EClass outputSectionEClass = null;

    private EClass assignmentEClass = null;

    private EClass inputSectionEClass = null;

    private EClass memoryEClass = null;

    private EClass statementAssignmentEClass = null;

    private EClass statementInputSectionEClass = null;

    private EClass statementAssertEClass = null;

    private EClass assertEClass = null;

    /**
     * Private, so instances come only from init(). It hands the namespace URI and the factory
     * singleton to EPackageImpl, which links the factory to this package.
     */
    private LinkerScriptPackageImpl() {
        super("http://com/velrator/cdt/linkerscript/lsp/linkerScript", LinkerScriptFactory.eINSTANCE);
    }

    /**
     * A JVM-wide flag, separate from the per-instance isCreated and isInitialized flags. Once it
     * is set, init() no longer builds anything and only looks the package up.
     */
    private static boolean isInited = false;

    /**
     * Returns the one package for this namespace URI. It creates the package on the first call and
     * on later calls returns whatever the registry holds under that URI.
     */
    public static LinkerScriptPackage init() {
        // On a repeat call the registry lookup returns the instance stored at the end of the first
        // call. getEPackage is used here because it also resolves a descriptor entry, if one has
        // been placed under the URI.
        if (isInited) return (LinkerScriptPackage)EPackage.Registry.INSTANCE.getEPackage("http://com/velrator/cdt/linkerscript/lsp/linkerScript");

        // get() returns the raw registry value, which may be a lazily resolved descriptor rather
        // than a package. The instanceof test then fails, and a fresh instance is built instead.
        Object registeredLinkerScriptPackage = EPackage.Registry.INSTANCE.get("http://com/velrator/cdt/linkerscript/lsp/linkerScript");
        LinkerScriptPackageImpl theLinkerScriptPackage = registeredLinkerScriptPackage instanceof LinkerScriptPackageImpl ? (LinkerScriptPackageImpl)registeredLinkerScriptPackage : new LinkerScriptPackageImpl();

        // Set before the contents are built, so a nested call to init() during construction takes
        // the early-return path instead of building a second package.
        isInited = true;

        // Allocation must come before initialization. initializePackageContents reads the class
        // fields and the feature lists filled here, and would hit null handles otherwise.
        theLinkerScriptPackage.createPackageContents();

        theLinkerScriptPackage.initializePackageContents();

        // Freezing comes after both phases. It marks the metadata as complete, so nothing should
        // add classes or features to the package after this point.
        theLinkerScriptPackage.freeze();

        // The package is registered only after it is fully built and frozen. Anyone who finds it
        // in the registry therefore sees complete metadata.
        EPackage.Registry.INSTANCE.put("http://com/velrator/cdt/linkerscript/lsp/linkerScript", theLinkerScriptPackage);
        return theLinkerScriptPackage;
    }


    @Override
    public EClass getLinkerScript() {
        return linkerScriptEClass;
    }


    /**
     * Index 0 of the LinkerScript class's own features is the first item created for it
     * (createEReference with id 0). Statement and OutputSectionsCommand add no features, so the
     * own-feature indices of every class start at 0.
     */
    @Override
    public EReference getLinkerScript_Memories() {
        return (EReference)linkerScriptEClass.getEStructuralFeatures().get(0);
    }


    @Override
    public EReference getLinkerScript_Sections() {
        return (EReference)linkerScriptEClass.getEStructuralFeatures().get(1);
    }

    /**
     * The cast to EAttribute is correct only because position 2 was created by createEAttribute.
     * Swapping the create calls would make these getters throw ClassCastException.
     */
    @Override
    public EAttribute getLinkerScript_MemoriesError() {
        return (EAttribute)linkerScriptEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getLinkerScript_SectionsError() {
        return (EAttribute)linkerScriptEClass.getEStructuralFeatures().get(3);
    }


    @Override
    public EClass getStatement() {
        return statementEClass;
    }

    @Override
    public EClass getOutputSectionsCommand() {
        return outputSectionsCommandEClass;
    }


    @Override
    public EClass getOutputSection() {
        return outputSectionEClass;
    }


    /**
     * OutputSection mixes attributes and one reference. Index 0 is the name attribute, index 1 the
     * statements reference, and indices 2 to 12 are attributes, following the create calls in the
     * same order.
     */
    @Override
    public EAttribute getOutputSection_Name() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(0);
    }


    /**
     * This is the one reference among OutputSection's thirteen features. It is why this getter
     * casts to EReference while its neighbours cast to EAttribute.
     */
    @Override
    public EReference getOutputSection_Statements() {
        return (EReference)outputSectionEClass.getEStructuralFeatures().get(1);
    }


    @Override
    public EAttribute getOutputSection_MemoryRegion() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(2);
    }


    @Override
    public EAttribute getOutputSection_LmaRegion() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(3);
    }


    /**
     * Position 4 holds phdrs, which initializePackageContents declares as a many-valued string
     * list rather than a single string.
     */
    @Override
    public EAttribute getOutputSection_Phdrs() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(4);
    }


    @Override
    public EAttribute getOutputSection_Address() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(5);
    }


    @Override
    public EAttribute getOutputSection_Lma() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EAttribute getOutputSection_Fill() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EAttribute getOutputSection_SubAlign() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getOutputSection_Type() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getOutputSection_Align() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EAttribute getOutputSection_Constraint() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(11);
    }

    /**
     * Position 12 is the last OutputSection feature and the only boolean one. Adding a feature
     * means appending a create call with id 13 and a getter at index 13.
     */
    @Override
    public EAttribute getOutputSection_NoLoad() {
        return (EAttribute)outputSectionEClass.getEStructuralFeatures().get(12);
    }

    @Override
    public EClass getAssignment() {
        return assignmentEClass;
    }

    /**
     * Assignment has five attributes at positions 0 to 4. Name, feature and exp are strings; the
     * two flags at 3 and 4 are booleans.
     */
    @Override
    public EAttribute getAssignment_Name() {
        return (EAttribute)assignmentEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssignment_Feature() {
        return (EAttribute)assignmentEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAssignment_Exp() {
        return (EAttribute)assignmentEClass.getEStructuralFeatures().get(2);
    }

    /**
     * The name is used as it stands. The feature it returns is the boolean attribute at position
     * 3.
     */
    @Override
    public EAttribute getAssignment_IsAssignmentProvide() {
        return (EAttribute)assignmentEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAssignment_IsAssignmentHidden() {
        return (EAttribute)assignmentEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EClass getInputSection() {
        return inputSectionEClass;
    }

    /**
     * Position 0 of InputSection is flags, a many-valued string attribute. Positions 1 and 2 are
     * keep (boolean) and file (string).
     */
    @Override
    public EAttribute getInputSection_Flags() {
        return (EAttribute)inputSectionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getInputSection_Keep() {
        return (EAttribute)inputSectionEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getInputSection_File() {
        return (EAttribute)inputSectionEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getMemory() {
        return memoryEClass;
    }

    @Override
    public EAttribute getMemory_Name() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getMemory_Attr() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getMemory_Origin() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getMemory_Length() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(3);
    }

    /**
     * Positions 4 and 5 of Memory are typed as BigInteger. The string origin and length at
     * positions 2 and 3 are kept alongside them.
     */
    @Override
    public EAttribute getMemory_Origin_eval() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getMemory_Length_eval() {
        return (EAttribute)memoryEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EClass getStatementAssignment() {
        return statementAssignmentEClass;
    }

    /**
     * Each of the three Statement subclasses has exactly one own feature, a reference at index 0.
     * Its inherited supertypes contribute no features to shift that index.
     */
    @Override
    public EReference getStatementAssignment_Assignment() {
        return (EReference)statementAssignmentEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getStatementInputSection() {
        return statementInputSectionEClass;
    }

    @Override
    public EReference getStatementInputSection_Spec() {
        return (EReference)statementInputSectionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getStatementAssert() {
        return statementAssertEClass;
    }

    /**
     * Unlike the other two single references, this one is declared non-containment with proxy
     * resolution in initializePackageContents.
     */
    @Override
    public EReference getStatementAssert_Assert() {
        return (EReference)statementAssertEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getAssert() {
        return assertEClass;
    }

    @Override
    public EAttribute getAssert_Expression() {
        return (EAttribute)assertEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssert_Message() {
        return (EAttribute)assertEClass.getEStructuralFeatures().get(1);
    }

    /**
     * Returns the factory passed to the constructor, cast to the generated factory interface.
     */
    @Override
    public LinkerScriptFactory getLinkerScriptFactory() {
        return (LinkerScriptFactory)getEFactoryInstance();
    }

    /**
     * Guards against a second allocation. A second run would append duplicate features and break
     * every index-based getter.
     */
    private boolean isCreated = false;

    /**
     * Allocates each class with a class id (0 to 10) and each feature with a feature id. Features
     * are numbered from 0 within their class, and their positions in the class's own feature list
     * follow call order.
     */
    public void createPackageContents() {
        if (isCreated) return;
        isCreated = true;


        // Id 0 is LinkerScript. Features 0 and 1 are references (memories, sections) and features
        // 2 and 3 are attributes (the two error strings).
        linkerScriptEClass = createEClass(0);
        createEReference(linkerScriptEClass, 0);
        createEReference(linkerScriptEClass, 1);
        createEAttribute(linkerScriptEClass, 2);
        createEAttribute(linkerScriptEClass, 3);

        // Statement and OutputSectionsCommand get no features. They exist only as supertypes for
        // the classes allocated below.
        statementEClass = createEClass(1);

        outputSectionsCommandEClass = createEClass(2);

        // For a worked case, getOutputSection_Lma reads index 6, which is the seventh call in this
        // block. That call is an attribute, so the EAttribute cast succeeds.
        outputSectionEClass = createEClass(3);
        createEAttribute(outputSectionEClass, 0);
        createEReference(outputSectionEClass, 1);
        createEAttribute(outputSectionEClass, 2);
        createEAttribute(outputSectionEClass, 3);
        createEAttribute(outputSectionEClass, 4);
        createEAttribute(outputSectionEClass, 5);
        createEAttribute(outputSectionEClass, 6);
        createEAttribute(outputSectionEClass, 7);
        createEAttribute(outputSectionEClass, 8);
        createEAttribute(outputSectionEClass, 9);
        createEAttribute(outputSectionEClass, 10);
        createEAttribute(outputSectionEClass, 11);
        createEAttribute(outputSectionEClass, 12);

        // The classes from here on hold attributes only, except the three Statement subclasses.
        // Each of those gets a single reference.
        assignmentEClass = createEClass(4);
        createEAttribute(assignmentEClass, 0);
        createEAttribute(assignmentEClass, 1);
        createEAttribute(assignmentEClass, 2);
        createEAttribute(assignmentEClass, 3);
        createEAttribute(assignmentEClass, 4);

        inputSectionEClass = createEClass(5);
        createEAttribute(inputSectionEClass, 0);
        createEAttribute(inputSectionEClass, 1);
        createEAttribute(inputSectionEClass, 2);

        // Memory gets six attributes, read back by the getters at indices 0 to 5.
        memoryEClass = createEClass(6);
        createEAttribute(memoryEClass, 0);
        createEAttribute(memoryEClass, 1);
        createEAttribute(memoryEClass, 2);
        createEAttribute(memoryEClass, 3);
        createEAttribute(memoryEClass, 4);
        createEAttribute(memoryEClass, 5);

        // Ids 7 to 9 are the three Statement subclasses, each with one reference at feature id 0.
        // Id 10, Assert, follows with two attributes.
        statementAssignmentEClass = createEClass(7);
        createEReference(statementAssignmentEClass, 0);

        statementInputSectionEClass = createEClass(8);
        createEReference(statementInputSectionEClass, 0);

        statementAssertEClass = createEClass(9);
        createEReference(statementAssertEClass, 0);

        assertEClass = createEClass(10);
        createEAttribute(assertEClass, 0);
        createEAttribute(assertEClass, 1);
    }


    /**
     * Guards the naming and typing phase so repeated calls do not add supertypes twice.
     */
    private boolean isInitialized = false;

    /**
     * Names the package, sets supertypes, and then gives every class and feature its name, Java
     * interface, type, bounds and flags. Each initEAttribute or initEReference call finds its
     * feature through the index-based getters.
     */
    public void initializePackageContents() {
        if (isInitialized) return;
        isInitialized = true;

        // The URI set here is the same string used for the constructor, the registry key and the
        // resource below. Code that looks the package up by URI depends on all four matching.
        setName("linkerscript");
        setNsPrefix("com.velrator.cdt.linkerscript.lsp");
        setNsURI("http://com/velrator/cdt/linkerscript/lsp/linkerScript");

        // Statement and OutputSection both become subtypes of the abstract OutputSectionsCommand.
        // That is what lets both appear in LinkerScript's sections list.
        statementEClass.getESuperTypes().add(this.getOutputSectionsCommand());
        outputSectionEClass.getESuperTypes().add(this.getOutputSectionsCommand());
        // StatementAssignment and StatementAssert list both Statement and OutputSectionsCommand.
        // StatementInputSection lists only Statement and reaches OutputSectionsCommand through it.
        statementAssignmentEClass.getESuperTypes().add(this.getStatement());
        statementAssignmentEClass.getESuperTypes().add(this.getOutputSectionsCommand());
        statementInputSectionEClass.getESuperTypes().add(this.getStatement());
        statementAssertEClass.getESuperTypes().add(this.getStatement());
        statementAssertEClass.getESuperTypes().add(this.getOutputSectionsCommand());

        // Flags like !IS_ABSTRACT make LinkerScript instantiable. OutputSectionsCommand, further
        // down, is the one class marked IS_ABSTRACT.
        initEClass(linkerScriptEClass, LinkerScript.class, "LinkerScript", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // The bounds 0 and -1 mean an optional, unbounded list. IS_COMPOSITE makes the list own
        // its Memory objects, so each Memory has this LinkerScript as its container.
        initEReference(getLinkerScript_Memories(), this.getMemory(), null, "memories", null, 0, -1, LinkerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEReference(getLinkerScript_Sections(), this.getOutputSectionsCommand(), null, "sections", null, 0, -1, LinkerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The two error attributes are optional single strings (bounds 0 and 1) on the root
        // object.
        initEAttribute(getLinkerScript_MemoriesError(), ecorePackage.getEString(), "memoriesError", null, 0, 1, LinkerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getLinkerScript_SectionsError(), ecorePackage.getEString(), "sectionsError", null, 0, 1, LinkerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(statementEClass, Statement.class, "Statement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(outputSectionsCommandEClass, OutputSectionsCommand.class, "OutputSectionsCommand", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(outputSectionEClass, OutputSection.class, "OutputSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getOutputSection_Name(), ecorePackage.getEString(), "name", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Statements are contained by their OutputSection. The element type is Statement, so any
        // of the three Statement subclasses fits.
        initEReference(getOutputSection_Statements(), this.getStatement(), null, "statements", null, 0, -1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_MemoryRegion(), ecorePackage.getEString(), "memoryRegion", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_LmaRegion(), ecorePackage.getEString(), "lmaRegion", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // phdrs is unbounded and !IS_UNIQUE, so the same string may appear more than once, in
        // order. The other OutputSection string attributes are optional single values.
        initEAttribute(getOutputSection_Phdrs(), ecorePackage.getEString(), "phdrs", null, 0, -1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Address(), ecorePackage.getEString(), "address", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Lma(), ecorePackage.getEString(), "lma", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Fill(), ecorePackage.getEString(), "fill", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_SubAlign(), ecorePackage.getEString(), "subAlign", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Type(), ecorePackage.getEString(), "type", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Align(), ecorePackage.getEString(), "align", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getOutputSection_Constraint(), ecorePackage.getEString(), "constraint", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // noLoad uses the EBoolean type, so unlike the string attributes beside it the value is a
        // primitive boolean.
        initEAttribute(getOutputSection_NoLoad(), ecorePackage.getEBoolean(), "noLoad", null, 0, 1, OutputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(assignmentEClass, Assignment.class, "Assignment", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getAssignment_Name(), ecorePackage.getEString(), "name", null, 0, 1, Assignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getAssignment_Feature(), ecorePackage.getEString(), "feature", null, 0, 1, Assignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getAssignment_Exp(), ecorePackage.getEString(), "exp", null, 0, 1, Assignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getAssignment_IsAssignmentProvide(), ecorePackage.getEBoolean(), "isAssignmentProvide", null, 0, 1, Assignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getAssignment_IsAssignmentHidden(), ecorePackage.getEBoolean(), "isAssignmentHidden", null, 0, 1, Assignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(inputSectionEClass, InputSection.class, "InputSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // flags is an ordered, unbounded, non-unique string list, like phdrs above.
        initEAttribute(getInputSection_Flags(), ecorePackage.getEString(), "flags", null, 0, -1, InputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getInputSection_Keep(), ecorePackage.getEBoolean(), "keep", null, 0, 1, InputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getInputSection_File(), ecorePackage.getEString(), "file", null, 0, 1, InputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(memoryEClass, Memory.class, "Memory", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getMemory_Name(), ecorePackage.getEString(), "name", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getMemory_Attr(), ecorePackage.getEString(), "attr", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getMemory_Origin(), ecorePackage.getEString(), "origin", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getMemory_Length(), ecorePackage.getEString(), "length", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // origin_eval and length_eval are BigInteger values, so they are not limited to the 32- or
        // 64-bit range of a Java int or long.
        initEAttribute(getMemory_Origin_eval(), ecorePackage.getEBigInteger(), "origin_eval", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getMemory_Length_eval(), ecorePackage.getEBigInteger(), "length_eval", null, 0, 1, Memory.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(statementAssignmentEClass, StatementAssignment.class, "StatementAssignment", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // The assignment and spec references are single, optional and containing: the statement
        // owns its Assignment or InputSection.
        initEReference(getStatementAssignment_Assignment(), this.getAssignment(), null, "assignment", null, 0, 1, StatementAssignment.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(statementInputSectionEClass, StatementInputSection.class, "StatementInputSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEReference(getStatementInputSection_Spec(), this.getInputSection(), null, "spec", null, 0, 1, StatementInputSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(statementAssertEClass, StatementAssert.class, "StatementAssert", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Here !IS_COMPOSITE and IS_RESOLVE_PROXIES make assert a cross-reference. The Assert it
        // points to is not owned by the statement, and a proxy target is resolved when the
        // reference is read.
        initEReference(getStatementAssert_Assert(), this.getAssert(), null, "assert", null, 0, 1, StatementAssert.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(assertEClass, Assert.class, "Assert", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getAssert_Expression(), ecorePackage.getEString(), "expression", null, 0, 1, Assert.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getAssert_Message(), ecorePackage.getEString(), "message", null, 0, 1, Assert.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Creates a resource for this package under its namespace URI, so model objects that refer
        // to these classes can be serialized with that URI.
        createResource("http://com/velrator/cdt/linkerscript/lsp/linkerScript");
    }

}
