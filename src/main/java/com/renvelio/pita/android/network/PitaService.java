/*
 * Declares the Retrofit 1 REST interface for accounts, catalogue, addresses, delivery, orders,
 * payments, inbox and uploads, plus the app-level status codes carried in response headers. Every
 * endpoint is a POST. Most send a JSON body, fill URL segments from @Path arguments by name, and
 * deliver the deserialized reply asynchronously to the trailing Callback. The three bulk
 * product-group methods return their result directly instead, so Retrofit runs them on the calling
 * thread, which on Android must not be the main thread.
 */
package com.renvelio.pita.android.network;

import com.google.gson.JsonElement;
import com.renvelio.pita.android.models.ProductGroupAll;
import com.renvelio.pita.android.models.TAnnouncement;
import com.renvelio.pita.android.models.TCategory;
import com.renvelio.pita.android.models.TCategoryProduct;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDeliveryAgent;
import com.renvelio.pita.android.models.TDeliveryPackage;
import com.renvelio.pita.android.models.TDeliveryPrice;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.models.TInbox;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TPaymentDetail;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.models.TProductPhoto;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.network.models.ForgotPasswordClass;
import com.renvelio.pita.android.network.models.PaymentSummaryResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * Pita Service to get RESTful API calling
 */
public interface PitaService {

    /**
     * These are compared against the statusCode response header by PitaResponse and
     * CustomCallback, not against the HTTP status; 6000 alone makes isOk() true.
     */
    public static final int STATUS_CODE_OK = 6000;
    /**
     * CustomCallback accepts this code as a success alongside 6000.
     */
    public static final int STATUS_CODE_REGISTRATION_SUCCESSFUL = 6010;
    public static final int STATUS_CODE_USER_NOT_ACTIVATED = 6011;
    /**
     * Receiving this code makes CustomCallback log the user out and reopen the login screen.
     */
    public static final int STATUS_CODE_WRONG_TOKEN = 6009;

    /**
     * Kept as a compile-time constant so it can be used as an annotation value; several later
     * methods spell out the same header as a literal.
     */
    public final static String HEADERS_TYPE_JSON = "Content-Type: application/json";

    // Account management
    @Headers(HEADERS_TYPE_JSON)
    @POST("/authentication/login")
    void login(@Body TReseller reseller, Callback<TReseller> callback);

