/*
 * handle picks a route by path prefix or exact path and answers through send, which sets the
 * content type and body length and then closes the body. file and occupancy read the folder again
 * on each request, and nearest parses playas.xml anew each time, ranking beaches by a squared flat
 * distance in which the longitude difference is scaled by the cosine of the asked latitude. A
 * missing lat, lon or playa parameter, or any parse error, ends in a 500 that carries the
 * exception's text.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the outside servers that the beach detail calls, on 127.0.0.1 only.
 * AEMET: /xml/playas/play_v2_CODE.xml and /es/eltiempo/prediccion/playas/ENLACE serve the files
 * play_v2_CODE.xml and playa_CODE.html of a folder (CODE is the text after the enlace's last '-'),
 * or 404. Occupancy: /getSTGLASS_android.php?lat=&lon= answers the name of the beach of
 * playas.xml nearest that point; /getCovid.php?playa=BASE64 answers that beach's line of the
 * folder's ocupacion.tsv (nombre, ocupacion, tipo_ocupacion, ocupacion_hora) as a JSON array, or [].
 * Run: java stubs/server/standin/StandInServer.java [port] [folder] [playas.xml]
 */
public class StandInServer implements HttpHandler {

	private final File folder;
	private final File playasXml;

	private StandInServer(File folder, File playasXml) {
		this.folder = folder;
		this.playasXml = playasXml;
	}

	public static HttpServer start(int port, File folder, File playasXml) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StandInServer(folder, playasXml));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/data"),
				new File(args.length > 2 ? args[2] : "src/main/assets/playas.xml"));
		System.out.println("Stand-in servers on http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/xml/playas/play_v2_")) {
				file(exchange, path.substring("/xml/playas/".length()), "text/xml; charset=ISO-8859-1");
			} else if (path.startsWith("/es/eltiempo/prediccion/playas/")) {
				file(exchange, "playa_" + path.substring(path.lastIndexOf('-') + 1) + ".html",
						"text/html; charset=UTF-8");
			} else if (path.equals("/getSTGLASS_android.php")) {
				send(exchange, 200, "text/plain; charset=UTF-8", nearest(Double.parseDouble(query.get("lat")),
						Double.parseDouble(query.get("lon"))).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/getCovid.php")) {
				String name = new String(Base64.getMimeDecoder().decode(query.get("playa")), StandardCharsets.UTF_8);
				send(exchange, 200, "application/json", occupancy(name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange exchange, String name, String type) throws IOException {
		File f = new File(folder, name);
		if (name.contains("/") || !f.isFile()) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, type, Files.readAllBytes(f.toPath()));
		}
	}

	private String nearest(double lat, double lon) throws Exception {
		NodeList playas = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(playasXml)
				.getElementsByTagName("playa");
		String best = "";
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < playas.getLength(); i++) {
			Element playa = (Element) playas.item(i);
			double dLat = Math.toRadians(Double.parseDouble(text(playa, "latitud")) - lat);
			double dLon = Math.toRadians(Double.parseDouble(text(playa, "longitud")) - lon)
					* Math.cos(Math.toRadians(lat));
			double distance = dLat * dLat + dLon * dLon;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = text(playa, "nombre");
			}
		}
		return best;
	}

	private String occupancy(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(folder, "ocupacion.tsv").toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			String[] f = line.split("\t", -1);
			if (f.length == 4 && f[0].equals(name)) {
				return "[{\"ocupacion\":" + json(f[1]) + ",\"tipo_ocupacion\":" + json(f[2])
						+ ",\"ocupacion_hora\":" + json(f[3]) + "}]";
			}
		}
		return "[]";
	}

	private static String json(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
