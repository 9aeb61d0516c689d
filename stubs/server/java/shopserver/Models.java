// Part of the stand-in for the shop's REST backend, which can't be had (see ShopServer.java).
package shopserver;

import java.util.Date;
import java.util.List;

/**
 * The JSON shapes the app exchanges, copied from its models (com.renvelio.pita.android.models and
 * network.models). Gson writes the Java field names as they are, and a foreign key is the whole
 * referenced object nested under the field's name. Only the fields the app has are here, so a
 * null field is simply left out of the JSON.
 */
final class Models {

    private Models() {
    }

    /** Columns every table of the app has. */
    abstract static class Row {
        int id;
        int active;
        Date created;
        Date updated;
    }

    static class TProvince extends Row {
        String name;
    }

    static class TCity extends Row {
        TProvince provinceId;
        String name;
    }

    static class TDistrict extends Row {
        TCity cityId;
        String name;
        String jneCode;
    }

    static class TDeliveryAgent extends Row {
        String name;
        String thumbnail;
    }

    static class TDeliveryPackage extends Row {
        String name;
        TDeliveryAgent deliveryAgentId;
        String thumbnail;
    }

    static class TDeliveryPrice extends Row {
        TDeliveryPackage deliveryPackageId;
        TDistrict districtId;
        double price;
    }

    static class TCategory extends Row {
        String name;
    }

    static class TProduct extends Row {
        String type;
        String name;
        String description;
        String thumbnail;
        String thumbnailThumb;
        int priceBefore;
        double price;
        int stock;
        Date dueDate;
        Date finishedDate;
        float weight;
        int isSale;
        int isRestock;
        String sellingType;
        double percentageDownPayment;
        String typeOfDisplayingStock;
    }

    static class TCategoryProduct extends Row {
        TCategory categoryId;
        TProduct productId;
    }

    static class TProductPhoto extends Row {
        String photoUrl;
        int photoOrder;
        TProduct productId;
    }

    /** The fields TProductGroup1, 2 and 3 share; each level adds the link to its parent. */
    abstract static class Group extends Row {
        String label;
        String value;
        int price;
        int stock;
        int ruleMinimal;
        int ruleMaximal;
        int ruleMultiplier;
        int isLast;

        abstract Group parent();

        abstract TProduct product();
    }

    static class TProductGroup1 extends Group {
        TProduct productId;

        Group parent() {
            return null;
        }

        TProduct product() {
            return productId;
        }
    }

    static class TProductGroup2 extends Group {
        TProductGroup1 productGroup1Id;

        Group parent() {
            return productGroup1Id;
        }

        TProduct product() {
            return productGroup1Id == null ? null : productGroup1Id.product();
        }
    }

    static class TProductGroup3 extends Group {
        TProductGroup2 productGroup2Id;

        Group parent() {
            return productGroup2Id;
        }

        TProduct product() {
            return productGroup2Id == null ? null : productGroup2Id.product();
        }
    }

    static class ProductGroupAll {
        List<TProductGroup1> productGroup1;
        List<TProductGroup2> productGroup2;
        List<TProductGroup3> productGroup3;
    }

    static class TAnnouncement extends Row {
        String title;
        String message;
        String thumbnail;
    }

    static class TGlobalConfig extends Row {
        String name;
        String thumbnail;
        String email;
        String pinBb;
        String phoneNumber;
        String whatsappNumber;
        String address;
        String bankAccountNumber1;
        String bankAccountNumber2;
        String eula1;
        String eula2;
        String emailConfirmationMessage;
        int newProductNotification;
        String remainderNotification;
        String expiredNotification;
        int daysRemainder;
        String paymentConfirmDefaultMessage;
        String other;
        int percentageDownPayment;
        int limitDownPaymentPreOrder;
        int limitFullPaymentPreOrder;
        int limitPaymentReady;
        int limitPaymentExpired;
        String registerStatusMessage;
        int sentMailAfterRegister;
    }

