package com.mivorio.dev680484.app773268;

final class StyleableIds {

    static final class AspectRatioStyleable {
        /**
         * Indexes: 0 mode flags, 1 height ratio, 2 parent view id, 3 width ratio.
         */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }

}
