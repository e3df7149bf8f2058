package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>EOption Value</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionCommand <em>Velrator Option Command</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionId <em>Velrator Option Id</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueID <em>Velrator Option Value ID</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueType <em>Velrator Option Value Type</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getGNUOptionValueId <em>GNU Option Value Id</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#isUserdefinedOption <em>Userdefined Option</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorAssemblerOptionId <em>Velrator Assembler Option Id</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue()
 * @model
 * @generated
 */
public interface EOptionValue extends IdentifierEOptionValue {
	/**
	 * Returns the value of the '<em><b>Velrator Option Command</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Velrator Option Command</em>' attribute.
	 * @see #setVelratorOptionCommand(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_VelratorOptionCommand()
	 * @model
	 * @generated
	 */
	String getVelratorOptionCommand();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionCommand <em>Velrator Option Command</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Velrator Option Command</em>' attribute.
	 * @see #getVelratorOptionCommand()
	 * @generated
	 */
	void setVelratorOptionCommand(String value);

	/**
	 * Returns the value of the '<em><b>Velrator Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Velrator Option Id</em>' attribute.
	 * @see #setVelratorOptionId(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_VelratorOptionId()
	 * @model
	 * @generated
	 */
	String getVelratorOptionId();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionId <em>Velrator Option Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Velrator Option Id</em>' attribute.
	 * @see #getVelratorOptionId()
	 * @generated
	 */
	void setVelratorOptionId(String value);

	/**
	 * Returns the value of the '<em><b>Velrator Option Value ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Velrator Option Value ID</em>' attribute.
	 * @see #setVelratorOptionValueID(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_VelratorOptionValueID()
	 * @model
	 * @generated
	 */
	String getVelratorOptionValueID();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueID <em>Velrator Option Value ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Velrator Option Value ID</em>' attribute.
	 * @see #getVelratorOptionValueID()
	 * @generated
	 */
	void setVelratorOptionValueID(String value);

	/**
	 * Returns the value of the '<em><b>Velrator Option Value Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Velrator Option Value Type</em>' attribute.
	 * @see #setVelratorOptionValueType(int)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_VelratorOptionValueType()
	 * @model
	 * @generated
	 */
	int getVelratorOptionValueType();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorOptionValueType <em>Velrator Option Value Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Velrator Option Value Type</em>' attribute.
	 * @see #getVelratorOptionValueType()
	 * @generated
	 */
	void setVelratorOptionValueType(int value);

	/**
	 * Returns the value of the '<em><b>GNU Option Value Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>GNU Option Value Id</em>' attribute.
	 * @see #setGNUOptionValueId(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_GNUOptionValueId()
	 * @model
	 * @generated
	 */
	String getGNUOptionValueId();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getGNUOptionValueId <em>GNU Option Value Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>GNU Option Value Id</em>' attribute.
	 * @see #getGNUOptionValueId()
	 * @generated
	 */
	void setGNUOptionValueId(String value);

	/**
	 * Returns the value of the '<em><b>Userdefined Option</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Userdefined Option</em>' attribute.
	 * @see #setUserdefinedOption(boolean)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_UserdefinedOption()
	 * @model
	 * @generated
	 */
	boolean isUserdefinedOption();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#isUserdefinedOption <em>Userdefined Option</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Userdefined Option</em>' attribute.
	 * @see #isUserdefinedOption()
	 * @generated
	 */
	void setUserdefinedOption(boolean value);

	/**
	 * Returns the value of the '<em><b>Velrator Assembler Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Velrator Assembler Option Id</em>' attribute.
	 * @see #setVelratorAssemblerOptionId(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOptionValue_VelratorAssemblerOptionId()
	 * @model
	 * @generated
	 */
	String getVelratorAssemblerOptionId();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue#getVelratorAssemblerOptionId <em>Velrator Assembler Option Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Velrator Assembler Option Id</em>' attribute.
	 * @see #getVelratorAssemblerOptionId()
	 * @generated
	 */
	void setVelratorAssemblerOptionId(String value);

} // EOptionValue
