package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * An implementation of the model object '<em><b>Assignment</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl#getFeature <em>Feature</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl#getExp <em>Exp</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl#isIsAssignmentProvide <em>Is Assignment Provide</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl#isIsAssignmentHidden <em>Is Assignment Hidden</em>}</li>
 * </ul>
 */
public class AssignmentImpl extends MinimalEObjectImpl.Container implements Assignment {
  /**
   * The default value of the '{@link #getName() <em>Name</em>}' attribute.
   * @see #getName()
   */
  protected static final String NAME_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
   * @see #getName()
   */
  protected String name = NAME_EDEFAULT;

  /**
   * The default value of the '{@link #getFeature() <em>Feature</em>}' attribute.
   * @see #getFeature()
   */
  protected static final String FEATURE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getFeature() <em>Feature</em>}' attribute.
   * @see #getFeature()
   */
  protected String feature = FEATURE_EDEFAULT;

  /**
   * The default value of the '{@link #getExp() <em>Exp</em>}' attribute.
   * @see #getExp()
   */
  protected static final String EXP_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getExp() <em>Exp</em>}' attribute.
   * @see #getExp()
   */
  protected String exp = EXP_EDEFAULT;

  /**
   * The default value of the '{@link #isIsAssignmentProvide() <em>Is Assignment Provide</em>}' attribute.
   * @see #isIsAssignmentProvide()
   */
  protected static final boolean IS_ASSIGNMENT_PROVIDE_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isIsAssignmentProvide() <em>Is Assignment Provide</em>}' attribute.
   * @see #isIsAssignmentProvide()
   */
  protected boolean isAssignmentProvide = IS_ASSIGNMENT_PROVIDE_EDEFAULT;

  /**
   * The default value of the '{@link #isIsAssignmentHidden() <em>Is Assignment Hidden</em>}' attribute.
   * @see #isIsAssignmentHidden()
   */
  protected static final boolean IS_ASSIGNMENT_HIDDEN_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isIsAssignmentHidden() <em>Is Assignment Hidden</em>}' attribute.
   * @see #isIsAssignmentHidden()
   */
  protected boolean isAssignmentHidden = IS_ASSIGNMENT_HIDDEN_EDEFAULT;

  /**
   * Resolves to the ASSIGNMENT class in the package literals; the feature IDs 0 to 4 used below
   * index that class's structural features in declaration order.
   */
  @Override
  protected EClass eStaticClass() {
    return LinkerScriptPackage.Literals.ASSIGNMENT;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String newName) {
    // The old value is captured before assignment so that the SET notification carries both old
    // and new values; listeners are notified even when the new value equals the old one.
    String oldName = name;
    name = newName;
    // Notification objects are only built when adapters are attached, so setters on an unobserved
    // instance cost one field write.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
  }

  @Override
  public String getFeature() {
    return feature;
  }

  @Override
  public void setFeature(String newFeature) {
    String oldFeature = feature;
    feature = newFeature;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, oldFeature, feature));
  }

  @Override
  public String getExp() {
    return exp;
  }

  @Override
  public void setExp(String newExp) {
    String oldExp = exp;
    exp = newExp;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, oldExp, exp));
  }

  @Override
  public boolean isIsAssignmentProvide() {
    return isAssignmentProvide;
  }

  @Override
  public void setIsAssignmentProvide(boolean newIsAssignmentProvide) {
    boolean oldIsAssignmentProvide = isAssignmentProvide;
    isAssignmentProvide = newIsAssignmentProvide;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 3, oldIsAssignmentProvide, isAssignmentProvide));
  }

  @Override
  public boolean isIsAssignmentHidden() {
    return isAssignmentHidden;
  }

  @Override
  public void setIsAssignmentHidden(boolean newIsAssignmentHidden) {
    boolean oldIsAssignmentHidden = isAssignmentHidden;
    isAssignmentHidden = newIsAssignmentHidden;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 4, oldIsAssignmentHidden, isAssignmentHidden));
  }

  /**
   * Feature IDs: 0 name, 1 feature, 2 exp, 3 isAssignmentProvide, 4 isAssignmentHidden; any other
   * ID is delegated to the superclass.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID)
    {
      case 0:
        return getName();
      case 1:
        return getFeature();
      case 2:
        return getExp();
      case 3:
        // The primitive boolean is autoboxed, so reflective callers receive a Boolean.
        return isIsAssignmentProvide();
      case 4:
        return isIsAssignmentHidden();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  /**
   * Reflective setter; newValue must match the feature type or the cast throws ClassCastException.
   */
  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID)
    {
      case 0:
        setName((String)newValue);
        return;
      case 1:
        setFeature((String)newValue);
        return;
      case 2:
        setExp((String)newValue);
        return;
      case 3:
        // Unboxing a null Boolean here throws NullPointerException, so boolean features cannot be
        // set to null reflectively; use eUnset instead.
        setIsAssignmentProvide((Boolean)newValue);
        return;
      case 4:
        setIsAssignmentHidden((Boolean)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  /**
   * Unsetting restores each feature's default value (null for strings, false for flags) through
   * the normal setter, so listeners still receive a SET notification.
   */
  @Override
  public void eUnset(int featureID) {
    switch (featureID)
    {
      case 0:
        setName(NAME_EDEFAULT);
        return;
      case 1:
        setFeature(FEATURE_EDEFAULT);
        return;
      case 2:
        setExp(EXP_EDEFAULT);
        return;
      case 3:
        setIsAssignmentProvide(IS_ASSIGNMENT_PROVIDE_EDEFAULT);
        return;
      case 4:
        setIsAssignmentHidden(IS_ASSIGNMENT_HIDDEN_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  /**
   * A feature counts as set only when it differs from its default; a string set back to null or a
   * flag set to false reports as unset.
   */
  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID)
    {
      case 0:
        // The default is null, so the first branch applies and this reduces to name != null; the
        // equals branch is only reached if the default becomes non-null.
        return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
      case 1:
        return FEATURE_EDEFAULT == null ? feature != null : !FEATURE_EDEFAULT.equals(feature);
      case 2:
        return EXP_EDEFAULT == null ? exp != null : !EXP_EDEFAULT.equals(exp);
      case 3:
        return isAssignmentProvide != IS_ASSIGNMENT_PROVIDE_EDEFAULT;
      case 4:
        return isAssignmentHidden != IS_ASSIGNMENT_HIDDEN_EDEFAULT;
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    // Proxies report only the identity string, since their attribute fields have not been loaded.
    if (eIsProxy()) return super.toString();

    StringBuilder result = new StringBuilder(super.toString());
    result.append(" (name: ");
    result.append(name);
    result.append(", feature: ");
    result.append(feature);
    result.append(", exp: ");
    result.append(exp);
    result.append(", isAssignmentProvide: ");
    result.append(isAssignmentProvide);
    result.append(", isAssignmentHidden: ");
    result.append(isAssignmentHidden);
    result.append(')');
    return result.toString();
  }

} //AssignmentImpl
