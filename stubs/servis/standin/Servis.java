// Stand-in for the app's web service (servis.example), which can't be had here: a plain HTTP
// server that the app reaches as its HTTP proxy (http.proxyHost / http.proxyPort). It answers the
// app's three addresses from the data file stubs/servis/hatlar.txt, one line a row:
// NUMBER|NAME|TIMES. Start it from the project folder: java stubs/servis/standin/Servis.java PORT
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Servis {
    static final Path VERI = Path.of("stubs/servis/hatlar.txt");

    public static void main(String[] args) throws IOException {
        baslat(Integer.parseInt(args[0]));
        System.out.println("Servis stand-in: 127.0.0.1:" + args[0]);
    }

    public static HttpServer baslat(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        List<String> hatlar = Files.readAllLines(VERI, StandardCharsets.UTF_8);
        server.createContext("/", exchange -> cevapla(exchange, hatlar));
        server.start();
        return server;
    }

    static void cevapla(HttpExchange exchange, List<String> hatlar) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = sorgu(exchange.getRequestURI().getRawQuery());
        if (path.equals("/servisler/EgoSeferleri.php") && "getHat".equals(query.get("islem"))) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<select>\n");
            for (String satir : hatlar) {
                String[] hat = satir.split("\\|");
                xml.append("<option value=\"").append(kacis(hat[0])).append("\">(").append(kacis(hat[0]))
                        .append(") - ").append(kacis(hat[1])).append("</option>\n");
            }
            gonder(exchange, 200, "text/xml", xml.append("</select>\n").toString());
        } else if (path.equals("/servisler/EgoSeferleri.php") && "getSeferHTML".equals(query.get("islem"))) {
            // The app sends the label's first word, such as "112:".
            String no = query.getOrDefault("hatno", "").replaceAll(":$", "");
            for (String satir : hatlar) {
                String[] hat = satir.split("\\|");
                if (hat[0].equals(no)) {
                    StringBuilder html = new StringBuilder(sayfa(no + " - " + hat[1]) + "<table>\n");
                    for (String saat : hat[2].split(" "))
                        html.append("<tr><td>").append(kacis(saat)).append("</td></tr>\n");
                    gonder(exchange, 200, "text/html", html.append("</table></body></html>\n").toString());
                    return;
                }
            }
            gonder(exchange, 404, "text/html", sayfa(no + " numaralı hat bulunamadı.") + "</body></html>\n");
        } else if (path.equals("/privacy/privacy.html")) {
            gonder(exchange, 200, "text/html", sayfa("Gizlilik")
                    + "<p>Uygulama kişisel veri toplamaz; favoriler yalnızca cihazda saklanır.</p></body></html>\n");
        } else {
            gonder(exchange, 404, "text/plain", "Bulunamadı\n");
        }
    }

    static Map<String, String> sorgu(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String parca : raw.split("&")) {
                String[] kv = parca.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    static String sayfa(String baslik) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + kacis(baslik)
                + "</title></head><body>\n<h1>" + kacis(baslik) + "</h1>\n";
    }

    static String kacis(String metin) {
        return metin.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void gonder(HttpExchange exchange, int kod, String tur, String govde) throws IOException {
        byte[] bytes = govde.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", tur + "; charset=UTF-8");
        exchange.sendResponseHeaders(kod, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
