/*
 * Sends an end-of-life offer request for the device and returns the server's result headers to the
 * caller. sendEolDetails puts the email address, locale and device code, model and serial into a
 * header map. It sends the request to the URL from the account property and turns the response
 * into a two-element list for the caller's callback.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.service.impl.EndOfLifeDeviceServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public class EolService extends BaseService {

    public void sendEolDetails(String locale, String userName, final FutureCallback<List<String>> callback) {

        final Map<String, Object> requestHeaderMap = new HashMap<>();
        final String url = globalContext.homeClientProperties().getProp().getProperty("account");
        requestHeaderMap.put("TT-Param-emailAddress", userName);
        requestHeaderMap.put("TT-Param-locale", locale);

        addDeviceCode(requestHeaderMap);
        addDeviceModel(requestHeaderMap);
        addDeviceSerial(requestHeaderMap);

        final EndOfLifeDeviceServiceImpl endOfLifeDeviceServiceImpl = new EndOfLifeDeviceServiceImpl();
        endOfLifeDeviceServiceImpl.requestEndOfLifeDeviceOffer(requestHeaderMap, url, "requestEndOfLifeDeviceOffer",
                globalContext.getHeaderBuilder(), new FutureCallback<HttpResponse>() {

                    @Override
                    public void completed(HttpResponse result) {
                        LOGGER.debug(" End of Life Device service: {}", result);

                        final Header[] responseHeaders = result.getAllHeaders();
                        String responseCode = null;
                        String debugText = null;

                        // Header names are matched ignoring case. If a header repeats, its last
                        // value wins, and a header that is absent stays null.
                        for (final Header header : responseHeaders) {
                            if ("TT-Result-Code".equalsIgnoreCase(header.getName())) {
                                responseCode = header.getValue();
                            }
                            if ("TT-Result-DebugText".equalsIgnoreCase(header.getName())) {
                                debugText = header.getValue();
                            }
                        }
                        // Index 0 always holds the result code and index 1 the debug text, and
                        // either may be null.
                        final List<String> list = new ArrayList<>();
                        list.add(responseCode);
                        list.add(debugText);
                        callback.completed(list);
                    }

                    // Failure and cancellation go straight on to the caller's callback.
                    @Override
                    public void failed(Exception ex) {
                        LOGGER.error("Exception in  EolService: {}", ex);
                        callback.failed(ex);
                    }

                    @Override
                    public void cancelled() {
                        callback.cancelled();
                    }
                });
    }
}
