// Stand-in for the Matter controller's (chip, native, not served) report callback of an attribute read.
package chip.devicecontroller;

import chip.devicecontroller.model.ChipAttributePath;
import chip.devicecontroller.model.ChipEventPath;
import chip.devicecontroller.model.NodeState;

public interface ReportCallback {
    void onReport(NodeState nodeState);

    void onError(ChipAttributePath attributePath, ChipEventPath eventPath, Exception e);
}
