package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Statement Assert</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl#getAssert <em>Assert</em>}</li>
 * </ul>
 *
 * @generated
 */
public class StatementAssertImpl extends StatementImpl implements StatementAssert
{
  /**
   * The cached value of the '{@link #getAssert() <em>Assert</em>}' reference.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAssert()
   * @generated
   * @ordered
   */
  protected Assert assert_;

  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.STATEMENT_ASSERT;
  }

  public Assert getAssert()
  {
    if (assert_ != null && assert_.eIsProxy())
    {
      InternalEObject oldAssert = (InternalEObject)assert_;
      assert_ = (Assert)eResolveProxy(oldAssert);
      if (assert_ != oldAssert)
      {
        if (eNotificationRequired())
          eNotify(new ENotificationImpl(this, Notification.RESOLVE, LinkerScriptPackage.STATEMENT_ASSERT__ASSERT, oldAssert, assert_));
      }
    }
    return assert_;
  }

  public Assert basicGetAssert()
  {
    return assert_;
  }

  public void setAssert(Assert newAssert)
  {
    Assert oldAssert = assert_;
    assert_ = newAssert;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.STATEMENT_ASSERT__ASSERT, oldAssert, assert_));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_ASSERT__ASSERT:
        if (resolve) return getAssert();
        return basicGetAssert();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_ASSERT__ASSERT:
        setAssert((Assert)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_ASSERT__ASSERT:
        setAssert((Assert)null);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_ASSERT__ASSERT:
        return assert_ != null;
    }
    return super.eIsSet(featureID);
  }

} //StatementAssertImpl
