package com.wellatra.conference.signin;

import android.app.Application;

import com.example.retrofitlibrary.networkapi.Api;
import com.wellatra.conference.signin.entity.UserEntity;
import com.wellatra.mediacenter.MediaCenter;
import com.wellatra.mediacenter.models.MCEnviromentType;
import com.wellatra.mediacenter.service.MediaEnvironment;

/**
 * The app: points the network and media modules at the servers its settings name, and holds the
 * user whose choices every screen shares.
 */
public class SignInApplication extends Application {

    public static SignInApplication instance;

    private UserEntity user;

    public static SignInApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because helpers such as DirectoryHelper reach the app through it. It is null
        // before onCreate.
        instance = this;
        // One user for the whole process. Every screen reads and changes this same object.
        user = new UserEntity();
        Api.setMyBaseUrl(getString(R.string.sign_in_server_url));
        MediaEnvironment.getInstance().baseUrl = getString(R.string.media_server_url);
        MediaCenter.getInstance().init(this, getResources().getInteger(R.integer.media_corp_id), MCEnviromentType.Custom);
    }

    /**
     * The build strips the framework's hidden getUser from the compile classpath so this method
     * compiles.
     */
    public UserEntity getUser() {
        return user;
    }
}
