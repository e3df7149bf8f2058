package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasFactory
 * @model kind="package"
 * @generated
 */
public interface gnutorenesasPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "gnutorenesas";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http:///GNUToVelrator.ecore";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "GNUToVelrator";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	gnutorenesasPackage eINSTANCE = gnutorenesasPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierImpl <em>Identifier</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifier()
	 * @generated
	 */
	int IDENTIFIER = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER__NAME = 0;

	/**
	 * The number of structural features of the '<em>Identifier</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Identifier</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionImpl <em>Identifier EOption</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifierEOption()
	 * @generated
	 */
	int IDENTIFIER_EOPTION = 1;

	/**
	 * The feature id for the '<em><b>Option Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION__OPTION_NAME = 0;

	/**
	 * The number of structural features of the '<em>Identifier EOption</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Identifier EOption</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionValueImpl <em>Identifier EOption Value</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionValueImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifierEOptionValue()
	 * @generated
	 */
	int IDENTIFIER_EOPTION_VALUE = 2;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION_VALUE__NAME = 0;

	/**
	 * The number of structural features of the '<em>Identifier EOption Value</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Identifier EOption Value</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int IDENTIFIER_EOPTION_VALUE_OPERATION_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl <em>EOption Value</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEOptionValue()
	 * @generated
	 */
	int EOPTION_VALUE = 3;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__NAME = IDENTIFIER_EOPTION_VALUE__NAME;

	/**
	 * The feature id for the '<em><b>Velrator Option Command</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__VELRATOR_OPTION_COMMAND = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 0;

	/**
	 * The feature id for the '<em><b>Velrator Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__VELRATOR_OPTION_ID = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 1;

	/**
	 * The feature id for the '<em><b>Velrator Option Value ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__VELRATOR_OPTION_VALUE_ID = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 2;

	/**
	 * The feature id for the '<em><b>Velrator Option Value Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__VELRATOR_OPTION_VALUE_TYPE = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 3;

	/**
	 * The feature id for the '<em><b>GNU Option Value Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__GNU_OPTION_VALUE_ID = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 4;

	/**
	 * The feature id for the '<em><b>Userdefined Option</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__USERDEFINED_OPTION = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 5;

	/**
	 * The feature id for the '<em><b>Velrator Assembler Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE__VELRATOR_ASSEMBLER_OPTION_ID = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 6;

	/**
	 * The number of structural features of the '<em>EOption Value</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE_FEATURE_COUNT = IDENTIFIER_EOPTION_VALUE_FEATURE_COUNT + 7;

	/**
	 * The number of operations of the '<em>EOption Value</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_VALUE_OPERATION_COUNT = IDENTIFIER_EOPTION_VALUE_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl <em>EOption</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEOption()
	 * @generated
	 */
	int EOPTION = 4;

	/**
	 * The feature id for the '<em><b>Option Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__OPTION_NAME = IDENTIFIER_EOPTION__OPTION_NAME;

	/**
	 * The feature id for the '<em><b>EOption Value</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__EOPTION_VALUE = IDENTIFIER_EOPTION_FEATURE_COUNT + 0;

	/**
	 * The feature id for the '<em><b>GNU Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__GNU_OPTION_ID = IDENTIFIER_EOPTION_FEATURE_COUNT + 1;

	/**
	 * The feature id for the '<em><b>GNU Option Value Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__GNU_OPTION_VALUE_TYPE = IDENTIFIER_EOPTION_FEATURE_COUNT + 2;

	/**
	 * The feature id for the '<em><b>GNUGCC Type Mismatch</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__GNUGCC_TYPE_MISMATCH = IDENTIFIER_EOPTION_FEATURE_COUNT + 3;

	/**
	 * The feature id for the '<em><b>Is Common</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION__IS_COMMON = IDENTIFIER_EOPTION_FEATURE_COUNT + 4;

	/**
	 * The number of structural features of the '<em>EOption</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_FEATURE_COUNT = IDENTIFIER_EOPTION_FEATURE_COUNT + 5;

	/**
	 * The number of operations of the '<em>EOption</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int EOPTION_OPERATION_COUNT = IDENTIFIER_EOPTION_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolImpl <em>ETool</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getETool()
	 * @generated
	 */
	int ETOOL = 5;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOL__NAME = IDENTIFIER__NAME;

	/**
	 * The feature id for the '<em><b>EOption</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOL__EOPTION = IDENTIFIER_FEATURE_COUNT + 0;

	/**
	 * The number of structural features of the '<em>ETool</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOL_FEATURE_COUNT = IDENTIFIER_FEATURE_COUNT + 1;

	/**
	 * The number of operations of the '<em>ETool</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOL_OPERATION_COUNT = IDENTIFIER_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolchainImpl <em>EToolchain</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolchainImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEToolchain()
	 * @generated
	 */
	int ETOOLCHAIN = 6;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOLCHAIN__NAME = IDENTIFIER__NAME;

	/**
	 * The feature id for the '<em><b>ETool</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOLCHAIN__ETOOL = IDENTIFIER_FEATURE_COUNT + 0;

	/**
	 * The number of structural features of the '<em>EToolchain</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOLCHAIN_FEATURE_COUNT = IDENTIFIER_FEATURE_COUNT + 1;

	/**
	 * The number of operations of the '<em>EToolchain</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ETOOLCHAIN_OPERATION_COUNT = IDENTIFIER_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.ContainerImpl <em>Container</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.ContainerImpl
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getContainer()
	 * @generated
	 */
	int CONTAINER = 7;

	/**
	 * The feature id for the '<em><b>EToolchain</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTAINER__ETOOLCHAIN = 0;

	/**
	 * The number of structural features of the '<em>Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTAINER_FEATURE_COUNT = 1;

	/**
	 * The number of operations of the '<em>Container</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTAINER_OPERATION_COUNT = 0;


	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier <em>Identifier</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Identifier</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier
	 * @generated
	 */
	EClass getIdentifier();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier#getName()
	 * @see #getIdentifier()
	 * @generated
	 */
	EAttribute getIdentifier_Name();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption <em>Identifier EOption</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Identifier EOption</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption
	 * @generated
	 */
	EClass getIdentifierEOption();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption#getOptionName <em>Option Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Option Name</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption#getOptionName()
	 * @see #getIdentifierEOption()
	 * @generated
	 */
	EAttribute getIdentifierEOption_OptionName();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue <em>Identifier EOption Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Identifier EOption Value</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue
	 * @generated
	 */
	EClass getIdentifierEOptionValue();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue#getName()
	 * @see #getIdentifierEOptionValue()
	 * @generated
	 */
	EAttribute getIdentifierEOptionValue_Name();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue <em>EOption Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>EOption Value</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue
	 * @generated
	 */
	EClass getEOptionValue();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionCommand <em>Velrator Option Command</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Velrator Option Command</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionCommand()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_VelratorOptionCommand();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionId <em>Velrator Option Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Velrator Option Id</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionId()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_VelratorOptionId();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueID <em>Velrator Option Value ID</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Velrator Option Value ID</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueID()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_VelratorOptionValueID();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueType <em>Velrator Option Value Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Velrator Option Value Type</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueType()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_VelratorOptionValueType();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getGNUOptionValueId <em>GNU Option Value Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>GNU Option Value Id</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getGNUOptionValueId()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_GNUOptionValueId();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#isUserdefinedOption <em>Userdefined Option</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Userdefined Option</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#isUserdefinedOption()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_UserdefinedOption();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorAssemblerOptionId <em>Velrator Assembler Option Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Velrator Assembler Option Id</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorAssemblerOptionId()
	 * @see #getEOptionValue()
	 * @generated
	 */
	EAttribute getEOptionValue_VelratorAssemblerOptionId();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption <em>EOption</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>EOption</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption
	 * @generated
	 */
	EClass getEOption();

	/**
	 * Returns the meta object for the reference list '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getEOptionValue <em>EOption Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>EOption Value</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getEOptionValue()
	 * @see #getEOption()
	 * @generated
	 */
	EReference getEOption_EOptionValue();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionId <em>GNU Option Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>GNU Option Id</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionId()
	 * @see #getEOption()
	 * @generated
	 */
	EAttribute getEOption_GNUOptionId();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionValueType <em>GNU Option Value Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>GNU Option Value Type</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionValueType()
	 * @see #getEOption()
	 * @generated
	 */
	EAttribute getEOption_GNUOptionValueType();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isGNUGCCTypeMismatch <em>GNUGCC Type Mismatch</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>GNUGCC Type Mismatch</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isGNUGCCTypeMismatch()
	 * @see #getEOption()
	 * @generated
	 */
	EAttribute getEOption_GNUGCCTypeMismatch();

	/**
	 * Returns the meta object for the attribute '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isIsCommon <em>Is Common</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Is Common</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isIsCommon()
	 * @see #getEOption()
	 * @generated
	 */
	EAttribute getEOption_IsCommon();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool <em>ETool</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>ETool</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool
	 * @generated
	 */
	EClass getETool();

	/**
	 * Returns the meta object for the reference list '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool#getEOption <em>EOption</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>EOption</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool#getEOption()
	 * @see #getETool()
	 * @generated
	 */
	EReference getETool_EOption();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain <em>EToolchain</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>EToolchain</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain
	 * @generated
	 */
	EClass getEToolchain();

	/**
	 * Returns the meta object for the reference list '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain#getETool <em>ETool</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>ETool</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain#getETool()
	 * @see #getEToolchain()
	 * @generated
	 */
	EReference getEToolchain_ETool();

	/**
	 * Returns the meta object for class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container <em>Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Container</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container
	 * @generated
	 */
	EClass getContainer();

	/**
	 * Returns the meta object for the reference list '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container#getEToolchain <em>EToolchain</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>EToolchain</em>'.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container#getEToolchain()
	 * @see #getContainer()
	 * @generated
	 */
	EReference getContainer_EToolchain();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	gnutorenesasFactory getgnutorenesasFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierImpl <em>Identifier</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifier()
		 * @generated
		 */
		EClass IDENTIFIER = eINSTANCE.getIdentifier();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute IDENTIFIER__NAME = eINSTANCE.getIdentifier_Name();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionImpl <em>Identifier EOption</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifierEOption()
		 * @generated
		 */
		EClass IDENTIFIER_EOPTION = eINSTANCE.getIdentifierEOption();

		/**
		 * The meta object literal for the '<em><b>Option Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute IDENTIFIER_EOPTION__OPTION_NAME = eINSTANCE.getIdentifierEOption_OptionName();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionValueImpl <em>Identifier EOption Value</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionValueImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getIdentifierEOptionValue()
		 * @generated
		 */
		EClass IDENTIFIER_EOPTION_VALUE = eINSTANCE.getIdentifierEOptionValue();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute IDENTIFIER_EOPTION_VALUE__NAME = eINSTANCE.getIdentifierEOptionValue_Name();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl <em>EOption Value</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionValueImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEOptionValue()
		 * @generated
		 */
		EClass EOPTION_VALUE = eINSTANCE.getEOptionValue();

		/**
		 * The meta object literal for the '<em><b>Velrator Option Command</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__VELRATOR_OPTION_COMMAND = eINSTANCE.getEOptionValue_VelratorOptionCommand();

		/**
		 * The meta object literal for the '<em><b>Velrator Option Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__VELRATOR_OPTION_ID = eINSTANCE.getEOptionValue_VelratorOptionId();

		/**
		 * The meta object literal for the '<em><b>Velrator Option Value ID</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__VELRATOR_OPTION_VALUE_ID = eINSTANCE.getEOptionValue_VelratorOptionValueID();

		/**
		 * The meta object literal for the '<em><b>Velrator Option Value Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__VELRATOR_OPTION_VALUE_TYPE = eINSTANCE.getEOptionValue_VelratorOptionValueType();

		/**
		 * The meta object literal for the '<em><b>GNU Option Value Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__GNU_OPTION_VALUE_ID = eINSTANCE.getEOptionValue_GNUOptionValueId();

		/**
		 * The meta object literal for the '<em><b>Userdefined Option</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__USERDEFINED_OPTION = eINSTANCE.getEOptionValue_UserdefinedOption();

		/**
		 * The meta object literal for the '<em><b>Velrator Assembler Option Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION_VALUE__VELRATOR_ASSEMBLER_OPTION_ID = eINSTANCE.getEOptionValue_VelratorAssemblerOptionId();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl <em>EOption</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEOption()
		 * @generated
		 */
		EClass EOPTION = eINSTANCE.getEOption();

		/**
		 * The meta object literal for the '<em><b>EOption Value</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference EOPTION__EOPTION_VALUE = eINSTANCE.getEOption_EOptionValue();

		/**
		 * The meta object literal for the '<em><b>GNU Option Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION__GNU_OPTION_ID = eINSTANCE.getEOption_GNUOptionId();

		/**
		 * The meta object literal for the '<em><b>GNU Option Value Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION__GNU_OPTION_VALUE_TYPE = eINSTANCE.getEOption_GNUOptionValueType();

		/**
		 * The meta object literal for the '<em><b>GNUGCC Type Mismatch</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION__GNUGCC_TYPE_MISMATCH = eINSTANCE.getEOption_GNUGCCTypeMismatch();

		/**
		 * The meta object literal for the '<em><b>Is Common</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute EOPTION__IS_COMMON = eINSTANCE.getEOption_IsCommon();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolImpl <em>ETool</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getETool()
		 * @generated
		 */
		EClass ETOOL = eINSTANCE.getETool();

		/**
		 * The meta object literal for the '<em><b>EOption</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ETOOL__EOPTION = eINSTANCE.getETool_EOption();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolchainImpl <em>EToolchain</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolchainImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getEToolchain()
		 * @generated
		 */
		EClass ETOOLCHAIN = eINSTANCE.getEToolchain();

		/**
		 * The meta object literal for the '<em><b>ETool</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ETOOLCHAIN__ETOOL = eINSTANCE.getEToolchain_ETool();

		/**
		 * The meta object literal for the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.ContainerImpl <em>Container</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.ContainerImpl
		 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasPackageImpl#getContainer()
		 * @generated
		 */
		EClass CONTAINER = eINSTANCE.getContainer();

		/**
		 * The meta object literal for the '<em><b>EToolchain</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CONTAINER__ETOOLCHAIN = eINSTANCE.getContainer_EToolchain();

	}

} //gnutorenesasPackage
