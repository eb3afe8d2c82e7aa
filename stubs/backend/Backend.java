/*
 * Stand-in for the app's backend server (see BackendServer): the state it keeps in memory and
 * the endpoints it serves, with the request and reply keys of the app's model classes. Users,
 * logins, points and app money, halls with seat maps, held, reserved and sold seats, bookings,
 * concessions orders, saved cards, gift cards, contests and prizes change here for real; the seed
 * (seed.json) only gives the starting state, with dates relative to today.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

class Backend {

    static final String USER_ERROR = "Error getting user details.";
    static final String SEAT_TAKEN = "Seat has already been selected";
    static final long HOLD_MS = 10 * 60 * 1000L;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final Map<Character, String> SEAT_TYPES = Map.of('n', "normal", 'h', "normal", 'w', "wheelchair",
            'c', "companion", 'p', "premium", 'l', "leftloveseat", 'r', "rightloveseat", 'x', "recliner",
            'v', "vip", 'k', "rocker");

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class Req {
        JsonObject data, login;
        String lang;
    }

    static class Hall {
        JsonObject def, layout;
        int group;
        boolean numbered;
        Map<Integer, JsonObject> seats = new LinkedHashMap<>();
        Map<Integer, String> rowOf = new HashMap<>();
    }

    static class Ev {
        int id;
        JsonObject def, rep;
        Hall hall;
        LocalDateTime at;
    }

    static class Booking {
        int id, user, count;
        Ev ev;
        String location, status = "held", payMethod, currency = "USD";
        LocalDateTime pickup;
        long created = System.currentTimeMillis();
        List<Integer> seats = new ArrayList<>();
        List<String> lines = new ArrayList<>(), food = new ArrayList<>();
        double sub, tax, points, concSub, concTax, concFee, fee, discount, couponPoints, money, pointsPaid;

        double total() {
            return Math.max(0, sub + tax + fee + concSub + concTax + concFee - discount);
        }
    }

    private final JsonObject seed;
    private final Map<String, Function<Req, JsonObject>> apis = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Integer, Hall> halls = new LinkedHashMap<>();
    private final Map<Integer, Ev> events = new LinkedHashMap<>();
    private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private int nextBooking = 1001, nextCard = 100;
    private String root = "http://localhost:8089/";

    Backend(String seedText) {
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        load();
        apis.put("appParam/appParamRest/getAppParams", this::appParams);
        apis.put("appParam/appParamRest/getLocationDetails", this::locationDetails);
        apis.put("appUser/appUserRest/loginUser", this::login);
        apis.put("appUser/appUserRest/forgotPassword", this::forgotPassword);
        apis.put("appUser/appUserRest/registerUser", this::register);
        apis.put("appUser/appUserPrivateRest/getAppUserProfile", r -> withUser(ok(""), auth(r, true)));
        apis.put("appUser/appUserPrivateRest/saveUserProfile", this::saveProfile);
        apis.put("appUser/appUserPrivateRest/changeUserPassword", this::changePassword);
        apis.put("appUser/appUserPrivateRest/getUserSettings", this::settings);
        apis.put("appUser/appUserPrivateRest/logoutUser", this::logout);
        apis.put("appUser/appUserPrivateRest/performUserAction", this::userAction);
        apis.put("rest/repertoirerest/getRepertoireList", this::repertoireList);
        apis.put("rest/repertoirerest/getRepertoireDetails", this::repertoireDetails);
        apis.put("rest/repertoirerest/getAllEventsDates", this::eventDates);
        apis.put("promotion/promotionRest/getPromotionList", r -> list(ok(""), "promotions", promotions(s(r.data, "location_id"), s(r.data, "tab").isEmpty() ? "profile" : s(r.data, "tab"))));
        apis.put("beacon/beaconRest/getNotificationRedirection", this::beaconRedirect);
        apis.put("pos/posUserRest/connectUserWithPos", this::connectPos);
        apis.put("pos/bookingRest/getEventHallDetails", this::hallDetails);
        apis.put("pos/bookingRest/getHallLayout", this::hallLayout);
        apis.put("pos/bookingRest/bookEvent", this::bookEvent);
        apis.put("pos/bookingRest/bookEventConfirmation", this::bookEventConfirmation);
        apis.put("pos/bookingRest/getBookingDetails", this::bookingDetails);
        apis.put("pos/bookingRest/getUserBookings", this::userBookings);
        apis.put("pos/bookingRest/cancelReservation", this::cancelReservation);
        apis.put("pos/bookingRest/refundBooking", this::refund);
        apis.put("pos/bookingRest/orderConcessions", this::orderConcessions);
        apis.put("pos/bookingRest/getUserCreditCards", r -> list(ok(""), "data", arr(auth(r, true), "cards")));
        apis.put("pos/bookingRest/removeUserCreditCard", this::removeCard);
        apis.put("concession/concessionRest/getConcessions", this::concessions);
        apis.put("concession/concessionRest/getConcessionPurchaseDetails", this::concessionDetails);
        apis.put("contest/contestRest/contestPage", this::contests);
        apis.put("contest/contestRest/applyForContest", this::applyForContest);
        apis.put("winGifts/winGiftsRest/getItemsList", this::prizes);
        apis.put("winGifts/winGiftsRest/claimItem", this::claimPrize);
        apis.put("winGifts/winGiftsRest/getAppUserItemsList", r -> list(ok(""), "historyResponseList", arr(auth(r, true), "history")));
        apis.put("loyalityCard/giftCardRest/getGiftCardValue", r -> giftCard(r, false));
        apis.put("loyalityCard/giftCardRest/transferGiftCardValue", r -> giftCard(r, true));
    }

    // ---------------------------------------------------------------- loading the seed

    private void load() {
        LocalDate today = LocalDate.now();
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement c : arr(u, "cards")) {
                JsonObject card = c.getAsJsonObject();
                card.addProperty("exp_year", String.valueOf(today.getYear() + i(card, "exp_year_offset")));
                card.remove("exp_year_offset");
            }
            for (JsonElement h : arr(u, "history")) {
                h.getAsJsonObject().addProperty("sales_date", today.plusDays(i(h.getAsJsonObject(), "sales_day")).toString());
                h.getAsJsonObject().remove("sales_day");
            }
            users.add(u);
        }
        for (JsonElement e : arr(seed, "halls")) {
            Hall h = new Hall();
            h.def = e.getAsJsonObject();
            h.group = i(h.def, "section_group_id");
            h.numbered = i(h.def, "numbered") == 1;
            if (h.numbered) {
                buildLayout(h);
            }
            halls.put(i(h.def, "hall_id"), h);
        }
        for (JsonElement e : arr(seed, "repertoire")) {
            for (JsonElement x : arr(e.getAsJsonObject(), "events")) {
                Ev ev = new Ev();
                ev.def = x.getAsJsonObject();
                ev.rep = e.getAsJsonObject();
                ev.id = i(ev.def, "event_id");
                ev.hall = halls.get(i(ev.def, "hall_id"));
                ev.at = LocalDateTime.of(today.plusDays(i(ev.def, "day")), LocalTime.parse(s(ev.def, "time")));
                events.put(ev.id, ev);
            }
        }
        for (JsonElement e : arr(seed, "bookings")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject u = user(i(d, "app_user_id"));
            Ev ev = events.get(i(d, "event_id"));
            JsonArray seats = new JsonArray();
            arr(d, "seats").forEach(id -> seats.add(obj("seat_id", id)));
            Booking b = hold(u, ev, seats, arr(d, "tickets"));
            b.payMethod = s(d, "pay_method");
            complete(b, u);
        }
    }

    /** Seat rows are written as strings, one letter a seat (SEAT_TYPES), '-' a gap. */
    private void buildLayout(Hall h) {
        JsonObject lay = h.def.getAsJsonObject("layout").deepCopy();
        float w = (float) d(lay, "seat_width"), ht = (float) d(lay, "seat_height");
        int n = 0;
        for (JsonElement se : arr(lay, "sections")) {
            JsonObject sec = se.getAsJsonObject();
            JsonArray rows = new JsonArray();
            int rowNum = 0, cols = 0;
            for (JsonElement re : arr(sec, "rows")) {
                String spec = s(re.getAsJsonObject(), "seats"), label = s(re.getAsJsonObject(), "row_label");
                JsonArray seats = new JsonArray();
                JsonObject previous = null;
                int num = 0;
                rowNum++;
                cols = Math.max(cols, spec.length());
                for (int c = 0; c < spec.length(); c++) {
                    char ch = spec.charAt(c);
                    if (!SEAT_TYPES.containsKey(ch)) {
                        previous = null;
                        continue;
                    }
                    String type = SEAT_TYPES.get(ch);
                    int id = i(h.def, "hall_id") * 1000 + ++n;
                    JsonArray tickets = new JsonArray();
                    for (JsonElement t : arr(h.def, "tickets")) {
                        JsonObject ticket = t.getAsJsonObject().deepCopy();
                        ticket.addProperty("price", money(d(ticket, "price") + d(h.def.getAsJsonObject("type_surcharge"), type)));
                        tickets.add(ticket);
                    }
                    JsonObject first = tickets.get(0).getAsJsonObject();
                    JsonObject seat = obj("seat_id", id);
                    seat.addProperty("seat_num", ++num);
                    seat.addProperty("position_x", c * (w + 4));
                    seat.addProperty("position_y", (rowNum - 1) * (ht + 4));
                    seat.addProperty("is_clickable", 1);
                    seat.addProperty("internet", ch == 'h' ? 0 : 1);
                    seat.addProperty("seat_type", type);
                    seat.addProperty("price", s(first, "price"));
                    seat.addProperty("tax", s(first, "tax"));
                    seat.addProperty("points", s(first, "points"));
                    seat.addProperty("ticket_code", s(first, "code"));
                    // A companion place is sold at its own price, with no ticket types to choose.
                    seat.add("tickets", ch == 'c' ? new JsonArray() : tickets);
                    seat.addProperty("group", 0);
                    seat.add("related_seats", new JsonArray());
                    seat.addProperty("disclaimer", ch == 'w' ? "This place is kept for wheelchair users. Continue?" : "");
                    if (ch == 'r' && previous != null && s(previous, "seat_type").equals("leftloveseat")) {
                        previous.getAsJsonArray("related_seats").add(id);
                        seat.getAsJsonArray("related_seats").add(i(previous, "seat_id"));
                    }
                    previous = seat;
                    seats.add(seat);
                    h.seats.put(id, seat);
                    h.rowOf.put(id, label);
                }
                JsonObject row = obj("row_num", rowNum);
                row.addProperty("row_label", label);
                row.add("seats", seats);
                rows.add(row);
            }
            sec.addProperty("width", cols * (w + 4));
            sec.addProperty("height", rowNum * (ht + 4));
            sec.add("rows", rows);
        }
        h.layout = lay;
    }

    // ---------------------------------------------------------------- transport entry points

    boolean serves(String path) {
        return apis.containsKey(path);
    }

    synchronized JsonObject call(String path, Map<String, String> fields, String root) {
        this.root = root;
        // Holds expire only here, at the start of each call, once more than HOLD_MS (10 minutes)
        // has passed since the booking was made. No timer runs, so a hold that has outlived its
        // time stays "held" in memory until the next request reaches call.
        expireHolds();
        try {
            return apis.get(path).apply(request(fields));
        } catch (Fail e) {
            return fail(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail("Server error: " + e);
        }
    }

    private static Req request(Map<String, String> fields) {
        Req r = new Req();
        r.data = json(fields.get("data"));
        r.login = json(fields.get("login_data"));
        r.lang = fields.getOrDefault("lang", "en");
        return r;
    }

    private void expireHolds() {
        long now = System.currentTimeMillis();
        bookings.values().stream().filter(b -> b.status.equals("held") && now - b.created > HOLD_MS).forEach(b -> b.status = "expired");
    }

    // ---------------------------------------------------------------- users and logins

    /**
     * The user that login_data names and proves (intensify username and password, or a social
     * id); null for a guest ({"app_user_id":""} or "-1" with nothing else).
     */
    private JsonObject auth(Req r, boolean required) {
        JsonObject l = r.login, in = first(obj(l, "intensify"), obj(l, "intensify_login"));
        JsonObject fb = first(obj(l, "facebookLogin"), obj(l, "facebook_login")), gp = first(obj(l, "googleLogin"), obj(l, "gp_login"));
        String id = s(l, "app_user_id");
        JsonObject u = null;
        if (in != null) {
            u = byEmail(s(in, "username"));
            if (u != null && (!u.has("password") || !s(u, "password").equals(s(in, "password")))) {
                u = null;
            }
        } else if (fb != null) {
            u = find("facebook_id", s(fb, "facebook_id"));
        } else if (gp != null) {
            u = find("google_id", s(gp, "google_id"));
        }
        if (u != null && !id.isEmpty() && !id.equals(s(u, "app_user_id"))) {
            u = null;
        }
        boolean guest = in == null && fb == null && gp == null && (id.isEmpty() || id.equals("-1"));
        failIf(u == null && (required || !guest), USER_ERROR);
        return u;
    }

    private void guestCheck(JsonObject u) {
        failIf(u == null && !"1".equals(param("guest_actions")), "Please log in first.");
    }

    private JsonObject login(Req r) {
        JsonObject d = r.data, in = first(obj(d, "intensify"), obj(d, "intensify_login"));
        JsonObject fb = first(obj(d, "facebookLogin"), obj(d, "facebook_login")), gp = first(obj(d, "googleLogin"), obj(d, "gp_login"));
        JsonObject u;
        if (in != null) {
            u = byEmail(s(in, "username"));
            failIf(u == null, "User does not exist.");
            failIf(!u.has("password") || !s(u, "password").equals(s(in, "password")), "Invalid password.");
        } else if (fb != null || gp != null) {
            String key = fb != null ? "facebook_id" : "google_id", social = s(fb != null ? fb : gp, key);
            failIf(social.isEmpty(), "Login failure.");
            u = find(key, social);
            if (u == null && !s(d, "email").isEmpty()) {
                u = byEmail(s(d, "email"));
            }
            if (u == null) {
                u = newUser(s(d, "email"), s(d, "firstname"), s(d, "surname"), r.lang);
            }
            u.addProperty(key, social);
        } else {
            // The app's token refresh: only the user id and the new push token.
            u = find("app_user_id", s(d, "app_user_id"));
            failIf(u == null, "Login failure.");
            u.addProperty("android_id", s(d, "android_id"));
            return ok("");
        }
        if (!s(d, "android_id").isEmpty()) {
            u.addProperty("android_id", s(d, "android_id"));
        }
        return withUser(ok(""), u);
    }

    private JsonObject register(Req r) {
        JsonObject d = r.data;
        String email = s(d, "email").trim(), password = s(d, "password");
        failIf(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid e-mail address.");
        failIf(byEmail(email) != null, "An account with this e-mail already exists.");
        failIf(password.length() < 6, "The password must have at least 6 characters.");
        failIf(s(d, "firstname").trim().isEmpty() || s(d, "surname").trim().isEmpty(), "Name and surname are required.");
        JsonObject u = newUser(email, s(d, "firstname").trim(), s(d, "surname").trim(), s(d, "lang").isEmpty() ? r.lang : s(d, "lang"));
        u.addProperty("password", password);
        setProfile(u, d);
        return withUser(ok("Your account has been created. Please log in."), u);
    }

    private JsonObject forgotPassword(Req r) {
        JsonObject u = byEmail(s(r.data, "email"));
        failIf(u == null, "No account uses this e-mail address.");
        failIf(!u.has("password"), "This account signs in with Facebook or Google.");
        u.addProperty("password_reset_requests", i(u, "password_reset_requests") + 1);
        // No e-mail is sent, although the reply says one was. The only trace of the request is the
        // password_reset_requests counter on the user, which grows by one each time, and the
        // password is left as it was.
        return ok("We have sent password reset instructions to " + s(u, "email") + ".");
    }

    private JsonObject saveProfile(Req r) {
        JsonObject u = auth(r, true), d = r.data;
        failIf(s(d, "firstname").trim().isEmpty() || s(d, "surname").trim().isEmpty(), "Name and surname are required.");
        String lang = s(d, "language_code");
        failIf(!lang.isEmpty() && !language(lang), "This language is not available.");
        u.addProperty("firstName", s(d, "firstname").trim());
        u.addProperty("surname", s(d, "surname").trim());
        if (!lang.isEmpty()) {
            u.addProperty("language_code", lang);
        }
        setProfile(u, d);
        return withUser(ok("Your profile has been saved."), u);
    }

    private void setProfile(JsonObject u, JsonObject d) {
        String gender = s(d, "gender"), birthday = s(d, "birthday");
        u.addProperty("gender", List.of("male", "female").contains(gender) ? gender : "unspecified");
        if (!birthday.isEmpty()) {
            try {
                failIf(LocalDate.parse(birthday).isAfter(LocalDate.now()), "The birthday can't be in the future.");
            } catch (java.time.format.DateTimeParseException e) {
                throw new Fail("The birthday is not a valid date.");
            }
        }
        u.addProperty("birthday", birthday);
        u.addProperty("phone", s(d, "phone"));
        if (!s(d, "android_id").isEmpty()) {
            u.addProperty("android_id", s(d, "android_id"));
        }
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = auth(r, true), d = r.data;
        failIf(!u.has("password"), "This account signs in with Facebook or Google.");
        failIf(!s(u, "password").equals(s(d, "old_password")), "The old password is not correct.");
        failIf(s(d, "new_password").length() < 6, "The new password must have at least 6 characters.");
        failIf(!s(d, "new_password").equals(s(d, "new_password_repeated")), "The new passwords do not match.");
        u.addProperty("password", s(d, "new_password"));
        return ok("Your password has been changed.");
    }

    private JsonObject settings(Req r) {
        JsonObject u = auth(r, true), d = r.data;
        if (!u.has("settings")) {
            u.add("settings", new JsonObject());
        }
        JsonObject active = u.getAsJsonObject("settings");
        String msg = "";
        if (d.has("msg_type_id")) {
            failIf(arr(seed, "notification_types").asList().stream().noneMatch(t -> s(t.getAsJsonObject(), "msg_type_id").equals(s(d, "msg_type_id"))), "Unknown notification type.");
            active.addProperty(s(d, "msg_type_id"), "1".equals(s(d, "is_active")) ? "1" : "0");
            msg = "Your settings have been saved.";
        }
        JsonArray list = new JsonArray();
        for (JsonElement t : arr(seed, "notification_types")) {
            JsonObject n = t.getAsJsonObject().deepCopy();
            n.addProperty("is_active", active.has(s(n, "msg_type_id")) ? s(active, s(n, "msg_type_id")) : "1");
            list.add(n);
        }
        JsonObject data = new JsonObject();
        data.add("notificationList", list);
        JsonObject o = ok(msg);
        o.add("settingsData", data);
        return o;
    }

    private JsonObject logout(Req r) {
        auth(r, true).remove("android_id");
        return ok("");
    }

    private JsonObject userAction(Req r) {
        JsonObject u = auth(r, true), d = r.data, table = seed.getAsJsonObject("action_points");
        String action = s(d, "action");
        failIf(!table.has(action), "Unknown action.");
        if (!u.has("actions")) {
            u.add("actions", new JsonArray());
        }
        // Each action earns points once for the same item.
        JsonPrimitive key = new JsonPrimitive(action + ":" + s(d, "add_id"));
        int points = u.getAsJsonArray("actions").contains(key) ? 0 : i(table, action);
        u.getAsJsonArray("actions").add(key);
        u.addProperty("points", d(u, "points") + points);
        JsonObject o = ok(points > 0 ? "You earned " + points + " points." : "");
        o.addProperty("points", points);
        return o;
    }

    private JsonObject connectPos(Req r) {
        JsonObject u = auth(r, true), pos = obj(r.data, "pos_user");
        failIf(pos != null && !s(pos, "email").isEmpty() && !s(pos, "email").equalsIgnoreCase(s(u, "email")), "The box office account does not match this user.");
        // No box office system is contacted. The only check is that a non-empty pos_user e-mail
        // matches the user's e-mail, ignoring case; any other pos_user data is ignored before
        // pos_identity is set to 1.
        u.addProperty("pos_identity", 1);
        return ok("");
    }

    private JsonObject newUser(String email, String first, String surname, String lang) {
        int id = users.stream().mapToInt(x -> i(x, "app_user_id")).max().orElse(0) + 1;
        JsonObject u = obj("app_user_id", id);
        u.addProperty("email", email);
        u.addProperty("firstName", first);
        u.addProperty("surname", surname);
        u.addProperty("gender", "unspecified");
        u.addProperty("birthday", "");
        u.addProperty("phone", "");
        u.addProperty("language_code", language(lang) ? lang : "en");
        u.addProperty("barcode", String.format(Locale.US, "40%08d", id));
        u.addProperty("points", 0);
        u.addProperty("money", 0);
        u.addProperty("pos_identity", 0);
        users.add(u);
        return u;
    }

    private JsonObject withUser(JsonObject o, JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"app_user_id", "email", "firstName", "surname", "gender", "birthday", "phone", "language_code", "barcode", "pos_identity"}) {
            v.add(k, u.get(k));
        }
        v.addProperty("fullName", (s(u, "firstName") + " " + s(u, "surname")).trim());
        v.addProperty("points", Math.round(d(u, "points")));
        v.addProperty("money", money(d(u, "money")));
        o.add("user_data", v);
        return o;
    }

    private JsonObject user(int id) {
        return find("app_user_id", String.valueOf(id));
    }

    private JsonObject find(String key, String value) {
        return value.isEmpty() ? null : users.stream().filter(u -> s(u, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject byEmail(String email) {
        return email.trim().isEmpty() ? null : users.stream().filter(u -> s(u, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private boolean language(String code) {
        return arr(seed, "languages").asList().stream().anyMatch(l -> s(l.getAsJsonObject(), "code").equals(code));
    }

    // ---------------------------------------------------------------- app data, repertoire

    private JsonObject appParams(Req r) {
        JsonObject o = ok("");
        for (String k : new String[]{"params", "texts", "locations", "languages", "categories", "iBeacons"}) {
            o.add(k, seed.get(k).deepCopy());
        }
        return o;
    }

    private JsonObject locationDetails(Req r) {
        String id = s(r.data, "location_id");
        JsonObject l = location(id.isEmpty() || id.equals("0") ? "1" : id);
        failIf(l == null, "Location not found.");
        JsonObject o = ok("");
        o.add("dataLocation", l.deepCopy());
        return o;
    }

    private JsonObject repertoireList(Req r) {
        JsonObject d = r.data, search = obj(d, "search_data");
        String title = s(search, "event_title").trim().toLowerCase(Locale.ROOT), on = s(search, "on_date"), loc = s(d, "location_id");
        boolean soon = i(d, "soon") == 1;
        int max = i(d, "max") > 0 ? i(d, "max") : 20, page = Math.max(1, i(d, "page"));
        LocalDate weekEnd = LocalDate.now().plusDays(7);
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(seed, "repertoire")) {
            JsonObject rep = e.getAsJsonObject();
            if (!title.isEmpty() && arr(rep, "repertoire_lang_collection").asList().stream()
                    .noneMatch(l -> s(l.getAsJsonObject(), "event_title").toLowerCase(Locale.ROOT).contains(title))) {
                continue;
            }
            List<Ev> evs = eventsOf(rep, loc);
            LocalDate next = evs.stream().filter(ev -> !past(ev)).map(ev -> ev.at.toLocalDate()).min(LocalDate::compareTo).orElse(null);
            boolean match = soon ? next != null && !next.isBefore(weekEnd)
                    : on.isEmpty() ? next != null && next.isBefore(weekEnd)
                    : evs.stream().anyMatch(ev -> ev.at.toLocalDate().toString().equals(on));
            if (match) {
                all.add(repertoire(rep, null));
            }
        }
        // Promotions join a day that has titles; an empty day stays empty ("no events").
        if (!soon && title.isEmpty() && !all.isEmpty()) {
            promotions(loc, "repertoire").forEach(p -> all.add(obj("promotion", p)));
        }
        JsonArray pageItems = new JsonArray();
        for (int k = (page - 1) * max; k < Math.min(all.size(), page * max); k++) {
            pageItems.add(all.get(k));
        }
        return list(ok(""), "collection", pageItems);
    }

    private JsonObject repertoireDetails(Req r) {
        JsonObject rep = arr(seed, "repertoire").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> i(x, "repertoire_id") == i(r.data, "idEvent")).findFirst().orElse(null);
        if (rep == null) {
            JsonObject o = fail("This title was not found.");
            o.addProperty("repertoire_id", "0");
            return o;
        }
        String loc = i(r.data, "location_id") > 0 ? s(r.data, "location_id") : "";
        return repertoire(rep, eventsOf(rep, loc));
    }

    private JsonObject eventDates(Req r) {
        TreeSet<String> dates = new TreeSet<>();
        events.values().stream().filter(ev -> !past(ev) && atLocation(ev, s(r.data, "location_id")))
                .forEach(ev -> dates.add(ev.at.toLocalDate().toString()));
        JsonArray list = new JsonArray();
        dates.forEach(list::add);
        return list(ok(""), "dates", list);
    }

    /** The title as the app reads it; with events, grouped by details and restrictions. */
    private JsonObject repertoire(JsonObject rep, List<Ev> evs) {
        JsonObject o = rep.deepCopy();
        o.remove("events");
        if (evs != null) {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (Ev ev : evs) {
                JsonObject g = groups.computeIfAbsent(s(ev.def, "details") + "|" + s(ev.def, "restrictions"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("details", s(ev.def, "details"));
                    n.addProperty("restrictions", s(ev.def, "restrictions"));
                    n.add("eventsCollection", new JsonArray());
                    return n;
                });
                g.getAsJsonArray("eventsCollection").add(event(ev));
            }
            o.add("eventGroup", list(groups.values()));
        }
        return o;
    }

    private JsonObject event(Ev ev) {
        JsonObject e = obj("event_id", ev.id);
        e.addProperty("repertoire_id", i(ev.rep, "repertoire_id"));
        e.addProperty("event_date", ev.at.toLocalDate().toString());
        e.addProperty("event_time", ev.at.format(TIME));
        e.addProperty("event_timetable", ev.at.format(STAMP));
        e.addProperty("details", s(ev.def, "details"));
        e.addProperty("restrictions", s(ev.def, "restrictions"));
        e.addProperty("venue_name", s(location(s(ev.hall.def, "location_id")), "location_name") + ", " + s(ev.hall.def, "section_group_label"));
        e.addProperty("is_past", past(ev) ? 1 : 0);
        e.addProperty("is_sold_out", free(ev) == 0 ? 1 : 0);
        e.addProperty("is_special_offer", i(ev.def, "is_special_offer"));
        e.addProperty("booking_url", root + "booking/" + ev.id);
        return e;
    }

    private List<Ev> eventsOf(JsonObject rep, String loc) {
        List<Ev> list = new ArrayList<>();
        events.values().stream().filter(ev -> ev.rep == rep && atLocation(ev, loc)).sorted((a, b) -> a.at.compareTo(b.at)).forEach(list::add);
        return list;
    }

    private boolean atLocation(Ev ev, String loc) {
        return loc.isEmpty() || loc.equals("-1") || loc.equals(s(ev.hall.def, "location_id"));
    }

    private static boolean past(Ev ev) {
        return ev.at.isBefore(LocalDateTime.now());
    }

    private List<JsonObject> promotions(String loc, String tab) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(seed, "promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (arr(p, "tabs").contains(new JsonPrimitive(tab)) && (loc.isEmpty() || arr(p, "location_ids").contains(new JsonPrimitive(loc)))) {
                JsonObject v = p.deepCopy();
                v.remove("tabs");
                v.remove("location_ids");
                list.add(v);
            }
        }
        return list;
    }

    private JsonObject beaconRedirect(Req r) {
        JsonObject target = obj(seed.getAsJsonObject("beacon_redirects"), s(r.data, "msg_queue_id"));
        failIf(target == null, "Notification not found.");
        JsonObject o = ok("");
        target.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    // ---------------------------------------------------------------- halls, seats, bookings

    private JsonObject hallDetails(Req r) {
        auth(r, false);
        Hall h = event(i(r.data, "event_id")).hall;
        JsonObject v = h.def.deepCopy();
        for (String k : new String[]{"hall_id", "location_id", "layout", "type_surcharge", "capacity"}) {
            v.remove(k);
        }
        return list(ok(""), "hall", List.of(v));
    }

    private JsonObject hallLayout(Req r) {
        auth(r, false);
        Ev ev = event(i(r.data, "event_id"));
        failIf(!ev.hall.numbered || (i(r.data, "section_group_id") != 0 && i(r.data, "section_group_id") != ev.hall.group), "This section has no seat map.");
        Map<Integer, String> taken = taken(ev);
        JsonObject lay = ev.hall.layout.deepCopy();
        int available = 0;
        for (JsonElement sec : arr(lay, "sections")) {
            for (JsonElement row : arr(sec.getAsJsonObject(), "rows")) {
                for (JsonElement se : arr(row.getAsJsonObject(), "seats")) {
                    JsonObject seat = se.getAsJsonObject();
                    String status = taken.getOrDefault(i(seat, "seat_id"), "free");
                    seat.addProperty("seat_status", status);
                    seat.addProperty("is_clickable", status.equals("free") ? 1 : 0);
                    available += status.equals("free") && i(seat, "internet") == 1 ? 1 : 0;
                }
            }
        }
        lay.addProperty("available_seats", available);
        JsonObject o = ok("");
        o.add("hall", lay);
        return o;
    }

    /** Seats of the show that are not free: held "booked", reserved "reserved", paid "sold". */
    private Map<Integer, String> taken(Ev ev) {
        Map<Integer, String> map = new HashMap<>();
        if (ev.def.has("sold_out") && ev.def.get("sold_out").getAsBoolean()) {
            ev.hall.seats.keySet().forEach(id -> map.put(id, "sold"));
        }
        for (Booking b : bookings.values()) {
            String status = b.status.equals("held") ? "booked" : b.status.equals("reserved") ? "reserved" : b.status.equals("completed") ? "sold" : null;
            if (b.ev == ev && status != null) {
                b.seats.forEach(id -> map.put(id, status));
            }
        }
        return map;
    }

    /** Places still free for online sale. */
    private int free(Ev ev) {
        if (ev.hall.numbered) {
            Map<Integer, String> taken = taken(ev);
            return (int) ev.hall.seats.values().stream().filter(s -> i(s, "internet") == 1 && !taken.containsKey(i(s, "seat_id"))).count();
        }
        if (ev.def.has("sold_out") && ev.def.get("sold_out").getAsBoolean()) {
            return 0;
        }
        return i(ev.hall.def, "capacity") - bookings.values().stream()
                .filter(b -> b.ev == ev && List.of("held", "reserved", "completed").contains(b.status)).mapToInt(b -> b.count).sum();
    }

    private JsonObject bookEvent(Req r) {
        JsonObject u = auth(r, false), d = r.data;
        if (i(d, "booking_id") > 0) {
            Booking b = held(own(u, i(d, "booking_id")));
            JsonObject o = pay(u, b, d, arr(b.ev.hall.def, "pay_methods"), arr(b.ev.hall.def, "coupons"));
            o.addProperty("data", "mercury".equals(b.payMethod) ? mercuryUrl(b) : "");
            return o;
        }
        guestCheck(u);
        Ev ev = event(i(d, "event_id"));
        failIf(!"true".equals(param("booking_enabled")), "Online booking is not available.");
        failIf(past(ev), "This show has already started.");
        failIf(i(d, "section_group_id") != ev.hall.group, "This section does not belong to the show.");
        Booking b = hold(u, ev, arr(d, "seats"), arr(d, "tickets"));
        JsonObject o = ok("");
        o.addProperty("booking_id", String.valueOf(b.id));
        o.addProperty("data", "");
        return o;
    }

    /** Holds seats or general admission tickets of a show for a new booking. */
    private Booking hold(JsonObject u, Ev ev, JsonArray seats, JsonArray tickets) {
        Hall h = ev.hall;
        Booking b = new Booking();
        b.user = u == null ? -1 : i(u, "app_user_id");
        b.ev = ev;
        b.location = s(h.def, "location_id");
        b.currency = s(h.def, "currency");
        if (h.numbered) {
            Map<Integer, String> taken = taken(ev);
            failIf(seats.isEmpty(), "Please select your seats.");
            int groupPlaces = 0;
            for (JsonElement e : seats) {
                int id = i(e.getAsJsonObject(), "seat_id");
                JsonObject seat = h.seats.get(id);
                failIf(seat == null || i(seat, "internet") != 1, "Seat is unavailable");
                failIf(taken.containsKey(id) || b.seats.contains(id), SEAT_TAKEN);
                b.seats.add(id);
                // Ticket code "0": the seat is covered by the group ticket of another chosen seat.
                if (s(e.getAsJsonObject(), "ticket_code").equals("0")) {
                    groupPlaces--;
                    b.count++;
                    b.lines.add("Row " + h.rowOf.get(id) + ", seat " + i(seat, "seat_num") + " (in group)");
                    continue;
                }
                JsonArray types = arr(seat, "tickets");
                JsonObject ticket = types.isEmpty() ? seat : ticket(types, s(e.getAsJsonObject(), "ticket_code"));
                ticket = ticket != null ? ticket : types.get(0).getAsJsonObject();
                groupPlaces += Math.max(1, i(ticket, "qty")) - 1;
                add(b, ticket, 1, 1);
                b.lines.add("Row " + h.rowOf.get(id) + ", seat " + i(seat, "seat_num") + " (" + (types.isEmpty() ? s(seat, "seat_type") : s(ticket, "name")) + ")");
            }
            failIf(groupPlaces != 0, "Each group ticket needs its number of seats.");
        } else {
            for (JsonElement e : tickets) {
                int amount = i(e.getAsJsonObject(), "amount");
                if (amount > 0) {
                    JsonObject ticket = ticket(arr(h.def, "tickets"), s(e.getAsJsonObject(), "code"));
                    failIf(ticket == null, "This ticket type is not sold for the show.");
                    add(b, ticket, amount, amount * Math.max(1, i(ticket, "qty")));
                    b.lines.add(amount + " x " + s(ticket, "name"));
                }
            }
            int left = free(ev);
            failIf(b.count == 0, "Please choose at least one ticket.");
            failIf(b.count > left, left <= 0 ? "The show is sold out." : "Only " + left + " places are left.");
        }
        failIf(b.count > i(h.def, "ticket_limit"), "You can book up to " + i(h.def, "ticket_limit") + " tickets.");
        b.id = nextBooking++;
        bookings.put(b.id, b);
        return b;
    }

    private static void add(Booking b, JsonObject ticket, int amount, int places) {
        b.count += places;
        b.sub += amount * d(ticket, "price");
        b.tax += amount * d(ticket, "tax");
        b.points += amount * d(ticket, "points");
    }

    private static JsonObject ticket(JsonArray tickets, String code) {
        return tickets.asList().stream().map(JsonElement::getAsJsonObject).filter(t -> s(t, "code").equals(code)).findFirst().orElse(null);
    }

    /**
     * The payment step of bookEvent and orderConcessions: method, coupons (paid with points) and
     * app money are checked against what the user has and kept for the confirmation.
     */
    private JsonObject pay(JsonObject u, Booking b, JsonObject d, JsonArray methods, JsonArray coupons) {
        String method = s(d, "pay_method");
        JsonObject fee = methods.asList().stream().map(JsonElement::getAsJsonObject).filter(m -> s(m, "pay_method").equals(method)).findFirst().orElse(null);
        failIf(fee == null && !method.equals("app_currency"), "This payment method is not available.");
        failIf(u == null && method.equals("points"), "Please log in to pay with points.");
        b.payMethod = method;
        b.fee = fee == null ? 0 : d(fee, "ticket_fee") * b.count;
        b.discount = 0;
        b.couponPoints = 0;
        for (JsonElement e : arr(d, "coupons")) {
            JsonObject coupon = coupons.asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(c -> s(c, "coupon_id").equals(s(e.getAsJsonObject(), "coupon_id"))).findFirst().orElse(null);
            failIf(coupon == null || u == null, "This coupon can't be used for the order.");
            b.discount += i(e.getAsJsonObject(), "amount") * d(coupon, "discount");
            b.couponPoints += i(e.getAsJsonObject(), "amount") * d(coupon, "points");
        }
        b.money = Math.min(Math.max(0, d(d, "money")), b.total());
        failIf(b.money > 0 && (u == null || b.money > d(u, "money") + 0.005), "You don't have enough " + param("money_name") + ".");
        failIf(u != null && b.couponPoints + (method.equals("points") ? b.points : 0) > d(u, "points"), "You don't have enough points.");
        failIf(method.equals("app_currency") && b.total() - b.money > 0.005, "Your " + param("money_name") + " doesn't cover the total.");
        JsonObject o = ok("");
        o.addProperty("booking_id", String.valueOf(b.id));
        return o;
    }

    private JsonObject bookEventConfirmation(Req r) {
        JsonObject u = auth(r, false), d = r.data, pos = obj(d, "pos_data");
        Booking b = own(u, i(d, "booking_id"));
        if ("0".equals(s(d, "approved"))) {
            if (b.status.equals("held")) {
                b.status = "cancelled";
            } else if (!b.status.equals("cancelled") && !b.status.equals("expired")) {
                throw new Fail("This booking is already completed.");
            }
            // No message: the app takes an empty reply as the release and goes where the user asked.
            return ok("");
        }
        held(b);
        failIf(b.payMethod == null, "Please choose a payment method.");
        switch (b.payMethod) {
            case "points":
            case "reservation":
            case "app_currency":
                break;
            case "retriever":
                if (pos != null && !s(pos, "payment_token_id").isEmpty()) {
                    failIf(u == null || arr(u, "cards").asList().stream().noneMatch(c -> s(c.getAsJsonObject(), "payment_token_id").equals(s(pos, "payment_token_id"))), "This card is not saved.");
                    // A saved card is charged by its payment_token_id alone. Its stored expiry is
                    // not looked at, and nothing decides the outcome but the BackendServer.paid
                    // switch in charge.
                    charge();
                } else {
                    JsonObject token = obj(pos, "token"), issued = token == null ? null : tokens.get(s(token, "token_value"));
                    failIf(issued == null, "The card could not be charged.");
                    charge();
                    tokens.remove(s(token, "token_value"));
                    if (u != null && "true".equals(s(pos, "returnMultiUseToken"))) {
                        saveCard(u, token, issued);
                    }
                }
                break;
            case "eway":
                JsonObject card = obj(d, "encrypted_data");
                // Nothing in encrypted_data is decrypted or checked as a card. Any non-empty Card
                // and CVN values pass on to charge, whose result follows only BackendServer.paid.
                failIf(card == null || s(card, "Card").isEmpty() || s(card, "CVN").isEmpty(), "The card could not be charged.");
                charge();
                break;
            default:
                throw new Fail("This payment is made on the payment page.");
        }
        complete(b, u);
        JsonObject o = ok(b.status.equals("reserved") ? "Your reservation is confirmed. Please pay at the box office." : "Thank you! Your order is confirmed.");
        o.add("booking", booking(b));
        return o;
    }

    private static void failIf(boolean condition, String msg) {
        if (condition) {
            throw new Fail(msg);
        }
    }

    private static void charge() {
        // No payment processor is reached and no amount is sent. Every charge in the stub succeeds
        // or is declined together, according to the static BackendServer.paid switch alone.
        failIf(!BackendServer.paid, "The payment was declined.");
    }

    /** Ends a held booking as paid (or reserved): points and app money are spent now. */
    private void complete(Booking b, JsonObject u) {
        if (b.payMethod.equals("reservation")) {
            b.discount = b.couponPoints = b.money = 0;
        }
        double points = b.couponPoints + (b.payMethod.equals("points") ? b.points : 0);
        if (u != null) {
            failIf(points > d(u, "points") || b.money > d(u, "money") + 0.005, "Your balance is too low for this order.");
            u.addProperty("points", d(u, "points") - points);
            u.addProperty("money", d(u, "money") - b.money);
        }
        b.pointsPaid = points;
        b.status = b.payMethod.equals("reservation") ? "reserved" : "completed";
    }

    private void saveCard(JsonObject u, JsonObject token, JsonObject issued) {
        if (!u.has("cards")) {
            u.add("cards", new JsonArray());
        }
        JsonObject card = obj("payment_token_id", String.valueOf(nextCard++));
        for (String k : new String[]{"card_type", "last_four", "exp_month", "exp_year"}) {
            card.addProperty(k, s(token, k).isEmpty() ? s(issued, k) : s(token, k));
        }
        card.addProperty("exp_month", String.format(Locale.US, "%02d", i(card, "exp_month")));
        u.getAsJsonArray("cards").add(card);
    }

    private JsonObject bookingDetails(Req r) {
        JsonObject o = ok("");
        o.add("booking", booking(own(auth(r, false), i(r.data, "booking_id"))));
        return o;
    }

    private JsonObject userBookings(Req r) {
        int id = i(auth(r, true), "app_user_id");
        List<JsonObject> list = new ArrayList<>();
        bookings.values().stream().filter(b -> b.user == id && (b.status.equals("completed") || b.status.equals("reserved")))
                .forEach(b -> list.add(0, booking(b)));
        return list(ok(""), "bookings", list);
    }

    private JsonObject cancelReservation(Req r) {
        Booking b = own(auth(r, true), i(r.data, "booking_id"));
        failIf(!b.status.equals("reserved"), "Only reservations can be cancelled.");
        b.status = "cancelled";
        return ok("Your reservation has been cancelled.");
    }

    private JsonObject refund(Req r) {
        JsonObject u = auth(r, true);
        Booking b = own(u, i(r.data, "booking_id"));
        failIf(!refundable(b), "This order can't be refunded.");
        b.status = "refunded";
        u.addProperty("points", d(u, "points") + b.pointsPaid);
        u.addProperty("money", d(u, "money") + b.money);
        return ok("Your order has been refunded.");
    }

    private boolean refundable(Booking b) {
        return b.status.equals("completed") && !b.payMethod.equals("reservation") && (b.ev != null ? b.ev.at : b.pickup).isAfter(LocalDateTime.now());
    }

    /** The Booking model of the app. */
    private JsonObject booking(Booking b) {
        LocalDateTime at = b.ev != null ? b.ev.at : b.pickup;
        JsonObject o = obj("app_user_id", String.valueOf(b.user));
        o.addProperty("event_title", b.ev != null ? title(b.ev.rep) : "Food & drink");
        o.addProperty("event_date", at.toLocalDate().toString());
        o.addProperty("booking_id", String.valueOf(b.id));
        o.addProperty("event_time", at.format(TIME));
        if ("points".equals(b.payMethod)) {
            o.addProperty("points", String.valueOf(Math.round(b.points)));
        }
        o.addProperty("price", money(b.total()));
        o.addProperty("currency", b.currency);
        o.addProperty("ticket_number", String.valueOf(b.count));
        o.addProperty("pay_method", b.payMethod);
        o.addProperty("pos_booking_id", String.valueOf(50000 + b.id));
        o.addProperty("pos_event_id", String.valueOf(b.ev != null ? b.ev.id : 0));
        o.addProperty("completed", b.status.equals("completed") ? "1" : "0");
        o.addProperty("barcode", String.format(Locale.US, "77%08d", b.id));
        List<String> details = new ArrayList<>(b.lines);
        if (b.ev != null) {
            details.add(0, s(b.ev.hall.def, "section_group_label"));
        }
        details.addAll(b.food);
        o.addProperty("details", String.join("\n", details));
        o.addProperty("can_refund", refundable(b));
        return o;
    }

    private Booking own(JsonObject u, int id) {
        Booking b = bookings.get(id);
        failIf(b == null || b.user != (u == null ? -1 : i(u, "app_user_id")), "Booking not found.");
        return b;
    }

    private static Booking held(Booking b) {
        failIf(!b.status.equals("held"), "Your booking has expired. Please start again.");
        return b;
    }

    private Ev event(int id) {
        Ev ev = events.get(id);
        failIf(ev == null, "Show not found.");
        return ev;
    }

    // ---------------------------------------------------------------- concessions

    private JsonObject concessions(Req r) {
        String loc = s(r.data, "location_id");
        failIf(!"true".equals(s(location(loc), "has_active_concessions")), "Food and drinks are not sold at this location.");
        List<JsonObject> data = new ArrayList<>();
        for (JsonElement e : arr(seed, "concessions")) {
            if (s(e.getAsJsonObject(), "location_id").equals(loc)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("location_id");
                data.add(c);
            }
        }
        return list(ok(""), "data", data);
    }

    private JsonObject concessionDetails(Req r) {
        String loc = s(r.data, "location_id");
        JsonObject cd = obj(seed.getAsJsonObject("concession_details"), loc), data = new JsonObject();
        boolean active = cd != null && "true".equals(s(location(loc), "has_active_concessions"));
        data.addProperty("currency", cd != null ? s(cd, "currency") : "USD");
        data.addProperty("concession_limit", cd != null ? i(cd, "concession_limit") : 0);
        data.addProperty("has_active_concessions", active ? "true" : "false");
        JsonArray hours = new JsonArray();
        for (int k = 0; active && k < i(cd, "days"); k++) {
            JsonObject day = obj("date", LocalDate.now().plusDays(k).toString());
            day.addProperty("time_from", s(cd, "time_from"));
            day.addProperty("time_to", s(cd, "time_to"));
            hours.add(day);
        }
        data.add("location_workhour", hours);
        for (String k : new String[]{"pay_methods", "coupons", "custom"}) {
            data.add(k, arr(cd, k).deepCopy());
        }
        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private JsonObject orderConcessions(Req r) {
        JsonObject u = auth(r, false), d = r.data;
        if (!s(d, "pay_method").isEmpty()) {
            Booking b = held(own(u, i(d, "booking_id")));
            JsonObject cd = obj(seed.getAsJsonObject("concession_details"), b.location);
            JsonObject o = pay(u, b, d, arr(cd, "pay_methods"), arr(cd, "coupons"));
            o.add("data", concessionsData(b, "mercury".equals(b.payMethod) ? mercuryUrl(b) : ""));
            return o;
        }
        guestCheck(u);
        Booking b;
        if (i(d, "booking_id") > 0) {
            b = held(own(u, i(d, "booking_id")));
        } else {
            b = new Booking();
            b.user = u == null ? -1 : i(u, "app_user_id");
            b.location = s(d, "location_id");
        }
        JsonObject cd = obj(seed.getAsJsonObject("concession_details"), b.location);
        failIf(cd == null || !"true".equals(s(location(b.location), "has_active_concessions")), "Food and drinks are not sold at this location.");
        if (b.ev == null) {
            b.pickup = pickup(s(d, "pickup_datetime"), cd);
        }
        b.currency = s(cd, "currency");
        b.food.clear();
        double sub = 0;
        for (JsonElement e : arr(d, "concessions")) {
            int amount = i(e.getAsJsonObject(), "amount");
            if (amount <= 0) {
                continue;
            }
            failIf(amount > i(cd, "concession_limit"), "You can order up to " + i(cd, "concession_limit") + " of each item.");
            JsonObject item = concessionItem(b.location, s(e.getAsJsonObject(), "concession_id"));
            failIf(item == null, "This item is not available.");
            sub += amount * d(item, "price");
            b.food.add(amount + " x " + s(item, "name"));
        }
        failIf(sub == 0, "Please select food or drinks.");
        b.concSub = sub;
        b.concTax = Math.round(sub * d(cd, "tax_rate") * 100) / 100.0;
        b.concFee = d(cd, "fee");
        if (b.id == 0) {
            b.id = nextBooking++;
            bookings.put(b.id, b);
        }
        JsonObject o = ok("");
        o.addProperty("booking_id", String.valueOf(b.id));
        o.add("data", concessionsData(b, ""));
        return o;
    }

    private static LocalDateTime pickup(String stamp, JsonObject cd) {
        try {
            LocalDateTime at = LocalDateTime.parse(stamp.trim().substring(0, 16), STAMP);
            LocalTime from = LocalTime.parse(s(cd, "time_from")), to = LocalTime.parse(s(cd, "time_to"));
            boolean open = !at.toLocalDate().isAfter(LocalDate.now().plusDays(i(cd, "days") - 1))
                    && !at.toLocalTime().isBefore(from) && !at.toLocalTime().isAfter(to);
            failIf(!open, "Please choose a pickup time within opening hours.");
            failIf(at.isBefore(LocalDateTime.now()), "This pickup time has already passed.");
            return at;
        } catch (RuntimeException e) {
            throw e instanceof Fail ? (Fail) e : new Fail("Please choose a pickup time.");
        }
    }

    private JsonObject concessionItem(String loc, String id) {
        for (JsonElement c : arr(seed, "concessions")) {
            for (JsonElement item : arr(c.getAsJsonObject(), "items")) {
                if (s(c.getAsJsonObject(), "location_id").equals(loc) && s(item.getAsJsonObject(), "concession_id").equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject concessionsData(Booking b, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("concessions_subtotal", b.concSub);
        data.addProperty("concessions_tax", b.concTax);
        data.addProperty("concessions_fee", b.concFee);
        data.addProperty("transaction_url", url);
        return data;
    }

    // ---------------------------------------------------------------- cards, gift cards, contests, prizes

    private JsonObject removeCard(Req r) {
        JsonArray cards = arr(auth(r, true), "cards");
        JsonElement card = cards.asList().stream().filter(c -> s(c.getAsJsonObject(), "payment_token_id").equals(s(r.data, "payment_token_id"))).findFirst().orElse(null);
        failIf(card == null, "Card not found.");
        cards.remove(card);
        return ok("The card has been removed.");
    }

    private JsonObject giftCard(Req r, boolean transfer) {
        JsonObject u = auth(r, true);
        JsonObject card = arr(seed, "gift_cards").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(c -> s(c, "serial").equals(s(r.data, "card_number").trim()) && s(c, "pin").equals(s(r.data, "card_pin").trim())).findFirst().orElse(null);
        failIf(card == null, "The gift card number or PIN is not correct.");
        double balance = d(card, "balance");
        if (transfer) {
            failIf(balance <= 0, "This gift card has no balance left.");
            u.addProperty("money", d(u, "money") + balance);
            card.addProperty("balance", 0);
        }
        JsonObject o = ok(transfer ? "Transfer success." : "");
        o.addProperty("amount", money(balance));
        return o;
    }

    private JsonObject contests(Req r) {
        auth(r, true);
        String loc = i(r.data, "location_id") > 0 ? s(r.data, "location_id") : "";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(seed, "contests")) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "end_day") >= 0 && (loc.isEmpty() || arr(c, "location_ids").contains(new JsonPrimitive(loc)))) {
                JsonObject v = obj("contest_id", s(c, "contest_id"));
                v.addProperty("contestName", s(c, "contestName"));
                v.addProperty("picture", s(c, "picture"));
                list.add(v);
            }
        }
        promotions(loc, "contest").forEach(p -> list.add(obj("promotion", p)));
        return list(ok(""), "contestData", list);
    }

    private JsonObject applyForContest(Req r) {
        JsonObject u = auth(r, true);
        JsonObject c = arr(seed, "contests").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> i(x, "contest_id") == i(r.data, "contest_id")).findFirst().orElse(null);
        failIf(c == null, "Contest not found.");
        failIf(i(c, "end_day") < 0, "This contest has expired.");
        if (!c.has("joined")) {
            c.add("joined", new JsonArray());
        }
        failIf(c.getAsJsonArray("joined").contains(u.get("app_user_id")), "You have already joined this contest.");
        failIf(d(c, "points") > d(u, "points"), "You don't have enough points to join.");
        u.addProperty("points", d(u, "points") - d(c, "points"));
        c.getAsJsonArray("joined").add(u.get("app_user_id"));
        return ok("You have joined the contest. Good luck!");
    }

    private JsonObject prizes(Req r) {
        auth(r, true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(seed, "prizes")) {
            if (i(e.getAsJsonObject(), "stock") > 0) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("stock");
                list.add(p);
            }
        }
        return list(ok(""), "prizeList", list);
    }

    private JsonObject claimPrize(Req r) {
        JsonObject u = auth(r, true);
        JsonObject p = arr(seed, "prizes").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> s(x, "item_list_id").equals(s(r.data, "item_list_id"))).findFirst().orElse(null);
        failIf(p == null || i(p, "stock") <= 0, "This prize is no longer available.");
        failIf(d(p, "points") > d(u, "points"), "You don't have enough points.");
        u.addProperty("points", d(u, "points") - d(p, "points"));
        p.addProperty("stock", i(p, "stock") - 1);
        JsonObject won = obj("item_list_lang_item_name", s(p, "item_list_lang_item_name"));
        won.addProperty("points", s(p, "points"));
        won.addProperty("sales_date", LocalDate.now().toString());
        won.addProperty("is_delivered", "0");
        if (!u.has("history")) {
            u.add("history", new JsonArray());
        }
        u.getAsJsonArray("history").add(won);
        return ok("Enjoy your " + s(p, "item_list_lang_item_name") + "! Pick it up at the box office.");
    }

    // ---------------------------------------------------------------- billing: Heartland, Mercury, MSU

    /** Card tokenization: an error object unless the card is valid and billing is switched to paid. */
    synchronized JsonObject heartland(String apiKey, String body) {
        boolean known = arr(seed, "halls").asList().stream().anyMatch(h -> arr(h.getAsJsonObject(), "custom").contains(obj("heartland", apiKey)))
                || seed.getAsJsonObject("concession_details").entrySet().stream().anyMatch(e -> arr(e.getValue().getAsJsonObject(), "custom").contains(obj("heartland", apiKey)));
        JsonObject card = obj(json(body), "card");
        String number = s(card, "number").replaceAll("\\s", ""), cvc = s(card, "cvc");
        int month = i(card, "exp_month"), year = i(card, "exp_year") < 100 ? 2000 + i(card, "exp_year") : i(card, "exp_year");
        String error = !known ? "invalid_api_key:The public key is not valid."
                : !number.matches("\\d{13,19}") || !luhn(number) ? "invalid_card_number:The card number is not valid."
                : month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now()) ? "invalid_exp_date:The card has expired."
                : !cvc.matches("\\d{3,4}") ? "invalid_cvv:The security code is not valid."
                : !BackendServer.paid ? "card_declined:The card was declined." : null;
        if (error != null) {
            JsonObject e = obj("code", error.substring(0, error.indexOf(':')));
            e.addProperty("message", error.substring(error.indexOf(':') + 1));
            return obj("error", e);
        }
        String value = "supt_" + UUID.randomUUID().toString().replace("-", "");
        JsonObject issued = obj("last_four", number.substring(number.length() - 4));
        issued.addProperty("exp_month", String.valueOf(month));
        issued.addProperty("exp_year", String.valueOf(year));
        issued.addProperty("card_type", number.startsWith("4") ? "visa" : number.matches("5[1-5].*|2[2-7].*") ? "mastercard"
                : number.matches("3[47].*") ? "amex" : number.matches("6011.*|65.*") ? "discover" : number.startsWith("35") ? "jcb" : "unknown");
        tokens.put(value, issued);
        JsonObject o = obj("token_value", value);
        o.addProperty("token_type", "supt");
        // The expiry, 900 seconds from now, is only reported to the app. At confirmation the token
        // is looked up in tokens without any comparison with the clock, so an old token is still
        // accepted until it is used once.
        o.addProperty("token_expire", Instant.now().plusSeconds(900).toString());
        o.add("card", obj("number", s(issued, "last_four")));
        return o;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int digit = number.charAt(number.length() - 1 - k) - '0';
            sum += k % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private String mercuryUrl(Booking b) {
        return root + "mercury/pay?booking_id=" + b.id;
    }

    /**
     * The Mercury hosted page (the URL bookEvent / orderConcessions hand back): paid, it confirms
     * the booking; unpaid, it releases the hold. It ends by loading the 1x1 image with the status
     * that MercuryWebviewFragment watches.
     */
    synchronized String mercuryPage(String id, String root) {
        // The hosted page is generated here and has no card form. Loading it settles the booking
        // at once: a held mercury booking is completed when BackendServer.paid is true and
        // cancelled otherwise, and a completed one just reports Complete again.
        Booking b = id == null || !id.matches("\\d+") ? null : bookings.get(Integer.parseInt(id));
        String status = "Error", msg = "This payment was not found.";
        if (b != null && "mercury".equals(b.payMethod) && b.status.equals("completed")) {
            status = "Complete";
            msg = "Payment approved.";
        } else if (b != null && "mercury".equals(b.payMethod) && b.status.equals("held")) {
            if (BackendServer.paid) {
                try {
                    complete(b, user(b.user));
                    status = "Complete";
                    msg = "Payment approved.";
                } catch (Fail e) {
                    msg = e.getMessage();
                }
            } else {
                b.status = "cancelled";
                status = "Cancelled";
                msg = "The payment was not approved.";
            }
        }
        return page("<p>" + msg + "</p><img width='1' height='1' src='" + root + "img/intensify_1x1.png?status=" + status + "&msg="
                + URLEncoder.encode(msg, StandardCharsets.UTF_8).replace("+", "%20") + "'>");
    }

    /**
     * The MSU payment page that MsuWebviewFragment posts to: paid, it confirms the booking and
     * moves on to the success URL; otherwise it releases the hold and moves on to
     * site/transaction/index/0/.
     */
    synchronized String msuPage(Map<String, String> raw, String root) {
        String target = root + "site/transaction/index/0/";
        Map<String, String> fields = new HashMap<>();
        raw.forEach((k, v) -> fields.put(k, v.startsWith("{") ? v : URLDecoder.decode(v, StandardCharsets.UTF_8)));
        try {
            Req r = request(fields);
            JsonObject u = auth(r, false);
            Booking b = held(own(u, i(r.data, "booking_id")));
            failIf(!"msu".equals(b.payMethod), "Not an MSU payment.");
            if (BackendServer.paid) {
                complete(b, u);
                target = root + "site/transaction/index/" + b.id + "/msu_payment_success";
            } else {
                b.status = "cancelled";
            }
        } catch (Fail e) {
            // The page goes on to the failure URL.
        }
        // The page takes no card data and settles the held msu booking as soon as it is posted,
        // following BackendServer.paid. Any Fail, such as an unknown or expired booking or another
        // pay method, leaves target at the failure URL.
        return page("<p>Processing the payment</p><script>window.location.href='" + target + "';</script><p><a href='" + target + "'>Continue</a></p>");
    }

    static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Payment</title></head><body>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- small helpers

    private String param(String code) {
        return arr(seed, "params").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(p -> s(p, "app_param_code").equals(code)).map(p -> s(p, "param_value")).findFirst().orElse(null);
    }

    private JsonObject location(String id) {
        return arr(seed, "locations").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(l -> s(l, "location_id").equals(id)).findFirst().orElse(null);
    }

    private static String title(JsonObject rep) {
        return s(arr(rep, "repertoire_lang_collection").get(0).getAsJsonObject(), "event_title");
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = ok(msg);
        o.addProperty("result", 0);
        return o;
    }

    private static JsonObject list(JsonObject o, String key, Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(x.deepCopy()));
        o.add(key, a);
        return o;
    }

    private static JsonArray list(Iterable<? extends JsonElement> items) {
        return list(new JsonObject(), "x", items).getAsJsonArray("x");
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        return o;
    }

    /** A nested object, also when it was sent as a JSON string (pos_data.token). */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = json(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject first(JsonObject a, JsonObject b) {
        return a != null ? a : b;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        return (int) Math.round(d(o, key));
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
