package com.kh.headgps.server;

/*
 * STAND-IN for the hosts the app talks to and that can't be had here: its backend at 203.0.113.10 (HTTP
 * multipart POSTs under /khl/, /api/, /app/, /service/, the /help/ pages, and the UDP heartbeat on 12349),
 * Google's geocoding XML (maps.google.com /maps/api/geocode/xml) and the offline map packages
 * (mapdownload.autonavi.com /mobilemap/11Q2/). One HTTP port serves all of them (the path tells them apart),
 * one UDP port the heartbeat. Written from the app's callers; all state is in memory (see Backend).
 * Start it in-process with start(httpPort, udpPort) (0 = any free port), or by hand with main().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class HeadGpsServer {

	/** One HTTP reply: status, content type (with the ';' that NetworkTask needs) and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?[;\\s]name=\"([^\"]*)\"");

	private HttpServer http;
	private DatagramSocket udp;
	private ExecutorService executor;
	private Backend backend;
	private Gazetteer gazetteer;
	private String clientVersion = "2.5";
	private boolean forceUpgrade = false;
	private File clientPackage = null;
	private String udpHost = "127.0.0.1";
	boolean verbose = false;

	/** The version offered by msg_clientversion, whether it is forced, and the package served at clienturl (may be null). */
	public void setLatestClient(String version, boolean forced, File packageFile) {
		clientVersion = version;
		forceUpgrade = forced;
		clientPackage = packageFile;
	}

	/** The host the heartbeat tells clients to talk to ("ip" of its first reply). Default 127.0.0.1. */
	public void setUdpHost(String host) {
		udpHost = host;
	}

	public synchronized void start(int httpPort, int udpPort) throws IOException {
		gazetteer = new Gazetteer(new String(data("gazetteer.txt"), StandardCharsets.UTF_8));
		udp = new DatagramSocket(udpPort);
		backend = new Backend(this);
		executor = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(executor);
		http.start();
		Thread reader = new Thread(this::readUdp, "heartbeat");
		reader.setDaemon(true);
		reader.start();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			udp.close();
			http = null;
		}
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = text(500, e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
		ex.close();
	}

	private Reply route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String method = ex.getRequestMethod();
		if (verbose) {
			System.out.println(method + " " + ex.getRequestURI());
		}
		if (path.equals("/maps/api/geocode/xml")) {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			boolean zh = q.getOrDefault("language", "").toLowerCase().startsWith("zh");
			byte[] xml;
			if (q.containsKey("latlng")) {
				String[] ll = q.get("latlng").split(",");
				xml = gazetteer.reverse(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), zh);
			} else {
				xml = gazetteer.forward(q.getOrDefault("address", ""), zh);
			}
			return new Reply(200, "application/xml; charset=UTF-8", xml);
		}
		if (path.startsWith("/mobilemap/11Q2/")) {
			String name = URLDecoder.decode(path.substring(16), StandardCharsets.UTF_8);
			String dir = System.getProperty("headgps.maps");
			File f = new File(dir == null ? "" : dir, name);
			if (dir != null && !name.contains("..") && f.isFile()) {
				return new Reply(200, "application/zip; charset=binary", Files.readAllBytes(f.toPath()));
			}
			byte[] zip = gazetteer.cityZip(name);
			return zip == null ? text(404, "no map package " + name) : new Reply(200, "application/zip; charset=binary", zip);
		}
		if (path.startsWith("/help/") && !path.contains("..")) {
			try {
				return new Reply(200, "text/html; charset=UTF-8", data(path.substring(1)));
			} catch (IOException e) {
				return text(404, "no help page " + path);
			}
		}
		if (path.startsWith("/app/download/")) {
			if (clientPackage != null && path.substring(14).equals(clientPackage.getName()) && clientPackage.isFile()) {
				return new Reply(200, "application/vnd.android.package-archive; charset=binary", Files.readAllBytes(clientPackage.toPath()));
			}
			return text(404, "no client package");
		}
		if ("POST".equals(method)) {
			byte[] body = readAll(ex.getRequestBody());
			Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
			if (verbose) {
				System.out.println("  message=" + Backend.str(parts, "message"));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			return backend.handle(parts, host != null ? host : "127.0.0.1:" + getHttpPort());
		}
		return text(404, "not found " + path);
	}

	/** Where msg_clientversion sends the client: this server, as the client reached it. */
	String clientUrl(String host) {
		return "http://" + host + "/app/download/" + (clientPackage != null ? clientPackage.getName() : "headgps-" + clientVersion + ".apk");
	}

	String clientVersion() {
		return clientVersion;
	}

	boolean forceUpgrade() {
		return forceUpgrade;
	}

	static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		// a client that does not escape non-ASCII text sends it as raw UTF-8 bytes
		raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** The parts of a multipart/form-data body (httpmime MultipartEntity, STRICT or BROWSER_COMPATIBLE). */
	static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (bi < 0) {
			return parts;
		}
		String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			Matcher m = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
			if (m.find()) {
				parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/**
	 * A data file beside this class: from the class path, else from the folder named by -Dheadgps.data,
	 * else from stubs/com/kh/headgps/server under the working directory (the repository root).
	 */
	static byte[] data(String name) throws IOException {
		try (InputStream in = HeadGpsServer.class.getResourceAsStream(name)) {
			if (in != null) {
				return readAll(in);
			}
		}
		String dir = System.getProperty("headgps.data", "stubs/com/kh/headgps/server");
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	// ---- the DES exchange of export/CipherUtil and export/DesUtils: DES/ECB/PKCS5Padding, key bytes as written ----

	/** mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE; null when it fails. */
	static byte[] des(int mode, byte[] data, String key) {
		if (data == null) {
			return null;
		}
		byte[] k = key.getBytes(StandardCharsets.US_ASCII);
		// a key longer than 8 bytes, which DES refuses: then its first 8 bytes, as javax.crypto.spec.DESKeySpec takes DES key material
		for (byte[] keyBytes : k.length > 8 ? new byte[][] { k, Arrays.copyOf(k, 8) } : new byte[][] { k }) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
				return cipher.doFinal(data);
			} catch (GeneralSecurityException | RuntimeException e) {
				// wrong key size, or data that does not decrypt
			}
		}
		return null;
	}

	/** Like CipherUtil.encrypt / DesUtils.desEncryptToHex: DES, then upper-case hex. */
	static String sealHex(String text, String key) {
		byte[] b = des(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	/** Like DesUtils.desDecryptFromHex (either hex case); null when it is not hex or does not decrypt. */
	static String openHex(String hex, String key) {
		if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
			return null;
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] plain = des(Cipher.DECRYPT_MODE, b, key);
		return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
	}

	// ---- UDP heartbeat (k.HeartBeatClient: MINA datagrams, UTF-8 text lines ending in CRLF) ----

	private void readUdp() {
		byte[] buf = new byte[4096];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(packet);
			} catch (IOException e) {
				return;
			}
			String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
			if (verbose) {
				System.out.println("UDP " + from + " " + text.trim());
			}
			String[] lines = text.split("\r\n");
			for (String line : lines.length == 0 ? new String[] { "" } : lines) {
				backend.heartbeat(line, from);
			}
		}
	}

	void sendUdp(InetSocketAddress to, String line) {
		byte[] b = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
		try {
			udp.send(new DatagramPacket(b, b.length, to));
		} catch (IOException e) {
			System.err.println("heartbeat send to " + to + ": " + e);
		}
	}

	String udpHost() {
		return udpHost;
	}

	/**
	 * java com.kh.headgps.server.HeadGpsServer [httpPort [udpPort]] (defaults 8080 and 12349), run from the
	 * repository root. Options: -Dheadgps.clientver=2.6 -Dheadgps.forceupgrade=1 -Dheadgps.clientpkg=file.apk
	 * -Dheadgps.udphost=10.0.2.2 -Dheadgps.maps=folder-of-map-zips -Dheadgps.data=folder-of-data-files
	 */
	public static void main(String[] args) throws Exception {
		HeadGpsServer server = new HeadGpsServer();
		String pkg = System.getProperty("headgps.clientpkg");
		server.setLatestClient(System.getProperty("headgps.clientver", "2.5"), "1".equals(System.getProperty("headgps.forceupgrade")),
				pkg == null ? null : new File(pkg));
		server.setUdpHost(System.getProperty("headgps.udphost", "127.0.0.1"));
		server.verbose = true;
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 12349);
		System.out.println("stand-in server: HTTP port " + server.getHttpPort() + ", UDP port " + server.getUdpPort());
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
