package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Output Section</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getStatements <em>Statements</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getMemoryRegion <em>Memory Region</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getLmaRegion <em>Lma Region</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getPhdrs <em>Phdrs</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getAddress <em>Address</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getLma <em>Lma</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getFill <em>Fill</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getSubAlign <em>Sub Align</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getType <em>Type</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getAlign <em>Align</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#getConstraint <em>Constraint</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl#isNoLoad <em>No Load</em>}</li>
 * </ul>
 *
 * @generated
 */
public class OutputSectionImpl extends OutputSectionsCommandImpl implements OutputSection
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
   * The cached value of the '{@link #getStatements() <em>Statements</em>}' containment reference list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getStatements()
   * @generated
   * @ordered
   */
  protected EList<Statement> statements;

  /**
   * The default value of the '{@link #getMemoryRegion() <em>Memory Region</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getMemoryRegion()
   * @generated
   * @ordered
   */
  protected static final String MEMORY_REGION_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getMemoryRegion() <em>Memory Region</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getMemoryRegion()
   * @generated
   * @ordered
   */
  protected String memoryRegion = MEMORY_REGION_EDEFAULT;

  /**
   * The default value of the '{@link #getLmaRegion() <em>Lma Region</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLmaRegion()
   * @generated
   * @ordered
   */
  protected static final String LMA_REGION_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLmaRegion() <em>Lma Region</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLmaRegion()
   * @generated
   * @ordered
   */
  protected String lmaRegion = LMA_REGION_EDEFAULT;

  /**
   * The cached value of the '{@link #getPhdrs() <em>Phdrs</em>}' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getPhdrs()
   * @generated
   * @ordered
   */
  protected EList<String> phdrs;

  /**
   * The default value of the '{@link #getAddress() <em>Address</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAddress()
   * @generated
   * @ordered
   */
  protected static final String ADDRESS_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getAddress() <em>Address</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAddress()
   * @generated
   * @ordered
   */
  protected String address = ADDRESS_EDEFAULT;

  /**
   * The default value of the '{@link #getLma() <em>Lma</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLma()
   * @generated
   * @ordered
   */
  protected static final String LMA_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLma() <em>Lma</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getLma()
   * @generated
   * @ordered
   */
  protected String lma = LMA_EDEFAULT;

  /**
   * The default value of the '{@link #getFill() <em>Fill</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getFill()
   * @generated
   * @ordered
   */
  protected static final String FILL_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getFill() <em>Fill</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getFill()
   * @generated
   * @ordered
   */
  protected String fill = FILL_EDEFAULT;

  /**
   * The default value of the '{@link #getSubAlign() <em>Sub Align</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getSubAlign()
   * @generated
   * @ordered
   */
  protected static final String SUB_ALIGN_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getSubAlign() <em>Sub Align</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getSubAlign()
   * @generated
   * @ordered
   */
  protected String subAlign = SUB_ALIGN_EDEFAULT;

  /**
   * The default value of the '{@link #getType() <em>Type</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getType()
   * @generated
   * @ordered
   */
  protected static final String TYPE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getType()
   * @generated
   * @ordered
   */
  protected String type = TYPE_EDEFAULT;

  /**
   * The default value of the '{@link #getAlign() <em>Align</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAlign()
   * @generated
   * @ordered
   */
  protected static final String ALIGN_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getAlign() <em>Align</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAlign()
   * @generated
   * @ordered
   */
  protected String align = ALIGN_EDEFAULT;

  /**
   * The default value of the '{@link #getConstraint() <em>Constraint</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getConstraint()
   * @generated
   * @ordered
   */
  protected static final String CONSTRAINT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getConstraint() <em>Constraint</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getConstraint()
   * @generated
   * @ordered
   */
  protected String constraint = CONSTRAINT_EDEFAULT;

  /**
   * The default value of the '{@link #isNoLoad() <em>No Load</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #isNoLoad()
   * @generated
   * @ordered
   */
  protected static final boolean NO_LOAD_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isNoLoad() <em>No Load</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #isNoLoad()
   * @generated
   * @ordered
   */
  protected boolean noLoad = NO_LOAD_EDEFAULT;

  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.OUTPUT_SECTION;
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
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__NAME, oldName, name));
  }

  public EList<Statement> getStatements()
  {
    if (statements == null)
    {
      statements = new EObjectContainmentEList<Statement>(Statement.class, this, LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS);
    }
    return statements;
  }

  public String getMemoryRegion()
  {
    return memoryRegion;
  }

  public void setMemoryRegion(String newMemoryRegion)
  {
    String oldMemoryRegion = memoryRegion;
    memoryRegion = newMemoryRegion;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__MEMORY_REGION, oldMemoryRegion, memoryRegion));
  }

  public String getLmaRegion()
  {
    return lmaRegion;
  }

  public void setLmaRegion(String newLmaRegion)
  {
    String oldLmaRegion = lmaRegion;
    lmaRegion = newLmaRegion;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__LMA_REGION, oldLmaRegion, lmaRegion));
  }

  public EList<String> getPhdrs()
  {
    if (phdrs == null)
    {
      phdrs = new EDataTypeEList<String>(String.class, this, LinkerScriptPackage.OUTPUT_SECTION__PHDRS);
    }
    return phdrs;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String newAddress)
  {
    String oldAddress = address;
    address = newAddress;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__ADDRESS, oldAddress, address));
  }

  public String getLma()
  {
    return lma;
  }

  public void setLma(String newLma)
  {
    String oldLma = lma;
    lma = newLma;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__LMA, oldLma, lma));
  }

  public String getFill()
  {
    return fill;
  }

  public void setFill(String newFill)
  {
    String oldFill = fill;
    fill = newFill;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__FILL, oldFill, fill));
  }

  public String getSubAlign()
  {
    return subAlign;
  }

  public void setSubAlign(String newSubAlign)
  {
    String oldSubAlign = subAlign;
    subAlign = newSubAlign;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__SUB_ALIGN, oldSubAlign, subAlign));
  }

  public String getType()
  {
    return type;
  }

  public void setType(String newType)
  {
    String oldType = type;
    type = newType;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__TYPE, oldType, type));
  }

  public String getAlign()
  {
    return align;
  }

  public void setAlign(String newAlign)
  {
    String oldAlign = align;
    align = newAlign;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__ALIGN, oldAlign, align));
  }

  public String getConstraint()
  {
    return constraint;
  }

  public void setConstraint(String newConstraint)
  {
    String oldConstraint = constraint;
    constraint = newConstraint;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__CONSTRAINT, oldConstraint, constraint));
  }

  public boolean isNoLoad()
  {
    return noLoad;
  }

  public void setNoLoad(boolean newNoLoad)
  {
    boolean oldNoLoad = noLoad;
    noLoad = newNoLoad;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, LinkerScriptPackage.OUTPUT_SECTION__NO_LOAD, oldNoLoad, noLoad));
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS:
        return ((InternalEList<?>)getStatements()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.OUTPUT_SECTION__NAME:
        return getName();
      case LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS:
        return getStatements();
      case LinkerScriptPackage.OUTPUT_SECTION__MEMORY_REGION:
        return getMemoryRegion();
      case LinkerScriptPackage.OUTPUT_SECTION__LMA_REGION:
        return getLmaRegion();
      case LinkerScriptPackage.OUTPUT_SECTION__PHDRS:
        return getPhdrs();
      case LinkerScriptPackage.OUTPUT_SECTION__ADDRESS:
        return getAddress();
      case LinkerScriptPackage.OUTPUT_SECTION__LMA:
        return getLma();
      case LinkerScriptPackage.OUTPUT_SECTION__FILL:
        return getFill();
      case LinkerScriptPackage.OUTPUT_SECTION__SUB_ALIGN:
        return getSubAlign();
      case LinkerScriptPackage.OUTPUT_SECTION__TYPE:
        return getType();
      case LinkerScriptPackage.OUTPUT_SECTION__ALIGN:
        return getAlign();
      case LinkerScriptPackage.OUTPUT_SECTION__CONSTRAINT:
        return getConstraint();
      case LinkerScriptPackage.OUTPUT_SECTION__NO_LOAD:
        return isNoLoad();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.OUTPUT_SECTION__NAME:
        setName((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS:
        getStatements().clear();
        getStatements().addAll((Collection<? extends Statement>)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__MEMORY_REGION:
        setMemoryRegion((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__LMA_REGION:
        setLmaRegion((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__PHDRS:
        getPhdrs().clear();
        getPhdrs().addAll((Collection<? extends String>)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__ADDRESS:
        setAddress((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__LMA:
        setLma((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__FILL:
        setFill((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__SUB_ALIGN:
        setSubAlign((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__TYPE:
        setType((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__ALIGN:
        setAlign((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__CONSTRAINT:
        setConstraint((String)newValue);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__NO_LOAD:
        setNoLoad((Boolean)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.OUTPUT_SECTION__NAME:
        setName(NAME_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS:
        getStatements().clear();
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__MEMORY_REGION:
        setMemoryRegion(MEMORY_REGION_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__LMA_REGION:
        setLmaRegion(LMA_REGION_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__PHDRS:
        getPhdrs().clear();
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__ADDRESS:
        setAddress(ADDRESS_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__LMA:
        setLma(LMA_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__FILL:
        setFill(FILL_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__SUB_ALIGN:
        setSubAlign(SUB_ALIGN_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__TYPE:
        setType(TYPE_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__ALIGN:
        setAlign(ALIGN_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__CONSTRAINT:
        setConstraint(CONSTRAINT_EDEFAULT);
        return;
      case LinkerScriptPackage.OUTPUT_SECTION__NO_LOAD:
        setNoLoad(NO_LOAD_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case LinkerScriptPackage.OUTPUT_SECTION__NAME:
        return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
      case LinkerScriptPackage.OUTPUT_SECTION__STATEMENTS:
        return statements != null && !statements.isEmpty();
      case LinkerScriptPackage.OUTPUT_SECTION__MEMORY_REGION:
        return MEMORY_REGION_EDEFAULT == null ? memoryRegion != null : !MEMORY_REGION_EDEFAULT.equals(memoryRegion);
      case LinkerScriptPackage.OUTPUT_SECTION__LMA_REGION:
        return LMA_REGION_EDEFAULT == null ? lmaRegion != null : !LMA_REGION_EDEFAULT.equals(lmaRegion);
      case LinkerScriptPackage.OUTPUT_SECTION__PHDRS:
        return phdrs != null && !phdrs.isEmpty();
      case LinkerScriptPackage.OUTPUT_SECTION__ADDRESS:
        return ADDRESS_EDEFAULT == null ? address != null : !ADDRESS_EDEFAULT.equals(address);
      case LinkerScriptPackage.OUTPUT_SECTION__LMA:
        return LMA_EDEFAULT == null ? lma != null : !LMA_EDEFAULT.equals(lma);
      case LinkerScriptPackage.OUTPUT_SECTION__FILL:
        return FILL_EDEFAULT == null ? fill != null : !FILL_EDEFAULT.equals(fill);
      case LinkerScriptPackage.OUTPUT_SECTION__SUB_ALIGN:
        return SUB_ALIGN_EDEFAULT == null ? subAlign != null : !SUB_ALIGN_EDEFAULT.equals(subAlign);
      case LinkerScriptPackage.OUTPUT_SECTION__TYPE:
        return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
      case LinkerScriptPackage.OUTPUT_SECTION__ALIGN:
        return ALIGN_EDEFAULT == null ? align != null : !ALIGN_EDEFAULT.equals(align);
      case LinkerScriptPackage.OUTPUT_SECTION__CONSTRAINT:
        return CONSTRAINT_EDEFAULT == null ? constraint != null : !CONSTRAINT_EDEFAULT.equals(constraint);
      case LinkerScriptPackage.OUTPUT_SECTION__NO_LOAD:
        return noLoad != NO_LOAD_EDEFAULT;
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
    result.append(", memoryRegion: ");
    result.append(memoryRegion);
    result.append(", lmaRegion: ");
    result.append(lmaRegion);
    result.append(", phdrs: ");
    result.append(phdrs);
    result.append(", address: ");
    result.append(address);
    result.append(", lma: ");
    result.append(lma);
    result.append(", fill: ");
    result.append(fill);
    result.append(", subAlign: ");
    result.append(subAlign);
    result.append(", type: ");
    result.append(type);
    result.append(", align: ");
    result.append(align);
    result.append(", constraint: ");
    result.append(constraint);
    result.append(", noLoad: ");
    result.append(noLoad);
    result.append(')');
    return result.toString();
  }

} //OutputSectionImpl
