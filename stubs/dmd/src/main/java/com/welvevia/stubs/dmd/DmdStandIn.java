// Stand-in for the DMD server that the 001 web application sends its database writes to on TCP 49167 (see the class comment).
package com.welvevia.stubs.dmd;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.INT32;
import com.welvevia.hydramanager.comms.adv.QueryKey;
import com.welvevia.hydramanager.comms.adv.UINT16;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.adv.UINT8;
import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDatabaseQueryCmd;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Stand-in for the DMD server, the host that the web application's DmdMsgServiceImpl connects to on
 * TCP 49167 (at the host of the database URL) and sends every database write to.
 * <p>
 * Each 3100 frame (KlvDatabaseQueryCmd) carries the flattened statements of one commit. They are run
 * in order in one JDBC transaction on the Firebird database that the application reads, with the
 * blobs bound to the '?' left in the SQL. The 3101 reply (KlvDatabaseResponseReply) carries one
 * response per statement, with the statement's key and the row it returned (e.g. the id of an
 * INSERT ... RETURNING id, as INT32), then the error code: 0 after a commit, 1 with the SQL error's
 * message after a rollback.
 * </p>
 * Settings (arguments, "--name value"): --url (JDBC URL of the database), --user, --password,
 * --host (address to listen on, default: the host of the URL), --port (default 49167).
 */
public class DmdStandIn {

	static Logger logger = Logger.getLogger(DmdStandIn.class);

	private static final int TYPE_STRING = 0;
	private static final int TYPE_INT32 = 2;
	private static final int TYPE_DATE = 6;

	private final String url;
	private final String user;
	private final String password;
	private final KlvCommandFactory factory = new KlvCommandFactory();

