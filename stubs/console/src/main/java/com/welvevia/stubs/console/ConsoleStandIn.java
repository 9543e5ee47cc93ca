// Stand-in for the console/router that connects to the 001 web application on TCP 49165 (see the class comment).
package com.welvevia.stubs.console;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.adv.INT32;
import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.comms.adv.PatchCommandData;
import com.welvevia.hydramanager.comms.adv.PatchResponseData;
import com.welvevia.hydramanager.comms.adv.PortInfoData;
import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.adv.UINT8;
import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateReply;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOSetSampleRate;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvLockCmd;
import com.welvevia.hydramanager.comms.klv.KlvPatchCmd;
import com.welvevia.hydramanager.comms.klv.KlvReader;
import com.welvevia.hydramanager.comms.klv.KlvSetDataSourceCmd;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.PatchResponseStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Stand-in for the console/router, the device that connects to the web application on TCP 49165
 * (ConsoleMsgServiceImpl).
 * <p>
 * After each (re)connection it sends 680 (KlvSetDataSourceCmd) naming the database, so that the
 * application opens its pool and its DMD connection, then 684 heartbeats. It answers 690 (data
 * source changed) with 681 (success), 664 (patch/unpatch) with 683 (same patch id, one entry per
 * command, patched = the command's action, on line, style bits filled in where the command has
 * none: INPUT for sources, OUTPUT for destinations) and echoes 876 (sample rate) as the router
 * reports the live rate. It answers 693 (lock/unlock destinations) with 685 (port info: the LOCKED
 * icon on a locked port); a patch or unpatch of a locked destination that is not forced is not made
 * but answered as an output conflict of the lock owner, which a forced command (the user's conflict
 * resolution) overrides. Every message received or sent (but heartbeats) is written, one line each,
 * to the messages file.
 * </p>
 * A control port on 127.0.0.1 takes text lines "send KEY VALUES..." to send a message of its own
 * (see {@link #build}) and answers "OK" or "ERR reason".
 * <p>
 * Settings (arguments, "--name value"): --app-host, --app-port, --db-url, --control-port,
 * --heartbeat (seconds), --messages (file), --lock-owner (owner id of the locks, default 65536).
 * </p>
 */
public class ConsoleStandIn {

	static Logger logger = Logger.getLogger(ConsoleStandIn.class);

	private final KlvCommandFactory factory = new KlvCommandFactory();
	private final String dbUrl;
	private final PrintWriter messages;
	private volatile Socket socket;
	private final long lockOwner;
	/** Locked destinations, and the source each destination is patched from. */
	private final Set<RemotePortID> locked = ConcurrentHashMap.newKeySet();
	private final Map<RemotePortID, RemotePortID> routes = new ConcurrentHashMap<RemotePortID, RemotePortID>();

	public ConsoleStandIn(String dbUrl, String messagesFile, long lockOwner) throws IOException {
		this.dbUrl = dbUrl;
		this.messages = new PrintWriter(new FileWriter(messagesFile, true), true);
		this.lockOwner = lockOwner;
	}

	public static void main(String[] args) throws Exception {
		Logger.getRootLogger().removeAllAppenders();
		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%d{ISO8601} %-5p %m%n")));
		Logger.getRootLogger().setLevel(Level.INFO);

		Map<String, String> settings = new HashMap<String, String>();
		settings.put("app-host", "127.0.0.1");
		settings.put("app-port", "49165");
		settings.put("db-url", "jdbc:firebirdsql:localhost/3050:/var/lib/firebird/3.0/data/hydramanager.fdb?sqlDialect=1&encoding=UTF8");
		settings.put("control-port", "49170");
		settings.put("heartbeat", "3");
		settings.put("messages", "console-messages.log");
		settings.put("lock-owner", "65536");
		for (int i = 0; i + 1 < args.length; i += 2) {
			settings.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}

		final ConsoleStandIn console = new ConsoleStandIn(settings.get("db-url"), settings.get("messages"),
				Long.parseLong(settings.get("lock-owner")));
		final ServerSocket control = new ServerSocket(Integer.parseInt(settings.get("control-port")), 5,
				InetAddress.getByName("127.0.0.1"));
		new Thread("control") {
			@Override
			public void run() {
				console.control(control);
			}
		}.start();
		final long heartbeat = Long.parseLong(settings.get("heartbeat")) * 1000L;
		new Thread("heartbeat") {
			@Override
			public void run() {
				console.heartbeat(heartbeat);
			}
		}.start();
		logger.info("console stand-in: application " + settings.get("app-host") + ":" + settings.get("app-port")
				+ ", control port " + control.getLocalSocketAddress() + ", database " + settings.get("db-url"));
		console.connect(settings.get("app-host"), Integer.parseInt(settings.get("app-port")));
	}

	/**
	 * Keeps connecting to the application; after each connection sends 680 and answers what comes.
	 */
	void connect(String host, int port) throws InterruptedException {
		while (true) {
			try {
				Socket s = new Socket(host, port);
				socket = s;
				record("CONNECTED " + s.getRemoteSocketAddress());
				KlvSetDataSourceCmd ds = (KlvSetDataSourceCmd) factory.createCommand(KlvKey.KLV_SET_DATA_SOURCE);
				ds.setConnectString(dbUrl);
				ds.setGatewayCommand("");
				send(ds);
				KlvReader reader = new KlvReader(s.getInputStream());
				KlvBuffer buf;
				while ((buf = reader.read()) != null) {
					KlvCommand cmd = factory.createCommand(buf);
					record("RECV", buf.getKey().getKeyValue(), describe(cmd), buf.getDataBuf());
					answer(cmd, buf);
				}
				record("DISCONNECTED");
			} catch (IOException | RuntimeException e) {
				if (socket != null) {
					record("DISCONNECTED " + e.getMessage());
				}
			}
			close();
			Thread.sleep(1000);
		}
	}

	private void answer(KlvCommand cmd, KlvBuffer buf) throws IOException {
		if (cmd instanceof KlvDataSourceUpdateCmd && KlvKey.KLV_DATA_SOURCE_UPDATE.getKey().equals(cmd.getKey())) {
			KlvDataSourceUpdateReply reply =
					(KlvDataSourceUpdateReply) factory.createCommand(KlvKey.KLV_DATA_SOURCE_UPDATE_REPLY);
			reply.setSuccess(true);
			reply.setMessage("");
			send(reply);
		} else if (cmd instanceof KlvPatchCmd) {
			// U32 patchId, U32 n, n x PatchCommandData
			InputStream is = new ByteArrayInputStream(buf.getDataBuf());
			long patchId = new UINT32(is).getValue();
			long count = new UINT32(is).getValue();
			List<PatchResponseData> responses = new ArrayList<PatchResponseData>();
			List<OutputConflictData> conflicts = new ArrayList<OutputConflictData>();
			for (long i = 0; i < count; i++) {
				PatchCommandData command = new PatchCommandData(is);
				RemotePortID src = withStyle(command.getSource(), IOStyle.INPUT);
				RemotePortID dst = withStyle(command.getDest(), IOStyle.OUTPUT);
				if (locked.contains(dst) && !command.isForce()) {
					// new source: invalid for an unpatch; current source: as patched, else the unpatch's
					RemotePortID none = new RemotePortID((int) RemotePortID.INVALID_HARDWARE, (int) RemotePortID.INVALID_PORT);
					RemotePortID current = routes.containsKey(dst) ? routes.get(dst) : command.isAction() ? none : src;
					conflicts.add(new OutputConflictData(command.isAction() ? src : none, dst, current, new UINT32(lockOwner)));
					continue;
				}
				route(src, dst, command.isAction());
				responses.add(response(src, dst, command.isAction()));
			}
			sendRaw(KlvKey.KLV_PATCH_REPLY, patchReply(patchId, responses, conflicts), "KlvPatchReply id " + patchId);
		} else if (cmd instanceof KlvLockCmd) {
			// U32 n, n x RemotePortID, BOOL lock; answered with U32 n, n x (RemotePortID, U32 k, k x U8 icon)
			InputStream is = new ByteArrayInputStream(buf.getDataBuf());
			long count = new UINT32(is).getValue();
			List<RemotePortID> ports = new ArrayList<RemotePortID>();
			for (long i = 0; i < count; i++) {
				ports.add(withStyle(new RemotePortID(is), IOStyle.OUTPUT));
			}
			boolean lock = new ADVBoolean(is).getValue();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new UINT32(count).write(out);
			for (RemotePortID port : ports) {
				if (lock) {
					locked.add(port);
				} else {
					locked.remove(port);
				}
				port.write(out);
				new UINT32(lock ? 1 : 0).write(out);
				if (lock) {
					new UINT8(PortInfoData.IconMapping.LOCKED.ordinal()).write(out);
				}
			}
			sendRaw(KlvKey.KLV_PORT_INFO_REPLY, out.toByteArray(), "KlvPortInfoReply " + (lock ? "locked" : "unlocked"));
		} else if (cmd instanceof KlvH2OIOSetSampleRate) {
			KlvH2OIOSetSampleRate in = (KlvH2OIOSetSampleRate) cmd;
			KlvH2OIOSetSampleRate out = (KlvH2OIOSetSampleRate) factory.createCommand(KlvKey.KLV_H2O_IO_SET_SAMPLE_RATE);
			out.setHid(in.getHid());
			out.setSampleRate(in.getSampleRate());
			send(out);
		}
	}

	/** Records a patch (the destination's source) or an unpatch of the destination's source. */
	private void route(RemotePortID src, RemotePortID dst, boolean patched) {
		if (patched) {
			routes.put(dst, src);
		} else if (src.equals(routes.get(dst))) {
			routes.remove(dst);
		}
	}

	private static RemotePortID withStyle(RemotePortID port, IOStyle style) {
		if (port.getPortStyle() != 0) {
			return port;
		}
		return new RemotePortID((int) port.getHardwareId(), (int) port.getPortId() | (style.ordinal() << 12));
	}

	private static PatchResponseData response(RemotePortID src, RemotePortID dst, boolean patched) {
		return new PatchResponseData(src, dst, 0, PatchResponseStatus.ON_LINE, new ADVString(""),
				new ADVBoolean(patched), new ADVString(""), new ADVString(""));
	}

	/**
	 * The 683 payload: U32 patchId, U32 n, n x PatchResponseData, U32 m, m x OutputConflictData.
	 */
	private static byte[] patchReply(long patchId, List<PatchResponseData> responses,
			List<OutputConflictData> conflicts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UINT32(patchId).write(out);
		new UINT32(responses.size()).write(out);
		for (PatchResponseData r : responses) {
			r.write(out);
		}
		new UINT32(conflicts.size()).write(out);
		for (OutputConflictData c : conflicts) {
			c.write(out);
		}
		return out.toByteArray();
	}

	/**
	 * Builds and sends a message of the console's own from a control line "send KEY VALUES...":
	 * <pre>
	 * send 684                                   heartbeat
	 * send 686 TYPE | send 690 TYPE              DataSourceUpdateTypes ordinal (5 = router sync)
	 * send 687 [DATASRC OPTYPE]                  hydra table update (both default 0)
	 * send 688 HID PORTID SRC PHANTOM GAIN       input controls (SRC, PHANTOM 0/1)
	 * send 697 HID CAPS                          capabilities (bit 15 of HID = network wide)
	 * send 876 HID RATE                          sample rate (SystemSampleRate ordinal)
	 * send 683 PATCHID (SRCHID SRCPORT DSTHID DSTPORT PATCHED)...   patch reply, on line
	 * </pre>
	 * Numbers are decimal or 0x hex; port ids carry the style in bits 12-15.
	 */
	void build(String[] words) throws IOException {
		int key = Integer.parseInt(words[1]);
		long[] v = new long[words.length - 2];
		for (int i = 0; i < v.length; i++) {
			v[i] = Long.decode(words[i + 2]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		switch (key) {
		case 684:
			send(factory.createCommand(KlvKey.KLV_HEART_BEAT_REPLY));
			return;
		case 686:
		case 690:
			KlvDataSourceUpdateCmd update = (KlvDataSourceUpdateCmd) factory.createCommand(
					key == 686 ? KlvKey.KLV_SYNC_TABLE_COMMAND : KlvKey.KLV_DATA_SOURCE_UPDATE);
			update.setVal(DataSourceUpdateTypes.values()[(int) v[0]]);
			send(update);
			return;
		case 876:
			KlvH2OIOSetSampleRate rate = (KlvH2OIOSetSampleRate) factory.createCommand(KlvKey.KLV_H2O_IO_SET_SAMPLE_RATE);
			rate.setHid(v[0]);
			rate.setSampleRate((int) v[1]);
			send(rate);
			return;
		case 687:
			new UINT8(v.length > 0 ? (int) v[0] : 0).write(out);
			new UINT8(v.length > 1 ? (int) v[1] : 0).write(out);
			sendRaw(KlvKey.KLV_RELOAD_PORT_COMMAND, out.toByteArray(), "KlvHydraTableUpdate");
			return;
		case 688:
			new RemotePortID((int) v[0], (int) v[1]).write(out);
			new ADVBoolean(v[2] != 0).write(out);
			new ADVBoolean(v[3] != 0).write(out);
			new INT32((int) v[4]).write(out);
			sendRaw(KlvKey.KLV_INPUT_CONTROLS_COMMAND, out.toByteArray(), "KlvInputControlsCmd");
			return;
		case 697:
			new UINT32(v[0]).write(out);
			new UINT8((int) v[1]).write(out);
			sendRaw(KlvKey.KLV_H2O_IO_CAPABILITIES, out.toByteArray(), "KlvH2OIOCapabilities");
			return;
		case 683:
			List<PatchResponseData> responses = new ArrayList<PatchResponseData>();
			for (int i = 1; i + 4 < v.length; i += 5) {
				RemotePortID src = new RemotePortID((int) v[i], (int) v[i + 1]);
				RemotePortID dst = new RemotePortID((int) v[i + 2], (int) v[i + 3]);
				route(src, dst, v[i + 4] != 0);
				responses.add(response(src, dst, v[i + 4] != 0));
			}
			sendRaw(KlvKey.KLV_PATCH_REPLY, patchReply(v[0], responses, new ArrayList<OutputConflictData>()),
					"KlvPatchReply id " + v[0]);
			return;
		default:
			throw new IllegalArgumentException("no builder for " + key);
		}
	}

	/**
	 * Serves control connections, one line per command.
	 */
	void control(ServerSocket server) {
		while (true) {
			try (Socket c = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				PrintWriter out = new PrintWriter(c.getOutputStream(), true);
				String line;
				while ((line = in.readLine()) != null) {
					String[] words = line.trim().split("\\s+");
					try {
						if (!"send".equals(words[0]) || words.length < 2) {
							throw new IllegalArgumentException("expected: send KEY VALUES...");
						}
						build(words);
						out.println("OK");
					} catch (IOException | RuntimeException e) {
						out.println("ERR " + e);
					}
				}
			} catch (IOException e) {
				logger.error("control connection failed", e);
			}
		}
	}

	void heartbeat(long period) {
		while (true) {
			try {
				Thread.sleep(period);
				if (socket != null) {
					writeFrame(frame(factory.createCommand(KlvKey.KLV_HEART_BEAT_REPLY)));
				}
			} catch (IOException e) {
				logger.warn("heartbeat not sent: " + e.getMessage());
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void send(KlvCommand cmd) throws IOException {
		byte[] frame = frame(cmd);
		writeFrame(frame);
		record("SENT", cmd.getKey().getKeyValue(), describe(cmd), Arrays.copyOfRange(frame, 8, frame.length));
	}

	private void sendRaw(KlvKey key, byte[] payload, String description) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UINT32(key.getKey().getEncodedValue()).write(out);
		new UINT32(payload.length).write(out);
		out.write(payload);
		writeFrame(out.toByteArray());
		record("SENT", key.getKey().getKeyValue(), description, payload);
	}

	private static byte[] frame(KlvCommand cmd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cmd.write(out);
		return out.toByteArray();
	}

	private synchronized void writeFrame(byte[] frame) throws IOException {
		Socket s = socket;
		if (s == null) {
			throw new IOException("not connected to the application");
		}
		OutputStream os = s.getOutputStream();
		os.write(frame);
		os.flush();
	}

	private synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error(e);
			}
			socket = null;
		}
	}

	private static String describe(KlvCommand cmd) {
		String text;
		try {
			text = cmd.toString();
		} catch (RuntimeException e) {
			// some commands made from the wire cannot print themselves
			text = null;
		}
		if (text == null || text.startsWith(cmd.getClass().getName() + "@")) {
			text = cmd.getClass().getSimpleName();
		}
		return text;
	}

	private void record(String direction, long key, String description, byte[] payload) {
		StringBuilder hex = new StringBuilder();
		for (byte b : payload) {
			hex.append(String.format("%02x", b));
		}
		record(direction + " " + key + " " + description.replace('\n', ' ') + " | " + hex);
	}

	private synchronized void record(String line) {
		messages.println(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " " + line);
	}
}
