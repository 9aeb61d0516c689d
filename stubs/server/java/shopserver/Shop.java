// Part of the stand-in for the shop's REST backend, which can't be had (see ShopServer.java).
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import shopserver.Models.ForgotPasswordClass;
import shopserver.Models.Group;
import shopserver.Models.OrderMasterPayment;
import shopserver.Models.PaymentSummaryResponse;
import shopserver.Models.ProductGroupAll;
import shopserver.Models.Row;
import shopserver.Models.Seed;
import shopserver.Models.TAnnouncement;
import shopserver.Models.TCategory;
import shopserver.Models.TCategoryProduct;
import shopserver.Models.TCity;
import shopserver.Models.TDeliveryAgent;
import shopserver.Models.TDeliveryPackage;
import shopserver.Models.TDeliveryPrice;
import shopserver.Models.TDistrict;
import shopserver.Models.TForgotPassword;
import shopserver.Models.TGlobalConfig;
import shopserver.Models.TInbox;
import shopserver.Models.TOrderDetail;
import shopserver.Models.TOrderMaster;
import shopserver.Models.TPaymentDetail;
import shopserver.Models.TPaymentMaster;
import shopserver.Models.TProduct;
import shopserver.Models.TProductGroup1;
import shopserver.Models.TProductGroup2;
import shopserver.Models.TProductGroup3;
import shopserver.Models.TProductPhoto;
import shopserver.Models.TProvince;
import shopserver.Models.TReseller;
import shopserver.Models.VersionInfo;

/**
 * The shop's data, held in memory and seeded from data/seed.json, and every operation the app
 * calls. Each operation returns its JSON body or throws Failure with the statusCode and message to
 * answer. Callers hold the lock of this object.
 */
final class Shop {

    static final int OK = 6000;
    static final int FAILED = 6001;
    static final int WRONG_TOKEN = 6009;
    static final int REGISTERED = 6010;
    static final int NOT_ACTIVATED = 6011;

    static final String STATUS_ACCEPTED = "ACCEPTED";
    static final String STATUS_WAITING = "WAITING FOR PAYMENT CONFIRMATION";
    static final List<String> DELIVERY_TYPES = List.of("ON_THE_SPOT", "TITIP_TOKO", "DROPSHIP", "EXPEDITION");
    static final List<String> PAYMENT_TYPES = List.of("FULL", "DP", "PARTIAL");
    static final int SHORT_LIST_SIZE = 20;
    static final long RESET_TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;
    static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** A business error: answered with HTTP 200, this statusCode and this statusMessage. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The result of a call that answers 6010 instead of 6000. */
    static final class Registered {
        final Object body;
        final String message;

        Registered(Object body, String message) {
            this.body = body;
            this.message = message;
        }
    }

