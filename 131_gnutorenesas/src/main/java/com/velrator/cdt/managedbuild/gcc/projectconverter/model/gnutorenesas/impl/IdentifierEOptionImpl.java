package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.IdentifierEOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Identifier EOption</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.IdentifierEOptionImpl#getOptionName <em>Option Name</em>}</li>
 * </ul>
 *
 * @generated
 */
public class IdentifierEOptionImpl extends MinimalEObjectImpl.Container implements IdentifierEOption {
	/**
	 * The default value of the '{@link #getOptionName() <em>Option Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getOptionName()
	 * @generated
	 * @ordered
	 */
	protected static final String OPTION_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOptionName() <em>Option Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getOptionName()
	 * @generated
	 * @ordered
	 */
	protected String optionName = OPTION_NAME_EDEFAULT;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected IdentifierEOptionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return gnutorenesasPackage.Literals.IDENTIFIER_EOPTION;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getOptionName() {
		return optionName;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setOptionName(String newOptionName) {
		String oldOptionName = optionName;
		optionName = newOptionName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, gnutorenesasPackage.IDENTIFIER_EOPTION__OPTION_NAME, oldOptionName, optionName));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case gnutorenesasPackage.IDENTIFIER_EOPTION__OPTION_NAME:
				return getOptionName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case gnutorenesasPackage.IDENTIFIER_EOPTION__OPTION_NAME:
				setOptionName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case gnutorenesasPackage.IDENTIFIER_EOPTION__OPTION_NAME:
				setOptionName(OPTION_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case gnutorenesasPackage.IDENTIFIER_EOPTION__OPTION_NAME:
				return OPTION_NAME_EDEFAULT == null ? optionName != null : !OPTION_NAME_EDEFAULT.equals(optionName);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (optionName: ");
		result.append(optionName);
		result.append(')');
		return result.toString();
	}

} //IdentifierEOptionImpl
