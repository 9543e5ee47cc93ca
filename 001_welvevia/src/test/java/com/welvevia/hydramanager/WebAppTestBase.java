package com.welvevia.hydramanager;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DmdMsgService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.WebSocket;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Base of the tests that run the web app: the real applicationContext.xml and hydra-servlet.xml (one context for all
 * tests of the run) against the test database, requests through the DispatcherServlet with {@link #mockMvc}.
 * <p>
 * Needs Firebird with the test database and the stand-ins (stubs/start.sh) pointed at it, as .ci/run starts them.
 * The database is {@link #TEST_DB_URL} unless the system property or environment variable hydramanager.db.url
 * (HYDRAMANAGER_DB_URL) names another; the console stand-in must name the same URL in its 680.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
    @ContextConfiguration(name = "root", locations = "file:src/main/webapp/WEB-INF/applicationContext.xml"),
    @ContextConfiguration(name = "hydra", locations = "file:src/main/webapp/WEB-INF/hydra-servlet.xml")
})
public abstract class WebAppTestBase {

    public static final String TEST_DB_URL =
        "jdbc:firebirdsql:localhost/3050:/var/lib/firebird/3.0/data/hydramanager-test.fdb?sqlDialect=1&encoding=UTF8";

    /** How long to wait for the console stand-in to connect and the DMD link its 680 opens. */
    private static final long CONNECT_TIMEOUT_MS = 30000;

    static {
        if (System.getProperty("hydramanager.db.url") == null && System.getenv("HYDRAMANAGER_DB_URL") == null) {
            System.setProperty("hydramanager.db.url", TEST_DB_URL);
        }
    }

    @Autowired
    protected WebApplicationContext wac;

    @Autowired
    protected ConsoleMsgService consoleMsgService;

    @Autowired
    protected DmdMsgService dmdMsgService;

    protected MockMvc mockMvc;

    @Before
    public void setUpWebApp() throws InterruptedException {
        mockMvc = MockMvcBuilders.webAppContextSetup(wac).build();

        long end = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
        while (!(consoleMsgService.isEnabled() && dmdMsgService.isEnabled()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("the console stand-in did not connect to 49165 (is stubs/start.sh running?)",
                   consoleMsgService.isEnabled());
        assertTrue("no DMD link after the console's 680 (is the DMD stand-in running on 49167?)",
                   dmdMsgService.isEnabled());
    }

    /** Logs the session in as admin and opens Port Labels in it, which gives the session its box update resolver. */
    protected void openPortLabels(MockHttpSession session) throws Exception {
        mockMvc.perform(post("/login.form").session(session).param("cmd", "Login").param("uname", "admin").param("pwd", "admin1"));
        mockMvc.perform(get("/portLabels.form").session(session));
    }

    /** Adds each name/value pair of params to the request as a parameter. */
    protected static MockHttpServletRequestBuilder params(MockHttpServletRequestBuilder request, String... params) {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    /**
     * Opens socket as the websocket servlet does, on a connection that keeps each message pushed to the page: the list
     * returned (synchronize on it to read it).
     */
    protected List<String> recordPushes(WebSocket.OnTextMessage socket) {
        final List<String> pushed = new ArrayList<String>();
        socket.onOpen((WebSocket.Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebSocket.Connection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMessage")) {
                        synchronized (pushed) {
                            pushed.add((String) args[0]);
                        }
                    }
                    return null;
                }));
        return pushed;
    }
}
