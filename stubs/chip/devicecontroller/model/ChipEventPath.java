// Stand-in for the Matter controller's (chip, native, not served) event path: the event a report error
// concerns (the app reads no events, so it only names the type).
package chip.devicecontroller.model;

public class ChipEventPath {
}
