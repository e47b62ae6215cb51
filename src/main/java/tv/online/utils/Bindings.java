/*
 * Static helpers that set a view's focus, visibility and indicator background from plain values;
 * each one acts only on the view passed in and keeps no state.
 */
package tv.online.utils;

import android.view.View;

import androidx.annotation.NonNull;

import tv.online.R;

public class Bindings {

    /**
     * Only asks for focus; passing false does not clear focus the view already holds.
     */
    public static void requestFocus(@NonNull View view, boolean focus) {
        if (focus) view.requestFocus();
    }


    /**
     * Hidden views use GONE rather than INVISIBLE, so they also give up their space in the layout.
     */
    public static void setVisible(@NonNull View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Picks the background of indicator number position (1 to 4) from value: value equal to
     * position minus 1 gives pin_sircle_next, a larger value gives pin_sircle_active and a smaller
     * one gives pin_sircle. Example: position 3 with value 2 gives next, and with value 5 gives
     * active. Position 1 has no plain case, so any value other than 0, negative included, gives
     * active. Any other position leaves the background unchanged.
     */
    public static void pinSircleBackground(@NonNull View view, int position, int value) {
        switch (position){
            case 1:
                if(value == 0){
                    view.setBackgroundResource(R.drawable.pin_sircle_next);
                } else {
                    view.setBackgroundResource(R.drawable.pin_sircle_active);
                }
                break;
            case 2:
                if (value == 1){
                    view.setBackgroundResource(R.drawable.pin_sircle_next);
                } else if (value >= 2){
                    view.setBackgroundResource(R.drawable.pin_sircle_active);
                } else {
                    view.setBackgroundResource(R.drawable.pin_sircle);
                }
                break;
            case 3:
                if (value == 2){
                    view.setBackgroundResource(R.drawable.pin_sircle_next);
                } else if (value >= 3){
                    view.setBackgroundResource(R.drawable.pin_sircle_active);
                } else {
                    view.setBackgroundResource(R.drawable.pin_sircle);
                }
                break;
            case 4:
                if (value == 3){
                    view.setBackgroundResource(R.drawable.pin_sircle_next);
                } else if (value >= 4){
                    view.setBackgroundResource(R.drawable.pin_sircle_active);
                } else {
                    view.setBackgroundResource(R.drawable.pin_sircle);
                }
                break;
            default:
                break;
        }
    }
}