    static class TReseller extends Row {
        String email;
        String name;
        String password;
        String pin;
        String address;
        String phone;
        String orderStatus;
        String accountName;
        String accountNumber;
        String bankName;
        String device;
        String pushToken;
        String userLevel;
        String sessionToken;
        TDistrict districtId;
        /** The SMS code awaiting verifySms; the server's own, never sent. */
        transient String activationCode;
    }

    /** A forgot-password token; the app's unused TForgotPassword, kept by the server only. */
    static class TForgotPassword extends Row {
        String token;
        String userLogin;
        String email;
        Date expireDate;
    }

    static class TOrderMaster extends Row {
        String status;
        double totalPaid;
        double totalPrice;
        String deliveryNumber;
        String deliveryAgent;
        String deliveryPackage;
        Date deliveryDate;
        float deliveryCost;
        String deliverySenderName;
        String deliverySenderPhone;
        String deliveryReceiverName;
        String deliveryReceiverPhone;
        String deliveryType;
        String deliveryAddress;
        String deliveryProvince;
        String deliveryDistrict;
        String deliveryCity;
        Date dueDatePayment;
        Date dueDateFullPayment;
        String createWho;
        String updateWho;
        TReseller resellerId;
        // The app's tOrderDetails list is left out on purpose: the app appends to it when present.
    }

    static class TOrderDetail extends Row {
        int price;
        int quantity;
        double weight;
        TOrderMaster orderMasterId;
        TProductGroup1 productGroup1Id;
        TProductGroup2 productGroup2Id;
        TProductGroup3 productGroup3Id;

        /** The ordered variant: the deepest group field that is set. */
        Group leaf() {
            if (productGroup3Id != null) {
                return productGroup3Id;
            }
            if (productGroup2Id != null) {
                return productGroup2Id;
            }
            return productGroup1Id;
        }
    }

    static class TPaymentMaster extends Row {
        int confirmed;
        int totalPayment;
        int totalPrice;
        String type;
        Date datePayment;
        String bankName;
        String accountName;
        String accountNumber;
        String notes;
        String additionalNotes;
        TReseller resellerId;
    }

    static class TPaymentDetail extends Row {
        TPaymentMaster paymentMasterId;
        TOrderMaster orderMasterId;
    }

    static class TInbox extends Row {
        String type;
        String title;
        String message;
        String messageType;
        TReseller resellerId;
    }

    static class ForgotPasswordClass {
        String email;
        String oldPassword;
        String newPassword;
        String token;
    }

    static class PaymentSummaryResponse {
        int discount;
        double subTotal;
        double grandTotal;
        List<OrderMasterPayment> orderMasterList;
    }

    static class OrderMasterPayment {
        TOrderMaster orderMaster;
        int totalProduct;
        int totalQuantity;
    }

    /** The reply of /version/app/android/, read key by key by the app's VersionController. */
    static class VersionInfo {
        int serverVersionCode;
        String serverVersionName;
        String changeLogMessage;
        int lastMandatoryVersionCode;
        String url;
    }

    /**
     * The layout of data/seed.json. Foreign keys there are written as {"id": n} and are linked to
     * the seeded rows on load.
     */
    static class Seed {
        String baseUrl;
        String newOrderStatus;
        VersionInfo version;
        TGlobalConfig globalConfig;
        List<TProvince> provinces;
        List<TCity> cities;
        List<TDistrict> districts;
        List<TDeliveryAgent> deliveryAgents;
        List<TDeliveryPackage> deliveryPackages;
        List<TDeliveryPrice> deliveryPrices;
        List<TCategory> categories;
        List<TProduct> products;
        List<TCategoryProduct> categoryProducts;
        List<TProductPhoto> productPhotos;
        List<TProductGroup1> productGroup1;
        List<TProductGroup2> productGroup2;
        List<TProductGroup3> productGroup3;
        List<TAnnouncement> announcements;
        List<TReseller> resellers;
        List<TInbox> inbox;
    }
}
