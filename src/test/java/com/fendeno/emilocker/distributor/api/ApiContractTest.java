package com.fendeno.emilocker.distributor.api;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import okhttp3.Request;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiContractTest {

    /** Method, path with query, and form body of the request that a call would send. */
    private static String describe(Call<?> call) throws Exception {
        Request request = call.request();
        Buffer body = new Buffer();
        if (request.body() != null) request.body().writeTo(body);
        String url = request.url().toString().substring("http://127.0.0.1:9/".length());
        return request.method() + " " + url + " " + body.readUtf8();
    }

    @Test
    public void everyCallBuildsItsDeclaredRequest() throws Exception {
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        Api api = RetrofitClient.getInstance().getApi();
        String[][] expected = {
            {describe(api.login_distributor("m", "p", "d")), "POST Distributor/distributor_login mobile=m&password=p&device_name=d"},
            {describe(api.distributor_active(1, "t")), "POST Distributor/distributor_active id=1&login_token=t"},
            {describe(api.add_key_retailer(1, "t", "m", "r", "5", "dlc")), "POST Distributor/add_key_retailer distributor_id=1&login_token=t&retailer_mobile=m&retailer_id=r&amount_key=5&device_type=dlc"},
            {describe(api.withdraw_key_retailer(1, "t", "r", "5", "apple")), "POST Distributor/withdraw_key_retailer distributor_id=1&login_token=t&retailer_id=r&amount_key=5&device_type=apple"},
            {describe(api.add_retailer(1, "t", "s", "f", "l", "m", "e", "a", "3", "4", "p", "g", "pw")), "POST Distributor/add_retailer distributor_id=1&login_token=t&shop_name=s&first_name=f&last_name=l&mobile=m&email=e&address=a&city_id=3&state_id=4&pincode=p&gst_no=g&password=pw"},
            {describe(api.edit_retailer(1, "t", "r", "s", "f", "l", "m", "e", "a", "3", "4")), "POST Distributor/edit_retailer distributor_id=1&login_token=t&retailer_id=r&shop_name=s&first_name=f&last_name=l&mobile=m&email=e&address=a&city_id=3&state_id=4"},
            {describe(api.register_distributor("f", "l", "e", "m", "a", 3, 4, "p", "pw")), "POST Distributor/distributor_register first_name=f&last_name=l&email=e&mobile=m&address=a&city_id=3&state_id=4&pincode=p&password=pw"},
            {describe(api.forgot_password("m", "pw")), "POST Distributor/forgot_password mobile=m&password=pw"},
            {describe(api.change_password(1, "old", "new", "t")), "POST Distributor/changePassword dis_id=1&password=old&newpassword=new&login_token=t"},
            {describe(api.update_profile_photo(1, "t", "img")), "POST Distributor/updateProfilePhoto dis_id=1&login_token=t&image=img"},
            {describe(api.setMpin(1, "t", "1234")), "POST Distributor/setMpin dis_id=1&login_token=t&mpin=1234"},
            {describe(api.resetMpin(1, "pw", "1234")), "POST Distributor/resetMpin dis_id=1&password=pw&mpin=1234"},
            {describe(api.clearMpin(1, "t")), "POST Distributor/clearMpin dis_id=1&login_token=t"},
            {describe(api.distributor_recent_transaction_history("t", 1)), "POST Distributor/distributor_recent_transaction_history login_token=t&id=1"},
            {describe(api.retailer_status(1, "t", "r", "0")), "POST Distributor/retailer_status distributor_id=1&login_token=t&retailer_id=r&status=0"},
            {describe(api.device_refresh(1, "t", 7)), "POST Distributor/device_refresh dis_id=1&login_token=t&device_id=7"},
            {describe(api.distributor_retailers(1, "t")), "POST Distributor/distributor_retailers distributor_id=1&login_token=t"},
            {describe(api.distributor_dashboard(1, "t")), "POST Distributor/distributor_dashboard distributor_id=1&login_token=t"},
            {describe(api.geo_states()), "GET geo/states "},
            {describe(api.getBanners()), "GET banners "},
            {describe(api.geo_cities(4)), "GET geo/cities?state_id=4 "},
            {describe(api.check_retailer(1, "t", "m")), "POST Distributor/check_retailer id=1&login_token=t&retailer_mobile=m"},
            {describe(api.distributor_key(1, "t")), "POST Distributor/distributor_key id=1&login_token=t"},
            {describe(api.distributor_retailer_enroll_stats(1, "t", "custom", "2026-01-01", "2026-01-31")), "POST Distributor/distributor_retailer_enroll_stats distributor_id=1&login_token=t&range=custom&from=2026-01-01&to=2026-01-31"},
            {describe(api.distributor_key_transfers("t", 1, "a", "b")), "POST Distributor/distributor_key_transfers login_token=t&id=1&from=a&to=b"},
            {describe(api.warrantyDistKeys(1)), "GET warranty/keys/dist?distributor_id=1 "},
            {describe(api.warrantyDistShops(1)), "GET warranty/keys/dist-shops?distributor_id=1 "},
            {describe(api.warrantyDistAllocate(1, 2, 3, 4)), "POST warranty/keys/dist-allocate distributor_id=1&shop_id=2&plan_id=3&count=4"},
            {describe(api.distributor_sessions(1, "t", "d")), "POST Distributor/distributor_sessions distributor_id=1&login_token=t&device_name=d"},
            {describe(api.distributor_logout_session(1, "t", 9)), "POST Distributor/distributor_logout_session distributor_id=1&login_token=t&session_id=9"},
            {describe(api.distributor_device_update(Collections.singletonMap("k", "v"))), "POST Distributor/distributor_device_update k=v"},
            {describe(api.set_frp(1, "t", "g", "e")), "POST Distributor/set_frp distributor_id=1&login_token=t&frp_gaia=g&frp_email=e"},
            {describe(api.distributor_devices(1, "t", "s")), "POST Distributor/distributor_devices distributor_id=1&login_token=t&shop_id=s"},
            {describe(api.number_check("m")), "POST Distributor/mobile_check mobile=m"},
        };
        assertEquals(Api.class.getDeclaredMethods().length, expected.length);
        for (String[] pair : expected) assertEquals(pair[1], pair[0]);
    }
}
