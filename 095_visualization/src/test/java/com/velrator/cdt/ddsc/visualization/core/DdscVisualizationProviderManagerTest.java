/*
 * Checks how DdscVisualizationProviderManager turns configuration elements, registered with
 * putElement under selection keys, into providers. The elements are dynamic proxies: getAttribute
 * answers a class name, and createExecutableExtension either counts into a shared AtomicInteger
 * and returns a new provider or throws a CoreException. The first test registers one class name
 * under two keys and in two managers. It expects one instance everywhere and a single creation.
 * The second test expects a creation failure to reach the caller on every call.
 */
package com.velrator.cdt.ddsc.visualization.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationProvider;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class DdscVisualizationProviderManagerTest {

  /** An element naming the class; each createExecutableExtension counts and builds a new provider, or fails. */
  private static IConfigurationElement element(String className, AtomicInteger created, boolean fail) {
    // The handler answers only the two methods it expects the manager to call; any other call
    // throws UnsupportedOperationException, so using more of the interface fails the test.
    return (IConfigurationElement) Proxy.newProxyInstance(IConfigurationElement.class.getClassLoader(),
          new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) -> {
            switch (method.getName()) {
              case "getAttribute":
                return className;
              case "createExecutableExtension":
                if (fail) {
                  throw new CoreException(new Status(IStatus.ERROR, "test", "cannot create"));
                }
                created.incrementAndGet();
                // Each successful call yields a fresh provider whose methods all return null, so
                // the later assertSame checks pass only if the manager hands back one reused
                // instance.
                return Proxy.newProxyInstance(IDdscVisualizationProvider.class.getClassLoader(),
                      new Class<?>[] { IDdscVisualizationProvider.class }, (p, m, a) -> null);
              default:
                throw new UnsupportedOperationException(method.getName());
            }
          });
  }

  @Test
  void providersOfOneClassAreSharedAcrossSelectionsAndManagers() throws CoreException {
    var created = new AtomicInteger();
    var first = new DdscVisualizationProviderManager();
    first.putElement("_pins", element("test.SharedProvider", created, false));
    first.putElement("_clocks", element("test.SharedProvider", created, false));
    var second = new DdscVisualizationProviderManager();
    second.putElement("_pins", element("test.SharedProvider", created, false));

    var provider = first.getProvider("_pins");
    assertNotNull(provider);
    assertSame(provider, first.getProvider("_pins"));
    assertSame(provider, first.getProvider("_clocks"));
    assertSame(provider, second.getProvider("_pins"));
    // Three elements in two managers, all naming one class, must lead to exactly one
    // createExecutableExtension call, so the instance is shared by class name beyond a single
    // manager.
    assertEquals(1, created.get());
    // A key with no element gives null rather than an exception.
    assertNull(first.getProvider("_unknown"));
  }

  @Test
  void failedCreationReachesTheCallerAndIsRetried() {
    var manager = new DdscVisualizationProviderManager();
    manager.putElement("_pins", element("test.FailingProvider", new AtomicInteger(), true));

    assertThrows(CoreException.class, () -> manager.getProvider("_pins"));
    // The element stays, so the next call tries again instead of answering null.
    assertThrows(CoreException.class, () -> manager.getProvider("_pins"));
  }
}
