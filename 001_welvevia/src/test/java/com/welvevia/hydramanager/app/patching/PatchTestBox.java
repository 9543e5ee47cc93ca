package com.welvevia.hydramanager.app.patching;

import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** An 8-in 8-out IO box of a test's own on the test database, added as the Port Labels screen adds one. */
public class PatchTestBox {

    public final int hid;

    /** Database ids of the box's inputs and outputs, by port number. */
    public final List<Integer> in = new ArrayList<Integer>();
    public final List<Integer> out = new ArrayList<Integer>();

    private final BoxManager boxManager;
    private final JdbcTemplate db;

    /** Adds the box with the web app's beans. */
    public PatchTestBox(int hid, ApplicationContext app) {
        this.hid = hid;
        this.boxManager = app.getBean("boxManager", BoxManager.class);
        this.db = new JdbcTemplate(app.getBean("dataSource", DataSource.class));
        ResourceManager resourceManager = app.getBean("resourceManager", ResourceManager.class);
        SampleRateManager sampleRateManager = app.getBean("sampleRateManager", SampleRateManager.class);
        boxManager.addBox(hid, BoxTypes.AD0808, "box-" + hid, sampleRateManager.getNetworkBaseSampleRate(),
                          Capabilities.DEFAULT_FULL_CAPABILITIES);
        resourceManager.reloadResources();
        for (int i = 0; i < 8; i++) {
            in.add(resourceManager.getPortInfo(hid, (short) i, (short) IOStyle.INPUT.ordinal()).getId());
            out.add(resourceManager.getPortInfo(hid, (short) i, (short) IOStyle.OUTPUT.ordinal()).getId());
        }
    }

    /** Port id of the wire (port number with the style in bits 12-15), as the console names ports. */
    public static int wire(int portNumber, IOStyle style) {
        return portNumber | style.ordinal() << 12;
    }

    public void remove() {
        boxManager.removeBox(hid);
        db.update("delete from hydra_ports_audio_input where id between ? and ?", in.get(0), out.get(7));
    }
}
