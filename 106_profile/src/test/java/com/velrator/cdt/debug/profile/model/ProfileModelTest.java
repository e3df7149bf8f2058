/*
 * Checks three rules of ProfileModel: functions added for an unregistered session are dropped,
 * getTempData returns a half-open index range, and registering a session again keeps the functions
 * it already has.
 */
package com.velrator.cdt.debug.profile.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.adm.FunctionProfileData;

import org.junit.jupiter.api.Test;

class ProfileModelTest {

    @Test
    void functionsOfUnregisteredSessionsAreDroppedAndBatchesAreHalfOpen() {
        ProfileModel model = new ProfileModel();
        model.addFunction(new FunctionProfileData("lost", "", "", "0x0", "0x1"), "unknown");
        assertTrue(model.getFunctions("unknown").isEmpty());

        model.addSession("s");
        for (int i = 0; i < 5; i++) {
            model.addFunction(new FunctionProfileData("f" + i, "", "", "0x0", "0x1"), "s");
        }
        // With f0 to f4 stored, the range 2 to 5 covers indices 2, 3 and 4, which is three entries
        // starting at f2.
        assertEquals(3, model.getTempData(2, 5, "s").size());
        assertEquals("f2", model.getTempData(2, 5, "s").get(0).getName());

        // registering again keeps the functions already collected
        model.addSession("s");
        assertEquals(5, model.getFunctions("s").size());
    }
}
