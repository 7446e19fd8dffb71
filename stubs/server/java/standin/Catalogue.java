// The vendor's catalogues on the stand-in server (templates and their groups, themes, emoticons,
// fonts, materials, Chinese learning, firmware, app URLs and config, banners, countries, cities,
// protocols, notices, paper types, categories), all read from the one data file
// stubs/server/catalogue.json (its "_about" tells its form), with the placeholder pictures, font and
// firmware file of stubs/server/catalogue/ served at {base}/catalogue/. Also the stroke service
// (POST {lanlavo.ocr.url}get_stroken, form field msg = {"parameter": AES of {"characters": [...]}},
// plain JSON reply), answered from the data file's "strokes": status 1 with the strokes for a
// character it holds, status 0 for any other. The Chinese search's suggestions (ChineseSearchSug)
// are the characters of "strokes" that hold the query, none when none does; its answer for a word
// (ChineseSearch) is that character's pinyin, meanings and strokes, {} for any other. The font
// store: its page at {web}/fontstore, a row a font of the catalogue's "fontstore", whose tap hands
// the font to the app's bridge (miaomiao.clickOnAndroid("FontDownload", font)) and whose
// downloadMark(id), which the app calls once it has the font, marks its row; the free font list
// (mtext/font/freelist) adds the store's fonts whose ids the request's download names (the fonts
// the app holds) and, for a request that is not paged (the text editor's), the store's own row.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final File FOLDER = new File("stubs/server");

    private final JsonObject data;

    Catalogue(StandInServer server) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(FOLDER, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("The stand-in server's data file is missing", e);
        }
        text = text.replace("{base}", server.base()).replace("{web}", server.settings().get("lanlavo.web.url"));
        data = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            String method = entry.getKey();
            if (!method.startsWith("_") && !method.equals("strokes") && !method.equals("fontstore") && !method.equals("GetRemindPapers") && !method.equals("GetPrintPaper")) {
                server.on(method, (session, request) -> content(method, request));
            }
        }
        server.on("ChineseSearchSug", (session, request) -> {
            JsonArray words = new JsonArray();
            for (Map.Entry<String, JsonElement> word : data.getAsJsonObject("strokes").entrySet()) {
                if (word.getKey().contains(UserData.text(request, "query"))) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.addProperty("query", word.getKey());
                    suggestion.addProperty("type", "word");
                    suggestion.add("digest", word.getValue().getAsJsonObject().get("pinyin"));
                    words.add(suggestion);
                }
            }
            return words;
        });
        server.on("ChineseSearch", (session, request) -> {
            String query = UserData.text(request, "query");
            JsonObject known = data.getAsJsonObject("strokes").getAsJsonObject(query);
            JsonObject word = new JsonObject();
            if (known != null) {
                JsonArray asked = new JsonArray();
                asked.add(query);
                JsonArray strokes = strokes(asked);
                JsonObject means = new JsonObject();
                means.add("pinyin", known.get("pinyin"));
                means.add("definition", known.get("means"));
                JsonArray basicMeans = new JsonArray();
                basicMeans.add(means);
                word.addProperty("result", query);
                word.addProperty("type", "word");
                word.add("pinyin", strokes.get(0).getAsJsonObject().get("spell"));
                word.add("basic_means", basicMeans);
                for (String list : new String[] {"detail_means", "icon_h", "icon_l", "related_idioms", "related_terms"}) {
                    word.add(list, known.has(list) ? known.get(list) : new JsonArray());
                }
                word.add("strokes", strokes);
            }
            return word;
        });
        JsonObject store = data.getAsJsonObject("fontstore");
        server.on("mtext/font/freelist", (session, request) -> {
            JsonObject reply = data.getAsJsonObject("mtext/font/freelist").deepCopy();
            JsonArray list = reply.getAsJsonArray("list");
            List<Long> held = UserData.ids(request.get("download"));
            for (JsonElement font : store.getAsJsonArray("fonts")) {
                if (held.contains(font.getAsJsonObject().get("fontId").getAsLong())) {
                    list.add(font);
                }
            }
            if (!request.has("pageSize")) {
                list.add(store.get("row"));
            }
            return reply;
        });
        server.http("/web/fontstore", exchange -> {
            StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Font store</title>\n<script>\n")
                    .append("var fonts = ").append(store.get("fonts")).append(";\n")
                    .append("function download(i) { miaomiao.clickOnAndroid(\"FontDownload\", JSON.stringify(fonts[i])); }\n")
                    .append("function downloadMark(id) { document.getElementById(\"font\" + id).lastChild.textContent = \"Downloaded\"; }\n")
                    .append("</script></head><body>\n");
            JsonArray fonts = store.getAsJsonArray("fonts");
            for (int i = 0; i < fonts.size(); i++) {
                JsonObject font = fonts.get(i).getAsJsonObject();
                page.append("<p id=\"font").append(font.get("fontId")).append("\" onclick=\"download(").append(i).append(")\"><img src=\"")
                        .append(UserData.text(font, "fontImg")).append("\"> ").append(UserData.text(font, "fontName")).append(" <b>Download</b></p>\n");
            }
            StandInServer.reply(exchange, 200, page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        HttpHandler pictures = exchange -> {
            File file = new File(new File(FOLDER, "catalogue"), new File(exchange.getRequestURI().getPath()).getName());
            boolean found = file.isFile();
            StandInServer.reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0],
                    file.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
        };
        server.http("/catalogue/", pictures);
        server.http("/character/get_stroken", exchange -> {
            String form = new String(StandInServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String msg = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("msg=")) {
                    msg = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
            JsonObject reply = new JsonObject();
            JsonObject request = open(server, JsonParser.parseString(msg).getAsJsonObject().get("parameter").getAsString());
            if (request == null) {
                reply.addProperty("code", 0);
                reply.addProperty("result", "The request could not be read");
            } else {
                reply.addProperty("code", 1);
                reply.addProperty("result", "");
                reply.add("content", strokes(UserData.array(request, "characters")));
            }
            StandInServer.reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    /** The reply's content for a catalogue method, as the request asks ($by, $pick). */
    JsonElement content(String method, JsonObject request) {
        JsonElement value = data.get(method);
        if (value == null || !value.isJsonObject()) {
            return value;
        }
        JsonObject entry = value.getAsJsonObject();
        if (entry.has("$pick")) {
            String[] names = entry.get("$pick").getAsString().split(":");
            String wanted = UserData.text(request, names[0]);
            for (JsonElement item : entry.getAsJsonArray("items")) {
                if (UserData.text(item.getAsJsonObject(), names.length > 1 ? names[1] : names[0]).equals(wanted)) {
                    return item;
                }
            }
            return entry.has("$default") ? entry.get("$default") : new JsonObject();
        }
        if (entry.has("$by")) {
            String field = entry.get("$by").getAsString();
            JsonElement reply = entry.get("reply").deepCopy();
            JsonArray list = reply.isJsonArray() ? reply.getAsJsonArray() : reply.getAsJsonObject().getAsJsonArray("list");
            String wanted = UserData.text(request, field);
            if (!wanted.isEmpty() && !wanted.equals("0")) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!UserData.text(list.get(i).getAsJsonObject(), field).equals(wanted)) {
                        list.remove(i);
                    }
                }
            }
            return reply;
        }
        return entry;
    }

    private JsonArray strokes(JsonArray characters) {
        JsonObject known = data.getAsJsonObject("strokes");
        JsonArray words = new JsonArray();
        for (JsonElement character : characters) {
            String name = character.getAsString();
            JsonObject word = new JsonObject();
            word.addProperty("character", name);
            JsonObject found = known.has(name) ? known.getAsJsonObject(name) : null;
            word.addProperty("status", found == null ? 0 : 1);
            if (found != null) {
                word.add("id", found.get("id"));
                word.addProperty("strokes", found.get("strokes").toString());
                word.addProperty("paths", "");
                JsonObject spell = new JsonObject();
                spell.add("pinyin", found.get("pinyin"));
                spell.addProperty("file", "");
                JsonArray spells = new JsonArray();
                spells.add(spell);
                word.add("spell", spells);
            }
            words.add(word);
        }
        return words;
    }

    /** The request sealed with the key of whichever session sent it (or the signed-out key). */
    private static JsonObject open(StandInServer server, String parameter) {
        for (Session session : server.sessions()) {
            try {
                JsonElement request = JsonParser.parseString(StandInServer.aes(javax.crypto.Cipher.DECRYPT_MODE, parameter, session.aesKey));
                if (request.isJsonObject()) {
                    return request.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // sealed with another key
            }
        }
        return null;
    }
}
