package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>ETool</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.EToolImpl#getEOption <em>EOption</em>}
 * </li>
 * </ul>
 *
 *
 */
public class EToolImpl extends IdentifierImpl implements ETool {
    /**
     * The cached value of the '{@link #getEOption() <em>EOption</em>}' containment reference list. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     *
     * @see #getEOption()
     * @generated
     * @ordered
     */
    protected EList<EOption> eOption;

    protected EToolImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return gnutorenesasPackage.Literals.ETOOL;
    }

    @Override
    public EList<EOption> getEOption() {
        if (eOption == null) {
            eOption = new EObjectContainmentEList<EOption>(EOption.class, this, 1);
        }
        return eOption;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 1:
                return ((InternalEList<?>) getEOption()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 1:
                return getEOption();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                getEOption().clear();
                getEOption().addAll((Collection<? extends EOption>) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 1:
                getEOption().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 1:
                return eOption != null && !eOption.isEmpty();
        }
        return super.eIsSet(featureID);
    }

} //EToolImpl
