/*
 * Serves the sample-rate page and its command requests, all on one form path and told apart by the
 * cmd request parameter. Commands that change sample rates or desk following apply the change
 * through SampleRateDelegate and then return the full refreshed resource list. Live rates and
 * network capabilities come straight from SampleRateManager instead.
 */
package com.welvevia.hydramanager.app.sampleRate;

import com.welvevia.hydramanager.app.sampleRate.json.AllSampleRatesResponse;
import com.welvevia.hydramanager.app.sampleRate.json.CapabilitiesResponse;
import com.welvevia.hydramanager.app.sampleRate.json.ResourcesSampleRateResponse;
import com.welvevia.hydramanager.app.sampleRate.json.SampleRatesResponse;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SampleRateController {
    private static final String PATH = "/sampleRate.form";
    private static final String TEMPLATE = "sampleRate";

    @Autowired
    private SampleRateDelegate sampleRateDelegate;

    @Autowired
    SampleRateManager sampleRateManager;

    /**
     * Without a cmd parameter this mapping serves the page, putting the non-router desks under the
     * DESKS attribute and returning the sampleRate view name.
     */
    @RequestMapping(PATH)
    public String showPage(HttpServletRequest request) {
        request.setAttribute("DESKS", sampleRateDelegate.getDeskList());
        return TEMPLATE;
    }

    @RequestMapping(value = PATH, params = "cmd=setSampleRate")
    public @ResponseBody
    ResourcesSampleRateResponse setSampleRate(@RequestParam("hid") int[] hid, @RequestParam("sampleRate") int sampleRate) {
        sampleRateDelegate.changeSampleRate(hid, sampleRate);
        // The response is rebuilt after the change, so the client receives the post-change state
        // of every box resource and patch bay.
        return new ResourcesSampleRateResponse(sampleRateDelegate.getBoxList(), sampleRateDelegate.getHydraPatchBayList());
    }

    @RequestMapping(value = PATH, params = "cmd=setFollowingDesk")
    public @ResponseBody
    ResourcesSampleRateResponse setFollowingDesk(@RequestParam("hid") int[] hid, @RequestParam("ownerId") int ownerIdToFollow) {
        sampleRateDelegate.followDesk(hid, ownerIdToFollow);
        return new ResourcesSampleRateResponse(sampleRateDelegate.getBoxList(), sampleRateDelegate.getHydraPatchBayList());
    }

    @RequestMapping(value = PATH, params = "cmd=getResources")
    public @ResponseBody
    ResourcesSampleRateResponse getResources() {
        return new ResourcesSampleRateResponse(sampleRateDelegate.getBoxList(), sampleRateDelegate.getHydraPatchBayList());
    }

    @RequestMapping(value = PATH, params = "cmd=getLiveSampleRates")
    public @ResponseBody
    SampleRatesResponse getCurrentSampleRates() {
        return new SampleRatesResponse(sampleRateManager.getSampleRateLiveData());
    }

    @RequestMapping(value = PATH, params = "cmd=getAllSampleRates")
    public @ResponseBody
    AllSampleRatesResponse getAllSampleRates() {
        // Joins assigned rates for all resources with live rates, keyed by hid.
        return new AllSampleRatesResponse(sampleRateDelegate.getAllResources(), sampleRateManager.getSampleRateLiveData());
    }

    @RequestMapping(value = PATH, params = "cmd=getNetworkCapabilities")
    public @ResponseBody
    CapabilitiesResponse getNetworkCapabilities() {
        return new CapabilitiesResponse(sampleRateManager.getNetworkCapabilities());
    }
}