	public DmdStandIn(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		Logger.getRootLogger().removeAllAppenders();
		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%d{ISO8601} %-5p %m%n")));
		Logger.getRootLogger().setLevel(Level.INFO);

		Map<String, String> settings = new HashMap<String, String>();
		settings.put("url", "jdbc:firebirdsql:localhost/3050:/var/lib/firebird/3.0/data/hydramanager.fdb?sqlDialect=1&encoding=UTF8");
		settings.put("user", "SYSDBA");
		settings.put("password", "masterkey");
		settings.put("port", "49167");
		for (int i = 0; i + 1 < args.length; i += 2) {
			settings.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		String url = settings.get("url");
		// jdbc:firebirdsql:HOST/PORT:PATH, the form the application takes the DMD host from
		String host = settings.containsKey("host") ? settings.get("host") : url.split(":")[2].split("/")[0];
		int port = Integer.parseInt(settings.get("port"));

		DmdStandIn dmd = new DmdStandIn(url, settings.get("user"), settings.get("password"));
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
		logger.info("DMD stand-in listening on " + server.getLocalSocketAddress() + ", database " + url);
		while (true) {
			final Socket socket = server.accept();
			final DmdStandIn target = dmd;
			Thread t = new Thread("dmd " + socket.getRemoteSocketAddress()) {
				@Override
				public void run() {
					target.serve(socket);
				}
			};
			t.start();
		}
	}

	/**
	 * Answers the frames of one application connection until it closes.
	 */
	void serve(Socket socket) {
		logger.info("application connected from " + socket.getRemoteSocketAddress());
		try {
			KlvReader reader = new KlvReader(socket.getInputStream());
			OutputStream os = socket.getOutputStream();
			KlvBuffer buf;
			while ((buf = reader.read()) != null) {
				KlvCommand cmd = factory.createCommand(buf);
				if (cmd instanceof KlvDatabaseQueryCmd) {
					byte[] reply = transact(new ByteArrayInputStream(buf.getDataBuf()));
					new UINT32(KlvKey.KLV_DB_RESPONSE_COMMAND.getKey().getEncodedValue()).write(os);
					new UINT32(reply.length).write(os);
					os.write(reply);
					os.flush();
				} else {
					logger.warn("ignored " + cmd.getKey() + ", " + buf.getDataBuf().length + " bytes");
				}
			}
		} catch (IOException | RuntimeException e) {
			logger.error("connection " + socket.getRemoteSocketAddress() + " failed", e);
		}
		logger.info("application disconnected " + socket.getRemoteSocketAddress());
		try {
			socket.close();
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * Runs the statements of one 3100 payload in one transaction and returns the 3101 payload.
	 * Transactions from all connections run one at a time.
	 */
	synchronized byte[] transact(InputStream is) throws IOException {
		// U32 n, n x {U32 transactionRef, QueryKey, U32 0, U32 0, STR sql, U32 nBlobs, nBlobs x
		// {U32 len, bytes}}, U32 database, BOOL allowPartial
		long count = new UINT32(is).getValue();
		List<Long> refs = new ArrayList<Long>();
		List<QueryKey> keys = new ArrayList<QueryKey>();
		List<String> sqls = new ArrayList<String>();
		List<List<byte[]>> blobs = new ArrayList<List<byte[]>>();
		for (long i = 0; i < count; i++) {
			refs.add(new UINT32(is).getValue());
			keys.add(new QueryKey(is));
			new UINT32(is);
			new UINT32(is);
			sqls.add(ADVString.getString(is));
			long nBlobs = new UINT32(is).getValue();
			List<byte[]> list = new ArrayList<byte[]>();
			for (long b = 0; b < nBlobs; b++) {
				byte[] blob = new byte[(int) new UINT32(is).getValue()];
				if (is.read(blob) != blob.length && blob.length > 0) {
					throw new IOException("blob cut short");
				}
				list.add(blob);
			}
			blobs.add(list);
		}

		List<Object[]> rows = new ArrayList<Object[]>();
		int errorCode = 0;
		String message = "";
		// a connection of its own for each transaction, so that the database is not held between them
		try (Connection conn = DriverManager.getConnection(url, user, password)) {
			conn.setAutoCommit(false);
			try {
				for (int i = 0; i < sqls.size(); i++) {
					logger.info("tx " + refs.get(i) + " key " + keys.get(i) + ": " + sqls.get(i)
							+ (blobs.get(i).isEmpty() ? "" : " [" + blobs.get(i).size() + " blob(s)]"));
					rows.add(execute(conn, sqls.get(i), blobs.get(i)));
				}
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		} catch (SQLException e) {
			logger.error("rolled back: " + e.getMessage());
			errorCode = 1;
			message = e.getMessage();
			rows.clear();
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UINT32(rows.size()).write(out);
		for (int i = 0; i < rows.size(); i++) {
			new UINT32(refs.get(i)).write(out);
			keys.get(i).write(out);
			new UINT32(0).write(out);
			new UINT32(0).write(out);
			Object[] row = rows.get(i);
			new UINT32(row == null ? 0 : 1).write(out);
			if (row != null) {
				new UINT32(row.length).write(out);
				for (Object value : row) {
					writeValue(out, value);
				}
				new UINT32(row.length).write(out);
				for (Object value : row) {
					new ADVBoolean(value == null).write(out);
				}
			}
			// start and end of response
			new ADVBoolean(true).write(out);
			new ADVBoolean(true).write(out);
		}
		new INT32(errorCode).write(out);
		new ADVString(message).write(out);
		new UINT32(refs.isEmpty() ? 0 : refs.get(0)).write(out);
		logger.info("reply: error code " + errorCode + ", " + rows.size() + " response(s)");
		return out.toByteArray();
	}

	/**
	 * Runs one statement and returns the last row it gave (RETURNING, EXECUTE PROCEDURE), or null.
	 */
	private Object[] execute(Connection conn, String sql, List<byte[]> blobs) throws SQLException {
		Statement st;
		boolean hasResult;
		if (blobs.isEmpty()) {
			st = conn.createStatement();
			hasResult = st.execute(sql);
		} else {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < blobs.size(); i++) {
				ps.setBytes(i + 1, blobs.get(i));
			}
			st = ps;
			hasResult = ps.execute();
		}
		Object[] row = null;
		try {
			if (hasResult) {
				ResultSet rs = st.getResultSet();
				while (rs.next()) {
					row = new Object[rs.getMetaData().getColumnCount()];
					for (int c = 0; c < row.length; c++) {
						row[c] = rs.getObject(c + 1);
					}
				}
			}
		} finally {
			st.close();
		}
		return row;
	}

	/**
	 * Numbers go as INT32 (the ids the application's IdCallbacks take are 32-bit), dates as the
	 * DATE type, everything else as a string.
	 */
	private void writeValue(OutputStream out, Object value) throws IOException {
		if (value instanceof Number) {
			new UINT8(TYPE_INT32).write(out);
			new INT32(((Number) value).intValue()).write(out);
		} else if (value instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) value);
			new UINT8(TYPE_DATE).write(out);
			new UINT16(cal.get(Calendar.YEAR)).write(out);
			new UINT16(cal.get(Calendar.MONTH)).write(out);
			new UINT16(cal.get(Calendar.DAY_OF_MONTH)).write(out);
			new INT32(cal.get(Calendar.HOUR_OF_DAY)).write(out);
			new INT32(cal.get(Calendar.MINUTE)).write(out);
			new INT32(cal.get(Calendar.SECOND)).write(out);
		} else {
			new UINT8(TYPE_STRING).write(out);
			new ADVString(value == null ? "" : value.toString()).write(out);
		}
	}
}
