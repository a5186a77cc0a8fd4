package anim;

import android.view.View;

/** The animations of the add menu: the main button turns, the options slide in and out. */
public class FabAnimations {
    private static final int DURATION = 200;

    /** Turns the button to the open (45 degrees) or closed state and returns that state. */
    public static boolean rotateFab(View view, boolean open) {
        view.animate().setDuration(DURATION).rotation(open ? 45f : 0f);
        return open;
    }

    public static void showIn(View view) {
        // A running showOut would hide the view when it ends.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(DURATION).translationY(0).alpha(1f);
    }

    public static void showOut(View view) {
        view.animate().setDuration(DURATION).translationY(view.getHeight()).alpha(0f)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }
}
