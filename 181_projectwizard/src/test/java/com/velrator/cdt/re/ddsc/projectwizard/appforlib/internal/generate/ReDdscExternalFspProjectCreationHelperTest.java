/*
 * Checks that the RE helper copies the processor, floating-point and DSP options of a library
 * build configuration into an application build configuration. Both settings objects are proxies
 * over plain maps: a setter stores its value under "configuration:option" and a getter reads the
 * value back from there. The test seeds the library map, calls setProcessorAndFloatingPoint and
 * then reads the application map. Build configurations are proxies whose toString gives their
 * name, which becomes the configuration part of each key.
 */
package com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.DspOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.ProcessorOption;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IBuildConfiguration;
import org.junit.jupiter.api.Test;

class ReDdscExternalFspProjectCreationHelperTest {

  /** Settings that keep each value set per build configuration and option ("Debug:Processor"). */
  private static <T> T settings(Class<T> type, Map<String, Object> values) {
    // The first argument is the configuration and is turned into its name by string concatenation.
    // The option is the method name after "set" or "get". For example,
    // setProcessor(config("Debug"), CORTEX_M85) stores CORTEX_M85 under "Debug:Processor".
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
      if (m.getName().startsWith("set")) {
        values.put(a[0] + ":" + m.getName().substring(3), a[1]);
        // A setter is answered with true. For a setter declared void, the proxy ignores this
        // value.
        return true;
      }
      if (m.getName().startsWith("get")) {
        // An option that was never set reads as null from the map.
        return values.get(a[0] + ":" + m.getName().substring(3));
      }
      // Any other method falls through here: hashCode gives 0, equals compares identity, and
      // anything else, toString included, gives the interface name.
      return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : type.getName();
    }));
  }

  private static IBuildConfiguration config(String name) {
    // Only toString gives a real answer, the configuration name. Every other method returns null.
    return (IBuildConfiguration) Proxy.newProxyInstance(IBuildConfiguration.class.getClassLoader(),
        new Class<?>[] { IBuildConfiguration.class }, (p, m, a) -> m.getName().equals("toString") ? name : null);
  }

  @Test
  void applicationTakesTheProcessorFloatingPointAndDspOfTheLibrary() throws Exception {
    // The application map starts empty, so every entry found in it afterwards was written by the
    // helper.
    Map<String, Object> app = new HashMap<>();
    Map<String, Object> lib = new HashMap<>();
    // The keys use "LibDebug" because the helper reads the library settings with the library
    // configuration, whose toString is "LibDebug".
    lib.put("LibDebug:Processor", ProcessorOption.CORTEX_M85);
    lib.put("LibDebug:FloatingPoint", FloatingPointOption.HELIUM_MVE_DP);
    lib.put("LibDebug:Dsp", DspOption.DSP);

    new ReDdscExternalFspProjectCreationHelper().setProcessorAndFloatingPoint(
        settings(IArmDdscToolchainSettings.class, app), config("Debug"),
        settings(IArmDdscToolchainSettings.class, lib), config("LibDebug"));

    // The values appear under "Debug", which shows the helper writes with the application
    // configuration and not the library one.
    assertEquals(ProcessorOption.CORTEX_M85, app.get("Debug:Processor"));
    assertEquals(FloatingPointOption.HELIUM_MVE_DP, app.get("Debug:FloatingPoint"));
    assertEquals(DspOption.DSP, app.get("Debug:Dsp"));
  }
}
