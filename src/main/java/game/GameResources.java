package game;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavia.wordmixspanish.R;

/**
 * The board's button ids and the tile images of both themes.
 */
public final class GameResources {

    /**
     * The 14 buttons of gameplaynew: the 7 letters, then the 7 answer slots.
     */
    public static final int[] buttonIds = {
            R.id.letter1, R.id.letter2, R.id.letter3, R.id.letter4, R.id.letter5, R.id.letter6, R.id.letter7,
            R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5, R.id.answer6, R.id.answer7
    };

    /**
     * Letter tiles of the wood theme, a to z, then ñ last.
     */
    public static final int[] woodLetterBgs = {
            R.drawable.letter_wood_a, R.drawable.letter_wood_b, R.drawable.letter_wood_c, R.drawable.letter_wood_d,
            R.drawable.letter_wood_e, R.drawable.letter_wood_f, R.drawable.letter_wood_g, R.drawable.letter_wood_h,
            R.drawable.letter_wood_i, R.drawable.letter_wood_j, R.drawable.letter_wood_k, R.drawable.letter_wood_l,
            R.drawable.letter_wood_m, R.drawable.letter_wood_n, R.drawable.letter_wood_o, R.drawable.letter_wood_p,
            R.drawable.letter_wood_q, R.drawable.letter_wood_r, R.drawable.letter_wood_s, R.drawable.letter_wood_t,
            R.drawable.letter_wood_u, R.drawable.letter_wood_v, R.drawable.letter_wood_w, R.drawable.letter_wood_x,
            R.drawable.letter_wood_y, R.drawable.letter_wood_z, R.drawable.letter_wood_enie
    };

    /**
     * Letter tiles of the colour theme, in the same order.
     */
    public static final int[] newLetterBgs = {
            R.drawable.letter_color_a, R.drawable.letter_color_b, R.drawable.letter_color_c, R.drawable.letter_color_d,
            R.drawable.letter_color_e, R.drawable.letter_color_f, R.drawable.letter_color_g, R.drawable.letter_color_h,
            R.drawable.letter_color_i, R.drawable.letter_color_j, R.drawable.letter_color_k, R.drawable.letter_color_l,
            R.drawable.letter_color_m, R.drawable.letter_color_n, R.drawable.letter_color_o, R.drawable.letter_color_p,
            R.drawable.letter_color_q, R.drawable.letter_color_r, R.drawable.letter_color_s, R.drawable.letter_color_t,
            R.drawable.letter_color_u, R.drawable.letter_color_v, R.drawable.letter_color_w, R.drawable.letter_color_x,
            R.drawable.letter_color_y, R.drawable.letter_color_z, R.drawable.letter_color_enie
    };

    /**
     * The bonus badge of a found word, for word lengths 2 to 7.
     */
    public static final int[] bonusBgs = {
            R.drawable.bonus_2, R.drawable.bonus_3, R.drawable.bonus_4, R.drawable.bonus_5, R.drawable.bonus_6,
            R.drawable.bonus_7
    };

    private GameResources() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
