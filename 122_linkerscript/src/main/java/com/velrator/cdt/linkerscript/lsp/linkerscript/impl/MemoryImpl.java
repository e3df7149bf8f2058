package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;

import java.math.BigInteger;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Memory</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getAttr <em>Attr</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getOrigin <em>Origin</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getLength <em>Length</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getOrigin_eval <em>Origin eval</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl#getLength_eval <em>Length eval</em>}</li>
 * </ul>
 *
 * @generated
 */
public class MemoryImpl extends MinimalEObjectImpl.Container implements Memory
{
  /**
   * The default value of the '{@link #getName() <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getName()
   * @generated
   * @ordered
   */
  protected static final String NAME_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getName()
   * @generated
   * @ordered
   */
  protected String name = NAME_EDEFAULT;

  /**
   * The default value of the '{@link #getAttr() <em>Attr</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAttr()
   * @generated
   * @ordered
   */
  protected static final String ATTR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getAttr() <em>Attr</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAttr()
   * @generated
   * @ordered
   */
  protected String attr = ATTR_EDEFAULT;

  /**
   * The default value of the '{@link #getOrigin() <em>Origin</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOrigin()
   * @generated
   * @ordered
   */
  protected static final String ORIGIN_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getOrigin() <em>Origin</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOrigin()
   * @generated
   * @ordered
   */
  protected String origin = ORIGIN_EDEFAULT;

  /**
   * The default value of the '{@link #getLength() <em>Length</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLength()
   * @generated
   * @ordered
   */
  protected static final String LENGTH_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLength() <em>Length</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLength()
   * @generated
   * @ordered
   */
  protected String length = LENGTH_EDEFAULT;

  /**
   * The default value of the '{@link #getOrigin_eval() <em>Origin eval</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOrigin_eval()
   * @generated
   * @ordered
   */
  protected static final BigInteger ORIGIN_EVAL_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getOrigin_eval() <em>Origin eval</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOrigin_eval()
   * @generated
   * @ordered
   */
  protected BigInteger origin_eval = ORIGIN_EVAL_EDEFAULT;

  /**
   * The default value of the '{@link #getLength_eval() <em>Length eval</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLength_eval()
   * @generated
   * @ordered
   */
  protected static final BigInteger LENGTH_EVAL_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLength_eval() <em>Length eval</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLength_eval()
   * @generated
   * @ordered
   */
  protected BigInteger length_eval = LENGTH_EVAL_EDEFAULT;

  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.MEMORY;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String newName)
  {
    String oldName = name;
    name = newName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__NAME, oldName, name));
  }

  public String getAttr()
  {
    return attr;
  }

  public void setAttr(String newAttr)
  {
    String oldAttr = attr;
    attr = newAttr;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__ATTR, oldAttr, attr));
  }

  public String getOrigin()
  {
    return origin;
  }

  public void setOrigin(String newOrigin)
  {
    String oldOrigin = origin;
    origin = newOrigin;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__ORIGIN, oldOrigin, origin));
  }

  public String getLength()
  {
    return length;
  }

  public void setLength(String newLength)
  {
    String oldLength = length;
    length = newLength;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__LENGTH, oldLength, length));
  }

  public BigInteger getOrigin_eval()
  {
    return origin_eval;
  }

  public void setOrigin_eval(BigInteger newOrigin_eval)
  {
    BigInteger oldOrigin_eval = origin_eval;
    origin_eval = newOrigin_eval;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__ORIGIN_EVAL, oldOrigin_eval, origin_eval));
  }

  public BigInteger getLength_eval()
  {
    return length_eval;
  }

  public void setLength_eval(BigInteger newLength_eval)
  {
    BigInteger oldLength_eval = length_eval;
    length_eval = newLength_eval;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.MEMORY__LENGTH_EVAL, oldLength_eval, length_eval));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.MEMORY__NAME:
        return getName();
      case LinkerScriptPackage.MEMORY__ATTR:
        return getAttr();
      case LinkerScriptPackage.MEMORY__ORIGIN:
        return getOrigin();
      case LinkerScriptPackage.MEMORY__LENGTH:
        return getLength();
      case LinkerScriptPackage.MEMORY__ORIGIN_EVAL:
        return getOrigin_eval();
      case LinkerScriptPackage.MEMORY__LENGTH_EVAL:
        return getLength_eval();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.MEMORY__NAME:
        setName((String)newValue);
        return;
      case LinkerScriptPackage.MEMORY__ATTR:
        setAttr((String)newValue);
        return;
      case LinkerScriptPackage.MEMORY__ORIGIN:
        setOrigin((String)newValue);
        return;
      case LinkerScriptPackage.MEMORY__LENGTH:
        setLength((String)newValue);
        return;
      case LinkerScriptPackage.MEMORY__ORIGIN_EVAL:
        setOrigin_eval((BigInteger)newValue);
        return;
      case LinkerScriptPackage.MEMORY__LENGTH_EVAL:
        setLength_eval((BigInteger)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.MEMORY__NAME:
        setName(NAME_EDEFAULT);
        return;
      case LinkerScriptPackage.MEMORY__ATTR:
        setAttr(ATTR_EDEFAULT);
        return;
      case LinkerScriptPackage.MEMORY__ORIGIN:
        setOrigin(ORIGIN_EDEFAULT);
        return;
      case LinkerScriptPackage.MEMORY__LENGTH:
        setLength(LENGTH_EDEFAULT);
        return;
      case LinkerScriptPackage.MEMORY__ORIGIN_EVAL:
        setOrigin_eval(ORIGIN_EVAL_EDEFAULT);
        return;
      case LinkerScriptPackage.MEMORY__LENGTH_EVAL:
        setLength_eval(LENGTH_EVAL_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.MEMORY__NAME:
        return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
      case LinkerScriptPackage.MEMORY__ATTR:
        return ATTR_EDEFAULT == null ? attr != null : !ATTR_EDEFAULT.equals(attr);
      case LinkerScriptPackage.MEMORY__ORIGIN:
        return ORIGIN_EDEFAULT == null ? origin != null : !ORIGIN_EDEFAULT.equals(origin);
      case LinkerScriptPackage.MEMORY__LENGTH:
        return LENGTH_EDEFAULT == null ? length != null : !LENGTH_EDEFAULT.equals(length);
      case LinkerScriptPackage.MEMORY__ORIGIN_EVAL:
        return ORIGIN_EVAL_EDEFAULT == null ? origin_eval != null : !ORIGIN_EVAL_EDEFAULT.equals(origin_eval);
      case LinkerScriptPackage.MEMORY__LENGTH_EVAL:
        return LENGTH_EVAL_EDEFAULT == null ? length_eval != null : !LENGTH_EVAL_EDEFAULT.equals(length_eval);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuilder result = new StringBuilder(super.toString());
    result.append(" (name: ");
    result.append(name);
    result.append(", attr: ");
    result.append(attr);
    result.append(", origin: ");
    result.append(origin);
    result.append(", length: ");
    result.append(length);
    result.append(", origin_eval: ");
    result.append(origin_eval);
    result.append(", length_eval: ");
    result.append(length_eval);
    result.append(')');
    return result.toString();
  }

} //MemoryImpl
