package com.dalrevex.sdk.unity.helper;

public final class R {
    private R(){ }

    public static final class string{
        public static final int game_view_content_description = 0x7f080006;

        private string() {
        }
    }
}
