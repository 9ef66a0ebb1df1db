/*
 * Retrofit service contract: each method maps one server endpoint to a Call that sends nothing
 * until the caller executes or enqueues it, and its path is resolved against the base URL of the
 * Retrofit instance that built this interface. POST methods are form-encoded, so each @Field name
 * becomes a body key and every int argument travels as its decimal text. Most account calls pair a
 * distributor id with a login_token. Login, registration, forgot_password, number_check and the
 * geo, banner and warranty calls send no token. Each response is converted into the model type
 * named in its Call, or left raw as ResponseBody.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
    /**
     * Takes no token, so it can run before any session exists; the same device_name field is also
     * sent by distributor_sessions.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_login")
    Call<LoginDistributorModel> login_distributor(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("device_name") String device_name);

    /**
     * Names the distributor with the key id rather than distributor_id, and returns the same
     * LoginDistributorModel type as login_distributor.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_active")
    Call<LoginDistributorModel> distributor_active(
            @Field("id") int user_id,
            @Field("login_token") String login_token);

    /**
     * The distributor id is an int, but retailer_id and amount_key are Strings, so the caller
     * turns numbers into text before calling; device_type goes along as its own field.
     */
    @FormUrlEncoded
    @POST("Distributor/add_key_retailer")
    Call<RegisterDistributorModel> add_key_retailer(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("retailer_mobile") String retailer_mobile,
            @Field("retailer_id") String retailer_id,
            @Field("amount_key") String amount_key,
            @Field("device_type") String device_type);

    /**
     * Has the same fields as add_key_retailer except retailer_mobile, so the retailer is
     * identified only by retailer_id.
     */
    @FormUrlEncoded
    @POST("Distributor/withdraw_key_retailer")
    Call<RegisterDistributorModel> withdraw_key_retailer(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("amount_key") String amount_key,
            @Field("device_type") String device_type);


    /**
     * city_id and state_id are Strings here but ints in register_distributor; in the form body
     * both end up as plain text.
     */
    @FormUrlEncoded
    @POST("Distributor/add_retailer")
    Call<RegisterDistributorModel> add_retailer(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("shop_name") String shop_name,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("address") String address,
            @Field("city_id") String city_id,
            @Field("state_id") String state_id,
            @Field("pincode") String pincode,
            @Field("gst_no") String gst_no,
            @Field("password") String password);

    /**
     * Sends no pincode, gst_no or password, so an edit made through this call cannot change those
     * values.
     */
    @FormUrlEncoded
    @POST("Distributor/edit_retailer")
    Call<RegisterDistributorModel> edit_retailer(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("shop_name") String shop_name,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("address") String address,
            @Field("city_id") String city_id,
            @Field("state_id") String state_id);

    @FormUrlEncoded
    @POST("Distributor/distributor_register")
    Call<RegisterDistributorModel> register_distributor(
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("address") String address,
            @Field("city_id") int city_id,
            @Field("state_id") int state_id,
            @Field("pincode") String pincode,
            @Field("password") String password);

    /**
     * Carries only mobile and the new password, with no token.
     */
    @FormUrlEncoded
    @POST("Distributor/forgot_password")
    Call<RegisterDistributorModel> forgot_password(
            @Field("mobile") String mobile,
            @Field("password") String password);

    @FormUrlEncoded
    @POST("Distributor/changePassword")
    Call<RegisterDistributorModel> change_password(
            @Field("dis_id") int dis_id,
            @Field("password") String password,
            @Field("newpassword") String newpassword,
            @Field("login_token") String login_token);

    /**
     * The image is sent as text, so it has to be encoded before it is passed in.
     */
    @FormUrlEncoded
    @POST("Distributor/updateProfilePhoto")
    Call<RegisterDistributorModel> update_profile_photo(
            @Field("dis_id") int dis_id,
            @Field("login_token") String login_token,
            @Field("image") String image);

    @FormUrlEncoded
    @POST("Distributor/setMpin")
    Call<RegisterDistributorModel> setMpin(
            @Field("dis_id") int dis_id,
            @Field("login_token") String login_token,
            @Field("mpin") String mpin);

    /**
     * Unlike setMpin and clearMpin, this call authenticates with password instead of login_token.
     */
    @FormUrlEncoded
    @POST("Distributor/resetMpin")
    Call<RegisterDistributorModel> resetMpin(
            @Field("dis_id") int dis_id,
            @Field("password") String password,
            @Field("mpin") String mpin);

    @FormUrlEncoded
    @POST("Distributor/clearMpin")
    Call<RegisterDistributorModel> clearMpin(
            @Field("dis_id") int dis_id,
            @Field("login_token") String login_token);

    /**
     * The token comes first and the distributor id follows under the key id, the reverse of the
     * argument order most other calls use.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_recent_transaction_history")
    Call<LicensesHistoryModel> distributor_recent_transaction_history(@Field("login_token") String loginToken, @Field("id") int id);

    @FormUrlEncoded
    @POST("Distributor/retailer_status")
    Call<RegisterDistributorModel> retailer_status(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("status") String status);

    /**
     * device_id is an int, and dis_id with login_token identify the caller in the same way as the
     * MPIN calls.
     */
    @FormUrlEncoded
    @POST("Distributor/device_refresh")
    Call<RegisterDistributorModel> device_refresh(@Field("dis_id") int dis_id,
                                                  @Field("login_token") String login_token,
                                                  @Field("device_id") int device_id);

    @FormUrlEncoded
    @POST("Distributor/distributor_retailers")
    Call<InformationRetailerModel> distributor_retailers(@Field("distributor_id") int dis_id,
                                              @Field("login_token") String login_token);

    /**
     * Returns the raw ResponseBody, so the caller parses the dashboard payload itself and, as
     * OkHttp requires, closes the body after reading it.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_dashboard")
    Call<ResponseBody> distributor_dashboard(@Field("distributor_id") int dis_id,
                                              @Field("login_token") String login_token);

    /**
     * Plain GET with no parameters and no token; the list is converted straight from the response.
     */
    @GET("geo/states")
    Call<List<GeoModel>> geo_states();

    @GET("banners")
    Call<List<BannerModel>> getBanners();

    @GET("geo/cities")
    Call<List<GeoModel>> geo_cities(@Query ("state_id") int state_id);

    /**
     * Looks up a retailer by mobile under the distributor sent as id, and returns the same type as
     * distributor_retailers.
     */
    @FormUrlEncoded
    @POST("Distributor/check_retailer")
    Call<InformationRetailerModel> check_retailer(@Field("id") int dis_id,
                                                       @Field("login_token") String login_token,
                                                       @Field("retailer_mobile") String mobile);
    @FormUrlEncoded
    @POST("Distributor/distributor_key")
    Call<DistributorKeyModel> distributor_key(@Field("id") int dis_id,
                                              @Field("login_token") String login_token);

    /**
     * range, from and to are sent exactly as given; nothing here sets their format or says which
     * of them may be empty.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_retailer_enroll_stats")
    Call<EnrollStatsModel> distributor_retailer_enroll_stats(@Field("distributor_id") int distributorId,
                                                             @Field("login_token") String login_token,
                                                             @Field("range") String range,
                                                             @Field("from") String from,
                                                             @Field("to") String to);

    /**
     * from and to are sent with the token and id, and the result uses LicensesHistoryModel, the
     * type also returned by distributor_recent_transaction_history.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_key_transfers")
    Call<LicensesHistoryModel> distributor_key_transfers(@Field("login_token") String loginToken,
                                                         @Field("id") int id,
                                                         @Field("from") String from,
                                                         @Field("to") String to);

    /**
     * The three warranty calls identify the distributor only by distributor_id, with no
     * login_token, and all of them return JsonObject.
     */
    @GET("warranty/keys/dist")
    Call<JsonObject> warrantyDistKeys(@Query ("distributor_id") int distributorId);

    @GET("warranty/keys/dist-shops")
    Call<JsonObject> warrantyDistShops(@Query ("distributor_id") int distributorId);

    /**
     * Sends the distributor, shop, plan and count as ints; nothing in this code checks that count
     * is positive before sending.
     */
    @FormUrlEncoded
    @POST("warranty/keys/dist-allocate")
    Call<JsonObject> warrantyDistAllocate(@Field("distributor_id") int distributorId,
                                   @Field("shop_id") int shopId,
                                   @Field("plan_id") int planId,
                                   @Field("count") int count);

    /**
     * Sends device_name along with the token, the same field that login_distributor sends.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_sessions")
    Call<SessionListModel> distributor_sessions(@Field("distributor_id") int dis_id,
                                                @Field("login_token") String login_token,
                                                @Field("device_name") String device_name);

    /**
     * session_id selects one session; the raw ResponseBody result has to be read and closed by the
     * caller.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_logout_session")
    Call<ResponseBody> distributor_logout_session(@Field("distributor_id") int distributor_id,
                                                  @Field("login_token") String login_token,
                                                  @Field("session_id") int session_id);

    @FormUrlEncoded
    @POST("Distributor/distributor_device_update")
    Call<ResponseBody> distributor_device_update(@FieldMap Map<String, String> fields);


    /**
     * frp_gaia and frp_email are passed through unchanged next to the distributor id and token.
     */
    @FormUrlEncoded
    @POST("Distributor/set_frp")
    Call<ResponseBody> set_frp(@Field("distributor_id")  int distributorId,
                                                  @Field("login_token") String login_token,
                                                  @Field("frp_gaia") String frp_gaia,
                                                  @Field("frp_email") String frp_email);



    /**
     * shop_id is a String here, unlike the int shopId of warrantyDistAllocate.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_devices")
    Call<ResponseBody> distributor_devices(@Field("distributor_id")  int distributorId,
                                           @Field("login_token") String login_token,
                                           @Field("shop_id") String shopId);

    /**
     * The method name and the path differ: number_check posts to mobile_check with only the mobile
     * field and no token.
     */
    @FormUrlEncoded
    @POST("Distributor/mobile_check")
    Call<RegisterDistributorModel> number_check(@Field("mobile") String mobile);

}
