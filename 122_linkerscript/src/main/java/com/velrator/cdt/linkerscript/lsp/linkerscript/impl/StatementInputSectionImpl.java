package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Statement Input Section</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl#getSpec <em>Spec</em>}</li>
 * </ul>
 *
 * @generated
 */
public class StatementInputSectionImpl extends StatementImpl implements StatementInputSection
{
  /**
   * The cached value of the '{@link #getSpec() <em>Spec</em>}' containment reference.
   * @see #getSpec()
   * @generated
   * @ordered
   */
  protected InputSection spec;

  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.STATEMENT_INPUT_SECTION;
  }

  public InputSection getSpec()
  {
    return spec;
  }

  public NotificationChain basicSetSpec(InputSection newSpec, NotificationChain msgs)
  {
    InputSection oldSpec = spec;
    spec = newSpec;
    if (eNotificationRequired())
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC, oldSpec, newSpec);
      if (msgs == null) msgs = notification; else msgs.add(notification);
    }
    return msgs;
  }

  public void setSpec(InputSection newSpec)
  {
    if (newSpec != spec)
    {
      NotificationChain msgs = null;
      if (spec != null)
        msgs = ((InternalEObject)spec).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC, null, msgs);
      if (newSpec != null)
        msgs = ((InternalEObject)newSpec).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC, null, msgs);
      msgs = basicSetSpec(newSpec, msgs);
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC, newSpec, newSpec));
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC:
        return basicSetSpec(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC:
        return getSpec();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC:
        setSpec((InputSection)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC:
        setSpec((InputSection)null);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.STATEMENT_INPUT_SECTION__SPEC:
        return spec != null;
    }
    return super.eIsSet(featureID);
  }

} //StatementInputSectionImpl
