/*
 * A singleton observer reacts to device notifications: it may prompt for the trip recording
 * preference, then reads trip recording data from the active device and uploads it.
 * `tripUploadDataRetrive` reads asynchronously; on success its listener stores the items and
 * passes them to `tripUpload`. `tripUpload` posts each item separately and counts successful
 * replies in the shared `uploadCount`. When every item in the batch has succeeded, the device data
 * is cleaned up through `tripUploadObj`. The upload callbacks therefore depend on
 * `tripUploadDataRetrive` having set that field first.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.service.WebServiceClientControl;
import com.obsatro.hc.service.impl.DeviceServiceImpl;
import com.obsatro.hc.ui.homeservice.DeviceObservable;
import com.obsatro.homeservice.TtIDataUpload;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIMediaType;
import com.obsatro.homeservice.TtIProgressListener;
import com.obsatro.homeservice.TtIResumeAction;
import com.obsatro.homeservice.TtITripRecordingPref;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javafx.stage.Stage;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;

public class TripUploadService extends BaseService implements Observer {

    /**
     * The active device's trip upload handle, set before reading and used by the upload callbacks
     * to clean up the device data.
     */
    private TtIDataUpload tripUploadObj;
    private List<String> tripUploadDataList;
    /**
     * Shared by all response callbacks of the current batch and reset at the start of each
     * `tripUpload` call.
     */
    private int uploadCount = 0;

    private static TripUploadService instance = new TripUploadService();

    private TripUploadService(){}

    public static TripUploadService getInstance(){
        return instance;
    }

    /**
     * Does nothing unless a device is active, trip recording is enabled on it and its upload
     * reports data available.
     */
    public void tripUploadDataRetrive(){

        if(globalContext.device().getActiveDevice() !=null && globalContext.device().getActiveDevice().getTripRecordingPref()==TtITripRecordingPref.KTRIPRECORDINGPREFENABLED &&
                globalContext.device().getActiveDevice().getTripRecordingUpload().getDataAvailable()) {

            tripUploadObj = globalContext.device().getActiveDevice().getTripRecordingUpload();

            tripUploadObj.readData(new TtIProgressListener() {
                @Override
                public void started() {
                    LOGGER.debug("Started reading trip data from the device");
                }

                @Override
                public void progress(final int pct) {
                    LOGGER.debug("Trip data reading is in Progress....");
                }

                @Override
                public void done(TtIErrorCode result) {
                    LOGGER.debug("Trip Data retrival Completed {}",result);
                    // Only a success code moves on to uploading; any other code is logged, and the
                    // data stays on the device.
                    if(result == TtIErrorCode.KSUCCESS){

                        tripUploadDataList = tripUploadObj.getData().getItems();
                        tripUpload(tripUploadDataList);
                    }else {
                        LOGGER.error("Error while retriveing trip data: {}", result);
                    }
                }

                @Override
                public TtIResumeAction error(final TtIError error) {
                    return null;
                }
            });
        }


    }

    public WebServiceClientControl tripUpload(final List<String> tripContentList){
        final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
        String tripUploadContent;
        WebServiceClientControl ctrl = null;
        // Successful uploads are counted per batch
        uploadCount = 0;
        requestHeaderMap.put("Cookie", globalContext.homeClientUtil().getCookiesFromFile());

        // Every item uses the same header map but a new `DeviceServiceImpl`, and the requests are
        // started without waiting for earlier ones.
        for(final String tripContent : tripContentList) {
            tripUploadContent = tripContent.trim();
            // Removing the xml header tag from xml
            tripUploadContent = tripUploadContent.replaceAll("<\\?xml[^>]*\\?>", "");
            final DeviceServiceImpl deviceService = new DeviceServiceImpl();

            // Only the last request's control survives the loop; an empty list returns null and
            // never triggers cleanup.
            ctrl = deviceService.uploadToTomTomServer(requestHeaderMap, tripUploadContent, globalContext.homeClientProperties().getProp().getProperty("tripRecording"), globalContext.getHeaderBuilder(),
                    new FutureCallback<HttpResponse>() {
                        @Override
                        public void completed(HttpResponse result) {

                            String response = null;
                            try {
                                response = EntityUtils.toString(result.getEntity());
                                // An upload counts only when the status is 200 and the body
                                // contains the success marker.
                                if ((result.getStatusLine().getStatusCode() == 200) && (response.contains("<mc:success>true</mc:success>")) ) {
                                    uploadCount++;
                                }
                                // Cleanup needs every item to succeed: with three items and two
                                // successes the count stops at 2, and the data is kept.
                                if(uploadCount == tripContentList.size()){
                                    LOGGER.debug("Trip Data Upload is completed ,Cleaning the tripUpload Object");
                                    tripUploadObj.cleanupData();
                                }
                            } catch (ParseException | IOException e) {
                                LOGGER.error("Exception in getting response for tripUpload service is {}",e );
                            }
                        }

                        @Override
                        public void failed(Exception ex) {
                            LOGGER.error("Failed while calling tripUpload and message is {} ",ex);
                        }

                        @Override
                        public void cancelled() {

                        }
                    });
        }

        return ctrl;
    }

    /**
     * Opens the information-sharing dialog only for a device with the "Caymann" capability,
     * installed somewhere other than a memory card, whose preference is neither enabled nor
     * disabled.
     */
    public void checkSettings(){

        if(globalContext.device().getActiveDevice() !=null && globalContext.device().getActiveDevice().hasCapability("Caymann")){
            if((globalContext.device().getActiveInstallLocation().getMediaType() != TtIMediaType.KMEDIATYPEMEMORYCARD) && globalContext.device().getActiveDevice().getTripRecordingPref() != TtITripRecordingPref.KTRIPRECORDINGPREFENABLED && globalContext.device().getActiveDevice().getTripRecordingPref() != TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED){
                globalContext.stageCentre();
                final Stage stage = HomeClientScreenLoader.loadMainWindowChildScreen("views/modal/InformationSharingTripUpload.fxml", "", new HashMap<>());
                // Closing the dialog window records the preference as disabled, so the same
                // conditions no longer match on later notifications.
                stage.setOnCloseRequest(event -> {
                    if(null!=globalContext.device().getActiveDevice()) {
                        globalContext.device().getActiveDevice().setTripRecordingPref(TtITripRecordingPref.KTRIPRECORDINGPREFDISABLED);
                    }
                });
            }

        }

    }

    @Override
    public void update(final Observable observable, final Object obj) {

        // Other observables and notifications with no active device are ignored. The settings
        // check runs before the data read.
        if(observable instanceof DeviceObservable && globalContext.device().getActiveDevice()!=null) {
            checkSettings();
            tripUploadDataRetrive();
        }
    }
}
