package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Container</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container#getEToolchain <em>EToolchain</em>}</li>
 * </ul>
 *
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getContainer()
 * @model
 * @generated
 */
public interface Container extends EObject {
	/**
	 * Returns the value of the '<em><b>EToolchain</b></em>' reference list.
	 * The list contents are of type {@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>EToolchain</em>' reference list.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage#getContainer_EToolchain()
	 * @model
	 * @generated
	 */
	EList<EToolchain> getEToolchain();

} // Container
