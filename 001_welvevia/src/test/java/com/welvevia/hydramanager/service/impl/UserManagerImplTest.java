/*
 * Checks UserManager login and password changes against the accounts of the WebAppTestBase
 * context. A guest logs in with no password and gets only ROLE_GUEST. An unknown user or a wrong
 * old password raises LoginException with its own message and leaves the stored password
 * unchanged. A null password is refused both when logging in and when changing a password.
 */
package com.welvevia.hydramanager.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.app.login.LoginException;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.UserManager;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class UserManagerImplTest extends WebAppTestBase {

    @Autowired
    private UserManager userManager;

    @Test
    public void guestNeedsNoPassword() {
        User guest = userManager.login("guest", null);
        assertEquals("guest", guest.getUserName());
        // Comparing with the list's text means the guest must hold exactly one authority.
        assertEquals("[ROLE_GUEST]", guest.getAuthorities().toString());
    }

    @Test
    public void passwordOfUnknownUserIsNotChanged() {
        try {
            userManager.changePassword("nobody", "user1", "user2");
            fail();
        } catch (LoginException e) {
            assertEquals("Invalid user", e.getMessage());
        }
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() {
        try {
            userManager.changePassword("user", "admin1", "user2");
            fail();
        } catch (LoginException e) {
            assertEquals("Invalid password", e.getMessage());
        }
        // The failed change left the old password user1 working.
        assertEquals("user", userManager.login("user", "user1").getUserName());
    }

    @Test
    public void aMissingPasswordIsInvalid() {
        // Both calls must raise the same "Invalid password"; fail() catches a call that returns
        // normally.
        for (Runnable r : new Runnable[] {() -> userManager.login("user", null),
                                          () -> userManager.changePassword("user", null, "user2")}) {
            try {
                r.run();
                fail();
            } catch (LoginException e) {
                assertEquals("Invalid password", e.getMessage());
            }
        }
    }
}
