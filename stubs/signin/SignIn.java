package signin;

import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the sign-in service, which is not rebuilt: it signs in as a user that the
 * replacement server knows (its user/login) and hands the session to EnvironmentConfig.onLogin,
 * as the app's sign-in would.
 */
public class SignIn {

    public static LoginModel signIn(String uid, String password) throws IOException {
        Request request = new Request.Builder()
                .url(EnvironmentConfig.HOST_URL + "/user/login")
                .post(new FormBody.Builder().add("uid", uid).add("password", password).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject result = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (result.get("code").getAsInt() != 200) {
                throw new IOException(result.get("msg").getAsString());
            }
            LoginModel loginModel = new Gson().fromJson(result.get("data"), LoginModel.class);
            EnvironmentConfig.onLogin(loginModel);
            return loginModel;
        }
    }
}
