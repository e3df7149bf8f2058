package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>EOption</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl#getEOptionValue <em>EOption Value</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl#getGNUOptionId <em>GNU Option Id</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl#getGNUOptionValueType <em>GNU Option Value Type</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl#isGNUGCCTypeMismatch <em>GNUGCC Type Mismatch</em>}
 * </li>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EOptionImpl#isIsCommon <em>Is Common</em>}
 * </li>
 * </ul>
 *
 *
 */
public class EOptionImpl extends IdentifierEOptionImpl implements EOption {
    /**
     * The cached value of the '{@link #getEOptionValue() <em>EOption Value</em>}' containment reference list. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getEOptionValue()
     * @generated
     * @ordered
     */
    protected EList<EOptionValue> eOptionValue;

    /**
     * The default value of the '{@link #getGNUOptionId() <em>GNU Option Id</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @see #getGNUOptionId()
     * @ordered
     */
    protected static final String GNU_OPTION_ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getGNUOptionId() <em>GNU Option Id</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @see #getGNUOptionId()
     * @generated
     * @ordered
     */
    protected String gnuOptionId = GNU_OPTION_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getGNUOptionValueType() <em>GNU Option Value Type</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getGNUOptionValueType()
     * @generated
     * @ordered
     */
    protected static final int GNU_OPTION_VALUE_TYPE_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getGNUOptionValueType() <em>GNU Option Value Type</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getGNUOptionValueType()
     * @generated
     * @ordered
     */
    protected int gnuOptionValueType = GNU_OPTION_VALUE_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #isGNUGCCTypeMismatch() <em>GNUGCC Type Mismatch</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isGNUGCCTypeMismatch()
     * @generated
     * @ordered
     */
    protected static final boolean GNUGCC_TYPE_MISMATCH_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isGNUGCCTypeMismatch() <em>GNUGCC Type Mismatch</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #isGNUGCCTypeMismatch()
     * @generated
     * @ordered
     */
    protected boolean gnugccTypeMismatch = GNUGCC_TYPE_MISMATCH_EDEFAULT;

    /**
     * The default value of the '{@link #isIsCommon() <em>Is Common</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     *
     * @see #isIsCommon()
     * @generated
     * @ordered
     */
    protected static final boolean IS_COMMON_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isIsCommon() <em>Is Common</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     *
     * @see #isIsCommon()
     * @generated
     * @ordered
     */
    protected boolean isCommon = IS_COMMON_EDEFAULT;

    protected EOptionImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return gnutorenesasPackage.Literals.EOPTION;
    }

    @Override
    public EList<EOptionValue> getEOptionValue() {
        if (eOptionValue == null) {
            eOptionValue = new EObjectContainmentEList<EOptionValue>(EOptionValue.class, this, 1);
        }
        return eOptionValue;
    }

    @Override
    public String getGNUOptionId() {
        return gnuOptionId;
    }

    @Override
    public void setGNUOptionId(String newGNUOptionId) {
        String oldGNUOptionId = gnuOptionId;
        gnuOptionId = newGNUOptionId;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldGNUOptionId, gnuOptionId));
        }
    }

    @Override
    public int getGNUOptionValueType() {
        return gnuOptionValueType;
    }

    @Override
    public void setGNUOptionValueType(int newGNUOptionValueType) {
        int oldGNUOptionValueType = gnuOptionValueType;
        gnuOptionValueType = newGNUOptionValueType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldGNUOptionValueType, gnuOptionValueType));
        }
    }

    @Override
    public boolean isGNUGCCTypeMismatch() {
        return gnugccTypeMismatch;
    }

    @Override
    public void setGNUGCCTypeMismatch(boolean newGNUGCCTypeMismatch) {
        boolean oldGNUGCCTypeMismatch = gnugccTypeMismatch;
        gnugccTypeMismatch = newGNUGCCTypeMismatch;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldGNUGCCTypeMismatch, gnugccTypeMismatch));
        }
    }

    @Override
    public boolean isIsCommon() {
        return isCommon;
    }

    @Override
    public void setIsCommon(boolean newIsCommon) {
        boolean oldIsCommon = isCommon;
        isCommon = newIsCommon;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldIsCommon, isCommon));
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 1:
                return ((InternalEList<?>) getEOptionValue()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 1:
                return getEOptionValue();
            case 2:
                return getGNUOptionId();
            case 3:
                return getGNUOptionValueType();
            case 4:
                return isGNUGCCTypeMismatch();
            case 5:
                return isIsCommon();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                getEOptionValue().clear();
                getEOptionValue().addAll((Collection<? extends EOptionValue>) newValue);
                return;
            case 2:
                setGNUOptionId((String) newValue);
                return;
            case 3:
                setGNUOptionValueType((Integer) newValue);
                return;
            case 4:
                setGNUGCCTypeMismatch((Boolean) newValue);
                return;
            case 5:
                setIsCommon((Boolean) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 1:
                getEOptionValue().clear();
                return;
            case 2:
                setGNUOptionId(GNU_OPTION_ID_EDEFAULT);
                return;
            case 3:
                setGNUOptionValueType(GNU_OPTION_VALUE_TYPE_EDEFAULT);
                return;
            case 4:
                setGNUGCCTypeMismatch(GNUGCC_TYPE_MISMATCH_EDEFAULT);
                return;
            case 5:
                setIsCommon(IS_COMMON_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 1:
                return eOptionValue != null && !eOptionValue.isEmpty();
            case 2:
                return GNU_OPTION_ID_EDEFAULT == null ? gnuOptionId != null : !GNU_OPTION_ID_EDEFAULT.equals(gnuOptionId);
            case 3:
                return gnuOptionValueType != GNU_OPTION_VALUE_TYPE_EDEFAULT;
            case 4:
                return gnugccTypeMismatch != GNUGCC_TYPE_MISMATCH_EDEFAULT;
            case 5:
                return isCommon != IS_COMMON_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuilder result = new StringBuilder(super.toString());
        result.append(" (GNUOptionId: ");
        result.append(gnuOptionId);
        result.append(", GNUOptionValueType: ");
        result.append(gnuOptionValueType);
        result.append(", GNUGCCTypeMismatch: ");
        result.append(gnugccTypeMismatch);
        result.append(", isCommon: ");
        result.append(isCommon);
        result.append(')');
        return result.toString();
    }

} //EOptionImpl
