package com.welvevia.hydramanager.app.login;

import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.UserManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Logs a user in (session attribute "user") and changes passwords. The page to return to after
 * logging in comes in the "page" parameter, set by RedirectHelper.
 */
@Controller
public class LoginController {

    private static final String PATH = "/login.form";

    /** Where a login goes when no page asked for it. */
    private static final String DEFAULT_PAGE = "accessRights.form";

    @Autowired
    private UserManager userManager;

    @RequestMapping(PATH)
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String nextPage = doIt(request, response);
        // A successful login has redirected, so no view is rendered.
        if (response.isCommitted()) {
            return null;
        }
        return new ModelAndView(nextPage);
    }

    /**
     * A missing or unknown cmd shows the login page.
     */
    private String doIt(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String cmd = request.getParameter("cmd");
        if (cmd == null) {
            cmd = "ShowPage";
        }
        String page = request.getParameter("page");
        request.setAttribute("page", page);

        if ("Login".equals(cmd)) {
            try {
                User user = userManager.login(request.getParameter("uname"), request.getParameter("pwd"));
                request.getSession().setAttribute("user", user);
                response.sendRedirect(isLocalPage(page) ? page : DEFAULT_PAGE);
                return null;
            } catch (LoginException e) {
                request.setAttribute("ERROR", e.getMessage());
            }
            return "login";
        } else if ("ShowChangePassword".equals(cmd)) {
            return "changePassword";
        } else if ("ChangePassword".equals(cmd)) {
            try {
                userManager.changePassword(request.getParameter("uname"), request.getParameter("oldPwd"), request.getParameter("newPwd"));
                request.setAttribute("MESSAGE", "Password changed");
            } catch (LoginException e) {
                request.setAttribute("ERROR", e.getMessage());
            }
            return "changePassword";
        }
        return "login";
    }

    /**
     * True when the page is a non-empty address within this site: no scheme, no host.
     */
    private static boolean isLocalPage(String page) {
        if (page == null || page.length() == 0 || page.startsWith("//")) {
            return false;
        }
        for (int i = 0; i < page.length(); i++) {
            char c = page.charAt(i);
            if (c <= ' ' || c == '\\') {
                return false;
            }
        }
        int colon = page.indexOf(':');
        if (colon < 0) {
            return true;
        }
        String beforeColon = page.substring(0, colon);
        return beforeColon.indexOf('/') >= 0 || beforeColon.indexOf('?') >= 0 || beforeColon.indexOf('#') >= 0;
    }
}
