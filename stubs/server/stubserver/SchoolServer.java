// Stand-in for the school app's server, which can't be had here (see README).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school app's server, which can't be had here. Serves on loopback, from the data
 * in stubs/server/school-data.json: the schools with their sections, each section's list (filtered
 * by the filter_id asked for and cut in pages of 20 with the page count), a school's notification
 * groups, the web pages the data links to and a one-colour image for each image name. Devices are
 * created and updated in memory.
 */
public class SchoolServer {
    public static final int PORT = 8089;
    public static final int PAGE_SIZE = 20;
    /**
     * The devices by id, each with its token, enable_notifications and notification_groups.
     */
    public static final Map<Integer, Map<String, String>> DEVICES = new HashMap<>();

    private static HttpServer server;
    private static JsonObject data;

    /**
     * Starts the server once; one already serving the port (another class loader's) is kept.
     */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try (Reader reader = new FileReader("stubs/server/school-data.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", SchoolServer::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        try {
            if (path[0].equals("schools") && path.length == 1) {
                json(exchange, data.get("schools"));
            } else if (path[0].equals("schools") && path.length == 3 && path[2].equals("notification_groups")) {
                JsonElement groups = data.getAsJsonObject("notification_groups").get(path[1]);
                json(exchange, groups != null ? groups : new JsonArray());
            } else if (path[0].equals("sections") && path.length == 3) {
                json(exchange, page(path[1], path[2], query.get("filter_id"), query.get("page")));
            } else if (path[0].equals("devices") && method.equals("POST") && path.length == 1) {
                Map<String, String> device = parameters(body(exchange));
                device.put("enable_notifications", "true");
                synchronized (DEVICES) {
                    DEVICES.put(DEVICES.size() + 1, device);
                    json(exchange, deviceResponse(DEVICES.size(), device));
                }
            } else if (path[0].equals("devices") && method.equals("PUT") && path.length == 2 && DEVICES.containsKey(Integer.parseInt(path[1]))) {
                Map<String, String> device = DEVICES.get(Integer.parseInt(path[1]));
                device.putAll(parameters(body(exchange)));
                json(exchange, deviceResponse(Integer.parseInt(path[1]), device));
            } else if (path[0].equals("pages") && path.length == 2 && data.getAsJsonObject("pages").has(path[1])) {
                send(exchange, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(path[1]).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path[0].equals("images") && path.length == 2) {
                send(exchange, "image/png", image(path[1]));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One page of a section's list, under the list's name: its items of the filter, if one is
     * given, from the given page (the first if none).
     */
    private static JsonObject page(String sectionId, String list, String filterId, String page) {
        JsonArray items = new JsonArray();
        JsonElement sectionItems = data.getAsJsonObject("lists").get(sectionId);
        if (sectionItems != null) {
            for (JsonElement item : sectionItems.getAsJsonArray()) {
                JsonElement itemFilterId = item.getAsJsonObject().get("filter_id");
                if (filterId == null || (itemFilterId != null && itemFilterId.getAsString().equals(filterId)))
                    items.add(item);
            }
        }
        int pageNumber = page == null ? 1 : Integer.parseInt(page);
        JsonArray pageItems = new JsonArray();
        for (int i = (pageNumber - 1) * PAGE_SIZE; i >= 0 && i < items.size() && i < pageNumber * PAGE_SIZE; i++)
            pageItems.add(items.get(i));

        JsonObject response = new JsonObject();
        response.addProperty("total_pages", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        response.add(list, pageItems);
        return response;
    }

    private static JsonObject deviceResponse(int id, Map<String, String> device) {
        JsonObject deviceData = new JsonObject();
        deviceData.addProperty("id", id);
        deviceData.addProperty("enable_notifications", Boolean.parseBoolean(device.get("enable_notifications")));
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.add("data", deviceData);
        return response;
    }

    /**
     * A PNG of one colour, taken from the name, so that each image shows and differs from others.
     */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 160, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parameters(String encoded) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String parameter : encoded.split("&")) {
                String[] pair = parameter.split("=", 2);
                parameters.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return parameters;
    }

    private static String body(HttpExchange exchange) {
        Scanner scanner = new Scanner(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static void json(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
