/*
 * Stand-in for the agent's SOAP service (AppService.asmx), which can't be had here. It is a server,
 * not part of the app: run it with `java stubs/service/UpiService.java PORT [START_BALANCE]` and
 * run from the project's folder; start the app with -Dservice.url=http://127.0.0.1:PORT/.
 *
 * It takes the MRREQ out of the SOAP 1.2 envelope the app posts and answers with a SOAP reply that
 * holds {"MRRESP":{"STCODE":0|1,"STMSG":...}}, all worked out from the request and its own state:
 * - DMRGTC: the charge on AMT, by one rule: 1% of the amount, at least 5.00.
 * - UPIVR: UPIID looked up in payees.txt beside this file; RNM is the registered name.
 * - UPITR: records the transfer (status Success) in memory and takes amount plus charge from the
 *   agent's balance (START_BALANCE, 10000.00 unless given).
 * - DMRTRP: the recorded transfers within FDT..TDT (d/M/yyyy) that match ST, TRNID and ACNO.
 * Each request is printed as one line: REQTYPE and the fields it got.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpiService {
    static final BigDecimal MIN_CHARGE = new BigDecimal("5.00");
    /** Status words by the ids of the app's scanstatusID array; id 0 ("All") filters nothing. */
    static final String[] STATUSES = {"All", "Success", "Pending", "Failed", "Hold", "Refunded", "Under Queue", "Initiated"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("d/M/yyyy HH:mm:ss");

    static final Map<String, String> payees = new LinkedHashMap<>();
    static final List<Map<String, Object>> transfers = new ArrayList<>();
    static BigDecimal balance = new BigDecimal("10000.00");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        if (args.length > 1) {
            balance = new BigDecimal(args[1]).setScale(2, RoundingMode.HALF_UP);
        }
        for (String line : Files.readAllLines(Path.of("stubs/service/payees.txt"))) {
            String[] parts = line.split("\\|");
            if (!line.startsWith("#") && parts.length == 2) {
                payees.put(parts[0].trim().toLowerCase(), parts[1].trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", UpiService::handle);
        server.start();
        System.out.println("UPI service stand-in on http://127.0.0.1:" + port + "/AppService.asmx, balance " + balance);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher methodMatch = Pattern.compile("Body>\\s*<([A-Za-z_]\\w*)").matcher(body);
        String method = methodMatch.find() ? methodMatch.group(1) : "Unknown";
        String request = unescape(body);
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher field = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(request);
        while (field.find()) {
            fields.put(field.group(1), unescape(field.group(2)));
        }
        System.out.println(method + " " + fields);
        Map<String, Object> reply = answer(fields);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + json(Map.of("MRRESP", reply))
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The envelope carries the MRREQ as escaped text, and each MRREQ value is escaped XML text too. */
    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    static Map<String, Object> answer(Map<String, String> in) {
        String type = in.getOrDefault("REQTYPE", "");
        switch (type) {
            case "DMRGTC": {
                BigDecimal amount = amount(in.get("AMT"));
                return amount == null ? fail("Please enter a valid amount") : ok(charge(amount).toPlainString());
            }
            case "UPIVR": {
                String name = payees.get(in.getOrDefault("UPIID", "").trim().toLowerCase());
                if (name == null) {
                    return fail("UPI ID " + in.get("UPIID") + " is not registered");
                }
                Map<String, Object> reply = ok("UPI ID verified");
                reply.put("RNM", name);
                return reply;
            }
            case "UPITR":
                return transfer(in);
            case "DMRTRP":
                return report(in);
            default:
                return fail("Unknown request type " + type);
        }
    }

    static Map<String, Object> transfer(Map<String, String> in) {
        BigDecimal amount = amount(in.get("AMT"));
        if (amount == null) {
            return fail("Please enter a valid amount");
        }
        BigDecimal charge = charge(amount);
        if (amount.add(charge).compareTo(balance) > 0) {
            return fail("Insufficient balance: " + balance.toPlainString());
        }
        balance = balance.subtract(amount).subtract(charge);
        int number = transfers.size() + 1;
        String tid = "UPI" + (100000 + number);
        String upiId = in.getOrDefault("UPIID", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("TID", tid);
        row.put("TD", LocalDateTime.now().format(STAMP));
        row.put("CN", in.getOrDefault("CUNM", ""));
        row.put("CM", in.getOrDefault("CUMOB", ""));
        row.put("RN", in.getOrDefault("BNM", ""));
        row.put("RM", "");
        row.put("BN", upiId.substring(upiId.indexOf('@') + 1));
        row.put("AC", upiId);
        row.put("AMT", amount.toPlainString());
        row.put("UTR", String.format("%012d", 400000000000L + number));
        row.put("FEE", charge.toPlainString());
        row.put("CH", "UPI");
        row.put("ST", "Transferred");
        row.put("STC", "Success");
        row.put("REM", "");
        row.put("RNO", number);
        transfers.add(row);
        Map<String, Object> reply = ok("Transaction " + tid + " successful. Balance: " + balance.toPlainString());
        reply.put("TID", tid);
        reply.put("BALANCE", balance.toPlainString());
        return reply;
    }

    static Map<String, Object> report(Map<String, String> in) {
        LocalDate from, to;
        int status;
        try {
            from = LocalDate.parse(in.getOrDefault("FDT", "").trim(), DAY);
            to = LocalDate.parse(in.getOrDefault("TDT", "").trim(), DAY);
            status = Integer.parseInt(in.getOrDefault("ST", "0").trim());
        } catch (RuntimeException e) {
            return fail("Please enter valid dates and status");
        }
        String tid = in.getOrDefault("TRNID", "").trim();
        String upiId = in.getOrDefault("ACNO", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : transfers) {
            LocalDate day = LocalDate.parse(((String) row.get("TD")).split(" ")[0], DAY);
            if (!day.isBefore(from) && !day.isAfter(to)
                    && (status <= 0 || status >= STATUSES.length || STATUSES[status].equals(row.get("STC")))
                    && (tid.isEmpty() || tid.equalsIgnoreCase((String) row.get("TID")))
                    && (upiId.isEmpty() || upiId.equalsIgnoreCase((String) row.get("AC")))) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return fail("No transactions found");
        }
        Map<String, Object> reply = ok("");
        reply.put("STMSG", rows.size() == 1 ? rows.get(0) : rows);
        return reply;
    }

    /** The amount, or null when it is missing, not a number or not above zero. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static BigDecimal charge(BigDecimal amount) {
        return amount.movePointLeft(2).setScale(2, RoundingMode.HALF_UP).max(MIN_CHARGE);
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("STCODE", 0);
        reply.put("STMSG", message);
        return reply;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> reply = ok(message);
        reply.put("STCODE", 1);
        return reply;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
