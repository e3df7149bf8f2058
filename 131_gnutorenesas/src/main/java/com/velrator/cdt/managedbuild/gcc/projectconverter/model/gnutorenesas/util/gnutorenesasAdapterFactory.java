package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.util;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage
 * @generated
 */
public class gnutorenesasAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static gnutorenesasPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public gnutorenesasAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = gnutorenesasPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected gnutorenesasSwitch<Adapter> modelSwitch =
		new gnutorenesasSwitch<Adapter>() {
			@Override
			public Adapter caseIdentifier(Identifier object) {
				return createIdentifierAdapter();
			}
			@Override
			public Adapter caseIdentifierEOption(IdentifierEOption object) {
				return createIdentifierEOptionAdapter();
			}
			@Override
			public Adapter caseIdentifierEOptionValue(IdentifierEOptionValue object) {
				return createIdentifierEOptionValueAdapter();
			}
			@Override
			public Adapter caseEOptionValue(EOptionValue object) {
				return createEOptionValueAdapter();
			}
			@Override
			public Adapter caseEOption(EOption object) {
				return createEOptionAdapter();
			}
			@Override
			public Adapter caseETool(ETool object) {
				return createEToolAdapter();
			}
			@Override
			public Adapter caseEToolchain(EToolchain object) {
				return createEToolchainAdapter();
			}
			@Override
			public Adapter caseContainer(Container object) {
				return createContainerAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier <em>Identifier</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Identifier
	 * @generated
	 */
	public Adapter createIdentifierAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption <em>Identifier EOption</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption
	 * @generated
	 */
	public Adapter createIdentifierEOptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue <em>Identifier EOption Value</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOptionValue
	 * @generated
	 */
	public Adapter createIdentifierEOptionValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue <em>EOption Value</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue
	 * @generated
	 */
	public Adapter createEOptionValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption <em>EOption</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption
	 * @generated
	 */
	public Adapter createEOptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool <em>ETool</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool
	 * @generated
	 */
	public Adapter createEToolAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain <em>EToolchain</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain
	 * @generated
	 */
	public Adapter createEToolchainAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container <em>Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container
	 * @generated
	 */
	public Adapter createContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //gnutorenesasAdapterFactory
