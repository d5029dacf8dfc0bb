// Stand-in for the device-cloud SDK's log plugin: takes an event with its data (PluginManager hands
// out none, so the events are dropped).
package com.calverex.smart.interior.log;

import java.util.Map;

public interface IThingLogPlugin {
    void event(String eventId, Map<String, Object> data);
}
