// The printers on the stand-in server: a printer's login (PhpLink "/device/printer/login", sent
// when the app connects one) keeps the printer as the app sends it (name, MAC address, serial
// number, type, version) under the user who connected it, one record a MAC address, and answers
// errNo 0 (logged in); a login naming no MAC address or type is refused. The firmware check
// (GetDeviceFirmware) offers the vendor's firmware of the printer's type from the catalogue unless
// the printer (or its Bluetooth module) already runs that version.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Printers {

    private Printers() {
    }

    static void register(StandInServer server, Catalogue catalogue) {
        Store store = server.store();
        server.on("device/printer/login", (session, request) -> {
            String mac = UserData.text(request, "deviceMacAddress");
            if (mac.isEmpty() || UserData.text(request, "deviceType").isEmpty()) {
                throw new Refusal("Unknown printer");
            }
            request.remove("path");
            long printerId = 0;
            for (JsonObject printer : store.list(session.userId, "printer")) {
                if (mac.equalsIgnoreCase(UserData.text(printer, "deviceMacAddress"))) {
                    printerId = printer.get("printerId").getAsLong();
                }
            }
            if (printerId == 0) {
                store.add(session.userId, "printer", "printerId", request);
            } else {
                store.update(session.userId, "printer", printerId, request);
            }
            JsonObject login = new JsonObject();
            login.addProperty("errNo", 0);
            login.addProperty("errstr", "");
            return login;
        });
        server.on("GetDeviceFirmware", (session, request) -> {
            JsonElement firmware = catalogue.content("GetDeviceFirmware", request);
            JsonObject offer = firmware.getAsJsonObject().deepCopy();
            // the printer's own firmware against its version, the Bluetooth module's against its own
            String[][] kinds = {{"printer", "deviceVersion"}, {"bluetooth", "btVersion"}};
            for (String[] kind : kinds) {
                if (offer.has(kind[0]) && UserData.text(offer.getAsJsonObject(kind[0]), "version")
                        .equals(UserData.text(request, kind[1]))) {
                    offer.remove(kind[0]);
                }
            }
            return offer;
        });
    }
}
