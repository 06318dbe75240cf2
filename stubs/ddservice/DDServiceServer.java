// Stand-in for the notification server (ddservice.jsp): answers GET ...?uid=<uid> with that uid's
// schedule in the ddservice.info format, read from <folder>/<uid>.info. An unknown uid gets a
// schedule with no rows, whose first line asks for the next fetch an hour later.
// Start: mvn -q exec:java -Dexec.mainClass=ddservice.DDServiceServer -Dexec.args="<port> <folder>"
package ddservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DDServiceServer {

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gs/ddservice.jsp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String uid = query != null && query.startsWith("uid=") ? query.substring(4) : "";
				File info = new File(folder, uid + ".info");
				byte[] body;
				if (uid.matches("[\\w-]+") && info.isFile()) {
					body = Files.readAllBytes(info.toPath());
				} else {
					long next = System.currentTimeMillis() + 3600000L;
					body = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(next))
							.getBytes("UTF-8");
				}
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ddservice stand-in at http://127.0.0.1:" + server.getAddress().getPort()
				+ "/gs/ddservice.jsp?uid=");
	}
}