    /**
     * The TReseller is serialized as the JSON body, and the reply is parsed back into a TReseller.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/authentication/register")
    void register(@Body TReseller reseller, Callback<TReseller> callback);

    /**
     * JsonElement on both sides leaves the request and reply shape to the caller rather than to a
     * model class.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/authentication/verifySms")
    void activateSms(@Body JsonElement reseller, Callback<JsonElement> callback);

    @Headers(HEADERS_TYPE_JSON)
    @POST("/authentication/resendValidation")
    void resendActivationCode(@Body JsonElement reseller, Callback<JsonElement> callback);

    /**
     * For example, reseller_id 42 gives the URL /create/inbox/reseller/42.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/create/inbox/reseller/{reseller_id}")
    void createInbox(@Path("reseller_id") int reseller_id, @Body TInbox inbox, Callback<TInbox> cb);
    // Account management END

    @FormUrlEncoded
    @POST("/list/productPaginatedClient/type/ready/sellingtype/{selling_type}/categoryid/{category_id}/limit/{limit}/offset/{offset}")
    void getProductList(@Path("selling_type") String type, @Path("category_id") int categoryId, @Path("limit") int limit, @Path("offset") int offset, @Field("search") String search, Callback<List<TProduct>> cb);

    @FormUrlEncoded
    @POST("/list/productPaginatedClient/type/ready/sellingtype/{selling_type}/limit/{limit}/offset/{offset}")
    void getProductList(@Path("selling_type") String type, @Path("limit") int limit, @Path("offset") int offset, @Field("search") String search, Callback<List<TProduct>> cb);

    //Assets management
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/category")
    void getCategoryList(@Body String nuffin, Callback<List<TCategory>> cb);

    /**
     * The two overloads differ only by the selling_type segment; which URL is hit depends on the
     * overload called.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/categoryProduct/type/{type}/sellingtype/{selling_type}")
    void getCategoryProductList(@Body String nuffin, @Path("type") String type, @Path("selling_type") String sellingType, Callback<List<TCategoryProduct>> cb);

    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/categoryProduct/type/{type}")
    void getCategoryProductList(@Body String nuffin, @Path("type") String type, Callback<List<TCategoryProduct>> cb);

    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/productPhoto/product/{product_id}")
    void getProductPhotoList(@Body String nuffin, @Path("product_id") int productId, Callback<List<TProductPhoto>> cb);

    /**
     * Returns one ProductGroupAll object rather than a list.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/productGroupList/productid/{product_id}")
    void getProductGroupList(@Body String nuffin, @Path("product_id") int productId, Callback<ProductGroupAll> cb);

    /**
     * The config id 1 is fixed in the path.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/item/globalConfig/1")
    void getGlobalConfig(@Body String nuffin, Callback<TGlobalConfig> cb);

    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/province")
    void getProvinceList(@Body String nuffin, Callback<List<TProvince>> cb);

    /**
     * Takes a province id, which the caller gets from getProvinceList.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/city/province/{province_id}")
    void getCityListFromProvinceId(@Body String nuffin, @Path("province_id") int province_id, Callback<List<TCity>> cb);

    /**
     * Takes a city id, which the caller gets from getCityListFromProvinceId.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/district/city/{city_id}")
    void getDistrictListFromCityId(@Body String nuffin, @Path("city_id") int city_id, Callback<List<TDistrict>> cb);

	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/deliveryAgent")
	void getDeliveryAgentList(@Body String nuffin, Callback<List<TDeliveryAgent>> cb);

    /**
     * Takes a delivery agent id, which the caller gets from getDeliveryAgentList.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/deliveryPackage/deliveryAgent/{delivery_agent_id}")
    void getDeliveryPackageListFromDeliveryAgentId(@Body String nuffin, @Path("delivery_agent_id") int deliveryAgentId, Callback<List<TDeliveryPackage>> cb);

    /**
     * Filters are sent as a TDeliveryPrice body instead of path segments.
     */
    @Headers(HEADERS_TYPE_JSON)
	@POST("/list/deliveryPrice")
	void getDeliveryPriceList(@Body TDeliveryPrice deliveryPrice, Callback<List<TDeliveryPrice>> cb);

	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/deliveryPrice/district/{district_id}/deliveryAgent/{delivery_agent_id}")
	void getDeliveryPriceListFromDeliveryAgentAndDistrict(@Body TDeliveryPrice nuffin, @Path("delivery_agent_id") int delivery_agent_id, @Path("district_id") int district_id, Callback<List<TDeliveryPrice>> cb);

    /**
     * Path arguments come before the body here, which is allowed because each parameter is bound
     * by its annotation.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/deliveryPrice/district/{district_id}/deliveryPackage/{delivery_package_id}")
    void getDeliveryPriceFromDistrictIdAndDeliveryPackageId(@Path("district_id") int district_id, @Path("delivery_package_id") int delivery_package_id, @Body TDeliveryPrice nuffin, Callback<List<TDeliveryPrice>> cb);

	/**
	 * Synchronous: the list of ids goes out as a JSON array, and the parsed list is returned or an
	 * error is thrown.
	 */
	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/productGroup1Bulk")
	List<TProductGroup1> getProductGroup1Bulk(@Body List<Integer> productGroupIds);
	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/productGroup2Bulk")
	List<TProductGroup2> getProductGroup2Bulk(@Body List<Integer> productGroupIds);
	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/productGroup3Bulk")
	List<TProductGroup3> getProductGroup3Bulk(@Body List<Integer> productGroupIds);

	/**
	 * Many order master ids produce a single summary object.
	 */
	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/orderMasterSummary")
	void getPaymentSummary(@Body ArrayList<Integer> orderMasterIds, Callback<PaymentSummaryResponse> cb);

	/**
	 * The body list and the reseller_id path argument are independent; both are required.
	 */
	@Headers(HEADERS_TYPE_JSON)
	@POST("/create/orderDetailBulk/reseller/{reseller_id}")
	void createOrderDetailBulk(@Body List<TOrderDetail> orderDetailList,
			@Path("reseller_id") int reseller_id,
			Callback<List<TOrderDetail>> cb);

	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/orderMaster/reseller/{reseller_id}")
	void getOrderMasterList(@Body String nuffin, @Path("reseller_id") int reseller_id,
                            Callback<List<TOrderMaster>> cb);

