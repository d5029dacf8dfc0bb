/*
 * Serves as the Matter device plugin: it hands out Matter activators, device objects, a cloud
 * model and access to the fabric, connection and cache managers. The five factory methods build a
 * new object on each call. The three manager getters return the managers' own getInstance() or
 * INSTANCE objects. init(Application) hooks into the user listener service so that logout and
 * account cancellation both call onDestroy, which tears down the fabric manager and the NSD
 * resolver. Login triggers nothing, and if the user listener service is not available, no hooks
 * are registered.
 */
package com.calverex.sdk.matter;

import android.app.Application;

import com.calverex.sdk.core.AbstractComponentService;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.activator.IMatterActivator;
import com.calverex.sdk.matter.activator.IMatterDiscoveryActivator;
import com.calverex.sdk.matter.api.IMatterModel;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.ThingMatterMultipleFabricDevice;
import com.calverex.sdk.matterlib.ThingMatterDiscoveryActivator;
import com.calverex.sdk.matterlib.MatterFabricManager;
import com.calverex.sdk.matterlib.MatterDeviceImpl;
import com.calverex.sdk.matterlib.MatterModelImpl;
import com.calverex.sdk.matterlib.MatterDeviceCacheManager;
import com.calverex.sdk.matterlib.MatterDeviceActivator;
import com.calverex.smart.components.annotation.ThingComponentsService;
import com.calverex.smart.interior.api.IThingUserListenerPlugin;
import com.calverex.smart.interior.callback.ICancelAccountListener;
import com.calverex.smart.interior.callback.ILoginSuccessListener;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.sdk.api.IThingMatterDevice;
import com.calverex.smart.sdk.api.IThingMatterDeviceCacheManager;
import com.calverex.smart.sdk.api.IThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingMatterFabricManager;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;

@ThingComponentsService(IThingMatterDevicePlugin.class)
public class ThingMatterPlugin extends AbstractComponentService implements IThingMatterDevicePlugin {

    @Override
    public IMatterDiscoveryActivator getDiscoveryActivatorInstance() {
        return new ThingMatterDiscoveryActivator();
    }


    @Override
    public IThingMatterFabricManager getFabricManager() {
        return MatterFabricManager.getInstance();
    }

    @Override
    public IThingMatterDeviceConnectManager getMatterConnectManager() {
        return ThingMatterDeviceConnectManager.INSTANCE;
    }

    @Override
    public IMatterActivator getMatterDevActivatorInstance() {
        return new MatterDeviceActivator();
    }

    @Override
    public IThingMatterDeviceCacheManager getMatterDevCacheManager() {
        return MatterDeviceCacheManager.getInstance();
    }

    @Override
    public void init(Application applicationContext) {
        // The user listener service is looked up at init time. When it is absent, the method
        // returns before registering anything, so onDestroy then runs only when called directly.
        IThingUserListenerPlugin iThingUserListenerPlugin = PluginManager.service(IThingUserListenerPlugin.class);
        if (null == iThingUserListenerPlugin) return;
        iThingUserListenerPlugin.registerLogoutListener(new ILogoutSuccessListener() {
            @Override
            public void logoutSuccess() {
                // Logout releases fabric and NSD state through onDestroy; the account-cancellation
                // listener below does the same.
                ThingMatterPlugin.this.onDestroy();
            }
        });
        iThingUserListenerPlugin.registerLoginSuccessListener(new ILoginSuccessListener() {
            // Login needs no action, so this listener is registered with an empty body.
            @Override
            public void loginSuccess() {

            }
        });
        iThingUserListenerPlugin.registerCancelAccountListener(new ICancelAccountListener() {
            @Override
            public void onCancelAccountSuccess() {
                ThingMatterPlugin.this.onDestroy();
            }
        });
    }

    @Override
    public IThingMatterDevice newMatterDeviceInstance(String devId) {
        return new MatterDeviceImpl(devId);
    }


    @Override
    public IMatterModel newMatterModel() {
        return new MatterModelImpl();
    }

    @Override
    public IThingMatterMultipleFabricDevice newMatterMultipleFabricDeviceInstance(String devId) {
        return new ThingMatterMultipleFabricDevice(devId);
    }

    @Override
    public void onDestroy() {
        // The plugin itself holds no fields, so all state released here lives in these two
        // objects. The fabric manager is destroyed before the NSD resolver.
        MatterFabricManager.getInstance().destroy();
        NsdResolver.getInstance().onDestroy2();
    }

    @Override
    public void setDeviceControllerInitCallback(IThingMatterDevicePlugin.DeviceControllerInitCallback initCallback) {
        // This only forwards the callback; the fabric manager decides when to invoke it.
        MatterFabricManager.getInstance().setInitCallback(initCallback);
    }

    /**
     * Both no-argument hooks are empty, and setup is done in init(Application).
     */
    @Override
    public void dependencies() {

    }

    @Override
    public void init() {

    }
}
