// Text recognition and translation on the stand-in server. No engine for either is served here, so
// they are plain stand-ins computed from the input: GetOCRQuery answers one line telling the size of
// the picture it was sent (Base64 PNG/JPEG) and that no text was recognised; TranslateDoc answers
// each line of the text unchanged, between the languages asked for. QRCodeFilter (what kind a scanned
// code is; paper roll and PC sign-in codes are told first by ScannedCodes) knows none of the
// vendor's device codes: a web address is "url" (opened as src), anything else has no type.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class TextServices {

    private TextServices() {
    }

    static void register(StandInServer server) {
        server.on("GetOCRQuery", (session, request) -> {
            String value = UserData.text(request, "value");
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value.substring(value.indexOf(',') + 1))));
            } catch (IOException | IllegalArgumentException e) {
                // not a picture
            }
            if (image == null) {
                throw new Refusal("The picture could not be read");
            }
            JsonArray words = new JsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("words", "Picture of " + image.getWidth() + " x " + image.getHeight() + " dots: no text recognised");
            words.add(line);
            JsonObject reply = new JsonObject();
            reply.addProperty("log_id", System.currentTimeMillis());
            reply.addProperty("direction", 0);
            reply.addProperty("language", 0);
            reply.addProperty("words_result_num", words.size());
            reply.add("words_result", words);
            return reply;
        });
        server.on("QRCodeFilter", (session, request) -> {
            String content = UserData.text(request, "qrContent").trim();
            boolean web = content.startsWith("http://") || content.startsWith("https://");
            JsonObject reply = new JsonObject();
            reply.addProperty("qrType", web ? "url" : "");
            reply.addProperty("src", web ? content : "");
            reply.addProperty("cid", "");
            return reply;
        });
        server.on("TranslateDoc", (session, request) -> {
            JsonArray results = new JsonArray();
            for (String line : UserData.text(request, "value").split("\n")) {
                JsonObject result = new JsonObject();
                result.addProperty("src", line);
                result.addProperty("dst", line);
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("from", request.get("from"));
            reply.add("to", request.get("to"));
            reply.add("results", results);
            return reply;
        });
    }
}
