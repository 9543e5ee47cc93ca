package com.welvevia.hydramanager.app.diagnostic;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.DataSourceProperties;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DiagnosticControllerTest extends WebAppTestBase {

    @Autowired
    private DataSourceProperties dataSourceProperties;

    @Test
    public void pageShowsDataSourceAndConsoleConnection() throws Exception {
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
}
