// Each user's A4 cloud documents on the stand-in server (PhpLink routes device/doc/*, sent from
// A4OfficeListActivity and OfficeUploadActivity). "add" registers a document the app uploaded (its
// object key ends in the uploaded file's name) under the name the app gives it (user id, file hash,
// device id); "list" answers the user's documents by that name, with the address of the original
// and, once converted, of its PDF; "upload" converts an uploaded document to PDF and answers a
// task id, which "docrecord" answers with the PDF's address. No office engine is served here, so
// the conversion is a plain stand-in: the document's text (a text file as it is, an office file's
// text as Apache POI reads it) set on A4 pages by PDFBox in the catalogue's font; pictures and
// layout are not kept.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CloudDocs {

    /** Characters a line and lines a page: the font's advance is 0.6 em, 11 pt on 14 pt lines. */
    private static final int COLUMNS = 75;
    private static final int ROWS = 50;

    private CloudDocs() {
    }

    static void register(StandInServer server, Uploads uploads) {
        Store store = server.store();
        UserData.on(server, "device/doc/add", (session, request) -> {
            String key = UserData.text(request, "key");
            String path = uploads.pathOf(key.substring(key.lastIndexOf('/') + 1));
            if (path == null) {
                throw new Refusal("No such document was uploaded");
            }
            JsonObject fields = request.deepCopy();
            fields.remove("path");
            fields.addProperty("origin", key);
            fields.addProperty("originUrl", server.base() + path);
            keep(store, session, UserData.text(request, "fileName"), fields);
            return null;
        });
        UserData.on(server, "device/doc/list", (session, request) -> {
            JsonObject files = new JsonObject();
            for (JsonObject doc : store.list(session.userId, "cloudDoc")) {
                JsonObject file = new JsonObject();
                for (String field : new String[]{"origin", "transfer", "originUrl", "transferUrl"}) {
                    file.addProperty(field, UserData.text(doc, field));
                }
                files.add(UserData.text(doc, "fileName"), file);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", files);
            return reply;
        });
        UserData.on(server, "device/doc/upload", (session, request) -> {
            String path = URI.create(UserData.text(request, "fileUrl")).getPath();
            byte[] file = path == null ? null : uploads.get(path);
            if (file == null) {
                throw new Refusal("No such document was uploaded");
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String pdfName = (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name).replaceAll("\\W", "_") + ".pdf";
            String pdfPath = path.substring(0, path.lastIndexOf('/') + 1) + pdfName;
            uploads.put(pdfPath, toPdf(name, file));
            JsonObject converted = new JsonObject();
            converted.addProperty("transfer", pdfName);
            converted.addProperty("transferUrl", server.base() + pdfPath);
            keep(store, session, UserData.text(request, "fileName"), converted);
            JsonObject task = new JsonObject();
            task.addProperty("url", server.base() + pdfPath);
            JsonObject reply = new JsonObject();
            reply.addProperty("taskId", String.valueOf(store.add(session.userId, "docTask", "taskId", task)));
            reply.add("url", new JsonArray());
            reply.addProperty("wait", true);
            return reply;
        });
        UserData.on(server, "device/doc/docrecord", (session, request) -> {
            List<Long> taskId = UserData.ids(request.get("taskId"));
            JsonObject task = taskId.isEmpty() ? null : store.find(session.userId, "docTask", taskId.get(0));
            if (task == null) {
                throw new Refusal("No such conversion task");
            }
            return task;
        });
    }

    /** Merges the fields into the user's document of that name, or registers it. */
    private static void keep(Store store, Session session, String fileName, JsonObject fields) {
        for (JsonObject doc : store.list(session.userId, "cloudDoc")) {
            if (UserData.text(doc, "fileName").equals(fileName)) {
                store.update(session.userId, "cloudDoc", doc.get("docId").getAsLong(), fields);
                return;
            }
        }
        fields.addProperty("fileName", fileName);
        store.add(session.userId, "cloudDoc", "docId", fields);
    }

    /** The document's text on A4 pages. */
    private static byte[] toPdf(String name, byte[] file) throws Refusal {
        String text;
        if (name.toLowerCase(Locale.ROOT).endsWith(".txt")) {
            text = new String(file, StandardCharsets.UTF_8);
        } else {
            try (POITextExtractor extractor = ExtractorFactory.createExtractor(new ByteArrayInputStream(file))) {
                text = extractor.getText();
            } catch (IOException | RuntimeException e) {
                throw new Refusal("The document could not be read");
            }
        }
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDFont font = PDType0Font.load(pdf, new File(Catalogue.FOLDER, "catalogue/mono.ttf"));
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\r?\n", -1)) {
                String rest = printable(font, line);
                do {
                    lines.add(rest.substring(0, Math.min(COLUMNS, rest.length())));
                    rest = rest.substring(Math.min(COLUMNS, rest.length()));
                } while (!rest.isEmpty());
            }
            for (int first = 0; first < lines.size(); first += ROWS) {
                PDPage page = new PDPage(PDRectangle.A4);
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(font, 11);
                    content.setLeading(14);
                    content.newLineAtOffset(50, PDRectangle.A4.getHeight() - 60);
                    for (String line : lines.subList(first, Math.min(lines.size(), first + ROWS))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            pdf.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The line with tabs as spaces and each character the font lacks as "?". */
    private static String printable(PDFont font, String line) {
        StringBuilder kept = new StringBuilder();
        for (int c : line.replace("\t", "    ").codePoints().toArray()) {
            String character = new String(Character.toChars(c));
            try {
                font.encode(character);
                kept.append(character);
            } catch (IOException | IllegalArgumentException e) {
                kept.append('?');
            }
        }
        return kept.toString();
    }
}
