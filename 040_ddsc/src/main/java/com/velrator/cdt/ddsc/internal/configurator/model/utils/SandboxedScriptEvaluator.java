/*
 * Evaluates script strings with Rhino in a sealed scope that holds only the safe standard objects
 * plus a set of predefined test functions. The shared scope is built once per instance. Each
 * evaluate call runs the script in a new child scope whose prototype is the shared scope, so the
 * helpers are visible to it.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import javax.script.ScriptException;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class SandboxedScriptEvaluator
{
    private static final String FUNCTION_TEST_EXISTS            = "function testExists(x) { return ! /^\\$\\{.*\\}$/.test(x); }"; //$NON-NLS-1$
    private static final String FUNCTION_TEST_INTEGER           = "function testInteger(x) { return /^-?(0x[0-9a-f]+|0[0-7]*|[1-9][0-9]*)(u|l|ll|ul|lu|ull|llu)?$/i.test(x); }"; //$NON-NLS-1$
    private static final String FUNCTION_TEST_FLOAT             = "function testFloat(x) { return /^-?([1-9][0-9]*|0)(\\.[0-9]+)?(e(-)?[0-9]+)?(f)?$/i.test(x); }"; //$NON-NLS-1$
    private static final String FUNCTION_TEST_IPV4              = "function testIPv4(x) { return /^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$/.test(x); }"; //$NON-NLS-1$
    private static final String FUNCTION_TEST_IPV6              = "function testIPv6(x) { return /^([0-9a-f]{1,4}:){7}([a-f0-9]){1,4}$/i.test(x); }"; //$NON-NLS-1$
    private static final String FUNCTION_TEST_SYMBOL            = "function testSymbol(x) { return /^[a-z_]\\w*$/i.test(x); }"; //$NON-NLS-1$
    /**
     * True when the comma-separated list x contains an element equal to y, e.g. testOption("a,b",
     * "b") is true.
     */
    private static final String FUNCTION_TEST_OPTION            = "function testOption(x, y) { return 0 !== x.split(',').filter(function(e) { return e === y; } ).length; }"; //$NON-NLS-1$
    /**
     * True when an element of list x starts with y plus a dot, e.g.
     * testDynamicEnum("uart.0,spi.1", "uart") is true.
     */
    private static final String FUNCTION_TEST_DYNAMIC_ENUM      = "function testDynamicEnum(x, y) { return 0 !== x.split(',').filter(function(e) { return 0 === e.indexOf(y + '.'); } ).length; }"; //$NON-NLS-1$
    /**
     * A string first argument to JavaScript replaceAll is matched literally. Rewriting it to a
     * regex literal with the g flag makes it remove every non-digit character.
     */
    private static final String REPLACE_ALL_PATTERN_OLD         = ".replaceAll(\"[^0-9]\","; //$NON-NLS-1$
    private static final String REPLACE_ALL_PATTERN_NEW         = ".replaceAll(/[^0-9]/g,"; //$NON-NLS-1$

    private ContextFactory      fContextFactory                 = new ContextFactory();

    private ScriptableObject    fSandboxedScope                 = this.fContextFactory.call( ( context ) -> {
        // With these arguments, initSafeStandardObjects gives standard objects without access to
        // Java classes and seals them.
        final ScriptableObject scope = context.initSafeStandardObjects( null, true );

        context.evaluateString( scope, FUNCTION_TEST_EXISTS, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_INTEGER, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_FLOAT, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_IPV4, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_IPV6, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_SYMBOL, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_OPTION, null, 0, null );
        context.evaluateString( scope, FUNCTION_TEST_DYNAMIC_ENUM, null, 0, null );

        // Sealing makes the shared scope read-only, so one script cannot redefine the helpers that
        // later scripts use.
        scope.sealObject();
        return scope;
    } );

    public Object evaluate( String script )
            throws ScriptException
    {
        try
        {
            final String fixedScript = script.replace( REPLACE_ALL_PATTERN_OLD, REPLACE_ALL_PATTERN_NEW );
            return this.fContextFactory.call( ( context ) -> {
                // Top-level declarations land in this fresh object rather than the shared scope.
                // The prototype link still resolves the helpers, and a null parent makes it the
                // top-level scope.
                final Scriptable instanceScope = context.newObject( this.fSandboxedScope );
                instanceScope.setPrototype( this.fSandboxedScope );
                instanceScope.setParentScope( null );

                return context.evaluateString( instanceScope, fixedScript, null, 0, null );
            } );
        }
        catch( RhinoException e )
        {
            // Rhino failures, including syntax and runtime errors, reach callers as the standard
            // ScriptException.
            throw new ScriptException( e );
        }
    }
}
