package com.velrator.cdt.synergy.devassist.parameters;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.EScopeKind;
import org.eclipse.cdt.core.dom.ast.IASTCompletionNode;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IVariable;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.corext.template.c.TranslationUnitContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * LocalVarResolver supports templates resolving local variables used in function implementations.
 * 
 */
@SuppressWarnings("restriction")
public class LocalVarResolver extends TemplateVariableResolver
{
	private static final boolean DEBUG = Boolean.parseBoolean(Platform.getDebugOption("com.velrator.cdt.synergy.devassist/debug/localvarresolver")); //$NON-NLS-1$
	
	/**
	 * Creates a resolver for the local_variable template variable.
	 */
	public LocalVarResolver()
	{
	}
	
	@Override
	public void resolve(final TemplateVariable variable, final TemplateContext context)
	{
		// The template's parameters are the wanted C type names; with no parameters every local
		// variable in scope qualifies.
		List<String> wantedTypes = new ArrayList<>(variable.getVariableType().getParams());
		List<String> suitableNames = new ArrayList<>();
		
		/* If parameters are present, try to resolve local variables */
		if (context instanceof TranslationUnitContext) {
			TranslationUnitContext tuContext = (TranslationUnitContext) context;
			if (inFunctionBody(tuContext)) {
				suitableNames.addAll(getValidCompletions(
						tuContext.getTranslationUnit(), tuContext.getStart(), wantedTypes));
			}
		}
		
		/* Set suitable name values for a template variable. This will create Link Mode fields with
		 * resolved names as default values for the field.
		 */
		if (!suitableNames.isEmpty()) {
			variable.setValues(suitableNames.toArray(new String[0]));
		}
		
		/* If resolved names list is empty, then prepare the template variable for being resolved
		 * manually by user. An input field will be created by the system.
		 */
		variable.setUnambiguous(false);
		// The variable is always marked resolved and ambiguous, so a link field is created whether
		// or not any names were found, leaving the user to type a name.
		variable.setResolved(true);
	}
	
