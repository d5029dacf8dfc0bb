// Stand-in for the device-cloud SDK's statistics service: takes events with their parameters.
package com.calverex.smart.statapi;

import java.util.Map;

public interface StatService {
    void eventObjectMap(String eventId, Map<String, Object> params);
}
