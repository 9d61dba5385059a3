package in.jallalia.green;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's name and mobile number. A user counts as signed in while a mobile
 * number is stored.
 */
public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "green_user";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_MOBILE = "usermobile";

    private static SharedPrefManager mInstance;
    private Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * One instance per application context; a new application gets a new instance.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void userLogin(String name, String mobile) {
        preferences().edit()
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_MOBILE, mobile)
                .apply();
    }

    public boolean isLogedIn() {
        return getUserMobile() != null;
    }

    public String getUserName() {
        return preferences().getString(KEY_USER_NAME, null);
    }

    public String getUserMobile() {
        return preferences().getString(KEY_USER_MOBILE, null);
    }

    private SharedPreferences preferences() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }
}
