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

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage
 * @generated
 */
public class gnutorenesasSwitch<T> extends Switch<T> {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static gnutorenesasPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public gnutorenesasSwitch() {
		if (modelPackage == null) {
			modelPackage = gnutorenesasPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 * @generated
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == modelPackage;
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case 0: {
				Identifier identifier = (Identifier)theEObject;
				T result = caseIdentifier(identifier);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				IdentifierEOption identifierEOption = (IdentifierEOption)theEObject;
				T result = caseIdentifierEOption(identifierEOption);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				IdentifierEOptionValue identifierEOptionValue = (IdentifierEOptionValue)theEObject;
				T result = caseIdentifierEOptionValue(identifierEOptionValue);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				EOptionValue eOptionValue = (EOptionValue)theEObject;
				T result = caseEOptionValue(eOptionValue);
				if (result == null) result = caseIdentifierEOptionValue(eOptionValue);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				EOption eOption = (EOption)theEObject;
				T result = caseEOption(eOption);
				if (result == null) result = caseIdentifierEOption(eOption);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				ETool eTool = (ETool)theEObject;
				T result = caseETool(eTool);
				if (result == null) result = caseIdentifier(eTool);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				EToolchain eToolchain = (EToolchain)theEObject;
				T result = caseEToolchain(eToolchain);
				if (result == null) result = caseIdentifier(eToolchain);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				Container container = (Container)theEObject;
				T result = caseContainer(container);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Identifier</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Identifier</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIdentifier(Identifier object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Identifier EOption</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Identifier EOption</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIdentifierEOption(IdentifierEOption object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Identifier EOption Value</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Identifier EOption Value</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIdentifierEOptionValue(IdentifierEOptionValue object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EOption Value</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EOption Value</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseEOptionValue(EOptionValue object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EOption</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EOption</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseEOption(EOption object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>ETool</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>ETool</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseETool(ETool object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EToolchain</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EToolchain</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseEToolchain(EToolchain object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Container</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseContainer(Container object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	@Override
	public T defaultCase(EObject object) {
		return null;
	}

} //gnutorenesasSwitch
