package com.obsatro.hc.ui.homeservice;

import com.obsatro.homeservice.TtIDevice;

import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLogin
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoLogin.class);
    private String lastUserLoggedIn = null;
    private String userForDevice = "";
    
    /**
     * Changed device, or enable autologin state.
     */
    public void changed(boolean change, boolean setAutoLogin, TtIDevice dev, FutureCallback<Boolean> callback)
    {
        //Check if change to the device
        if (!change && ! setAutoLogin) 
            return;

        LoginObservable io = LoginObservable.getInstance();
        String currentUsername = io.getCurrentUsername();
        
        // Update default username for this device if
        // changed device. Otherwise just re-autologin
        // with last known user (could be null)
        if (dev != null)
            userForDevice = io.getDefaultUsernameForDevice(dev);
        
        // A null default user never equals the current one, so a stored login is still attempted.
        if (userForDevice != null 
                && userForDevice.equals(currentUsername))
            return;
        
        //Attempt a stored login with the new device
        io.tryStoredLogin(true, new FutureCallback<Boolean>()
        {
            @Override
            public void completed(Boolean result)
            {
                // This reads userForDevice when the login completes, so a later changed() call may
                // already have replaced it.
                lastUserLoggedIn = userForDevice;
                LOGGER.debug("AUTOLOGIN: successful {}", result);
                // Reports the login result to the caller.
                callback.completed(result); 
            }

            @Override
            public void failed(Exception ex)
            {
                LOGGER.error("Login failed: {}", ex);
                // A failure reaches the caller as completed(false). A cancellation is only logged
                // and the caller is not notified.
                callback.completed(false);
            }

            @Override
            public void cancelled()
            {
                LOGGER.debug("Login cancelled");
            }
        });
        
    }
    
    public String getLastUserLoggedIn()
    {
        return lastUserLoggedIn;
    }
}
