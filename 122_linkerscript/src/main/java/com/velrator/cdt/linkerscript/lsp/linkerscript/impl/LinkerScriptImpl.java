/*
 * Implements the root node of a parsed linker script. It holds two containment lists, memories and
 * sections, each created lazily on first access. It also holds two string attributes that record
 * an error text for each part, and their setters send SET notifications when listeners are
 * attached. The reflective methods eGet, eSet, eUnset, eIsSet and eInverseRemove dispatch on
 * feature IDs 0 to 3. These IDs must match the IDs passed to the containment lists and to the
 * notifications, or reflective access and child removal would reach the wrong feature.
 */
package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Linker Script</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl#getMemories <em>Memories</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl#getSections <em>Sections</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl#getMemoriesError <em>Memories Error</em>}</li>
 *   <li>{@link com.velrator.cdt.linkerscript.lsp.linkerscript.impl.LinkerScriptImpl#getSectionsError <em>Sections Error</em>}</li>
 * </ul>
 */
public class LinkerScriptImpl extends MinimalEObjectImpl.Container implements LinkerScript {
  /**
   * The cached value of the '{@link #getMemories() <em>Memories</em>}' containment reference list.
   * @see #getMemories()
   */
  protected EList<Memory> memories;

  /**
   * The cached value of the '{@link #getSections() <em>Sections</em>}' containment reference list.
   * @see #getSections()
   */
  protected EList<OutputSectionsCommand> sections;

  /**
   * The default value of the '{@link #getMemoriesError() <em>Memories Error</em>}' attribute.
   * @see #getMemoriesError()
   */
  protected static final String MEMORIES_ERROR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getMemoriesError() <em>Memories Error</em>}' attribute.
   * @see #getMemoriesError()
   */
  protected String memoriesError = MEMORIES_ERROR_EDEFAULT;

  /**
   * The default value of the '{@link #getSectionsError() <em>Sections Error</em>}' attribute.
   * @see #getSectionsError()
   */
  protected static final String SECTIONS_ERROR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getSectionsError() <em>Sections Error</em>}' attribute.
   * @see #getSectionsError()
   */
  protected String sectionsError = SECTIONS_ERROR_EDEFAULT;

  @Override
  protected EClass eStaticClass() {
    // The base class uses this EClass for reflective access and to resolve feature IDs for this
    // object.
    return LinkerScriptPackage.Literals.LINKER_SCRIPT;
  }

  @Override
  public EList<Memory> getMemories() {
    // The field stays null until some getter or reflective call touches it, and eIsSet depends on
    // that null.
    if (memories == null)
    {
      // Feature ID 0 binds the list to this object as container. A Memory added to the list gets
      // this object as its container and is detached from any container it had before.
      memories = new EObjectContainmentEList<Memory>(Memory.class, this, 0);
    }
    return memories;
  }

  @Override
  public EList<OutputSectionsCommand> getSections() {
    if (sections == null)
    {
      // Uses the same lazy pattern with feature ID 1. Every reflective switch below treats case 1
      // as this list.
      sections = new EObjectContainmentEList<OutputSectionsCommand>(OutputSectionsCommand.class, this, 1);
    }
    return sections;
  }

  @Override
  public String getMemoriesError() {
    return memoriesError;
  }

  @Override
  public void setMemoriesError(String newMemoriesError) {
    String oldMemoriesError = memoriesError;
    memoriesError = newMemoriesError;
    // Notifications go out only when an adapter is listening. The event carries feature ID 2 with
    // the old and new value, and it is sent even when the two values are equal.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, oldMemoriesError, memoriesError));
  }

  @Override
  public String getSectionsError() {
    return sectionsError;
  }

  @Override
  public void setSectionsError(String newSectionsError) {
    String oldSectionsError = sectionsError;
    sectionsError = newSectionsError;
    // Works like setMemoriesError, but reports feature ID 3.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 3, oldSectionsError, sectionsError));
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    // EMF calls this when a contained child leaves this object, for example when the child is
    // added to another container. basicRemove drops the child from the list without triggering
    // this inverse call a second time.
    switch (featureID)
    {
      case 0:
        return ((InternalEList<?>)getMemories()).basicRemove(otherEnd, msgs);
      case 1:
        return ((InternalEList<?>)getSections()).basicRemove(otherEnd, msgs);
    }
    // IDs 2 and 3 are plain attributes with no inverse, so they fall through to the base class.
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID)
    {
      case 0:
        return getMemories();
      case 1:
        return getSections();
      case 2:
        return getMemoriesError();
      case 3:
        return getSectionsError();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID)
    {
      case 0:
        // eSet on a list has replace semantics. Setting [a, b] over [c] leaves exactly [a, b], and
        // c loses this object as its container. The unchecked cast requires newValue to be a
        // collection.
        getMemories().clear();
        getMemories().addAll((Collection<? extends Memory>)newValue);
        return;
      case 1:
        getSections().clear();
        getSections().addAll((Collection<? extends OutputSectionsCommand>)newValue);
        return;
      case 2:
        setMemoriesError((String)newValue);
        return;
      case 3:
        setSectionsError((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID)
    {
      case 0:
        // Unsetting a list only empties it; the list object stays allocated, and eIsSet then
        // reports false because it tests for emptiness.
        getMemories().clear();
        return;
      case 1:
        getSections().clear();
        return;
      case 2:
        setMemoriesError(MEMORIES_ERROR_EDEFAULT);
        return;
      case 3:
        setSectionsError(SECTIONS_ERROR_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID)
    {
      case 0:
        // A list counts as set only when it exists and holds at least one element, so an empty
        // list created by a getter still reads as unset.
        return memories != null && !memories.isEmpty();
      case 1:
        return sections != null && !sections.isEmpty();
      case 2:
        // Because the default is null, this reduces to memoriesError != null. The equals branch
        // would matter only if the default were non-null.
        return MEMORIES_ERROR_EDEFAULT == null ? memoriesError != null : !MEMORIES_ERROR_EDEFAULT.equals(memoriesError);
      case 3:
        return SECTIONS_ERROR_EDEFAULT == null ? sectionsError != null : !SECTIONS_ERROR_EDEFAULT.equals(sectionsError);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    // For a proxy, only the base form is printed, without attribute values.
    if (eIsProxy()) return super.toString();

    StringBuilder result = new StringBuilder(super.toString());
    // Only the two error strings are appended; the lists are left out. A fresh object's text
    // therefore ends with " (memoriesError: null, sectionsError: null)".
    result.append(" (memoriesError: ");
    result.append(memoriesError);
    result.append(", sectionsError: ");
    result.append(sectionsError);
    result.append(')');
    return result.toString();
  }

} //LinkerScriptImpl
