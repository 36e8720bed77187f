/*
 * STAND-IN for the radio providers' and the icon server's outside servers: one static file
 * server, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (key store stubs/stub.p12, SAN
 * www.youtube.com). A GET answers the file <root>/<host>/<path?query>, or 404. stubs/hosts points
 * the servers' names here (-Djdk.net.hosts.file).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static File root;

	/** Starts the servers once, serving from root, and returns the root in use. */
	public static synchronized File start(File dir) throws Exception {
		if (root != null)
			return root;
		root = dir;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StubServer::serve);
		http.start();

		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/stub.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StubServer::serve);
		https.start();
		return root;
	}

	/** Starts the servers on a new temporary root, for tests. */
	public static File start() throws Exception {
		return start(Files.createTempDirectory("stub").toFile());
	}

	/** Writes the file that answers http(s)://host/pathAndQuery. */
	public static void put(String host, String pathAndQuery, String body) throws Exception {
		File f = new File(root, host + "/" + pathAndQuery);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange ex) throws java.io.IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String uri = ex.getRequestURI().getRawPath();
		if (ex.getRequestURI().getRawQuery() != null)
			uri += "?" + ex.getRequestURI().getRawQuery();
		File f = new File(root, host + uri);
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