	/**
	 * order_type becomes a raw path segment after /type/.
	 */
	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/orderDetail/reseller/{reseller_id}/type/{order_type}")
	void getOrderDetailList(@Body String nuffin, @Path("reseller_id") int reseller_id,
                            @Path("order_type") String order_type, Callback<List<TOrderDetail>> cb);

    /**
     * Same URL as getOrderDetailList without the /type segment.
     */
    @Headers(HEADERS_TYPE_JSON)
    @POST("/list/orderDetail/reseller/{reseller_id}")
    void getHistoryOrder(@Body String nuffin, @Path("reseller_id") int reseller_id,
                            Callback<List<TOrderDetail>> cb);

	@Headers(HEADERS_TYPE_JSON)
	@POST("/update/reseller")
	void editProfile(@Body TReseller reseller, Callback<TReseller> cb);

	@Headers(HEADERS_TYPE_JSON)
	@POST("/list/announcement")
	void getAnnouncementList(@Body String nuffin, Callback<List<TAnnouncement>> cb);

	/**
	 * The literal header here has the same value as HEADERS_TYPE_JSON.
	 */
	@Headers("Content-Type: application/json")
	@POST("/list/inbox/reseller/{reseller_id}")
	void getInboxList(@Path("reseller_id") int reseller_id, @Body TInbox inbox,
                      Callback<List<TInbox>> cb);

    @Headers("Content-Type: application/json")
    @POST("/list/categorySale")
    void getProductListSale(@Body String nuffin, Callback<List<TProduct>> cb);

    /**
     * This and the next two endpoints all take a ForgotPasswordClass body, but each expects a
     * different reply type.
     */
    @Headers("Content-Type: application/json")
    @POST("/authentication/forgotPassword")
    void sendForgotPasswordToken(@Body ForgotPasswordClass nuffin, Callback<JsonElement> cb);

    @Headers("Content-Type: application/json")
    @POST("/authentication/verifyToken")
    void verifyForgotPasswordToken(@Body ForgotPasswordClass forgotPassword, Callback<TReseller> cb);

    @Headers("Content-Type: application/json")
    @POST("/authentication/changePassword")
    void changePassword(@Body ForgotPasswordClass forgotPassword, Callback<JsonElement> cb);

    /**
     * Overload of the method above that adds a selling_type path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/list/categorySale/sellingtype/{selling_type}")
    void getProductListSale(@Body String nuffin, @Path("selling_type") String sellingType, Callback<List<TProduct>> cb);

    @Headers("Content-Type: application/json")
    @POST("/list/categoryNew")
    void getProductListNew(@Body String nuffin, Callback<List<TProduct>> cb);

    /**
     * Overload of getProductListNew that adds a selling_type path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/list/categoryNew/sellingtype/{selling_type}")
    void getProductListNew(@Body String nuffin, @Path("selling_type") String sellingType, Callback<List<TProduct>> cb);

    @Headers("Content-Type: application/json")
    @POST("/list/categoryBest")
    void getProductListBest(@Body String nuffin, Callback<List<TProduct>> cb);

    /**
     * Overload of getProductListBest that adds a selling_type path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/list/categoryBest/sellingtype/{selling_type}")
    void getProductListBest(@Body String nuffin, @Path("selling_type") String sellingType, Callback<List<TProduct>> cb);

    /**
     * Uploads many payment details in one request and receives the stored list back.
     */
    @Headers("Content-Type: application/json")
    @POST("/create/paymentDetailBulk/reseller/{reseller_id}")
    void createPaymentDetailBulk(@Body List<TPaymentDetail> paymentDetail, @Path("reseller_id") int reseller_id, Callback<List<TPaymentDetail>> cb);

    /**
     * Multipart request: the file goes in the attachment part, and fileName and fileType are sent
     * as separate parts.
     */
    @Multipart
    @Headers("Accept-Encoding: multipart/form-data")
    @POST("/authentication/uploadImage")
    void uploadImage(@Part("attachment") TypedFile image,
                     @Part("fileName") String fileName,
                     @Part("fileType") String fileType,
                     Callback<JsonElement> cb);
}
