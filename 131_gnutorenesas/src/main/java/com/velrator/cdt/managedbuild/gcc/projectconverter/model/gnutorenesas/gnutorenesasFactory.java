package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.gnutorenesasFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage
 * @generated
 */
public interface gnutorenesasFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	gnutorenesasFactory eINSTANCE = gnutorenesasFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Identifier</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Identifier</em>'.
	 * @generated
	 */
	Identifier createIdentifier();

	/**
	 * Returns a new object of class '<em>Identifier EOption</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Identifier EOption</em>'.
	 * @generated
	 */
	IdentifierEOption createIdentifierEOption();

	/**
	 * Returns a new object of class '<em>Identifier EOption Value</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Identifier EOption Value</em>'.
	 * @generated
	 */
	IdentifierEOptionValue createIdentifierEOptionValue();

	/**
	 * Returns a new object of class '<em>EOption Value</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>EOption Value</em>'.
	 * @generated
	 */
	EOptionValue createEOptionValue();

	/**
	 * Returns a new object of class '<em>EOption</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>EOption</em>'.
	 * @generated
	 */
	EOption createEOption();

	/**
	 * Returns a new object of class '<em>ETool</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>ETool</em>'.
	 * @generated
	 */
	ETool createETool();

	/**
	 * Returns a new object of class '<em>EToolchain</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>EToolchain</em>'.
	 * @generated
	 */
	EToolchain createEToolchain();

	/**
	 * Returns a new object of class '<em>Container</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Container</em>'.
	 * @generated
	 */
	Container createContainer();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	gnutorenesasPackage getgnutorenesasPackage();

} //gnutorenesasFactory
