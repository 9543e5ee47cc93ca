/*
 * Serves one settings request path. A request with no cmd, or cmd=ShowPage, reads the
 * digital-silence and source-out-of-range values from the SW-P-08 delegate and a controller label
 * from the owner-id delegate into request attributes, then returns the view name manageSettings. A
 * cmd=apply request first writes six numeric values and a description through the same delegates,
 * then runs the same page load so the view shows what was just stored.
 */
package com.welvevia.hydramanager.app.settings;

import com.welvevia.hydramanager.app.ownerids.OwnerIdsDelegate;
import com.welvevia.hydramanager.app.swp08.Swp08Delegate;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SettingsController {

    private static final String PATH = "/manageSettings.form";

    @Autowired
    private Swp08Delegate delegate;

    @Autowired
    private OwnerIdsDelegate ownerIdsDelegate;

    @RequestMapping(PATH)
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String nextPage = doIt(request, response);

        ModelAndView modelAndView = new ModelAndView(nextPage);
        return modelAndView;
    }




       private String doIt(HttpServletRequest request, HttpServletResponse response)
       {
            // Any cmd other than ShowPage or apply, for example cmd=export, falls through to this
            // default view name and nothing is read or written.
            String nextPage= "xml/sw08p/exportResponse";
            String cmd = request.getParameter("cmd");

            if (cmd == null || cmd.length() == 0) {
                cmd = "ShowPage";
            }

            if ("ShowPage".equals(cmd)) {
                nextPage = showPage(request,response);
            }
            else
            if ("apply".equals(cmd)) {
                nextPage = doApply(request,response);
            }

            return nextPage;
       }

       private String showPage(HttpServletRequest request, HttpServletResponse response)
       {
            request.setAttribute("SILENCE", delegate.getDigitalSilence());
            request.setAttribute("OUT_OF_RANGE", delegate.getSourceOutOfRange());

        request.setAttribute("controllerlabel", ownerIdsDelegate.getOwnerName(65536));
            
            return "manageSettings";
       }



       private String doApply(HttpServletRequest request, HttpServletResponse response)
       {
           String sm = request.getParameter("sm");
           String sl = request.getParameter("sl");
           String si = request.getParameter("si");

           String dm = request.getParameter("dm");
           String dl = request.getParameter("dl");
           String di = request.getParameter("di");

           String clabel = request.getParameter("clabel");

           // Each argument is parsed before its setter runs, so a missing or non-numeric sm, sl or
           // si throws NumberFormatException and nothing is saved, while a bad dm, dl or di throws
           // only after the silence values are already stored.
           delegate.setDigitalSilence(Short.parseShort(sm), Short.parseShort(sl), Integer.parseInt(si));
           delegate.setSourceOutOfRange(Short.parseShort(dm), Short.parseShort(dl), Integer.parseInt(di));

           ownerIdsDelegate.setDescription(clabel);

           return showPage(request,response);
       }
}
