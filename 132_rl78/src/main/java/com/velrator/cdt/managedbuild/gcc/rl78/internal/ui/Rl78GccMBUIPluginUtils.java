/*
 * Static helpers for this UI plugin. The bundle is looked up once by the plugin id and cached, and
 * both logging and service lookup go through that cached bundle. When a step in a lookup chain
 * yields null, the helper returns null or skips its work.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class Rl78GccMBUIPluginUtils {

    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.rl78.ui"; //$NON-NLS-1$

    private Rl78GccMBUIPluginUtils() {
        // ユーティリティクラス
    }

    /**
     * Cached bundle lookup result; it stays null until a lookup succeeds, so a failed lookup is
     * tried again on the next call.
     */
    private static Bundle fBundle;

    /**
     * プラグインを表す {@link Bundle} を返します。
     *
     * @return {@link Bundle} インスタンス。取得できなかったとき null
     */
    public static @Nullable Bundle getBundle() {
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }

        return fBundle;
    }

    /**
     * プラグインのログを表す {@link ILog} を返します。
     *
     * <span style="color:red"><strong>WARNING: ログへの出力は、{@link #logException(String, Exception)} メソッドを使用すること</strong></span>
     *
     * @return {@link ILog}オブジェクト、取得できなかったとき null
     */
    private static @Nullable ILog getLog() {
        final Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }
        return null;
    }

    /**
     * 例外内容をログに書き込みます。
     *
     * @param message タイトルメッセージ
     * @param e       例外
     */
    public static void logException(final String message, final Exception e) {
        final ILog log = getLog();
        if (log != null) {
            // When the bundle cannot be found there is no log, and the error is dropped without
            // any output.
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
        }
    }

    /**
     * 指定されたインターフェースサービスを取得します。
     *
     * @param clazz サービスのクラス
     * @return サービス。取得できなかったとき null
     */
    public static <T> @Nullable T getService(Class<T> clazz) {
        final Bundle bundle = getBundle();
        if (bundle != null) {
            final BundleContext context = bundle.getBundleContext();
            if (context != null) {
                // Only the single reference returned by the context is used; if no service is
                // registered for the class, the method falls through and returns null.
                final ServiceReference<T> serviceRef = context.getServiceReference(clazz);
                if (serviceRef != null) {
                    return context.getService(serviceRef);
                }
            }
        }
        return null;
    }

}
