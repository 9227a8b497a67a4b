/*
 * Stand-in for the SMS web service that CheapSmS talks to, which can't be had here (see
 * ../shared/protocol.md). Plain Java SE: an HTTP server on a port of this machine, accounts,
 * passwords and sessions kept in memory, the operator table read from operators.txt beside this
 * file. Every SMS it would send through an operator's e-mail gateway is one line on its output:
 * "SMS to <number>: <text>".
 *
 * java -cp target/classes smsservice.SmsService [--port 8080] [--session 600] [--days 30] [--version 0.1]
 */
package smsservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsService {

    /** A row of the operator table. */
    static class Operator {
        String prefix, country, region, name, gateway, domain, howToSwitchOn;
    }

    static class Account {
        String userName, password;
        long registered;
    }

    private final List<Operator> operators = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    // session id -> its last use
    private final Map<String, Long> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream sms;
    private final long sessionMillis;
    private final long workingMillis;
    private final String latestVersion;
    private HttpServer server;

    public SmsService(PrintStream sms, long sessionMillis, long workingMillis, String latestVersion) throws IOException {
        this.sms = sms;
        this.sessionMillis = sessionMillis;
        this.workingMillis = workingMillis;
        this.latestVersion = latestVersion;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SmsService.class.getResourceAsStream("operators.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 7) {
                    continue;
                }
                Operator o = new Operator();
                o.prefix = f[0];
                o.country = f[1];
                o.region = f[2];
                o.name = f[3];
                o.gateway = f[4];
                o.domain = f[5];
                o.howToSwitchOn = f[6];
                operators.add(o);
            }
        }
    }

    /** Starts listening on 127.0.0.1 at the port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), form);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to a request, or null for an unknown path. */
    String answer(String path, Map<String, String> form) {
        long now = System.currentTimeMillis();
        String number = digits(form.get("number"));
        Operator operator = operatorOf(number);
        Account account = accounts.get(number);
        switch (path) {
            case "register":
                if (operator == null) {
                    return "-3";
                } else if (account != null) {
                    return "-1";
                } else if (operator.gateway.equals("none")) {
                    return "-2";
                }
                account = new Account();
                account.userName = number + "@" + operator.domain;
                account.password = newPassword();
                account.registered = now;
                accounts.put(number, account);
                sendSms(number, "password: " + account.password);
                return operator.gateway.equals("open") ? "0&" + account.userName
                        : "1&" + operator.howToSwitchOn + "&" + account.userName;
            case "resend":
                if (account == null) {
                    return "-1";
                }
                sendSms(number, "password: " + account.password);
                return "0";
            case "recover":
                if (operator == null) {
                    return "-2";
                } else if (account == null) {
                    return "-1";
                }
                account.password = newPassword();
                sendSms(number, "new password: " + account.password);
                return "0&" + account.userName;
            case "login":
                if (operator == null) {
                    return "-3";
                } else if (account == null) {
                    return "-5";
                } else if (!account.password.equals(form.get("password"))) {
                    return "-4";
                } else if (now - account.registered > workingMillis) {
                    return "-7";
                }
                String id = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                sessions.put(id, now);
                return "0&" + id;
            default:
                break;
        }
        if (!path.equals("send") && !path.equals("info") && !path.equals("version")) {
            return null;
        }
        Long lastUse = sessions.get(form.get("session"));
        if (lastUse == null || now - lastUse > sessionMillis) {
            sessions.remove(form.get("session"));
            return "-1";
        }
        sessions.put(form.get("session"), now);
        if (path.equals("version")) {
            return latestVersion;
        } else if (operator == null) {
            return "-3";
        }
        String where = operator.country + "&" + operator.region + "&" + operator.name;
        if (path.equals("info")) {
            switch (operator.gateway) {
                case "open":
                    return "0&" + where;
                case "ondemand":
                    return "1&" + where + "&" + operator.howToSwitchOn;
                default:
                    return "-2&" + where;
            }
        } else if (operator.gateway.equals("none")) {
            return "-2&" + operator.name;
        }
        sendSms(number, form.get("text"));
        return (operator.gateway.equals("open") ? "0&" : "1&") + form.get("number");
    }

    /** The number's digits without its optional '+', or null when it is not 10 to 15 digits. */
    private static String digits(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.startsWith("+") ? number.substring(1) : number;
        return digits.matches("[0-9]{10,15}") ? digits : null;
    }

    /** The operator whose prefix is the longest that starts the number, or null. */
    private Operator operatorOf(String number) {
        Operator found = null;
        for (Operator o : operators) {
            if (number != null && number.startsWith(o.prefix) && (found == null || o.prefix.length() > found.prefix.length())) {
                found = o;
            }
        }
        return found;
    }

    private String newPassword() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private void sendSms(String number, String text) {
        sms.println("SMS to " + number + ": " + (text == null ? "" : text.replace("\r", "").replace("\n", "\\n")));
        sms.flush();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        long session = 600;
        long days = 30;
        String version = "0.1";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--session":
                    session = Long.parseLong(args[i + 1]);
                    break;
                case "--days":
                    days = Long.parseLong(args[i + 1]);
                    break;
                case "--version":
                    version = args[i + 1];
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        SmsService service = new SmsService(System.out, session * 1000, days * 24 * 3600 * 1000, version);
        port = service.start(port);
        System.out.println("SMS service stand-in on http://localhost:" + port);
    }
}
