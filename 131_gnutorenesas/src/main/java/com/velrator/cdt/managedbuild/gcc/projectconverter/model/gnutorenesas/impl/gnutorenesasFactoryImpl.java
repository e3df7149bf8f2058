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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!-- end-user-doc -->
 * @generated
 */
public class gnutorenesasFactoryImpl extends EFactoryImpl implements gnutorenesasFactory {
	/**
	 * Creates the default factory implementation. <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public static gnutorenesasFactory init() {
		try {
			gnutorenesasFactory thegnutorenesasFactory = (gnutorenesasFactory)EPackage.Registry.INSTANCE.getEFactory("http:///GNUToVelrator.ecore");
			if (thegnutorenesasFactory != null) {
				return thegnutorenesasFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new gnutorenesasFactoryImpl();
	}

	/**
	 * Creates an instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public gnutorenesasFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case gnutorenesasPackage.IDENTIFIER: return createIdentifier();
			case gnutorenesasPackage.IDENTIFIER_EOPTION: return createIdentifierEOption();
			case gnutorenesasPackage.IDENTIFIER_EOPTION_VALUE: return createIdentifierEOptionValue();
			case gnutorenesasPackage.EOPTION_VALUE: return createEOptionValue();
			case gnutorenesasPackage.EOPTION: return createEOption();
			case gnutorenesasPackage.ETOOL: return createETool();
			case gnutorenesasPackage.ETOOLCHAIN: return createEToolchain();
			case gnutorenesasPackage.CONTAINER: return createContainer();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Identifier createIdentifier() {
		return new IdentifierImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public IdentifierEOption createIdentifierEOption() {
		return new IdentifierEOptionImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public IdentifierEOptionValue createIdentifierEOptionValue() {
		return new IdentifierEOptionValueImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EOptionValue createEOptionValue() {
		return new EOptionValueImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EOption createEOption() {
		return new EOptionImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public ETool createETool() {
		return new EToolImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EToolchain createEToolchain() {
		return new EToolchainImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container createContainer() {
		return new ContainerImpl();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public gnutorenesasPackage getgnutorenesasPackage() {
		return (gnutorenesasPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static gnutorenesasPackage getPackage() {
		return gnutorenesasPackage.eINSTANCE;
	}

} //gnutorenesasFactoryImpl
