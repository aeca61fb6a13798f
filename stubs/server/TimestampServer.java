/*
 * Stand-in for the game's timestamp server (the timestampURL of MainPanelActivity and
 * NotificationReciever). It answers every GET with
 * "<its clock in epoch seconds>#<event start>#<event interval>", the last two taken from its
 * start arguments. The app's URLs stay as written: a run or a test points the JVM's HTTP proxy
 * (http.proxyHost, http.proxyPort) at this server on loopback.
 *
 * Start: java -cp target/classes server.TimestampServer <port> <event start> <event interval>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class TimestampServer {

	private final HttpServer server;

	public TimestampServer(int port, final String eventStart, final String eventInterval)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = ((System.currentTimeMillis() / 1000) + "#" + eventStart + "#"
						+ eventInterval).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TimestampServer server = new TimestampServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Timestamp server on 127.0.0.1:" + server.getPort());
	}
}
