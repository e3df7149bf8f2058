package com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl;

import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.gnutorenesasPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Container</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.impl.ContainerImpl#getEToolchain <em>EToolchain</em>}
 * </li>
 * </ul>
 *
 *
 */
public class ContainerImpl extends MinimalEObjectImpl.Container implements Container {
    /**
     * The cached value of the '{@link #getEToolchain() <em>EToolchain</em>}' containment reference list. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #getEToolchain()
     * @generated
     * @ordered
     */
    protected EList<EToolchain> eToolchain;

    protected ContainerImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return gnutorenesasPackage.Literals.CONTAINER;
    }

    @Override
    public EList<EToolchain> getEToolchain() {
        if (eToolchain == null) {
            eToolchain = new EObjectContainmentEList<EToolchain>(EToolchain.class, this, 0);
        }
        return eToolchain;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 0:
                return ((InternalEList<?>) getEToolchain()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0:
                return getEToolchain();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 0:
                getEToolchain().clear();
                getEToolchain().addAll((Collection<? extends EToolchain>) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 0:
                getEToolchain().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0:
                return eToolchain != null && !eToolchain.isEmpty();
        }
        return super.eIsSet(featureID);
    }

} //ContainerImpl
