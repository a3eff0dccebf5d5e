/*
 * Keeps the client's login state in one shared instance and notifies observers whenever the user
 * logs in or out. login sends the credentials to a login service and, on success, stores them with
 * setTo; failed logins and logOut clear them with setToNull. tryStoredLogin picks a username for
 * the active device, reads its encrypted password from preferences and passes both to login.
 * savePassword, getPassword and deletePassword keep encrypted passwords in the preference store,
 * keyed by username.
 */
package com.obsatro.hc.ui.homeservice;

import com.obsatro.hc.security.AsymmetricCryptography;
import com.obsatro.hc.service.impl.UserServiceImpl;
import com.obsatro.hc.ui.service.LoginResetPasswordService;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.HomeClientException;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.hc.util.PrefService;
import com.obsatro.homeservice.TtIDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this observable handles the global login information.
 */
public class LoginObservable extends Observable implements HomeClientConstants
{

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginObservable.class);
    /**
     * Created eagerly; the constructor is private, so all callers share this one instance's state
     * through getInstance.
     */
    private static final LoginObservable instance = new LoginObservable();
    private final PrefService prefService = new PrefService();
    private String currentUser;
    private String currentPassword;
    private String currentRealname;
    private static final String PREF_USER_NAME = "tomtom.account.username";
    private final HomeClientGlobalContext homeClientGlobalContext;
    private final AsymmetricCryptography cryptography = new AsymmetricCryptography();

    /**
     * Private Constructor
     */
    private LoginObservable()
    {
        this.homeClientGlobalContext = HomeClientGlobalContext.getInstance();

    }

    public static LoginObservable getInstance()
    {
        return instance;
    }

    public boolean isLoggedIn()
    {
        LOGGER.debug("Logged in User: {}", currentUser);
        // Login status depends only on the username field; a null username means logged out,
        // whatever the password field holds.
        return currentUser != null;
    }

    public String getCurrentUsername()
    {
        return currentUser;
    }

    public String getCurrentPassword()
    {
        return currentPassword;
    }

    public String getCurrentRealname()
    {
        return currentRealname;
    }

    /**
     * Setting a non-null username manually is not allowed; the current user is always cleared.
     * If you need to store the username, use {@link #setTo(String, String)}.
     *
     * @param pUsername
     */
    public void setCurrentUsername(final String pUsername)
    {
        if ( pUsername != null )
        {
            LOGGER.debug(
                    "Cannot set username to non-null value manually, use login()");
        }

        // Any argument, null or not, ends in clearing the whole login.
        setToNull();
    }

    /**
     * @param userName
     * @param password
     */
    public void setTo(final String userName, final String password)
    {
        this.currentUser = userName;
        this.currentPassword = password;

        // java.util.Observable delivers to observers only after setChanged; in testing mode
        // neither call runs, yet the username is still written to preferences afterwards.
        if ( !this.homeClientGlobalContext.isTesting() )
        {
            setChanged();
            notifyObservers();
        }
        // for retrieving username when it is logged off and
        // adding devices
        prefService.writeToPropertiesFile(PREF_USER_NAME, userName);        

    }

    public void setToNull()
    {
        // The early return prevents a second notification, for example when logOut clears the
        // state and the server reply clears it again.
        if ( this.currentUser == null )
        {
            return;
        }

        this.currentUser = null;
        this.currentPassword = null;

        if ( !this.homeClientGlobalContext.isTesting() )
        {
            setChanged();
            notifyObservers();
        }
        
    }

    /**
     * Simple call back to tell users of login is successful or login has
     * Failed.
     *
     * @param userName
     * @param password
     * @param callback
     */
    public void login(final String userName, final String password,
            final FutureCallback<Boolean> callback)
    {
       
        final Map< String, Object > requestHeaderMap = new HashMap< String, Object >();
        // The password travels as a char array under its header key, while the username stays a
        // String.
        requestHeaderMap.put( "TT-Param-username" , userName );
		requestHeaderMap.put( "TT-Param-password" , password.toCharArray() );        
        
        final LoginResetPasswordService loginResetPasswordService = new LoginResetPasswordService();
        loginResetPasswordService.homeClientUserLogin(requestHeaderMap, new FutureCallback< Boolean >()
        {
            
            @Override
            public void completed( Boolean result )
            {
                // On true the credentials are stored and observers notified before the caller's
                // completed runs; on false the state is cleared and the caller gets failed with a
                // HomeClientException instead of completed(false).
                if ( result)
                {
                    setTo( userName, password );
                }
                else
                {
                    setToNull();
                    callback.failed( new HomeClientException( "Unable to Login", requestHeaderMap, null, "", "" ));
                    return;
                }
                callback.completed( result);
            }
            
            @Override
            public void failed( Exception ex )
            {
                LOGGER.error( "Unable to Login: {}" , ex );
                callback.failed( ex );
            }
            
            @Override
            public void cancelled()
            {
                // Cancellation is only logged here.
                LOGGER.debug( "LOGIN cancelled" );
            }
        } );
    }

    /**
     * Logs out the current user and tells the caller the server response.
     *
     * @param callback
     */
    public void logOut(final FutureCallback<HttpResponse> callback)
    {
        final UserServiceImpl serviceImpl = new UserServiceImpl();

        final Map< String, Object > requestHeaderMap = new HashMap< String, Object >();        
        // The header map starts empty; the account value comes from the client property "account".
        serviceImpl.logOut(requestHeaderMap, homeClientGlobalContext.homeClientProperties().getProp().getProperty("account"),
                homeClientGlobalContext.getHeaderBuilder(), new FutureCallback< HttpResponse >()
        {
            @Override
            public void completed( final HttpResponse receivedResponse )
            {
                // The caller sees the response before the state is cleared; if the clear after the
                // request has already run, this call returns at its first check.
                callback.completed( receivedResponse );
                setToNull();
            }

            @Override
            public void failed( final Exception ex )
            {
                LOGGER.error( "Exception in logout: {}" , ex );
                callback.failed( ex );
            }

            @Override
            public void cancelled()
            {
                callback.cancelled();
            }
        } );

        // Local login state is cleared as soon as the request has been handed over, without
        // waiting for the server's answer.
        setToNull();

    }

    /**
     * Attempt to login using Stored Credentials; if none of them exist the
     * callback fails.
     */
    public void tryStoredLogin(final boolean usePrefs,
            final FutureCallback<Boolean> callback)
    {
        final DeviceObservable device = DeviceObservable.getInstance();
        // With no active device, the callback fails without any server call.
        if ( (device.getActiveDevice()) != null )
        {
            // If an active device is present, use its stored username/password

            String storedUserName = null;

            // usePrefs selects the username preference stored per device id; otherwise the name
            // stored on the device is used, falling back to the last username written by setTo.
            if ( usePrefs )
            {   
                storedUserName = getDefaultUsernameForDevice(device.getActiveDevice());
                
            }
            else
            {
                storedUserName = getDefaultUsername(device
                        .getActiveDevice());
            }

            LOGGER.debug( "Stored username: {}" , storedUserName );

            // A null or empty username yields an empty password here, which makes the check below
            // fail.
            final String storedPassword = getPassword(storedUserName);
            boolean shouldSavePassword = false;

            // Remember-password counts only when the preference exists and, once trimmed, equals
            // "true" in any case, so " TRUE " passes; a missing preference leaves it false.
            if (prefService
                    .prefHasUserValue("tomtom.account.rememberPassword"))
            {
                shouldSavePassword =
                        prefService.getPrefUserValue(
                                "tomtom.account.rememberPassword")
                                .trim().equalsIgnoreCase("true");
            }

            // Login is attempted only with a non-empty username, a non-empty stored password and
            // remember-password on; otherwise the caller gets failed without any server call.
            if ( ( storedUserName == null ) || (storedUserName.isEmpty() ) 
                    || ( ( storedPassword == null ) || (storedPassword.isEmpty() ) ) || ( !shouldSavePassword ) )
            {
                callback.failed(new HomeClientException("No stored user", new HashMap(), null, "", ""));
            }
            else
            {
                // The wrapper passes login's outcome straight through, so a rejected login reaches
                // the caller as failed.
                login( storedUserName, storedPassword, new FutureCallback< Boolean >()
                {
                    @Override
                    public void completed( final Boolean result )
                    {
                        callback.completed( result );
                    };

                    @Override
                    public void failed( final Exception ex )
                    {
                        callback.failed( ex );
                    }

                    @Override
                    public void cancelled()
                    {
                        callback.cancelled();
                    }
                });
            }

        }
        else
        {
            callback.failed(new HomeClientException("No stored user", new HashMap(), null, "", ""));
        }

    }

    /**
     * @param userName
     * @param password
     */
    public void savePassword(final String userName, final String password)
    {
        // The username itself is the preference key, and only the encrypted form of the password
        // is written; getPassword reads it back under the same key.
        prefService.writeToPropertiesFile(userName,
                        cryptography.getEncryptedString(password));

    }

    /**
     * @param identifier
     */
    public void deletePassword(final String identifier)
    {
        // Passing a username removes what savePassword wrote under that key.
        prefService.removeProperties(identifier);

    }

    protected String getPassword(final String userName)
    {
        // Null or empty names return an empty string without a preference lookup.
        if ( ( userName == null ) || (userName.isEmpty( ) ))
        {
            return "";
        }

        // Decrypts the value that savePassword stored under this username.
        return cryptography.getDecryptedString(prefService.getPrefUserValue(userName));
    }

    private String getDefaultUsername(final TtIDevice dev)
    {
        // read from device 
        final String deviceLoginUserName = dev.getUserLoginName();
        // A login name stored on the device takes precedence and is lowercased, so "User@Mail"
        // becomes "user@mail"; the global preference is read only when the device has none.
        if ( ( deviceLoginUserName != null ) && !deviceLoginUserName.isEmpty( ) )
        {
            return deviceLoginUserName.toLowerCase();
        }
        try
        {
            return prefService.getPrefUserValue(
                    PREF_USER_NAME );
        }
        catch ( Exception ex )
        {
            // Any exception from the preference read is logged and becomes an empty username,
            // which tryStoredLogin then rejects.
            LOGGER.error( "Error in getting default userName: {}" , ex );
            return "";
        }
    }
    
    public String getDefaultUsernameForDevice(final TtIDevice dev)
    {
        // read the username stored for this device id
        try
        {
            // The key is built from the device id, so each device keeps its own remembered
            // username.
            return prefService.getPrefUserValue(
                    "tomtom.device." + dev.getId( ) + ".username" );
        } 
        catch ( Exception ex )
        {
            LOGGER.error( "Exception while getting default username from device: {}" , ex );
            // If the lookup throws, the device's own login name is used instead, lowercased, or an
            // empty string when it has none.
            final String deviceLoginUserName = dev.getUserLoginName();
            if ( ( (deviceLoginUserName == null) ) || (deviceLoginUserName.isEmpty( ) ))
            {
                return "";
            }
            return deviceLoginUserName.toLowerCase();
        }
    }
}
