package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>EToolchain</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain#getETool <em>ETool</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEToolchain()
 * @model
 * @generated
 */
public interface EToolchain extends Identifier {
	/**
	 * Returns the value of the '<em><b>ETool</b></em>' reference list.
	 * The list contents are of type {@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>ETool</em>' reference list.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getEToolchain_ETool()
	 * @model
	 * @generated
	 */
	EList<ETool> getETool();

} // EToolchain
