// Stand-in for the device-cloud SDK's BasePresenter: the base of its presenters, which have nothing of their own to release.
package com.calverex.smart.android.mvp.presenter;

public class BasePresenter {
    public void onDestroy() {
    }
}
