/*
 * The tests log in through StandInSession and read isConnected on DemoClientViewModel: once with
 * the default account, which must connect, and once with a wrong password for user1, which must
 * not.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The login job: through the login view model and DemoClientViewModel against the stand-in.
 */
public class LoginTest {

    @Test
    public void loginReachesTheConnectedState() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            assertTrue(session.demo.isConnected());
        }
    }

    @Test
    public void wrongPasswordDoesNotConnect() throws Exception {
        try (StandInSession session = StandInSession.login("user1", "wrong", false)) {
            // The sleep gives the failing attempt 1.5 seconds to end before the check. A check
            // made at once could read false even if the login later succeeded.
            Thread.sleep(1500);
            assertFalse(session.demo.isConnected());
        }
    }
}
