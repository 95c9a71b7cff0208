/*
 * Shop server replacement: stands in for the PHP shop server that the app calls at
 * InterFace.serverhead + "plugins/appapi/NAME.php". A small HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port. It reads each call's parameters as InterFace
 * sends them (query string, form body, multipart parts) and answers {code, msg, data} computed
 * from its ShopState and the request: code 1 on success, another code with a msg on failure.
 * Calls are dispatched by file name and act to the handlers that each app area's class registers
 * (CatalogueApi, ...); an unknown call answers code 0 naming it. Any other path ending in a
 * picture extension answers an uploaded picture, or else a small plain PNG of one colour.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
	private static final String API = "/plugins/appapi/";
	private static final Gson GSON = new Gson();

	/** One call of the app: the php file, its act ("" when it has none) and its parameters. */
	public static class Request {
		public final String file;
		public String act = "";
		public final Map<String, String> params = new HashMap<>();
		/** Uploaded file parts by part name (their file name is in params). */
		public final Map<String, byte[]> files = new HashMap<>();

		Request(String file) {
			this.file = file;
		}

		/** The parameter as sent, "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int absent) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return absent;
			}
		}
	}

	/** Answers one call from the state and the request; build the answer with ok() or fail(). */
	public interface Api {
		JsonObject answer(Request request, ShopState state) throws Exception;
	}

	public final ShopState state;
	/** Every call received, in order. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<String, Api> apis = new HashMap<>();
	private HttpServer http;
	private volatile int busy;
	private volatile long lastCall = System.currentTimeMillis();

	public ShopServer() {
		this(new ShopState());
	}

	public ShopServer(ShopState state) {
		this.state = state;
		// Each app area's calls; a new area adds its class here.
		CatalogueApi.register(this);
		AccountApi.register(this);
		CartApi.register(this);
		AfterSaleApi.register(this);
		OrderApi.register(this);
	}

	/** Answers NAME.php?act=ACT (act "" for the calls that send none) with the handler. */
	public void register(String file, String act, Api api) {
		apis.put(file + "?" + act, api);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** "http://127.0.0.1:PORT/", the value for InterFace.serverhead. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** No call is being answered and none came for ms milliseconds. */
	public boolean quietFor(long ms) {
		return busy == 0 && System.currentTimeMillis() - lastCall >= ms;
	}

	// Answers

	public static JsonObject ok(Object data) {
		return ok("成功", data);
	}

	public static JsonObject ok(String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("msg", msg);
		o.add("data", data == null ? new JsonPrimitive("") : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	/** A failure: code (not 1) and msg, data "". */
	public static JsonObject fail(int code, String msg) {
		JsonObject o = ok(msg, null);
		o.addProperty("code", code);
		return o;
	}

	/** The records with just these keys, as a list call answers them. */
	public static JsonArray pick(List<JsonObject> records, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject r : records) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				if (r.has(k)) {
					o.add(k, r.get(k));
				}
			}
			a.add(o);
		}
		return a;
	}

	/** Page number page (from 1) of size size; empty beyond the list. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(page - 1, 0) * Math.max(size, 1);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(from + Math.max(size, 1), list.size()));
	}

	// HTTP

	private void handle(HttpExchange ex) throws IOException {
		busy++;
		int status = 200;
		String type = "text/html; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith(API)) {
				Request r = read(ex, path.substring(API.length()));
				requests.add(r);
				Api api = apis.get(r.file + "?" + r.act);
				JsonObject answer = api == null ? fail(0, "unknown call: " + r.file + (r.act.isEmpty() ? "" : " act=" + r.act))
						: api.answer(r, state);
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				body = state.pictures.get(path.substring(1));
				body = body != null ? body : placeholder(path);
				type = "image/png";
			} else {
				status = 404;
				body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			out.write(body);
		} finally {
			lastCall = System.currentTimeMillis();
			busy--;
		}
	}

	private static Request read(HttpExchange ex, String file) throws IOException {
		Request r = new Request(file);
		form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.params);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type.startsWith("application/x-www-form-urlencoded")) {
			// UrlEncodedFormEntity without a charset encodes in ISO-8859-1
			form(new String(body, StandardCharsets.ISO_8859_1), charset(type, StandardCharsets.ISO_8859_1), r.params);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(body, attr(type, "boundary"), r);
		}
		r.act = r.get("act");
		return r;
	}

	private static void form(String s, Charset cs, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq), cs), decode(eq < 0 ? "" : pair.substring(eq + 1), cs));
			}
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Parts of a multipart/form-data body: text parts into params, file parts into files. */
	private static void multipart(byte[] body, String boundary, Request r) {
		// ISO-8859-1 maps bytes to chars one to one, so the parts' bytes survive the split
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String content = part.substring(h + 4);
			byte[] bytes = content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				r.files.put(name, bytes);
				r.params.put(name, fileName);
			} else {
				r.params.put(name, new String(bytes, charset(head, StandardCharsets.UTF_8)));
			}
		}
	}

	/** The value of a header attribute (name="x" or name=x), or null. */
	private static String attr(String header, String name) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"?([^\";\\r\\n]*)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private static Charset charset(String header, Charset absent) {
		String cs = attr(header, "charset");
		return cs == null ? absent : Charset.forName(cs);
	}

	/** A plain PNG of one colour taken from the path; banners are wide, other pictures square. */
	static byte[] placeholder(String path) throws IOException {
		boolean wide = path.contains("banner");
		int w = wide ? 640 : 240, h = wide ? 300 : 240;
		int rgb = 0x707070 + (path.hashCode() & 0x7f7f7f);
		// Rows of a filter byte and w RGB pixels, deflated into one IDAT chunk
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			rows.write(0);
			for (int x = 0; x < w; x++) {
				rows.write(rgb >> 16);
				rows.write(rgb >> 8);
				rows.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			rows.writeTo(z);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.ISO_8859_1));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
