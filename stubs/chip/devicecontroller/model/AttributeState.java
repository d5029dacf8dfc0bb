// Stand-in for the Matter controller's (chip, native, not served) attribute state: the value a report
// gives for one attribute.
package chip.devicecontroller.model;

public class AttributeState {
    private final Object value;

    public AttributeState(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
