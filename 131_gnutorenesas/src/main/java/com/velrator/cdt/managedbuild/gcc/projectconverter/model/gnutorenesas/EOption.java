package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>EOption</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getEOptionValue <em>EOption Value</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionId <em>GNU Option Id</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionValueType <em>GNU Option Value Type</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isGNUGCCTypeMismatch <em>GNUGCC Type Mismatch</em>}</li>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isIsCommon <em>Is Common</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption()
 * @model
 * @generated
 */
public interface EOption extends IdentifierEOption {
	/**
	 * Returns the value of the '<em><b>EOption Value</b></em>' reference list.
	 * The list contents are of type {@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>EOption Value</em>' reference list.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption_EOptionValue()
	 * @model
	 * @generated
	 */
	EList<EOptionValue> getEOptionValue();

	/**
	 * Returns the value of the '<em><b>GNU Option Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>GNU Option Id</em>' attribute.
	 * @see #setGNUOptionId(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption_GNUOptionId()
	 * @model
	 * @generated
	 */
	String getGNUOptionId();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionId <em>GNU Option Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>GNU Option Id</em>' attribute.
	 * @see #getGNUOptionId()
	 * @generated
	 */
	void setGNUOptionId(String value);

	/**
	 * Returns the value of the '<em><b>GNU Option Value Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>GNU Option Value Type</em>' attribute.
	 * @see #setGNUOptionValueType(int)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption_GNUOptionValueType()
	 * @model
	 * @generated
	 */
	int getGNUOptionValueType();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#getGNUOptionValueType <em>GNU Option Value Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>GNU Option Value Type</em>' attribute.
	 * @see #getGNUOptionValueType()
	 * @generated
	 */
	void setGNUOptionValueType(int value);

	/**
	 * Returns the value of the '<em><b>GNUGCC Type Mismatch</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>GNUGCC Type Mismatch</em>' attribute.
	 * @see #setGNUGCCTypeMismatch(boolean)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption_GNUGCCTypeMismatch()
	 * @model
	 * @generated
	 */
	boolean isGNUGCCTypeMismatch();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isGNUGCCTypeMismatch <em>GNUGCC Type Mismatch</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>GNUGCC Type Mismatch</em>' attribute.
	 * @see #isGNUGCCTypeMismatch()
	 * @generated
	 */
	void setGNUGCCTypeMismatch(boolean value);

	/**
	 * Returns the value of the '<em><b>Is Common</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Is Common</em>' attribute.
	 * @see #setIsCommon(boolean)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEOption_IsCommon()
	 * @model
	 * @generated
	 */
	boolean isIsCommon();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption#isIsCommon <em>Is Common</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Is Common</em>' attribute.
	 * @see #isIsCommon()
	 * @generated
	 */
	void setIsCommon(boolean value);

} // EOption
