/*
 * Part of the stand-in server (see StubServer): the book API (/api/book/...): book info, directory, chapters
 * as CBCZ files (header, then a gzip of the UTF-16LE text), orders and purchased books, and the book pages.
 * Chapters past a book's free ones need a paid order for the book (type "4") or an active book VIP; otherwise
 * the reply is code 212 with the order page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static stubserver.StubServer.BASE;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.ok;

class BookApi implements StubServer.Handler {
    private final Store store;

    BookApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        String path = req.path.endsWith("/") ? req.path : req.path + "/";
        String[] part = path.substring(1).split("/");
        if (path.startsWith("/android/book/detail/") && part.length == 4) {
            return detailPage(req, part[3]);
        }
        if (path.equals("/android/book/store/") || path.equals("/android/book/hot/") || path.equals("/android/book/search/")
                || path.equals("/android/book/space/")) {
            return listPage(req, part[2], store.user(req));
        }
        if (!path.startsWith("/api/book/") || part.length < 3) {
            return false;
        }
        JsonObject user = store.user(req);
        JsonObject book = book(req.p("book_id"));
        switch (part[2]) {
            case "get_book_info":
                if (book == null) {
                    req.json(envelope(101, "没有这本书"));
                } else {
                    JsonObject r = ok();
                    r.add("bookInfo", bookInfo(book));
                    req.json(r);
                }
                return true;
            case "get_directory":
                req.json(book == null ? envelope(101, "没有这本书")
                        : directory(book, req.num("start_index", 0), req.num("index_count", 100)));
                return true;
            case "chapter_json":
                book = part.length > 3 ? book(part[3]) : null;
                if (book == null) {
                    return false;
                }
                req.json(directory(book, 0, chapters(book).size()));
                return true;
            case "get_chapter":
            case "get_chapterCache":
                req.json(book == null ? envelope(101, "没有这本书") : chapter(req, user, book));
                return true;
            case "chapter":
                return chapterFile(req, part);
            case "get_orders":
            case "get_purchased_book":
                req.json(user == null ? envelope(121, "请先登录") : orders(req, user, part[2].equals("get_orders")));
                return true;
            default:
                return false;
        }
    }

    private JsonObject book(String id) {
        return store.find("books", "bookId", id);
    }

    private static JsonArray chapters(JsonObject book) {
        return book.getAsJsonArray("chapters");
    }

    private static String detailUrl(JsonObject book) {
        return "/android/book/detail/" + book.get("bookId").getAsString();
    }

    private JsonObject bookInfo(JsonObject book) {
        int total = 0;
        for (JsonElement c : chapters(book)) {
            total += c.getAsJsonObject().get("text").getAsString().length();
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"bookId", "bookName", "bookAuthor", "classify", "bookIntro"}) {
            o.add(k, book.get(k));
        }
        o.addProperty("bookTotalSize", total);
        o.addProperty("bookChapterTotalNum", chapters(book).size());
        o.addProperty("bookDetailUrl", detailUrl(book));
        o.addProperty("bookCoverUrl", BASE + "/img/book" + book.get("bookId").getAsString() + ".png");
        o.addProperty("bookShareUrl", detailUrl(book));
        o.add("serial", book.get("serial"));
        return o;
    }

    private static boolean isPay(JsonObject book, int num) {
        return num > book.get("freeChapters").getAsInt();
    }

    private JsonObject directory(JsonObject book, int start, int count) {
        JsonArray list = new JsonArray();
        JsonArray all = chapters(book);
        for (int i = Math.max(0, start); i < all.size() && i < start + count; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("chapterNum", i + 1);
            c.addProperty("chapterName", all.get(i).getAsJsonObject().get("name").getAsString());
            c.addProperty("chapterID", chapterId(book, i + 1));
            c.addProperty("isPay", isPay(book, i + 1));
            c.addProperty("position", i);
            list.add(c);
        }
        JsonObject header = new JsonObject();
        header.addProperty("bookChapterTotalNum", String.valueOf(all.size()));
        header.addProperty("bookId", book.get("bookId").getAsString());
        header.addProperty("bookName", book.get("bookName").getAsString());
        JsonObject r = ok();
        r.addProperty("total", String.valueOf(all.size()));
        r.addProperty("downDirectoryUrl", BASE + "/api/book/chapter_json/" + book.get("bookId").getAsString());
        r.addProperty("updateTime", book.get("updateTime").getAsString());
        r.addProperty("bookId", book.get("bookId").getAsString());
        r.addProperty("bookName", book.get("bookName").getAsString());
        r.add("headerInfo", header);
        r.add("chapterList", list);
        return r;
    }

    private static String chapterId(JsonObject book, int num) {
        return book.get("bookId").getAsString() + "c" + num;
    }

    /** Whether the user may read a chapter: free, or the book bought, or book VIP active. */
    private boolean mayRead(JsonObject user, JsonObject book, int num) {
        return !isPay(book, num) || store.paid(user, "4", book.get("bookId").getAsString())
                || Store.vipActive(user, "bookVipDate");
    }

    /** The chapter asked for (chapter_num, or percent of the book); 211 past the end, 212 when it must be bought. */
    private JsonObject chapter(StubServer.Req req, JsonObject user, JsonObject book) {
        JsonArray all = chapters(book);
        int num;
        if (req.params.containsKey("percent") && !req.params.containsKey("chapter_num")) {
            float percent = req.p("percent").isEmpty() ? 0 : Float.parseFloat(req.p("percent"));
            num = Math.max(1, (int) Math.ceil(percent / 100f * all.size()));
        } else {
            num = Math.max(1, req.num("chapter_num", 1));
        }
        if (num > all.size()) {
            JsonObject r = envelope(211, "已是最后一章");
            JsonObject end = new JsonObject();
            end.addProperty("recommendUrl", "/android/book/detail/" + book.get("bookId").getAsString());
            r.add("endInfo", end);
            return r;
        }
        if (!mayRead(user, book, num)) {
            JsonObject r = envelope(212, "本章需购买后阅读");
            JsonObject order = new JsonObject();
            order.addProperty("orderUrl", "/android/book/vipPay?book_id=" + book.get("bookId").getAsString());
            r.add("orderInfo", order);
            return r;
        }
        int offset = 0;
        for (int i = 0; i < num - 1; i++) {
            offset += all.get(i).getAsJsonObject().get("text").getAsString().length();
        }
        JsonObject c = new JsonObject();
        c.addProperty("chapterId", chapterId(book, num));
        c.addProperty("chapterNum", String.valueOf(num));
        c.addProperty("chapterName", all.get(num - 1).getAsJsonObject().get("name").getAsString());
        c.addProperty("chapterSize", String.valueOf(all.get(num - 1).getAsJsonObject().get("text").getAsString().length()));
        c.addProperty("chapterAbsoluteOffset", String.valueOf(offset));
        c.addProperty("chapterUrl", BASE + "/api/book/chapter/" + book.get("bookId").getAsString() + "/" + num + ".CBCZ");
        JsonObject r = ok();
        r.add("bookInfo", bookInfo(book));
        r.add("chapterInfo", c);
        return r;
    }

    /**
     * GET /api/book/chapter/<bookId>/<num>.CBCZ. The app fetches it without its session (AsyncRequest.download),
     * so get_chapter, which hands out this address only for a chapter the user may read, is the purchase gate.
     */
    private boolean chapterFile(StubServer.Req req, String[] part) throws IOException {
        if (part.length != 5 || !part[4].endsWith(".CBCZ")) {
            return false;
        }
        JsonObject book = book(part[3]);
        int num;
        try {
            num = Integer.parseInt(part[4].substring(0, part[4].length() - 5));
        } catch (NumberFormatException e) {
            return false;
        }
        if (book == null || num < 1 || num > chapters(book).size()) {
            return false;
        }
        JsonObject c = chapters(book).get(num - 1).getAsJsonObject();
        req.send(200, "application/octet-stream", cbcz(chapterId(book, num), c.get("text").getAsString()));
        return true;
    }

    /**
     * A CBCZ chapter file: the 7-byte magic "miralix", 4 bytes, an 8-byte little-endian header length, the
     * header (the chapter id), two 8-byte fields (text length in chars, gzip length), then the gzip of the
     * UTF-16LE text.
     */
    static byte[] cbcz(String headerText, String text) throws IOException {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(text.getBytes(StandardCharsets.UTF_16LE));
        }
        byte[] header = headerText.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write("miralix".getBytes(StandardCharsets.US_ASCII));
        f.write(new byte[]{1, 0, 0, 0});
        f.write(le8(header.length));
        f.write(header);
        f.write(le8(text.length()));
        f.write(le8(gz.size()));
        gz.writeTo(f);
        return f.toByteArray();
    }

    private static byte[] le8(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (v >>> (8 * i));
        }
        return b;
    }

    /** The user's paid book orders (book and book VIP), as orders or as purchased books. */
    private JsonObject orders(StubServer.Req req, JsonObject user, boolean asOrders) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            String kind = o.get("kind").getAsString();
            if (!o.get("paid").getAsBoolean() || !o.get("username").equals(user.get("username"))
                    || !(kind.equals("4") || (asOrders && kind.equals("6")))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("orderTime", o.get("payTime").getAsString());
            if (asOrders) {
                row.addProperty("id", o.get("serverOrderId").getAsString());
                JsonObject book = book(o.get("itemId").getAsString());
                row.addProperty("orderInfo", (book != null ? book.get("bookName").getAsString() : o.get("itemId").getAsString())
                        + " " + o.get("money").getAsString());
            } else {
                JsonObject book = book(o.get("itemId").getAsString());
                row.addProperty("id", book.get("bookId").getAsString());
                row.addProperty("bookTitle", book.get("bookName").getAsString());
                row.addProperty("purchasedChapter", String.valueOf(chapters(book).size()));
                row.addProperty("price", o.get("money").getAsString());
                row.addProperty("bookImg", BASE + "/img/book" + book.get("bookId").getAsString() + ".png");
                row.addProperty("bookDetailUrl", detailUrl(book).substring("/android".length()));
            }
            list.add(row);
        }
        list.sort((a, b) -> b.get("orderTime").getAsString().compareTo(a.get("orderTime").getAsString()));
        JsonObject r = ok();
        r.addProperty("size", String.valueOf(list.size()));
        r.add("list", Store.page(list, req.num("pageNum", req.num("page", 1)), 10));
        return r;
    }

    /** The book tabs: all books (store, hot), the books matching ?keyword= (search), the books bought (space). */
    private boolean listPage(StubServer.Req req, String tab, JsonObject user) throws IOException {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n");
        String kw = req.p("keyword").toLowerCase();
        for (JsonElement e : store.seedList("books")) {
            JsonObject book = e.getAsJsonObject();
            String id = book.get("bookId").getAsString();
            boolean show = tab.equals("search") ? !kw.isEmpty() && book.get("bookName").getAsString().toLowerCase().contains(kw)
                    : !tab.equals("space") || store.paid(user, "4", id);
            if (show) {
                b.append("<p><a href=\"miralix:bookDetails|").append(id).append('|').append(detailUrl(book)).append("\">")
                        .append(book.get("bookName").getAsString()).append("</a> ").append(book.get("bookAuthor").getAsString())
                        .append("</p>\n");
            }
        }
        req.text("text/html", b.append("</body></html>\n").toString());
        return true;
    }

    private boolean detailPage(StubServer.Req req, String id) throws IOException {
        JsonObject book = book(id);
        if (book == null) {
            return false;
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body>\n<h1>" + book.get("bookName").getAsString()
                + "</h1>\n<p>" + book.get("bookAuthor").getAsString() + "</p>\n<p>" + book.get("bookIntro").getAsString()
                + "</p>\n<p><a href=\"miralix:bookDirectory|" + id + "\">目录</a></p>\n</body></html>\n";
        req.text("text/html", html);
        return true;
    }
}
