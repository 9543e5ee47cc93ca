/*
 * Tests a session-backed store of string values kept per page and reached through /persist.form
 * with cmd put, get or clear. Every request in a test shares one MockHttpSession, so a put is
 * still there for a later get or clear. The tests check three things: a put merges into the map
 * held in the session under "state_" plus the page name, a get forwards to getResult.jsp with that
 * page's map in RESULT, and a clear empties only the named page.
 */
package com.welvevia.hydramanager.app.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.welvevia.hydramanager.WebAppTestBase;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class PersistenceControllerTest extends WebAppTestBase {

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with an empty
     * session.
     */
    private final MockHttpSession session = new MockHttpSession();

    /**
     * Sends cmd and page as request parameters, and hands the trailing strings to the base class's
     * params helper; callers give them as name, value, name, value.
     */
    private ResultActions persist(String cmd, String page, String... params) throws Exception {
        MockHttpServletRequestBuilder req = get("/persist.form").session(session).param("cmd", cmd).param("page", page);
        params(req, params);
        return mockMvc.perform(req);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> state(String page) throws Exception {
        // The RESULT attribute comes back as Object, hence the unchecked cast; the forward to
        // getResult.jsp is asserted before the map is read.
        return (Map<String, String>) persist("get", page).andExpect(forwardedUrl("/WEB-INF/jsp/xml/persist/getResult.jsp"))
                .andReturn().getRequest().getAttribute("RESULT");
    }

    @Test
    public void putKeepsThePagesValuesInTheSession() throws Exception {
        persist("put", "patching", "tab", "2", "filter", "mic").andExpect(forwardedUrl("/WEB-INF/jsp/xml/persist/putResult.jsp"));
        // The second put carries only tab, so the filter=mic from the first put surviving proves a
        // put merges into the map rather than replacing it.
        persist("put", "patching", "tab", "3");
        @SuppressWarnings("unchecked")
        Map<String, String> state = (Map<String, String>) session.getAttribute("state_patching");
        assertEquals("3", state.get("tab"));
        assertEquals("mic", state.get("filter"));
    }

    @Test
    public void getGivesBackOnlyThatPagesValues() throws Exception {
        persist("put", "patching", "tab", "2");
        persist("put", "portLabels", "tab", "5");
        assertEquals("2", state("patching").get("tab"));
        assertEquals("5", state("portLabels").get("tab"));
        // A page that was never put still yields a map, since get is called on it, and that map
        // just lacks the key.
        assertNull(state("sync").get("tab"));
    }

    @Test
    public void clearEmptiesOnlyThatPage() throws Exception {
        persist("put", "patching", "tab", "2");
        persist("put", "portLabels", "tab", "5");
        persist("clear", "patching").andExpect(forwardedUrl("/WEB-INF/jsp/xml/persist/clearResult.jsp"));
        // After clear the page yields an empty map, not null, while the other page keeps its
        // value.
        assertEquals(0, state("patching").size());
        assertEquals("5", state("portLabels").get("tab"));
    }
}
