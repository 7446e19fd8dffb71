// The codes the app's scanner reads, on the stand-in server: paper roll codes and PC sign-in codes.
// A paper roll's code is one of the vendor's ("GetPrintPaper" in the catalogue, the roll's paper
// type and metres); GetPrintPaper answers it and whether it was added already, AddUserPrintPaper
// adds its metres to the user's paper of that type (a roll is added once, by one user), and
// GetUserPrintPaperTypes answers the vendor's paper types with the metres and sheets the user has
// added of each. A PC sign-in code is one the PC site stand-in handed out: GET {web}/pclogin
// answers a new code for the site's QR code, GET {web}/pclogin?code=<code> the user who signed in
// with it (0 until then); UpdatePcLoginCode signs the user in with a code handed out and not used.
// QRCodeFilter tells these two kinds apart ("mileage", "login", with the code as cid) before
// TextServices' answer for any other code.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class ScannedCodes {

    private ScannedCodes() {
    }

    static void register(StandInServer server, Catalogue catalogue) {
        Store store = server.store();
        server.on("GetPrintPaper", (session, request) -> {
            JsonObject paper = paper(catalogue, UserData.text(request, "printPaperId"));
            boolean added = added(store, UserData.text(paper, "printPaperId")) != null;
            paper.addProperty("state", added);
            paper.addProperty("strState", added ? "Added already" : "Not added yet");
            return paper;
        });
        UserData.on(server, "AddUserPrintPaper", (session, request) -> {
            JsonObject paper = paper(catalogue, UserData.text(request, "printPaperId"));
            if (added(store, UserData.text(paper, "printPaperId")) != null) {
                throw new Refusal("This paper was added already");
            }
            JsonObject roll = new JsonObject();
            roll.addProperty("userId", session.userId);
            for (String field : new String[]{"printPaperId", "typeId", "lengthValue", "numberValue"}) {
                roll.add(field, paper.get(field));
            }
            store.add(0, "paperRoll", "rollId", roll);
            int[] total = total(store, session.userId, paper.get("typeId").getAsInt());
            JsonObject reply = new JsonObject();
            reply.addProperty("lengthValue", total[0]);
            reply.addProperty("numberValue", total[1]);
            reply.add("printPaperId", paper.get("printPaperId"));
            reply.add("typeId", paper.get("typeId"));
            reply.addProperty("changeLengthValue", paper.get("lengthValue").getAsInt());
            reply.addProperty("changeNumberValue", paper.get("numberValue").getAsInt());
            reply.addProperty("userId", session.userId);
            return reply;
        });
        server.on("GetUserPrintPaperTypes", (session, request) -> {
            JsonElement types = catalogue.content("GetPrintPaperTypes", request).deepCopy();
            for (JsonElement type : types.getAsJsonArray()) {
                int[] total = total(store, session.userId, type.getAsJsonObject().get("typeId").getAsInt());
                type.getAsJsonObject().addProperty("lengthValue", total[0]);
                type.getAsJsonObject().addProperty("totalLengthValue", total[0]);
                type.getAsJsonObject().addProperty("numberValue", total[1]);
                type.getAsJsonObject().addProperty("totalNumberValue", total[1]);
            }
            return types;
        });

        server.http("/web/pclogin", exchange -> pcSite(store, exchange));
        UserData.on(server, "UpdatePcLoginCode", (session, request) -> {
            JsonObject code = pcCode(store, UserData.text(request, "pcLoginCode"));
            if (code == null || code.get("userId").getAsLong() != 0) {
                throw new Refusal("This sign-in code is unknown or was used already");
            }
            JsonObject signedIn = new JsonObject();
            signedIn.addProperty("userId", session.userId);
            store.update(0, "pcLoginCode", code.get("codeId").getAsLong(), signedIn);
            return new StandInServer.Said("Signed in on the computer", null);
        });

        StandInServer.Method otherCodes = server.method("QRCodeFilter");
        server.on("QRCodeFilter", (session, request) -> {
            String content = UserData.text(request, "qrContent").trim();
            String kind = pcCode(store, content) != null ? "login"
                    : catalogue.content("GetPrintPaper", request(content)).getAsJsonObject().size() > 0 ? "mileage" : null;
            if (kind == null) {
                return otherCodes.answer(session, request);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("qrType", kind);
            reply.addProperty("src", "");
            reply.addProperty("cid", content);
            return reply;
        });
    }

    /** The vendor's paper roll of that code (a copy); an unknown code is refused. */
    private static JsonObject paper(Catalogue catalogue, String code) throws Refusal {
        JsonObject paper = catalogue.content("GetPrintPaper", request(code)).getAsJsonObject().deepCopy();
        if (paper.size() == 0) {
            throw new Refusal("This is not a paper code");
        }
        return paper;
    }

    private static JsonObject request(String code) {
        JsonObject request = new JsonObject();
        request.addProperty("printPaperId", code);
        return request;
    }

    private static JsonObject added(Store store, String code) {
        for (JsonObject roll : store.list(0, "paperRoll")) {
            if (UserData.text(roll, "printPaperId").equals(code)) {
                return roll;
            }
        }
        return null;
    }

    /** The metres and sheets of the paper type the user has added. */
    private static int[] total(Store store, long userId, int typeId) {
        int[] total = new int[2];
        for (JsonObject roll : store.list(0, "paperRoll")) {
            if (roll.get("userId").getAsLong() == userId && roll.get("typeId").getAsInt() == typeId) {
                total[0] += roll.get("lengthValue").getAsInt();
                total[1] += roll.get("numberValue").getAsInt();
            }
        }
        return total;
    }

    private static JsonObject pcCode(Store store, String code) {
        for (JsonObject issued : store.list(0, "pcLoginCode")) {
            if (!code.isEmpty() && UserData.text(issued, "code").equals(code)) {
                return issued;
            }
        }
        return null;
    }

    /** The PC site: a new sign-in code, or who signed in with the code asked about. */
    private static void pcSite(Store store, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JsonObject code;
        if (query != null && query.startsWith("code=")) {
            code = pcCode(store, query.substring(5));
        } else {
            code = new JsonObject();
            code.addProperty("code", "PC" + Session.random(16));
            code.addProperty("userId", 0);
            store.add(0, "pcLoginCode", "codeId", code);
        }
        byte[] body = code == null ? new byte[0] : code.toString().getBytes(StandardCharsets.UTF_8);
        StandInServer.reply(exchange, code == null ? 404 : 200, body, "application/json; charset=utf-8");
    }
}