    /** A file sent to /authentication/uploadImage. */
    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final Seed d;
    private final List<TOrderMaster> orderMasters = new ArrayList<>();
    private final List<TOrderDetail> orderDetails = new ArrayList<>();
    private final List<TPaymentMaster> paymentMasters = new ArrayList<>();
    private final List<TPaymentDetail> paymentDetails = new ArrayList<>();
    private final List<TForgotPassword> resetTokens = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Shop(Path seedFile, Gson gson) throws IOException {
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            d = gson.fromJson(in, Seed.class);
        }
        link();
        settleStock();
        for (TReseller r : d.resellers) {
            if (r.active != 1) {
                sendActivationCode(r);
            }
        }
    }

    // region seed

    /** Replaces the {"id": n} foreign keys of the seed with the seeded rows themselves. */
    private void link() {
        for (TCity c : d.cities) {
            c.provinceId = ref(d.provinces, c.provinceId, "city " + c.id);
        }
        for (TDistrict x : d.districts) {
            x.cityId = ref(d.cities, x.cityId, "district " + x.id);
        }
        for (TDeliveryPackage p : d.deliveryPackages) {
            p.deliveryAgentId = ref(d.deliveryAgents, p.deliveryAgentId, "delivery package " + p.id);
        }
        for (TDeliveryPrice p : d.deliveryPrices) {
            p.deliveryPackageId = ref(d.deliveryPackages, p.deliveryPackageId, "delivery price " + p.id);
            p.districtId = ref(d.districts, p.districtId, "delivery price " + p.id);
        }
        for (TCategoryProduct cp : d.categoryProducts) {
            cp.categoryId = ref(d.categories, cp.categoryId, "category product " + cp.id);
            cp.productId = ref(d.products, cp.productId, "category product " + cp.id);
        }
        for (TProductPhoto p : d.productPhotos) {
            p.productId = ref(d.products, p.productId, "product photo " + p.id);
        }
        for (TProductGroup1 g : d.productGroup1) {
            g.productId = ref(d.products, g.productId, "product group 1 " + g.id);
        }
        for (TProductGroup2 g : d.productGroup2) {
            g.productGroup1Id = ref(d.productGroup1, g.productGroup1Id, "product group 2 " + g.id);
        }
        for (TProductGroup3 g : d.productGroup3) {
            g.productGroup2Id = ref(d.productGroup2, g.productGroup2Id, "product group 3 " + g.id);
        }
        for (TReseller r : d.resellers) {
            r.districtId = ref(d.districts, r.districtId, "reseller " + r.id);
        }
        for (TInbox m : d.inbox) {
            m.resellerId = ref(d.resellers, m.resellerId, "inbox " + m.id);
        }
    }

    private static <T extends Row> T ref(List<T> rows, T stub, String owner) {
        if (stub == null) {
            return null;
        }
        T row = byId(rows, stub.id);
        if (row == null) {
            throw new IllegalStateException("seed.json: " + owner + " names missing id " + stub.id);
        }
        return row;
    }

    // endregion

    // region helpers

    private static <T extends Row> T byId(List<T> rows, int id) {
        for (T row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    private static <T extends Row> List<T> where(List<T> rows, Predicate<T> test) {
        return rows.stream().filter(r -> r.active == 1 && test.test(r)).collect(Collectors.toList());
    }

    private static int nextId(List<? extends Row> rows) {
        int max = 0;
        for (Row row : rows) {
            max = Math.max(max, row.id);
        }
        return max + 1;
    }

    private static void stamp(Row row, List<? extends Row> table) {
        row.id = nextId(table);
        row.active = 1;
        row.created = new Date();
        row.updated = row.created;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean containsIgnoreCase(String text, String part) {
        return blank(part) || (text != null && text.toLowerCase().contains(part.trim().toLowerCase()));
    }

    private static boolean sameType(String a, String b) {
        return b == null || b.equalsIgnoreCase(a);
    }

    /** "+628…", "628…", "08…" and "8…" all name the same number; the canonical form is +62…. */
    static String normalizePhone(String raw) {
        if (raw == null) {
            return null;
        }
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.startsWith("62")) {
            digits = digits.substring(2);
        }
        digits = digits.replaceFirst("^0+", "");
        return digits.isEmpty() ? null : "+62" + digits;
    }

    private static Failure fail(String message) {
        return new Failure(FAILED, message);
    }

    // endregion

    // region stock and variants

    private List<Group> activeChildren(Group g) {
        List<Group> out = new ArrayList<>();
        if (g instanceof TProductGroup1) {
            out.addAll(where(d.productGroup2, c -> c.productGroup1Id == g));
        } else if (g instanceof TProductGroup2) {
            out.addAll(where(d.productGroup3, c -> c.productGroup2Id == g));
        }
        return out;
    }

    /** Sets isLast on every group, and makes each parent's and product's stock its leaves' sum. */
    private void settleStock() {
        for (TProduct p : d.products) {
            List<TProductGroup1> groups = where(d.productGroup1, g -> g.productId == p);
            if (!groups.isEmpty()) {
                p.stock = groups.stream().mapToInt(this::settle).sum();
            }
        }
    }

    private int settle(Group g) {
        List<Group> children = activeChildren(g);
        g.isLast = children.isEmpty() ? 1 : 0;
        if (!children.isEmpty()) {
            g.stock = children.stream().mapToInt(this::settle).sum();
        }
        return g.stock;
    }

    /** A group can be shown and ordered when it, its parents and its product are all active. */
    private static boolean available(Group g) {
        for (Group x = g; x != null; x = x.parent()) {
            if (x.active != 1) {
                return false;
            }
        }
        return g.product() != null && g.product().active == 1;
    }

    // endregion

    // region catalogue

    TGlobalConfig globalConfig(int id) {
        if (d.globalConfig == null || d.globalConfig.id != id) {
            throw fail("Configuration " + id + " not found");
        }
        return d.globalConfig;
    }

    VersionInfo version() {
        return d.version;
    }

    List<TAnnouncement> announcements() {
        return where(d.announcements, a -> true);
    }

    List<TCategory> categories() {
        return where(d.categories, c -> true);
    }

    List<TCategoryProduct> categoryProducts(String type, String sellingType) {
        return where(d.categoryProducts, cp -> cp.categoryId.active == 1 && cp.productId.active == 1
                && sameType(cp.productId.type, type) && sameType(cp.productId.sellingType, sellingType));
    }

    private List<TProduct> products(String sellingType) {
        return where(d.products, p -> sameType(p.sellingType, sellingType));
    }

    private boolean inCategory(TProduct p, int categoryId) {
        if (categoryId < 0) {
            // The app's synthetic "all" tab (-1) and TCategory.ID_ALL (-9999).
            return true;
        }
        return !where(d.categoryProducts, cp -> cp.productId == p
                && cp.categoryId.id == categoryId && cp.categoryId.active == 1).isEmpty();
    }

    /** One page of ready products, in id order. */
    List<TProduct> productPage(String sellingType, int categoryId, int limit, int offset, String search) {
        return products(sellingType).stream()
                .filter(p -> "ready".equals(p.type) && inCategory(p, categoryId) && containsIgnoreCase(p.name, search))
                .sorted(Comparator.comparingInt(p -> p.id))
                .skip(Math.max(offset, 0))
                .limit(Math.max(limit, 0))
                .collect(Collectors.toList());
    }

    List<TProduct> saleProducts(String sellingType) {
        return products(sellingType).stream().filter(p -> p.isSale == 1)
                .sorted(Comparator.comparingInt(p -> p.id)).collect(Collectors.toList());
    }

    /** The newest products by created date. */
    List<TProduct> newProducts(String sellingType) {
        return products(sellingType).stream()
                .sorted(Comparator.comparing((TProduct p) -> p.created, Comparator.nullsLast(Comparator.reverseOrder()))
                        .thenComparing(p -> -p.id))
                .limit(SHORT_LIST_SIZE)
                .collect(Collectors.toList());
    }

    /** Products by the quantity ordered so far, most first. */
    List<TProduct> bestProducts(String sellingType) {
        Map<TProduct, Integer> sold = new HashMap<>();
        for (TOrderDetail od : orderDetails) {
            if (od.active == 1 && od.orderMasterId.active == 1) {
                sold.merge(od.leaf().product(), od.quantity, Integer::sum);
            }
        }
        return products(sellingType).stream()
                .sorted(Comparator.comparing((TProduct p) -> -sold.getOrDefault(p, 0)).thenComparing(p -> p.id))
                .limit(SHORT_LIST_SIZE)
                .collect(Collectors.toList());
    }

    private TProduct product(int id) {
        TProduct p = byId(d.products, id);
        if (p == null || p.active != 1) {
            throw fail("Product " + id + " not found");
        }
        return p;
    }

    List<TProductPhoto> photos(int productId) {
        TProduct p = product(productId);
        return where(d.productPhotos, ph -> ph.productId == p).stream()
                .sorted(Comparator.comparingInt((TProductPhoto ph) -> ph.photoOrder).thenComparingInt(ph -> ph.id))
                .collect(Collectors.toList());
    }

    ProductGroupAll productGroups(int productId) {
        TProduct p = product(productId);
        ProductGroupAll all = new ProductGroupAll();
        all.productGroup1 = where(d.productGroup1, g -> g.product() == p && available(g));
        all.productGroup2 = where(d.productGroup2, g -> g.product() == p && available(g));
        all.productGroup3 = where(d.productGroup3, g -> g.product() == p && available(g));
        return all;
    }

    /** The groups of the given ids, inactive ones too, so the app can drop them from its cart. */
    <T extends Group> List<T> groupsBulk(List<T> table, List<Integer> ids) {
        List<T> out = new ArrayList<>();
        for (Integer id : ids) {
            T g = id == null ? null : byId(table, id);
            if (g != null && !out.contains(g)) {
                out.add(g);
            }
        }
        return out;
    }

    List<TProductGroup1> groups1() {
        return d.productGroup1;
    }

    List<TProductGroup2> groups2() {
        return d.productGroup2;
    }

    List<TProductGroup3> groups3() {
        return d.productGroup3;
    }

    // endregion

    // region address and delivery

    List<TProvince> provinces(String name) {
        return where(d.provinces, p -> containsIgnoreCase(p.name, name));
    }

    List<TCity> cities(int provinceId, String name) {
        return where(d.cities, c -> c.provinceId.id == provinceId && containsIgnoreCase(c.name, name));
    }

    List<TDistrict> districts(int cityId, String name) {
        return where(d.districts, x -> x.cityId.id == cityId && containsIgnoreCase(x.name, name));
    }

    List<TDeliveryAgent> deliveryAgents() {
        return where(d.deliveryAgents, a -> true);
    }

    List<TDeliveryPackage> deliveryPackages(int agentId) {
        return where(d.deliveryPackages, p -> p.deliveryAgentId.id == agentId);
    }

    private List<TDeliveryPrice> deliveryPrices(Predicate<TDeliveryPrice> test) {
        return where(d.deliveryPrices, p -> p.deliveryPackageId.active == 1
                && p.deliveryPackageId.deliveryAgentId.active == 1 && p.districtId.active == 1 && test.test(p));
    }

    List<TDeliveryPrice> deliveryPrices() {
        return deliveryPrices(p -> true);
    }

    List<TDeliveryPrice> deliveryPricesForAgent(int districtId, int agentId) {
        return deliveryPrices(p -> p.districtId.id == districtId && p.deliveryPackageId.deliveryAgentId.id == agentId);
    }

    List<TDeliveryPrice> deliveryPricesForPackage(int districtId, int packageId) {
        return deliveryPrices(p -> p.districtId.id == districtId && p.deliveryPackageId.id == packageId);
    }

    // endregion

    // region accounts

    /** The reseller of the path, when the request's session-token is that reseller's. */
    TReseller reseller(int resellerId, String token) {
        TReseller r = byId(d.resellers, resellerId);
        if (r == null || r.active != 1 || blank(token) || !token.equals(r.sessionToken)) {
            throw new Failure(WRONG_TOKEN, "Your session has ended, please log in again");
        }
        return r;
    }

    /** The reseller logged in with this session-token, for calls whose path names none. */
    TReseller reseller(String token) {
        for (TReseller r : d.resellers) {
            if (r.active == 1 && !blank(token) && token.equals(r.sessionToken)) {
                return r;
            }
        }
        throw new Failure(WRONG_TOKEN, "Your session has ended, please log in again");
    }

    private TReseller byEmail(String email) {
        for (TReseller r : d.resellers) {
            if (!blank(email) && email.trim().equalsIgnoreCase(r.email)) {
                return r;
            }
        }
        return null;
    }

    private TReseller byPhone(String phone) {
        String wanted = normalizePhone(phone);
        for (TReseller r : d.resellers) {
            if (wanted != null && wanted.equals(normalizePhone(r.phone))) {
                return r;
            }
        }
        return null;
    }

    private void sendActivationCode(TReseller r) {
        r.activationCode = String.format("%04d", random.nextInt(10000));
        System.out.println("[shopserver] SMS activation code for " + r.phone + ": " + r.activationCode);
    }

    String activationCode(String phone) {
        TReseller r = byPhone(phone);
        return r == null ? null : r.activationCode;
    }

    String resetToken(String email) {
        for (int i = resetTokens.size() - 1; i >= 0; i--) {
            TForgotPassword t = resetTokens.get(i);
            if (t.active == 1 && t.email.equalsIgnoreCase(email)) {
                return t.token;
            }
        }
        return null;
    }

    Registered register(TReseller in) {
        if (blank(in.email) || !in.email.contains("@")) {
            throw fail("Please enter a valid email address");
        }
        if (blank(in.name)) {
            throw fail("Please enter your name");
        }
        if (blank(in.password)) {
            throw fail("Please enter a password");
        }
        String phone = normalizePhone(in.phone);
        if (phone == null) {
            throw fail("Please enter a valid phone number");
        }
        if (byEmail(in.email) != null) {
            throw fail("The email " + in.email.trim() + " is already registered");
        }
        if (byPhone(phone) != null) {
            throw fail("The phone number " + phone + " is already registered");
        }
        TDistrict district = in.districtId == null ? null : byId(d.districts, in.districtId.id);
        if (district == null || district.active != 1) {
            throw fail("Please choose your district");
        }
        TReseller r = new TReseller();
        stamp(r, d.resellers);
        r.active = 0;
        r.email = in.email.trim();
        r.name = in.name.trim();
        r.password = in.password.trim();
        r.pin = in.pin;
        r.address = in.address;
        r.phone = phone;
        r.accountName = in.accountName;
        r.accountNumber = in.accountNumber;
        r.bankName = in.bankName;
        r.device = in.device;
        r.pushToken = in.pushToken;
        r.userLevel = "NORMAL";
        r.districtId = district;
        d.resellers.add(r);
        sendActivationCode(r);
        String message = blank(d.globalConfig.registerStatusMessage)
                ? "Registration successful, enter the code we sent by SMS" : d.globalConfig.registerStatusMessage;
        return new Registered(r, message);
    }

    private TReseller pendingReseller(String phone) {
        if (blank(phone)) {
            throw fail("Please enter your phone number");
        }
        TReseller r = byPhone(phone);
        if (r == null) {
            throw fail("The phone number " + phone.trim() + " is not registered");
        }
        if (r.active == 1) {
            throw fail("This account is already activated, please log in");
        }
        return r;
    }

    Map<String, Object> verifySms(String phone, String code) {
        TReseller r = pendingReseller(phone);
        if (blank(code) || !code.trim().equals(r.activationCode)) {
            throw fail("The activation code is wrong");
        }
        r.active = 1;
        r.activationCode = null;
        r.updated = new Date();
        return Map.of("phone", r.phone, "active", r.active);
    }

    Map<String, Object> resendActivationCode(String phone) {
        TReseller r = pendingReseller(phone);
        sendActivationCode(r);
        return Map.of("phone", r.phone);
    }

    TReseller login(TReseller in) {
        String login = !blank(in.email) ? in.email : in.phone;
        if (blank(login) || blank(in.password)) {
            throw fail("Please enter your email and password");
        }
        TReseller r = login.contains("@") ? byEmail(login) : byPhone(login);
        if (r == null || !in.password.trim().equalsIgnoreCase(r.password)) {
            throw fail("The email or password is wrong");
        }
        if (r.active != 1) {
            throw new Failure(NOT_ACTIVATED, "This account is not activated yet, enter the code sent by SMS");
        }
        r.sessionToken = UUID.randomUUID().toString().replace("-", "");
        if (!blank(in.device)) {
            r.device = in.device;
        }
        if (!blank(in.pushToken)) {
            r.pushToken = in.pushToken;
        }
        r.updated = new Date();
        return r;
    }

    Map<String, Object> sendResetToken(ForgotPasswordClass in) {
        TReseller r = byEmail(in.email);
        if (r == null) {
            throw fail("The email " + (in.email == null ? "" : in.email.trim()) + " is not registered");
        }
        TForgotPassword t = new TForgotPassword();
        stamp(t, resetTokens);
        t.email = r.email;
        t.userLogin = r.email;
        t.token = String.format("%06d", random.nextInt(1000000));
        t.expireDate = new Date(t.created.getTime() + RESET_TOKEN_LIFETIME_MILLIS);
        resetTokens.add(t);
        System.out.println("[shopserver] password reset token for " + r.email + ": " + t.token);
        return Map.of("email", r.email);
    }

    TReseller verifyResetToken(ForgotPasswordClass in) {
        TReseller r = byEmail(in.email);
        Date now = new Date();
        for (TForgotPassword t : resetTokens) {
            if (r != null && t.active == 1 && t.email.equalsIgnoreCase(r.email) && in.token != null
                    && t.token.equals(in.token.trim()) && t.expireDate.after(now)) {
                return r;
            }
        }
        throw fail("The token is wrong or has expired");
    }

    Map<String, Object> changePassword(ForgotPasswordClass in) {
        TReseller r = byEmail(in.email);
        if (r == null) {
            throw fail("The email is not registered");
        }
        if (in.oldPassword == null || !in.oldPassword.trim().equalsIgnoreCase(r.password)) {
            throw fail("The old password is wrong");
        }
        if (blank(in.newPassword)) {
            throw fail("Please enter a new password");
        }
        r.password = in.newPassword.trim();
        r.updated = new Date();
        for (TForgotPassword t : resetTokens) {
            if (t.email.equalsIgnoreCase(r.email)) {
                t.active = 0;
            }
        }
        return Map.of("email", r.email);
    }

    TReseller editProfile(TReseller r, TReseller in) {
        if (in.id != 0 && in.id != r.id) {
            throw new Failure(WRONG_TOKEN, "Your session has ended, please log in again");
        }
        if (in.email != null) {
            TReseller other = byEmail(in.email);
            if (blank(in.email) || !in.email.contains("@") || (other != null && other != r)) {
                throw fail("The email " + in.email.trim() + " cannot be used");
            }
            r.email = in.email.trim();
        }
        if (in.phone != null) {
            TReseller other = byPhone(in.phone);
            if (normalizePhone(in.phone) == null || (other != null && other != r)) {
                throw fail("The phone number " + in.phone.trim() + " cannot be used");
            }
            r.phone = normalizePhone(in.phone);
        }
        if (in.districtId != null) {
            TDistrict district = byId(d.districts, in.districtId.id);
            if (district == null || district.active != 1) {
                throw fail("Please choose your district");
            }
            r.districtId = district;
        }
        if (!blank(in.name)) {
            r.name = in.name.trim();
        }
        if (in.address != null) {
            r.address = in.address;
        }
        if (in.accountName != null) {
            r.accountName = in.accountName;
        }
        if (in.accountNumber != null) {
            r.accountNumber = in.accountNumber;
        }
        if (in.bankName != null) {
            r.bankName = in.bankName;
        }
        if (in.pin != null) {
            r.pin = in.pin;
        }
        if (in.pushToken != null) {
            r.pushToken = in.pushToken;
        }
        r.updated = new Date();
        return r;
    }

    // endregion

    // region orders and payments

    /**
     * Places one order from the cart lines: checks every variant and its stock first, then
     * creates the master and its details and takes the quantities off the stock.
     */
    List<TOrderDetail> createOrder(TReseller reseller, List<TOrderDetail> lines) {
        if (lines == null || lines.isEmpty()) {
            throw fail("Your cart is empty");
        }
        Map<Group, Integer> wanted = new LinkedHashMap<>();
        for (TOrderDetail line : lines) {
            Group named = line == null ? null : line.leaf();
            if (named == null) {
                throw fail("An order line names no product variant");
            }
            Group g = named instanceof TProductGroup3 ? byId(d.productGroup3, named.id)
                    : named instanceof TProductGroup2 ? byId(d.productGroup2, named.id)
                    : byId(d.productGroup1, named.id);
            if (g == null || !available(g) || !activeChildren(g).isEmpty()) {
                throw fail("A product in your cart is no longer available, please refresh your cart");
            }
            if (line.quantity <= 0) {
                throw fail("The quantity of " + describe(g) + " must be more than 0");
            }
            wanted.merge(g, line.quantity, Integer::sum);
        }
        for (Map.Entry<Group, Integer> e : wanted.entrySet()) {
            checkRules(e.getKey(), e.getValue());
        }

        TOrderMaster asked = lines.get(0).orderMasterId != null ? lines.get(0).orderMasterId : new TOrderMaster();
        if (!DELIVERY_TYPES.contains(asked.deliveryType)) {
            throw fail("Please choose a delivery type");
        }
        if (asked.deliveryCost < 0) {
            throw fail("The delivery cost is not valid");
        }
        TOrderMaster m = new TOrderMaster();
        stamp(m, orderMasters);
        m.status = blank(d.newOrderStatus) ? STATUS_ACCEPTED : d.newOrderStatus;
        m.deliveryType = asked.deliveryType;
        m.deliveryAgent = asked.deliveryAgent;
        m.deliveryPackage = asked.deliveryPackage;
        m.deliveryCost = asked.deliveryCost;
        m.deliverySenderName = asked.deliverySenderName;
        m.deliverySenderPhone = asked.deliverySenderPhone;
        m.deliveryReceiverName = asked.deliveryReceiverName;
        m.deliveryReceiverPhone = asked.deliveryReceiverPhone;
        m.deliveryAddress = asked.deliveryAddress;
        m.deliveryProvince = asked.deliveryProvince;
        m.deliveryCity = asked.deliveryCity;
        m.deliveryDistrict = asked.deliveryDistrict;
        m.resellerId = reseller;
        m.createWho = reseller.email;
        m.updateWho = reseller.email;
        int days = Math.max(d.globalConfig.limitPaymentReady, 1);
        m.dueDatePayment = new Date(m.created.getTime() + days * DAY_MILLIS);
        m.dueDateFullPayment = m.dueDatePayment;

        List<TOrderDetail> created = new ArrayList<>();
        double goods = 0;
        for (Map.Entry<Group, Integer> e : wanted.entrySet()) {
            Group g = e.getKey();
            TProduct p = g.product();
            TOrderDetail od = new TOrderDetail();
            stamp(od, orderDetails);
            od.orderMasterId = m;
            od.quantity = e.getValue();
            od.price = (int) p.price;
            od.weight = Double.parseDouble(Float.toString(p.weight));
            if (g instanceof TProductGroup1) {
                od.productGroup1Id = (TProductGroup1) g;
            } else if (g instanceof TProductGroup2) {
                od.productGroup2Id = (TProductGroup2) g;
            } else {
                od.productGroup3Id = (TProductGroup3) g;
            }
            g.stock -= od.quantity;
            goods += (double) od.price * od.quantity;
            orderDetails.add(od);
            created.add(od);
        }
        m.totalPrice = goods + m.deliveryCost;
        m.totalPaid = 0;
        orderMasters.add(m);
        settleStock();
        System.out.println("[shopserver] order " + m.id + " for reseller " + reseller.id + ": "
                + created.size() + " line(s), total " + m.totalPrice + ", status " + m.status);
        return created;
    }

    private static String describe(Group g) {
        return g.product().name + " (" + g.value + ")";
    }

    private static void checkRules(Group g, int quantity) {
        if (quantity > g.stock) {
            throw fail("Not enough stock for " + describe(g) + ": " + Math.max(g.stock, 0) + " left");
        }
        if (quantity < g.ruleMinimal) {
            throw fail("Order at least " + g.ruleMinimal + " of " + describe(g));
        }
        if (g.ruleMaximal > 0 && quantity > g.ruleMaximal) {
            throw fail("Order at most " + g.ruleMaximal + " of " + describe(g));
        }
        if (g.ruleMultiplier > 1 && quantity % g.ruleMultiplier != 0) {
            throw fail("Order " + describe(g) + " in multiples of " + g.ruleMultiplier);
        }
    }

    List<TOrderMaster> orderMasters(TReseller r) {
        return where(orderMasters, m -> m.resellerId == r).stream()
                .sorted(Comparator.comparing((TOrderMaster m) -> m.created).reversed().thenComparing(m -> -m.id))
                .collect(Collectors.toList());
    }

    /** The reseller's order lines, newest order first; type filters on the product's type. */
    List<TOrderDetail> orderDetails(TReseller r, String type) {
        List<TOrderDetail> out = new ArrayList<>();
        for (TOrderMaster m : orderMasters(r)) {
            out.addAll(where(orderDetails, od -> od.orderMasterId == m && sameType(od.leaf().product().type, type)));
        }
        return out;
    }

    private TOrderMaster payableOrder(TReseller r, Integer id) {
        TOrderMaster m = id == null ? null : byId(orderMasters, id);
        if (m == null || m.active != 1 || m.resellerId != r) {
            throw fail("Order " + id + " not found");
        }
        if (!STATUS_ACCEPTED.equals(m.status)) {
            throw fail("Order " + id + " is not waiting for payment (" + m.status + ")");
        }
        return m;
    }

    PaymentSummaryResponse paymentSummary(TReseller r, List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            throw fail("Please choose the orders to pay");
        }
        PaymentSummaryResponse s = new PaymentSummaryResponse();
        s.orderMasterList = new ArrayList<>();
        for (Integer id : ids) {
            TOrderMaster m = payableOrder(r, id);
            if (s.orderMasterList.stream().anyMatch(x -> x.orderMaster == m)) {
                continue;
            }
            List<TOrderDetail> lines = where(orderDetails, od -> od.orderMasterId == m);
            OrderMasterPayment omp = new OrderMasterPayment();
            omp.orderMaster = m;
            omp.totalProduct = (int) lines.stream().map(od -> od.leaf().product()).distinct().count();
            omp.totalQuantity = lines.stream().mapToInt(od -> od.quantity).sum();
            s.orderMasterList.add(omp);
            s.subTotal += m.totalPrice;
        }
        s.discount = 0;
        s.grandTotal = s.subTotal - s.discount;
        return s;
    }

    /** Records one payment for the orders of the lines; the orders then wait for confirmation. */
    List<TPaymentDetail> createPayment(TReseller r, List<TPaymentDetail> lines) {
        if (lines == null || lines.isEmpty() || lines.get(0) == null || lines.get(0).paymentMasterId == null) {
            throw fail("Please choose the orders to pay");
        }
        TPaymentMaster asked = lines.get(0).paymentMasterId;
        List<TOrderMaster> orders = new ArrayList<>();
        for (TPaymentDetail line : lines) {
            TOrderMaster m = payableOrder(r, line == null || line.orderMasterId == null ? null : line.orderMasterId.id);
            if (!orders.contains(m)) {
                orders.add(m);
            }
        }
        if (asked.totalPayment <= 0) {
            throw fail("Please enter the amount paid");
        }
        if (blank(asked.bankName)) {
            throw fail("Please enter the bank name");
        }
        if (asked.type != null && !PAYMENT_TYPES.contains(asked.type)) {
            throw fail("Unknown payment type " + asked.type);
        }
        TPaymentMaster pm = new TPaymentMaster();
        stamp(pm, paymentMasters);
        pm.confirmed = 0;
        pm.type = asked.type == null ? "FULL" : asked.type;
        pm.totalPayment = asked.totalPayment;
        pm.totalPrice = (int) orders.stream().mapToDouble(m -> m.totalPrice).sum();
        pm.datePayment = asked.datePayment != null ? asked.datePayment : pm.created;
        pm.bankName = asked.bankName;
        pm.accountName = asked.accountName;
        pm.accountNumber = asked.accountNumber;
        pm.notes = asked.notes;
        pm.additionalNotes = asked.additionalNotes;
        pm.resellerId = r;
        paymentMasters.add(pm);

        List<TPaymentDetail> created = new ArrayList<>();
        for (TOrderMaster m : orders) {
            TPaymentDetail pd = new TPaymentDetail();
            stamp(pd, paymentDetails);
            pd.paymentMasterId = pm;
            pd.orderMasterId = m;
            m.status = STATUS_WAITING;
            m.updated = pd.created;
            m.updateWho = r.email;
            paymentDetails.add(pd);
            created.add(pd);
        }
        System.out.println("[shopserver] payment " + pm.id + " of " + pm.totalPayment + " for orders "
                + orders.stream().map(m -> String.valueOf(m.id)).collect(Collectors.joining(",")));
        return created;
    }

    // endregion

    // region inbox and uploads

    List<TInbox> inbox(TReseller r, TInbox filter) {
        TInbox f = filter == null ? new TInbox() : filter;
        return where(d.inbox, m -> m.resellerId == r && m.id > f.id
                && sameType(m.type, f.type) && sameType(m.messageType, f.messageType)).stream()
                .sorted(Comparator.comparingInt(m -> m.id))
                .collect(Collectors.toList());
    }

    TInbox createInbox(TReseller r, TInbox in) {
        if (in == null || blank(in.message)) {
            throw fail("Please write a message");
        }
        TInbox m = new TInbox();
        stamp(m, d.inbox);
        m.type = blank(in.type) ? "OUT" : in.type;
        m.messageType = blank(in.messageType) ? "TEXT" : in.messageType;
        m.title = in.title;
        m.message = in.message;
        m.resellerId = r;
        d.inbox.add(m);
        return m;
    }

    Map<String, Object> storeUpload(String fileName, String contentType, byte[] bytes) {
        String safe = fileName == null ? "" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = "upload-" + (uploads.size() + 1) + (safe.isEmpty() ? "" : "-" + safe);
        uploads.put(name, new Upload(bytes, contentType));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fileName", name);
        out.put("fileType", contentType);
        out.put("size", bytes.length);
        out.put("url", d.baseUrl + "/images/" + name);
        return out;
    }

    Upload upload(String name) {
        return uploads.get(name);
    }

    // endregion
}
