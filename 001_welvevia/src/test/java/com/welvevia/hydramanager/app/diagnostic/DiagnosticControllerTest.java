/*
 * Checks the diagnostics page and its GetStatus answer, first through MockMvc with the context's
 * own console and DMD services, then by calling the controller directly with proxy services whose
 * every method returns a chosen boolean. The direct calls show which lost connection the status
 * names when one or both are down.
 */
package com.welvevia.hydramanager.app.diagnostic;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DmdMsgService;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class DiagnosticControllerTest extends WebAppTestBase {

    @Autowired
    private DataSourceProperties dataSourceProperties;

    @Test
    public void pageShowsDataSourceAndConsoleConnection() throws Exception {
        // The data source URL must match the injected properties, and the console connection text
        // must mention local port 49165.
        mockMvc.perform(get("/diagnostics.form"))
               .andExpect(forwardedUrl("/WEB-INF/jsp/diagnostics.jsp"))
               .andExpect(request().attribute("currentDS", dataSourceProperties.getUrl()))
               .andExpect(request().attribute("currentTcp", containsString("local port : 49165")));
    }

    @Test
    public void statusIsOkWithConsoleAndDmdConnected() throws Exception {
        mockMvc.perform(get("/diagnostics.form").param("cmd", "GetStatus"))
               .andExpect(forwardedUrl("/WEB-INF/jsp/xml/diag/getStatus.jsp"))
               .andExpect(request().attribute("status", "OK"));
    }

    @Test
    public void statusNamesTheLostConnectionTheDmdFirst() throws Exception {
        // With only the console down the router message comes back; with the DMD down the DMD
        // message comes back whatever the console reports, so the DMD is checked first.
        assertEquals("Connection to router lost", status(false, true));
        assertEquals("Connection to DMD lost", status(true, false));
        assertEquals("Connection to DMD lost", status(false, false));
    }

    /** The GetStatus answer when the console and the DMD link report reachable and enabled as given. */
    private static String status(boolean console, boolean dmd) throws Exception {
        // Built without Spring, so only the two services set below are in it.
        DiagnosticController controller = new DiagnosticController();
        controller.setConsoleMsgService(answering(ConsoleMsgService.class, console));
        controller.setDmdMsgService(answering(DmdMsgService.class, dmd));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/diagnostics.form");
        request.setParameter("cmd", "GetStatus");
        // The answer is read from the request attribute "status", where the controller leaves it
        // for the JSP.
        controller.handleRequest(request, new MockHttpServletResponse());
        return (String) request.getAttribute("status");
    }

    private static <T> T answering(Class<T> type, boolean answer) {
        // The lambda ignores the method and its arguments, so every call, whether reachable or
        // enabled, returns the same boolean.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answer));
    }
}
