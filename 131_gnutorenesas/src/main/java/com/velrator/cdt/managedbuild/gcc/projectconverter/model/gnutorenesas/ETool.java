package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>ETool</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool#getEOption <em>EOption</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getETool()
 * @model
 * @generated
 */
public interface ETool extends Identifier {
	/**
	 * Returns the value of the '<em><b>EOption</b></em>' reference list.
	 * The list contents are of type {@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>EOption</em>' reference list.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getETool_EOption()
	 * @model
	 * @generated
	 */
	EList<EOption> getEOption();

} // ETool
