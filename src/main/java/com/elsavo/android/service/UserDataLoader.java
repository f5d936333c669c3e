/*
 * Each instance loads one part, used as an index into PATHS, so four loaders can run side by side.
 * After each reply, the login state is checked and a valid reply is saved. The part's load step
 * then runs either way, the part is marked ready, and the service checks whether all parts are
 * done.
 */
package com.elsavo.android.service;

import android.os.AsyncTask;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.util.HttpUtils;

/**
 * Loads one part of the start-up data of UserInfoService: 0 the profile, 1 the points and their
 * rules, 2 the level subscriptions, 3 the keyword subscriptions. Each part is marked ready even
 * when its request fails, so the listener always hears back.
 */
class UserDataLoader extends AsyncTask<Void, Void, String> {

    private static final String[] PATHS = {"loginuser/profile", "loginuser/integration",
            "policy/subscribe_list", "policy/keyword_subscribe_list"};

    private final UserInfoService service;
    private final int part;

    UserDataLoader(UserInfoService service, int part) {
        this.service = service;
        this.part = part;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post(PATHS[part]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs first because it may set loginExpired, which the valid test just below reads.
        UserInfoService.checkLoginState(service, result);
        BaseApplication app = service.app;
        // An expired login or a failed request skips the save, but the load and mark steps still
        // run.
        boolean valid = !service.loginExpired && result != null;
        switch (part) {
            case 0:
                if (valid) {
                    app.saveProfile(result);
                }
                UserInfoService.markInfoReady(service);
                break;
            case 1:
                if (valid) {
                    UserInfoService.saveIntegration(service, result);
                }
                UserInfoService.loadIntegrationUnit(service);
                UserInfoService.markIntegrationReady(service);
                break;
            case 2:
                if (valid) {
                    GetBookDataService.saveBooks(service, "sp_level_book", result);
                }
                UserInfoService.loadLevelBooks(service);
                UserInfoService.markLevelBookReady(service);
                break;
            // Any part other than 0 to 2 ends up here and is handled as the keyword part.
            default:
                if (valid) {
                    GetBookDataService.saveBooks(service, "sp_keyword_book", result);
                }
                UserInfoService.loadKeywordBooks(service);
                UserInfoService.markKeywordBookReady(service);
                break;
        }
        UserInfoService.notifyIfAllReady(service);
    }
}
