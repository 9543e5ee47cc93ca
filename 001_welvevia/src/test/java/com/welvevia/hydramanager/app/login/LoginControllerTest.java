/*
 * Tests the login handling through MockMvc. A screen requested with no user in the session
 * redirects to the login page, carrying the wanted page in "page". A right login stores a User in
 * the session and redirects to that page, while an unknown user or a wrong password forwards back
 * to the login JSP with an ERROR attribute. The password change test changes a seeded user's
 * password through the form and sets it back in a finally block.
 */
package com.welvevia.hydramanager.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.UserManager;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class LoginControllerTest extends WebAppTestBase {

    @Autowired
    private UserManager userManager;

    /**
     * Posts a Login command on the given session; "page" names the screen to open after a right
     * login.
     */
    private ResultActions login(MockHttpSession session, String uname, String pwd) throws Exception {
        return mockMvc.perform(post("/login.form").session(session)
                .param("cmd", "Login").param("uname", uname).param("pwd", pwd).param("page", "/portLabels.form"));
    }

    @Test
    public void screensWithoutUserLandOnLoginPage() throws Exception {
        // The wanted path is URL-encoded into the page parameter, so '/' becomes %2F.
        mockMvc.perform(get("/accessRights.form")).andExpect(redirectedUrl("login.form?page=%2FaccessRights.form"));
        mockMvc.perform(get("/portLabels.form")).andExpect(redirectedUrl("login.form?page=%2FportLabels.form"));
        mockMvc.perform(get("/login.form").param("page", "/portLabels.form"))
               .andExpect(forwardedUrl("/WEB-INF/jsp/login.jsp"))
               .andExpect(request().attribute("page", "/portLabels.form"));
    }

    @Test
    public void rightLoginOpensTheScreen() throws Exception {
        MockHttpSession session = new MockHttpSession();
        login(session, "admin", "admin1").andExpect(redirectedUrl("/portLabels.form"));
        // The controller keeps the logged-in User in the session under "user".
        User user = (User) session.getAttribute("user");
        assertEquals("admin", user.getUserName());
        assertEquals("[ROLE_ADMIN]", user.getAuthorities().toString());

        // With that session the screen now forwards to its JSP instead of redirecting.
        mockMvc.perform(get("/portLabels.form").session(session)).andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp"));
    }

    @Test
    public void wrongPasswordStaysOnLoginPage() throws Exception {
        MockHttpSession session = new MockHttpSession();
        login(session, "admin", "user1")
               .andExpect(forwardedUrl("/WEB-INF/jsp/login.jsp"))
               .andExpect(request().attribute("ERROR", "Invalid password"))
               .andExpect(request().attribute("page", "/portLabels.form"));
        // A failed login leaves no user in the session.
        assertNull(session.getAttribute("user"));
    }

    @Test
    public void unknownUserStaysOnLoginPage() throws Exception {
        MockHttpSession session = new MockHttpSession();
        login(session, "nobody", "admin1")
               .andExpect(forwardedUrl("/WEB-INF/jsp/login.jsp"))
               .andExpect(request().attribute("ERROR", "Invalid user"));
        assertNull(session.getAttribute("user"));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        try {
            mockMvc.perform(post("/login.form").param("cmd", "ChangePassword")
                    .param("uname", "user").param("oldPwd", "user1").param("newPwd", "user2"))
                   .andExpect(forwardedUrl("/WEB-INF/jsp/changePassword.jsp"))
                   .andExpect(request().attribute("MESSAGE", "Password changed"));

            // Each login uses a fresh session so nothing from an earlier login carries over.
            login(new MockHttpSession(), "user", "user1").andExpect(request().attribute("ERROR", "Invalid password"));
            login(new MockHttpSession(), "user", "user2").andExpect(redirectedUrl("/portLabels.form"));
        } finally {
            // the other tests log in with the seeded password
            try {
                // Sets the password back from user2 to user1; the LoginException is ignored so
                // that the cleanup cannot replace the test's own failure.
                userManager.changePassword("user", "user2", "user1");
            } catch (LoginException notChanged) {
            }
        }
    }
}
