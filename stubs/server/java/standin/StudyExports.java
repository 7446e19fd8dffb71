// What the stand-in server makes of a user's study questions (the error book, StudyHistoryFragment):
// WordBookCreate writes the chosen questions into a Word document (Apache POI), oldest or newest
// first, each with its date, its picture where the picture was uploaded here, its text and, as
// asked, its tags, remark and wrong reason, and answers the document's address to download.
// GetCorrectionInfo keeps the printed batch of questions as a correction sheet and answers the text
// of the QR code printed with it (a web address carrying the sheet's correctionId); scanning it
// asks GetCorrectionList, which answers the sheet's questions as GetBatchPrintContents does.
package standin;

import com.google.gson.JsonObject;

import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.util.Units;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class StudyExports {

    private StudyExports() {
    }

    static void register(StandInServer server, Uploads uploads) {
        Store store = server.store();
        UserData.on(server, "WordBookCreate", (session, request) -> {
            List<Long> ids = UserData.ids(request.get("studyContentIds"));
            List<JsonObject> questions = new ArrayList<>();
            for (JsonObject question : store.list(session.userId, "studyContent")) {
                if (ids.contains(question.get("studyContentId").getAsLong())) {
                    questions.add(question);
                }
            }
            if (questions.isEmpty()) {
                throw new Refusal("No such question");
            }
            Comparator<JsonObject> byDate = Comparator.comparing((JsonObject question) -> UserData.text(question, "sysDate"))
                    .thenComparing(question -> question.get("studyContentId").getAsLong());
            questions.sort(request.has("timeSort") && request.get("timeSort").getAsInt() == 1 ? byDate.reversed() : byDate);
            String path = "/wordbook/" + session.userId + "/wordbook" + System.currentTimeMillis() + ".docx";
            uploads.put(path, wordBook(store, uploads, session.userId, questions, request));
            JsonObject reply = new JsonObject();
            reply.addProperty("objectKey", server.base() + path);
            return reply;
        });
        UserData.on(server, "GetCorrectionInfo", (session, request) -> {
            JsonObject sheet = new JsonObject();
            sheet.add("contentIds", request.get("contentIds"));
            sheet.add("groupId", request.get("groupId"));
            long id = store.add(session.userId, "correctionSheet", "correctionId", sheet);
            JsonObject reply = new JsonObject();
            reply.addProperty("correctionInfo", server.settings().get("lanlavo.web.url") + "/correction?correctionId=" + id);
            return reply;
        });
        StandInServer.Method batch = server.method("GetBatchPrintContents");
        UserData.on(server, "GetCorrectionList", (session, request) -> {
            List<Long> id = UserData.ids(request.get("correctionId"));
            JsonObject sheet = id.isEmpty() ? null : store.find(session.userId, "correctionSheet", id.get(0));
            if (sheet == null) {
                return new ArrayList<>();
            }
            JsonObject questions = new JsonObject();
            questions.add("contentIds", sheet.get("contentIds"));
            return batch.answer(session, questions);
        });
    }

    private static byte[] wordBook(Store store, Uploads uploads, long userId, List<JsonObject> questions, JsonObject request) {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            XWPFRun title = document.createParagraph().createRun();
            title.setBold(true);
            title.setFontSize(16);
            title.setText("Error book");
            int number = 0;
            for (JsonObject question : questions) {
                XWPFRun heading = document.createParagraph().createRun();
                heading.setBold(true);
                heading.setText(++number + ". " + UserData.text(question, "sysDate"));
                String imgSrc = UserData.text(question, "imgSrc");
                String path = imgSrc.isEmpty() ? null : uploads.pathOf(imgSrc.substring(imgSrc.lastIndexOf('/') + 1));
                if (path != null) {
                    picture(document, uploads.get(path), imgSrc);
                }
                line(document, "", UserData.text(question, "content"));
                if (request.has("showLabel") && request.get("showLabel").getAsBoolean()) {
                    line(document, "Tags: ", names(store, userId, "studyLabel", "lableId", UserData.ids(question.get("lableIds"))));
                }
                if (request.has("showRemark") && request.get("showRemark").getAsBoolean()) {
                    line(document, "Remark: ", UserData.text(question, "remark"));
                }
                if (request.has("showRefect") && request.get("showRefect").getAsBoolean()) {
                    line(document, "Wrong reason: ", names(store, userId, "studyReason", "reasonId", UserData.ids(question.get("reasonId"))));
                }
            }
            document.write(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void line(XWPFDocument document, String label, String text) {
        if (!text.isEmpty()) {
            document.createParagraph().createRun().setText(label + text);
        }
    }

    /** The picture, 12 cm wide; a file that is no picture is left out. */
    private static void picture(XWPFDocument document, byte[] picture, String name) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image == null) {
                return;
            }
            boolean png = picture.length > 1 && picture[0] == (byte) 0x89 && picture[1] == 'P';
            int width = Units.toEMU(340);
            document.createParagraph().createRun().addPicture(new ByteArrayInputStream(picture),
                    png ? Document.PICTURE_TYPE_PNG : Document.PICTURE_TYPE_JPEG, name, width,
                    (int) ((long) width * image.getHeight() / image.getWidth()));
        } catch (IOException | org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            // not a picture Word takes
        }
    }

    /** The names of the user's records of the entity that the ids name, comma-separated. */
    private static String names(Store store, long userId, String entity, String idName, List<Long> ids) {
        List<String> names = new ArrayList<>();
        for (JsonObject record : store.list(userId, entity)) {
            if (ids.contains(record.get(idName).getAsLong())) {
                names.add(UserData.text(record, "name"));
            }
        }
        return String.join(", ", names);
    }
}
