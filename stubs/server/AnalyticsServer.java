// Stand-in for the analytics SDK's backend (v1 device, session and event endpoints), in memory on loopback.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsServer {
    static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
    static final Pattern ROUTE = Pattern.compile("/v1/(device|session|event)(?:/([^/]+))?(/close)?");
    static final Map<String, Map<String, Object>> devices = new HashMap<>();
    static final Map<String, Map<String, Object>> sessions = new HashMap<>();
    static final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
    static byte[] secret;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.err.println("usage: java AnalyticsServer.java PORT [SECRET]"); System.exit(2); }
        if (args.length > 1) secret = args[1].getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", AnalyticsServer::handle);
        server.start();
        System.out.println("analytics server on http://127.0.0.1:" + server.getAddress().getPort() + "/"
                + (secret != null ? " (signature checked)" : ""));
    }

    /** Thrown to answer with a status; the message goes on the request's line. */
    static class Answer extends RuntimeException {
        final int status;
        Answer(int status, String message) { super(message); this.status = status; }
    }

    // The server's single dispatcher thread runs every request, so the maps need no lock.
    static void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        int status;
        String detail;
        try (ex) {
            byte[] raw = ex.getRequestBody().readAllBytes();
            try {
                if (secret != null) checkSignature(ex, method, path, raw);
                Matcher m = ROUTE.matcher(path);
                if (!m.matches()) throw new Answer(404, "unknown path");
                detail = route(method, m.group(1), m.group(2), m.group(3) != null, raw);
                status = method.equals("POST") && m.group(3) == null ? 201 : 200;
            } catch (Answer a) {
                status = a.status;
                detail = a.getMessage();
            } catch (RuntimeException e) {
                status = 500;
                detail = e.toString();
            }
            ex.sendResponseHeaders(status, -1);
        } catch (Exception e) {
            status = 500;
            detail = e.toString();
        }
        System.out.println(method + " " + path + " " + status + " " + detail);
    }

    static void checkSignature(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String given = ex.getRequestHeaders().getFirst("X-fstr-signature");
        String query = ex.getRequestURI().getRawQuery();
        byte[] key = secret;
        for (String part : new String[] {method, path, query == null ? "" : query, null, "X-fstr-signature"}) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            key = mac.doFinal(part == null ? body : part.getBytes(StandardCharsets.UTF_8));
        }
        if (given == null) throw new Answer(403, "missing signature");
        if (!MessageDigest.isEqual(HexFormat.of().formatHex(key).getBytes(), given.getBytes()))
            throw new Answer(403, "bad signature");
    }

    static String route(String method, String kind, String id, boolean close, byte[] raw) {
        String want = kind.equals("event") || close || id == null ? "POST" : "PUT";
        if (kind.equals("event") && id != null || close && !kind.equals("session")) throw new Answer(404, "unknown path");
        if (!method.equals(want)) throw new Answer(405, "expected " + want);
        Map<String, Object> body = readBody(raw);
        switch (kind) {
            case "device": {
                String deviceId = idOf(body, "deviceId", id);
                if (id == null) {
                    String sessionId = idOf(body, "sessionId", null);
                    devices.put(deviceId, body);
                    sessions.put(sessionId, session(body, deviceId));
                    return "device=" + deviceId + " session=" + sessionId;
                }
                known(devices, "device", deviceId).putAll(body);
                return "device=" + deviceId;
            }
            case "session": {
                String sessionId = idOf(body, "sessionId", id);
                if (id == null) {
                    String deviceId = idOf(body, "deviceId", null);
                    known(devices, "device", deviceId);
                    sessions.put(sessionId, session(body, deviceId));
                    return "session=" + sessionId + " device=" + deviceId;
                }
                Map<String, Object> session = known(sessions, "session", sessionId);
                if (close) session.put("closed", true);
                else session.putAll(body);
                return "session=" + sessionId + (close ? " closed" : "") + " device=" + session.get("deviceId");
            }
            default: {
                String deviceId = idOf(body, "deviceId", null), sessionId = idOf(body, "sessionId", null);
                if (!(body.get("events") instanceof List<?> list)) throw new Answer(400, "no events list");
                List<Map<String, Object>> batch = new ArrayList<>();
                for (Object e : list) {
                    if (!(e instanceof Map<?, ?> event && event.get("eventId") instanceof String
                            && event.get("eventType") instanceof String)) throw new Answer(400, "event without eventId or eventType");
                    @SuppressWarnings("unchecked") Map<String, Object> stored = (Map<String, Object>) e;
                    batch.add(stored);
                }
                known(devices, "device", deviceId);
                if (!deviceId.equals(known(sessions, "session", sessionId).get("deviceId")))
                    throw new Answer(404, "session " + sessionId + " is not of device " + deviceId);
                StringJoiner types = new StringJoiner(",");
                for (Map<String, Object> event : batch) {
                    event.put("deviceId", deviceId);
                    event.put("sessionId", sessionId);
                    events.put((String) event.get("eventId"), event);
                    types.add((String) event.get("eventType"));
                }
                return "device=" + deviceId + " session=" + sessionId + " events=" + types;
            }
        }
    }

    /** A session as stored: its device, its own fields, and whether it was closed. */
    static Map<String, Object> session(Map<String, Object> body, String deviceId) {
        Map<String, Object> session = new HashMap<>(body);
        session.put("deviceId", deviceId);
        session.put("closed", false);
        return session;
    }

    static Map<String, Object> known(Map<String, Map<String, Object>> store, String what, String id) {
        Map<String, Object> found = store.get(id);
        if (found == null) throw new Answer(404, "unknown " + what + " " + id);
        return found;
    }

    /** The body's id field; when the path carries an id, the body's must be the same. */
    static String idOf(Map<String, Object> body, String field, String pathId) {
        if (!(body.get(field) instanceof String value) || value.isEmpty()) throw new Answer(400, "no " + field);
        if (pathId != null && !pathId.equals(value)) throw new Answer(400, field + " " + value + " is not the path's " + pathId);
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readBody(byte[] raw) {
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Answer(400, "body is not gzip: " + e.getMessage());
        }
        Object value;
        try {
            value = new Json(text).document();
        } catch (RuntimeException e) {
            throw new Answer(400, "body is not JSON: " + e.getMessage());
        }
        if (!(value instanceof Map)) throw new Answer(400, "body is not a JSON object");
        return (Map<String, Object>) value;
    }

    /** Recursive-descent JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Double. */
    static class Json {
        final String s;
        int i;
        Json(String s) { this.s = s; }

        Object document() {
            Object v = value();
            ws();
            if (i < s.length()) throw fail("trailing text");
            return v;
        }

        Object value() {
            ws();
            if (i >= s.length()) throw fail("unexpected end");
            char c = s.charAt(i);
            switch (c) {
                case '{': {
                    i++;
                    Map<String, Object> map = new LinkedHashMap<>();
                    if (peek('}')) return map;
                    do {
                        ws();
                        if (i >= s.length() || s.charAt(i) != '"') throw fail("expected a key");
                        String key = string();
                        ws();
                        expect(':');
                        map.put(key, value());
                    } while (peek(','));
                    expect('}');
                    return map;
                }
                case '[': {
                    i++;
                    List<Object> list = new ArrayList<>();
                    if (peek(']')) return list;
                    do list.add(value()); while (peek(','));
                    expect(']');
                    return list;
                }
                case '"': return string();
                case 't': return word("true", Boolean.TRUE);
                case 'f': return word("false", Boolean.FALSE);
                case 'n': return word("null", null);
                default: return number();
            }
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            while (true) {
                if (i >= s.length()) throw fail("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c < 0x20) throw fail("control character in string");
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) throw fail("unterminated escape");
                char e = s.charAt(i++);
                switch (e) {
                    case '"': case '\\': case '/': b.append(e); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length() || !s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) throw fail("bad \\u escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: throw fail("bad escape \\" + e);
                }
            }
        }

        Object number() {
            Matcher m = NUMBER.matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw fail("unexpected character '" + s.charAt(i) + "'");
            i = m.end();
            return Double.parseDouble(m.group());
        }

        Object word(String w, Object v) {
            if (!s.startsWith(w, i)) throw fail("unexpected word");
            i += w.length();
            return v;
        }

        boolean peek(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        void expect(char c) { if (!peek(c)) throw fail("expected '" + c + "'"); }

        void ws() { while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++; }

        RuntimeException fail(String why) { return new IllegalArgumentException(why + " at " + i); }
    }
}
