package com.garretec.handwrite;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int paintColor = 2130969116;
        public static final int paintMaxWidth = 2130969117;
        public static final int paintMinWidth = 2130969118;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755066;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] HandWriteView = new int[]{2130969116, 2130969117, 2130969118};
        public static final int HandWriteView_paintColor = 0;
        public static final int HandWriteView_paintMaxWidth = 1;
        public static final int HandWriteView_paintMinWidth = 2;

        private styleable() {
        }
    }
}
