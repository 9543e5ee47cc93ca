package com.welvevia.hydramanager.app;

import com.welvevia.hydramanager.domain.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Sends a request without a logged-in user to the login page.
 */
public final class RedirectHelper {

    private RedirectHelper() {}

    /**
     * Redirects to login.form, passing this page as "page" to come back to, when the session holds
     * no User under "user". The redirect commits the response, which is how callers tell that they
     * must render nothing.
     *
     * @return true when it redirected
     */
    public static boolean redirectToLogin(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (request.getSession().getAttribute("user") instanceof User) {
            return false;
        }
        response.sendRedirect("login.form?page=" + URLEncoder.encode(request.getRequestURI(), "UTF-8"));
        return true;
    }
}
