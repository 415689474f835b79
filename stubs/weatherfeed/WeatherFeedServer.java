// Stands in for the weather feed server named in FileUtil's URLs
// (www.worldweatheronline.com/feed/premium-weather-v2.ashx): a small working replacement
// that runs on 127.0.0.1 and is reached through the JVM proxy setting
// (http.proxyHost / http.proxyPort), for runs and tests. Answers are built from the
// request, a data file of places and the clock.
package weatherfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WeatherFeedServer {
	private static final String ERROR_JSON = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private HttpServer mServer;
	private ExecutorService mExecutor;
	private List<String[]> mPlaces;

	/** Starts serving on 127.0.0.1:port (0 = any free port) with the places in dataFile. */
	public static WeatherFeedServer start(int port, File dataFile) throws IOException {
		final WeatherFeedServer feed = new WeatherFeedServer();
		feed.mPlaces = readPlaces(dataFile);
		feed.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		feed.mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "weather-feed");
				t.setDaemon(true);
				return t;
			}
		});
		feed.mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				feed.answer(exchange);
			}
		});
		feed.mServer.setExecutor(feed.mExecutor);
		feed.mServer.start();
		return feed;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	// One place per line, fields separated by ';'; '#' lines and blank lines skipped.
	private static List<String[]> readPlaces(File dataFile) throws IOException {
		List<String[]> places = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			line = line.trim();
			String[] f = line.split(";");
			if (line.length() > 0 && !line.startsWith("#")) {
				if (f.length != 17 || f[16].split(",").length != 5) {
					br.close();
					throw new IOException("Bad place line: " + line);
				}
				places.add(f);
			}
		}
		br.close();
		return places;
	}

	private void answer(HttpExchange exchange) throws IOException {
		// Only q is read. The key, format and num_of_days parameters are ignored, so every answer
		// is JSON with the five days from the data line. The real feed checks the key and honours
		// format and num_of_days.
		String[] place = findPlace(queryParam(exchange.getRequestURI().getRawQuery(), "q"));
		String json = place == null ? ERROR_JSON : buildJson(place, new Date());
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	// Value of one parameter from a raw query ('+' as space, %XX decoded), or null.
	private static String queryParam(String rawQuery, String name) {
		String[] pairs = rawQuery == null ? new String[0] : rawQuery.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(name + "=")) {
				try {
					return URLDecoder.decode(pairs[i].substring(name.length() + 1), "UTF-8");
				} catch (Exception e) {
					return null; // malformed %XX
				}
			}
		}
		return null;
	}

	// "lat,lon" gives the nearest place; anything else is a name matched ignoring case.
	private String[] findPlace(String q) {
		q = q == null ? "" : q.trim();
		String[] best = null;
		if (q.matches("[-+]?\\d*\\.?\\d+\\s*,\\s*[-+]?\\d*\\.?\\d+")) {
			String[] parts = q.split(",");
			double lat = Double.parseDouble(parts[0].trim());
			double lon = Double.parseDouble(parts[1].trim());
			double bestDist = Double.MAX_VALUE;
			for (int i = 0; i < mPlaces.size(); i++) {
				double dLat = Double.parseDouble(mPlaces.get(i)[1]) - lat;
				double dLon = Double.parseDouble(mPlaces.get(i)[2]) - lon;
				if (dLat * dLat + dLon * dLon < bestDist) {
					bestDist = dLat * dLat + dLon * dLon;
					best = mPlaces.get(i);
				}
			}
			return best;
		}
		for (int i = 0; i < mPlaces.size() && best == null; i++) {
			if (q.length() > 0 && mPlaces.get(i)[0].trim().equalsIgnoreCase(q)) {
				best = mPlaces.get(i);
			}
		}
		return best;
	}

	private static String buildJson(String[] p, Date now) {
		SimpleDateFormat dateFormat = utcFormat("yyyy-MM-dd");
		String conditions = "," + fields("cloudcover", p[5], "humidity", p[6], "precipMM", p[7], "pressure", p[8],
				"visibility", p[9], "winddir16Point", p[10], "windspeedMiles", p[11]);
		StringBuilder sb = new StringBuilder("{\"data\":{\"current_condition\":[{");
		sb.append(fields("observation_time", utcFormat("hh:mm a").format(now), "temp_C", p[3], "temp_F", toF(p[3]),
				"weatherCode", p[4])).append(conditions).append("}],\"weather\":[");
		String[] days = p[16].split(",");
		for (int i = 0; i < days.length; i++) {
			String[] d = days[i].trim().split("/");
			String mean = String.valueOf(Math.round((Double.parseDouble(d[0]) + Double.parseDouble(d[1])) / 2.0));
			sb.append(i == 0 ? "{" : ",{");
			sb.append(fields("date", dateFormat.format(new Date(now.getTime() + i * DAY_MS)), "maxtempC", d[1],
					"mintempC", d[0], "maxtempF", toF(d[1]), "mintempF", toF(d[0])));
			sb.append(",\"astronomy\":[{").append(fields("sunrise", p[12], "sunset", p[13], "moonrise", p[14],
					"moonset", p[15])).append("}],\"hourly\":[{");
			sb.append(fields("time", "0", "tempC", mean, "tempF", toF(mean), "weatherCode", d[2]));
			sb.append(conditions).append("}]}");
		}
		return sb.append("]}}").toString();
	}

	private static SimpleDateFormat utcFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static String toF(String celsius) {
		return String.valueOf(Math.round(Double.parseDouble(celsius.trim()) * 9 / 5.0 + 32));
	}

	// Key/value pairs as JSON string members: "k1":"v1","k2":"v2".
	private static String fields(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "\"" : ",\"").append(keyValues[i]).append("\":\"");
			sb.append(keyValues[i + 1].trim().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.toString();
	}

	/** Args: port, data file. Serves until the process is stopped. */
	public static void main(String[] args) throws Exception {
		WeatherFeedServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Weather feed stub listening on 127.0.0.1:" + server.getPort());
		// Server threads are daemons, so the main thread waits forever.
		Thread.currentThread().join();
	}
}
