/*
 * Holds a list and a wrapping index. next and previous both go through select, which wraps the
 * index and notifies the listener, while getSelected reads the entry at the index, or null for a
 * null or empty list.
 */
package app.core.threading.ui.control;

import java.io.Serializable;
import java.util.List;

/**
 * Cycles through a list of names and tells its listener the newly selected one. The first entry
 * starts selected, without a notification.
 */
public class ListBox implements Serializable {
    public static final long serialVersionUID = 1L;

    public interface SelectListener extends Serializable {
        void onSelect(String name);
    }

    public final List<String> values;
    public final SelectListener listener;
    public int index;

    public ListBox(List<String> values, SelectListener listener) {
        this.values = values;
        this.listener = listener;
    }

    public String getSelected() {
        return values == null || values.isEmpty() ? null : values.get(index);
    }

    public void next() {
        select(index + 1);
    }

    public void previous() {
        select(index - 1);
    }

    private void select(int i) {
        if (values == null || values.isEmpty()) return;
        // Adding the size first keeps the result from going negative: with three values, previous
        // from 0 gives (-1 + 3) % 3 = 2, and next from 2 gives 0.
        index = (i + values.size()) % values.size();
        if (listener != null) listener.onSelect(getSelected());
    }
}
