package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em>Identifier EOption</em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption#getOptionName <em>Option Name</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getIdentifierEOption()
 * @model
 * @generated
 */
public interface IdentifierEOption extends EObject {
	/**
	 * Returns the value of the '<em><b>Option Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Option Name</em>' attribute.
	 * @see #setOptionName(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getIdentifierEOption_OptionName()
	 * @model
	 * @generated
	 */
	String getOptionName();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption#getOptionName <em>Option Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Option Name</em>' attribute.
	 * @see #getOptionName()
	 * @generated
	 */
	void setOptionName(String value);

} // IdentifierEOption