	/**
	 * Determine whether current context is in a function body.
	 * @param context
	 * @return <tt>true</tt> if current context is in function body, <tt>false</tt> otherwise
	 */
	private static boolean inFunctionBody(final TranslationUnitContext context)
	{
		// The check passes when either enclosing element kind is found; a template outside any
		// function yields no names at all.
		boolean result = true;
		/* 70 and 74 are the C element kinds of the enclosing function */
		if ((context.findEnclosingElement(70) == null)
				&& (context.findEnclosingElement(74) == null)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Translation unit plus offset is sufficient to determine global scope, function scopes, and
	 * block scopes.
	 *  
	 * @param tu - origin translation unit
	 * @param offset - source code offset
	 * @param typeNames - types to be matched
	 * @return list of variables in function and block scopes
	 */
	private static List<String> getValidCompletions(final ITranslationUnit tu, final int offset,
			final List<String> typeNames)
	{
		List<String> completions = new ArrayList<>();
		try {
			// The index read lock is held for the whole completion parse and binding lookup, and
			// the finally block releases it even when resolution throws.
			IIndex index = CCorePlugin.getIndexManager().getIndex(tu.getCProject());
			index.acquireReadLock();
			try {
				for (IVariable variable
						: getMatchingVariables(getLocalVariables(tu, offset, index), typeNames)) {
					completions.add(variable.getName());
				}
			}
			finally {
				index.releaseReadLock();
			}
		}
		catch (CoreException | InterruptedException e) {
			SynergyDevAssistPlugin.log(e);
		}
		return completions;
	}
	
	/**
	 * Get reachable local variables in the specified translation unit at source code offset.
	 * 
	 * @param tu
	 * @param offset
	 * @param index - index that contains the declaration of tu and headers
	 * @return list of matching local variables
	 */
	private static List<IVariable> getLocalVariables(final ITranslationUnit tu, final int offset, final IIndex index)
	{
		IASTCompletionNode completionNode;
		try {
			/* 6: AST style flags used for the completion parse */
			completionNode = tu.getCompletionNode(index, 6, offset);
		}
		catch (CoreException e) {
			SynergyDevAssistPlugin.log(e);
			return Collections.emptyList();
		}
		
		List<IVariable> validBindings = new ArrayList<>();
		for (IASTName name : completionNode.getNames()) {
			for (IBinding binding : name.getCompletionContext().findBindings(name, true)) {
				try {
					// Only variables whose scope is local are kept; globals and file statics seen
					// through the same completion are excluded.
					if (binding instanceof IVariable && binding.getScope().getKind() == EScopeKind.eLocal) {
						validBindings.add((IVariable) binding);
					}
				}
				catch (DOMException e) {
					SynergyDevAssistPlugin.log(e);
				}
			}
		}
		
		return validBindings;
	}
	
	/**
	 * Get the list of variables, which are of one of the specified types.
	 * 
	 * @param variables - list of variables to be filtered 
	 * @param typeNames - list of types to look for
	 * @return filtered list of variables
	 */
	private static List<IVariable> getMatchingVariables(final List<IVariable> variables, final List<String> typeNames)
	{
		if (typeNames.isEmpty()) {
			/* Types to look for are not specified - return all variables */
			return variables;
		}
		
		// The debug option prints both the raw and the normalized type string for each variable,
		// which helps when writing type parameters.
		if (DEBUG) {
			for (IVariable variable : variables) {
				System.out.println(ASTTypeUtil.getType(variable.getType(), false));
				System.out.println(ASTTypeUtil.getType(variable.getType(), true));
			}
		}
		
		// Wanted names are conditioned with qualifiers kept, so a parameter written with "const"
		// only matches a variable whose type string still carries it.
		List <String> conditionedTypeNames = new ArrayList<>(typeNames.size()); 
		for (String typeName : typeNames) {
			conditionedTypeNames.add(conditionTypeName(typeName, false));
		}
		
		List<IVariable> matches = new ArrayList<>();
		for (IVariable variable : variables) {
			if (variableIsOfType(variable, conditionedTypeNames)) {
				matches.add(variable);
			}
		}
		
		return matches;
	}
	
	/**
	 * Helper function determining whether a variable is of a specific C type. Tests are performed
	 * with typedefs handled in raw form and also normalized to the underlying base type.
	 * 
	 * @param variable - variable to be tested for specific types
	 * @param conditionedTypeNames - a list of types to test variable for; type names conform an
	 *        internal, specific format
	 * @return <tt>true</tt> if the variable is of a specific type; <tt>false</tt> otherwise
	 */
	private static boolean variableIsOfType(final IVariable variable, final List<String> conditionedTypeNames)
	{
		// Four spellings of the variable type are tried: raw or typedef-normalized, each with and
		// without qualifiers. The first equal match wins.
		for (boolean normalize : new boolean[] {false, true}) {
			for (boolean removeQualifiers : new boolean[] {false, true}) {
				String varTypeName = conditionTypeName(
						ASTTypeUtil.getType(variable.getType(), normalize), removeQualifiers);
				for (String wantedTypeName : conditionedTypeNames) {
					if (varTypeName.equals(wantedTypeName)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	private static final String[] QUALIFIERS = new String[] { "const", "volatile" }; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String REGEX_SPACE_AROUND_PTR = " *\\* *"; //$NON-NLS-1$
	
	/**
	 * Makes a type name conform to an internal, specific format.
	 * @param typeName type name to be conditioned
	 * @param removeQualifiers - determines whether type qualifiers should be removed from the type name 
	 * @return type name of a conforming internal format
	 */
	private static String conditionTypeName(final String typeName, final boolean removeQualifiers)
	{
		String temp = typeName;
		if (removeQualifiers) {
			for (String qualName : QUALIFIERS) {
				// Word boundaries keep identifiers that merely contain a qualifier, such as
				// "constant", intact. Removing a qualifier can leave doubled spaces, which the
				// next step collapses.
				temp = temp.replaceAll(new StringBuilder("\\b").append(qualName).append("\\b").toString(), ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// Spaces are trimmed and collapsed, then any spaces around '*' are dropped, so "char  *
		// const" becomes "char*const".
		return temp.trim().replaceAll(" +", " ").replaceAll(REGEX_SPACE_AROUND_PTR, "*");  //$NON-NLS-1$//$NON-NLS-2$
	}
}
