package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Loads the flags and icons into image views through Picasso.
 */
public class ImageLoader {
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
