/*
 * Fetches the latest-map-guarantee text for the connected device and records, in a properties
 * file, which device ids have been seen. getLatestMapGuarantee sends device details to the shop
 * endpoint and returns only the text content. firstTimeDeviceConnect reads lmgconfig.properties
 * and rewrites it through writeToFile.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.responsebo.LatestMapGuarantee;
import com.obsatro.hc.service.impl.DeviceServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.concurrent.FutureCallback;

public class LatestMapGuaranteeService extends BaseService {

    public void getLatestMapGuarantee(final FutureCallback<String> callback) {

        final Map<String, Object> requestHeaderMap = new HashMap<>();
        addDeviceCapabale(requestHeaderMap);
        addDeviceCode(requestHeaderMap);
        addDeviceSerial(requestHeaderMap);
        addDeviceModel(requestHeaderMap);
        addDeviceNavCoreVersion(requestHeaderMap);
        requestHeaderMap.put("TT-Param-operatingSystem", prefService.fetchOs());
        requestHeaderMap.put("TT-Param-publicBeta", "false");
        // Without an active device the request is sent with an empty guarantee value.
        String lmg = "";
        if (globalContext.device().getActiveDevice() != null) {
            lmg = globalContext.device().getActiveDevice().getLatestMapGuarantee();
        }
        final DeviceServiceImpl deviceService = new DeviceServiceImpl();
        deviceService.latestMapGuarantee(requestHeaderMap, lmg,
                globalContext.homeClientProperties().getProp().getProperty("shop"),
                globalContext.getHeaderBuilder(), new FutureCallback<LatestMapGuarantee>() {

                    @Override
                    public void failed(Exception ex) {
                        callback.failed(ex);
                    }

                    @Override
                    public void completed(LatestMapGuarantee mapGuarantee) {
                        String mapGuaranteeContent = "";
                        // A missing text or content gives an empty string instead of null.
                        if (mapGuarantee.getText() != null && mapGuarantee.getText().getContent() != null) {
                            mapGuaranteeContent = mapGuarantee.getText().getContent();
                        }
                        callback.completed(mapGuaranteeContent);

                    }

                    @Override
                    public void cancelled() {
                        callback.cancelled();
                    }
                });
    }

    /**
     * Returns true only when the file already exists and does not contain deviceId, which is then
     * recorded. When the file does not exist yet, it is created and the id recorded, but the
     * method returns false. Any I/O error is logged and also gives false.
     */
    public boolean firstTimeDeviceConnect(final String deviceId) {
        boolean firstrun = false;
        final Properties props = new Properties();
        final String filePath = globalContext.fileUtil().getSystemUserTempPath();
        final File file = new File(filePath + "lmgconfig.properties");
        try {
            if (!file.exists()) {
                file.createNewFile();
                writeToFile(file, deviceId, props);
            } else {
                try (FileInputStream input = new FileInputStream(file)) {

                    props.load(input);
                    final String deviceExists = props.getProperty(deviceId);
                    if (deviceExists == null) {
                        writeToFile(file, deviceId, props);
                        firstrun = true;
                    }
                }
            }
        } catch (final IOException e) {
            LOGGER.error("Not able to create or access LmgConfig file to check whether the device is connected first or not : {} ", e);
        }
        return firstrun;
    }

    /**
     * Writes back every property loaded so far plus deviceId set to false, because store rewrites
     * the whole file. The Properties passed in must already hold the loaded entries, or earlier
     * ids are lost.
     */
    private void writeToFile(final File file, final String deviceId, final Properties properties) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.setProperty(deviceId, "false");
            properties.store(out, null);
        } catch (final IOException e) {
            LOGGER.error("Not able to store in LmgConfig file : {} ", e);
        }
    }
}
