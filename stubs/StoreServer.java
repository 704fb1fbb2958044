/*
 * Stand-in for the store's management server, which can't be had here. It answers the app's line
 * protocol (shared/store-protocol.md) on 127.0.0.1 by computing each answer from a small data file.
 *
 *   java stubs/StoreServer.java [port] [data file]
 *
 * Port 9999 and stubs/store-data.txt by default; port 0 takes a free one. Once listening it
 * prints "listening on 127.0.0.1:<port>". Per connection it reads one EUC-KR request line, writes
 * one EUC-KR reply line and closes. Registered goods are kept in memory only.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class StoreServer {

    static final Charset EUC_KR = Charset.forName("EUC-KR");

    record Goods(String barcode, String name, long salesPrice, long buyingPrice, String category,
                 long plusGoods, long addCount, long addDiscount) {
    }

    record Line(String barcode, long count, long unitPrice) {
        long amount() {
            return count * unitPrice;
        }
    }

    record Receipt(String date, String time, String statement, String pos, String method, List<Line> lines) {
        long amount() {
            return lines.stream().mapToLong(Line::amount).sum();
        }
    }

    /** Thrown to answer NOK with its message. */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    final Map<String, String> accounts = new LinkedHashMap<>();
    final Map<String, String> categories = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<Receipt> receipts = new ArrayList<>();

    StoreServer(List<String> data) throws Refusal {
        for (String row : data) {
            if (row.isBlank() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split(";", -1);
            switch (f[0]) {
                case "account" -> accounts.put(f[1], f[2]);
                case "category" -> categories.put(f[1], f[2]);
                case "goods" -> register(String.join(";", List.of(f).subList(1, f.length)));
                case "receipt" -> receipts.add(new Receipt(f[1], f[2], f[3], f[4], f[5], new ArrayList<>()));
                case "line" -> receipts.get(receipts.size() - 1).lines()
                        .add(new Line(f[1], number(f[2]), number(f[3])));
                default -> throw new IllegalArgumentException("unknown record: " + row);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        String file = args.length > 1 ? args[1] : "stubs/store-data.txt";
        StoreServer store = new StoreServer(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));

        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), EUC_KR));
                    String request = in.readLine();
                    if (request == null) {
                        continue;
                    }
                    Writer out = new OutputStreamWriter(client.getOutputStream(), EUC_KR);
                    out.write(store.answer(request) + "\n");
                    out.flush();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
    }

    /** One reply line: the request's command, '|', then OK, rows, or NOK;message. */
    String answer(String request) {
        String[] title = request.split("\\|", 2);
        String[] f = (title.length > 1 ? title[1] : "").split(";", -1);
        String body;
        try {
            body = switch (title[0]) {
                case "로그인요청" -> login(f[0], f.length > 1 ? f[1] : "");
                case "상품별매출" -> goodsSales(f);
                case "영수증조회" -> rows(receiptsIn(f).stream().map(r -> List.of(r.date(), r.amount(),
                        r.method(), r.statement(), r.pos(), r.time())).toList());
                case "영수증상세조회" -> receiptDetail(f);
                case "일자별매출" -> salesBy(receiptsIn(f), Receipt::date);
                case "시간대별매출" -> salesBy(receiptsIn(f), r -> r.time().substring(0, 2));
                case "월별매출" -> salesBy(receipts.stream().filter(r -> r.date().startsWith(f[0] + "-")).toList(),
                        r -> r.date().substring(0, 7));
                case "대분류별매출" -> categorySales(f);
                case "상품요청" -> goodsLookup(f[0]);
                case "상품등록" -> {
                    register(title[1]);
                    yield "OK";
                }
                default -> throw new Refusal("알 수 없는 요청입니다.");
            };
        } catch (Refusal e) {
            body = "NOK;" + e.getMessage();
        } catch (RuntimeException e) {
            body = "NOK;요청 형식이 올바르지 않습니다.";
        }
        return title[0] + "|" + body;
    }

    String login(String id, String password) throws Refusal {
        if (!password.equals(accounts.get(id))) {
            throw new Refusal("아이디 또는 비밀번호가 틀렸습니다.");
        }
        return "OK";
    }

    /** Receipts whose date lies in [f[0], f[1]], both yyyy-MM-dd, so they compare as text. */
    List<Receipt> receiptsIn(String[] f) {
        return receipts.stream()
                .filter(r -> r.date().compareTo(f[0]) >= 0 && r.date().compareTo(f[1]) <= 0)
                .toList();
    }

    /** Rows joined by ":;", fields by ";"; nothing found is refused. */
    static String rows(List<? extends List<?>> items) throws Refusal {
        if (items.isEmpty()) {
            throw new Refusal("조회된 내역이 없습니다.");
        }
        List<String> out = new ArrayList<>();
        for (List<?> fields : items) {
            out.add(String.join(";", fields.stream().map(String::valueOf).toList()));
        }
        return String.join(":;", out);
    }

    /** Per label: total; card; cash; other, where total = card + cash + other. */
    static String salesBy(List<Receipt> found, Function<Receipt, String> label) throws Refusal {
        Map<String, long[]> sums = new TreeMap<>();
        for (Receipt r : found) {
            long[] s = sums.computeIfAbsent(label.apply(r), k -> new long[4]);
            int kind = r.method().equals("카드") ? 1 : r.method().equals("현금") ? 2 : 3;
            s[0] += r.amount();
            s[kind] += r.amount();
        }
        return rows(sums.entrySet().stream().map(e -> List.of(e.getKey(), e.getValue()[0],
                e.getValue()[1], e.getValue()[2], e.getValue()[3])).toList());
    }

    /** Per barcode: barcode; name; unit price; count; amount. */
    String goodsSales(String[] f) throws Refusal {
        Map<String, long[]> sums = new TreeMap<>();
        for (Receipt r : receiptsIn(f)) {
            for (Line l : r.lines()) {
                long[] s = sums.computeIfAbsent(l.barcode(), k -> new long[]{l.unitPrice(), 0, 0});
                s[1] += l.count();
                s[2] += l.amount();
            }
        }
        List<List<?>> found = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            long[] s = e.getValue();
            found.add(List.of(e.getKey(), find(e.getKey()).name(), s[0], s[1], s[2]));
        }
        return rows(found);
    }

    /** Per category of the goods sold: code; name; count; amount. */
    String categorySales(String[] f) throws Refusal {
        Map<String, long[]> sums = new TreeMap<>();
        for (Receipt r : receiptsIn(f)) {
            for (Line l : r.lines()) {
                String code = find(l.barcode()).category();
                if (!categories.containsKey(code)) {
                    throw new Refusal("알 수 없는 대분류입니다: " + code);
                }
                long[] s = sums.computeIfAbsent(code, k -> new long[2]);
                s[0] += l.count();
                s[1] += l.amount();
            }
        }
        return rows(sums.entrySet().stream().map(e -> List.of(e.getKey(), categories.get(e.getKey()),
                e.getValue()[0], e.getValue()[1])).toList());
    }

    /** The lines of the receipt of that date, statement no. and POS id: name; count; unit price; amount. */
    String receiptDetail(String[] f) throws Refusal {
        for (Receipt r : receipts) {
            if (r.date().equals(f[0]) && r.statement().equals(f[1]) && r.pos().equals(f[2])) {
                List<List<?>> lines = new ArrayList<>();
                for (Line l : r.lines()) {
                    lines.add(List.of(find(l.barcode()).name(), l.count(), l.unitPrice(), l.amount()));
                }
                return rows(lines);
            }
        }
        throw new Refusal("조회된 내역이 없습니다.");
    }

    Goods find(String barcode) throws Refusal {
        Goods g = goods.get(barcode);
        if (g == null) {
            throw new Refusal("등록되지 않은 바코드입니다.");
        }
        return g;
    }

    /** goods no.; barcode; name; sales price; buying price; category; plus goods; add count; add discount. */
    String goodsLookup(String barcode) throws Refusal {
        Goods g = find(barcode);
        int number = new ArrayList<>(goods.keySet()).indexOf(barcode) + 1;
        return String.join(";", List.of(String.valueOf(number), g.barcode(), g.name(),
                String.valueOf(g.salesPrice()), String.valueOf(g.buyingPrice()), g.category(),
                String.valueOf(g.plusGoods()), String.valueOf(g.addCount()), String.valueOf(g.addDiscount())));
    }

    /** Adds or replaces the goods of the barcode; prices may carry thousands commas. */
    void register(String body) throws Refusal {
        String[] f = body.split(";", -1);
        if (f.length != 8 || f[0].isEmpty() || f[1].isEmpty()) {
            throw new Refusal("상품 정보가 올바르지 않습니다.");
        }
        if (!categories.containsKey(f[4])) {
            throw new Refusal("알 수 없는 대분류입니다: " + f[4]);
        }
        goods.put(f[0], new Goods(f[0], f[1], number(f[2]), number(f[3]), f[4], number(f[5]),
                number(f[6]), number(f[7])));
    }

    static long number(String text) throws Refusal {
        try {
            return Long.parseLong(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            throw new Refusal("숫자가 아닙니다: " + text);
        }
    }
}
