package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Identifier</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier#getName <em>Name</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getIdentifier()
 * @model
 * @generated
 */
public interface Identifier extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getIdentifier_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

} // Identifier
