package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Input Section</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl#getFlags <em>Flags</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl#isKeep <em>Keep</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl#getFile <em>File</em>}</li>
 * </ul>
 *
 * @generated
 */
public class InputSectionImpl extends MinimalEObjectImpl.Container implements InputSection
{
  /**
   * The cached value of the '{@link #getFlags() <em>Flags</em>}' attribute list.
   * @see #getFlags()
   * @generated
   * @ordered
   */
  protected EList<String> flags;

  /**
   * The default value of the '{@link #isKeep() <em>Keep</em>}' attribute.
   * @see #isKeep()
   * @generated
   * @ordered
   */
  protected static final boolean KEEP_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isKeep() <em>Keep</em>}' attribute.
   * @see #isKeep()
   * @generated
   * @ordered
   */
  protected boolean keep = KEEP_EDEFAULT;

  /**
   * The default value of the '{@link #getFile() <em>File</em>}' attribute.
   * @see #getFile()
   * @generated
   * @ordered
   */
  protected static final String FILE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getFile() <em>File</em>}' attribute.
   * @see #getFile()
   * @generated
   * @ordered
   */
  protected String file = FILE_EDEFAULT;

  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.INPUT_SECTION;
  }

  public EList<String> getFlags()
  {
    if (flags == null)
    {
      flags = new EDataTypeEList<String>(String.class, this, LinkerScriptPackage.INPUT_SECTION__FLAGS);
    }
    return flags;
  }

  public boolean isKeep()
  {
    return keep;
  }

  public void setKeep(boolean newKeep)
  {
    boolean oldKeep = keep;
    keep = newKeep;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.INPUT_SECTION__KEEP, oldKeep, keep));
  }

  public String getFile()
  {
    return file;
  }

  public void setFile(String newFile)
  {
    String oldFile = file;
    file = newFile;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.INPUT_SECTION__FILE, oldFile, file));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.INPUT_SECTION__FLAGS:
        return getFlags();
      case LinkerScriptPackage.INPUT_SECTION__KEEP:
        return isKeep();
      case LinkerScriptPackage.INPUT_SECTION__FILE:
        return getFile();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.INPUT_SECTION__FLAGS:
        getFlags().clear();
        getFlags().addAll((Collection<? extends String>)newValue);
        return;
      case LinkerScriptPackage.INPUT_SECTION__KEEP:
        setKeep((Boolean)newValue);
        return;
      case LinkerScriptPackage.INPUT_SECTION__FILE:
        setFile((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.INPUT_SECTION__FLAGS:
        getFlags().clear();
        return;
      case LinkerScriptPackage.INPUT_SECTION__KEEP:
        setKeep(KEEP_EDEFAULT);
        return;
      case LinkerScriptPackage.INPUT_SECTION__FILE:
        setFile(FILE_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.INPUT_SECTION__FLAGS:
        return flags != null && !flags.isEmpty();
      case LinkerScriptPackage.INPUT_SECTION__KEEP:
        return keep != KEEP_EDEFAULT;
      case LinkerScriptPackage.INPUT_SECTION__FILE:
        return FILE_EDEFAULT == null ? file != null : !FILE_EDEFAULT.equals(file);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuilder result = new StringBuilder(super.toString());
    result.append(" (flags: ");
    result.append(flags);
    result.append(", keep: ");
    result.append(keep);
    result.append(", file: ");
    result.append(file);
    result.append(')');
    return result.toString();
  }

} //InputSectionImpl
