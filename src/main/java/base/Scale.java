/*
 * Holds a single float value on top of the selected and visible flags it inherits from Toggles.
 */
package base;

public class Scale extends Toggles {
    public static final long serialVersionUID = 1L;

    public float value;


    public Scale(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
