package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasFactory;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!-- end-user-doc -->
 * @generated
 */
public class gnutorenesasPackageImpl extends EPackageImpl implements gnutorenesasPackage {
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass identifierEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass identifierEOptionEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass identifierEOptionValueEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass eOptionValueEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass eOptionEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass eToolEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass eToolchainEClass = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private EClass containerEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with {@link
	 * org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see gnutorenesasPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private gnutorenesasPackageImpl() {
		super(eNS_URI, gnutorenesasFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 *
	 * <p>This method is used to initialize {@link gnutorenesasPackage#eINSTANCE} when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static gnutorenesasPackage init() {
		if (isInited)
			return (gnutorenesasPackage)EPackage.Registry.INSTANCE.getEPackage(gnutorenesasPackage.eNS_URI);

		// Obtain or create and register package
		gnutorenesasPackageImpl thegnutorenesasPackage = (gnutorenesasPackageImpl)(EPackage.Registry.INSTANCE
				.get(eNS_URI) instanceof gnutorenesasPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI)
				: new gnutorenesasPackageImpl());

		isInited = true;

		// Create package meta-data objects
		thegnutorenesasPackage.createPackageContents();

		// Initialize created meta-data
		thegnutorenesasPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		thegnutorenesasPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(gnutorenesasPackage.eNS_URI, thegnutorenesasPackage);
		return thegnutorenesasPackage;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getIdentifier() {
		return identifierEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getIdentifier_Name() {
		return (EAttribute)identifierEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getIdentifierEOption() {
		return identifierEOptionEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getIdentifierEOption_OptionName() {
		return (EAttribute)identifierEOptionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getIdentifierEOptionValue() {
		return identifierEOptionValueEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getIdentifierEOptionValue_Name() {
		return (EAttribute)identifierEOptionValueEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getEOptionValue() {
		return eOptionValueEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_VelratorOptionCommand() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_VelratorOptionId() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_VelratorOptionValueID() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_VelratorOptionValueType() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_GNUOptionValueId() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_UserdefinedOption() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOptionValue_VelratorAssemblerOptionId() {
		return (EAttribute)eOptionValueEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getEOption() {
		return eOptionEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getEOption_EOptionValue() {
		return (EReference)eOptionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOption_GNUOptionId() {
		return (EAttribute)eOptionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOption_GNUOptionValueType() {
		return (EAttribute)eOptionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOption_GNUGCCTypeMismatch() {
		return (EAttribute)eOptionEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getEOption_IsCommon() {
		return (EAttribute)eOptionEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getETool() {
		return eToolEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getETool_EOption() {
		return (EReference)eToolEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getEToolchain() {
		return eToolchainEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getEToolchain_ETool() {
		return (EReference)eToolchainEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getContainer() {
		return containerEClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getContainer_EToolchain() {
		return (EReference)containerEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public gnutorenesasFactory getgnutorenesasFactory() {
		return (gnutorenesasFactory)getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to have no affect on any invocation but its
	 * first. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		identifierEClass = createEClass(IDENTIFIER);
		createEAttribute(identifierEClass, IDENTIFIER__NAME);

		identifierEOptionEClass = createEClass(IDENTIFIER_EOPTION);
		createEAttribute(identifierEOptionEClass, IDENTIFIER_EOPTION__OPTION_NAME);

		identifierEOptionValueEClass = createEClass(IDENTIFIER_EOPTION_VALUE);
		createEAttribute(identifierEOptionValueEClass, IDENTIFIER_EOPTION_VALUE__NAME);

		eOptionValueEClass = createEClass(EOPTION_VALUE);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__VELRATOR_OPTION_COMMAND);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__VELRATOR_OPTION_ID);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__VELRATOR_OPTION_VALUE_ID);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__VELRATOR_OPTION_VALUE_TYPE);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__GNU_OPTION_VALUE_ID);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__USERDEFINED_OPTION);
		createEAttribute(eOptionValueEClass, EOPTION_VALUE__VELRATOR_ASSEMBLER_OPTION_ID);

		eOptionEClass = createEClass(EOPTION);
		createEReference(eOptionEClass, EOPTION__EOPTION_VALUE);
		createEAttribute(eOptionEClass, EOPTION__GNU_OPTION_ID);
		createEAttribute(eOptionEClass, EOPTION__GNU_OPTION_VALUE_TYPE);
		createEAttribute(eOptionEClass, EOPTION__GNUGCC_TYPE_MISMATCH);
		createEAttribute(eOptionEClass, EOPTION__IS_COMMON);

		eToolEClass = createEClass(ETOOL);
		createEReference(eToolEClass, ETOOL__EOPTION);

		eToolchainEClass = createEClass(ETOOLCHAIN);
		createEReference(eToolchainEClass, ETOOLCHAIN__ETOOL);

		containerEClass = createEClass(CONTAINER);
		createEReference(containerEClass, CONTAINER__ETOOLCHAIN);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model. This method is guarded to have no affect on any
	 * invocation but its first. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Add supertypes to classes
		eOptionValueEClass.getESuperTypes().add(this.getIdentifierEOptionValue());
		eOptionEClass.getESuperTypes().add(this.getIdentifierEOption());
		eToolEClass.getESuperTypes().add(this.getIdentifier());
		eToolchainEClass.getESuperTypes().add(this.getIdentifier());

		// Initialize classes, features, and operations; add parameters
		initEClass(identifierEClass, Identifier.class, "Identifier", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIdentifier_Name(), ecorePackage.getEString(), "name", null, 0, 1, Identifier.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(identifierEOptionEClass, IdentifierEOption.class, "IdentifierEOption", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIdentifierEOption_OptionName(), ecorePackage.getEString(), "optionName", null, 0, 1,
				IdentifierEOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(identifierEOptionValueEClass, IdentifierEOptionValue.class, "IdentifierEOptionValue",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIdentifierEOptionValue_Name(), ecorePackage.getEString(), "name", null, 0, 1,
				IdentifierEOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(eOptionValueEClass, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, "EOptionValue",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getEOptionValue_VelratorOptionCommand(), ecorePackage.getEString(), "VelratorOptionCommand",
				null, 0, 1, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_VelratorOptionId(), ecorePackage.getEString(), "VelratorOptionId", null, 0, 1,
				com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_VelratorOptionValueID(), ecorePackage.getEString(), "VelratorOptionValueID", "",
				0, 1, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_VelratorOptionValueType(), ecorePackage.getEInt(), "VelratorOptionValueType",
				null, 0, 1, EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_GNUOptionValueId(), ecorePackage.getEString(), "GNUOptionValueId", null, 0, 1,
				com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_UserdefinedOption(), ecorePackage.getEBoolean(), "UserdefinedOption", "false",
				0, 1, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOptionValue_VelratorAssemblerOptionId(), ecorePackage.getEString(), "VelratorAssemblerOptionId", "",
				0, 1, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(eOptionEClass, EOption.class, "EOption", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getEOption_EOptionValue(), this.getEOptionValue(), null, "EOptionValue", null, 0, -1,
				EOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOption_GNUOptionId(), ecorePackage.getEString(), "GNUOptionId", null, 0, 1,
				EOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOption_GNUOptionValueType(), ecorePackage.getEInt(), "GNUOptionValueType", null, 0, 1,
				EOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOption_GNUGCCTypeMismatch(), ecorePackage.getEBoolean(), "GNUGCCTypeMismatch", "false",
				0, 1, EOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getEOption_IsCommon(), ecorePackage.getEBoolean(), "isCommon", "false", 0, 1,
				EOption.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(eToolEClass, ETool.class, "ETool", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getETool_EOption(), this.getEOption(), null, "EOption", null, 0, -1, ETool.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(eToolchainEClass, EToolchain.class, "EToolchain", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getEToolchain_ETool(), this.getETool(), null, "ETool", null, 0, -1, EToolchain.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(containerEClass, com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container.class, "Container", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getContainer_EToolchain(), this.getEToolchain(), null, "EToolchain", null, 0, -1,
				com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(eNS_URI);
	}

} //gnutorenesasPackageImpl
