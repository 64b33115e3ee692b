/*
 * Posts the stored device token, the fixed type "android" and the stored user ID as a form to the
 * post_device_token endpoint, with the shared bearer headers. The request runs asynchronously
 * through OkHttp, and its outcome is only logged; nothing is returned or retried.
 */
package com.api;

import android.content.SharedPreferences;
import android.util.Log;

import com.utils.Utilities;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseImplementor {

    public static final String USER_ID = "user_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String DEVICE_TYPE = "device_type";

    private static final String TAG = "FirebaseImplementor";

    public void sendDeviceInfo() {

        String url = NetworkConstant.BASE_URL_TEST + "post_device_token";

        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        String deviceToken = sharedPreferences.getString(DEVICE_TOKEN, "");
        // The user ID is stored as an int and sent as text, "0" when none is stored.
        String userID = sharedPreferences.getInt(LoginImplementor.LoginConstants.USER_ID_PARAMETER, 0) + "";

        // Nothing is sent until a device token has been saved under DEVICE_TOKEN.
        if (deviceToken.isEmpty() || userID.isEmpty()) {
            return;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("key", NetworkConstant.KEY)
                .add(DEVICE_TOKEN, deviceToken)
                .add(DEVICE_TYPE, "android")
                .add(USER_ID, userID)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(ApiHelper.getHeaders())
                .build();

        OkHttpClient httpClient = new OkHttpClient();

        Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Send device info Failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "Send device info Response");
                if (response != null && response.isSuccessful()) {
                    Log.e(TAG, "Response: " + response.body().string());
                }
                // The body is read only for a successful response, but the response is closed in
                // both cases to release the connection.
                response.close();
            }
        });

    }

}
