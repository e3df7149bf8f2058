package com.velrator.cdt.linkerscript.lsp.linkerscript.impl;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptPackage;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Output Sections Command</b></em>'. <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class OutputSectionsCommandImpl extends MinimalEObjectImpl.Container implements OutputSectionsCommand
{
  @Override
  protected EClass eStaticClass()
  {
    return LinkerScriptPackage.Literals.OUTPUT_SECTIONS_COMMAND;
  }

} //OutputSectionsCommandImpl
