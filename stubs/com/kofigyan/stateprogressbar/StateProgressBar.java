// Stand-in for StateProgressBar (com.kofigyan:stateprogressbar, not served): a row of numbered
// steps with their descriptions; steps up to the current one (or all, once completed) show as done.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateProgressBar extends LinearLayout {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String[] descriptions = new String[0];
    private int currentState = 1;
    private boolean allCompleted;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStateDescriptionData(String[] data) {
        descriptions = data.clone();
        render();
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.getValue();
        render();
    }

    public int getCurrentStateNumber() {
        return currentState;
    }

    public void setAllStatesCompleted(boolean completed) {
        allCompleted = completed;
        render();
    }

    private void render() {
        removeAllViews();
        // One step is drawn per description, so nothing shows until descriptions are set, whereas
        // StateProgressBar draws as many states as its max state number.
        for (int i = 0; i < descriptions.length; i++) {
            TextView step = new TextView(getContext());
            step.setGravity(Gravity.CENTER);
            step.setText((i + 1) + "\n" + descriptions[i]);
            boolean done = allCompleted || i + 1 < currentState;
            step.setTextColor(done ? Color.parseColor("#2E7D32") : i + 1 == currentState ? Color.BLACK : Color.GRAY);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
