package cn.calrodex.drawer;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689532;

        private string() {
        }
    }

    public static final class id {
        public static final int all = 2131361842;
        public static final int bottom = 2131361885;
        public static final int click = 2131362033;
        public static final int cover = 2131362043;
        public static final int drawer = 2131362089;
        public static final int fixed = 2131362373;
        public static final int general = 2131362402;
        public static final int gradual = 2131362406;
        public static final int intercept = 2131362445;
        public static final int left = 2131362500;
        public static final int main = 2131362573;
        public static final int none = 2131362590;
        public static final int right = 2131362661;
        public static final int scrollX = 2131362690;
        public static final int scrollY = 2131362691;
        public static final int top = 2131362820;
        public static final int view = 2131362926;

        private id() {
        }
    }

    public static final class attr {
        public static final int autoClose = 2130968625;
        public static final int autoLayout = 2130968627;
        public static final int bottomDragOpen = 2130968651;
        public static final int bottomDragRange = 2130968652;
        public static final int bottomLayout = 2130968653;
        public static final int bottomMode = 2130968654;
        public static final int bottomOffset = 2130968656;
        public static final int bottomScroll = 2130968657;
        public static final int bottomType = 2130968660;
        public static final int dragClose = 2130968772;
        public static final int dragCloseType = 2130968773;
        public static final int dragDamping = 2130968774;
        public static final int dragRange = 2130968775;
        public static final int dragSlop = 2130968776;
        public static final int duration = 2130968782;
        public static final int interpolator = 2130968860;
        public static final int leftDragOpen = 2130968944;
        public static final int leftDragRange = 2130968945;
        public static final int leftLayout = 2130968946;
        public static final int leftMode = 2130968947;
        public static final int leftOffset = 2130968948;
        public static final int leftScroll = 2130968949;
        public static final int leftType = 2130968950;
        public static final int mainLayout = 2130968967;
        public static final int mainOpen = 2130968968;
        public static final int mainScroll = 2130968969;
        public static final int mainType = 2130968970;
        public static final int mask = 2130968971;
        public static final int maskClose = 2130968972;
        public static final int maskColor = 2130968973;
        public static final int maxDragSize = 2130968978;
        public static final int mode = 2130968982;
        public static final int open = 2130968989;
        public static final int parentDrawer = 2130968998;
        public static final int rightDragOpen = 2130969018;
        public static final int rightDragRange = 2130969019;
        public static final int rightLayout = 2130969020;
        public static final int rightMode = 2130969021;
        public static final int rightOffset = 2130969022;
        public static final int rightScroll = 2130969023;
        public static final int rightType = 2130969024;
        public static final int scrollOuterDrag = 2130969043;
        public static final int showLayout = 2130969052;
        public static final int shrinkRange = 2130969056;
        public static final int topDragOpen = 2130969170;
        public static final int topDragRange = 2130969171;
        public static final int topLayout = 2130969172;
        public static final int topMode = 2130969173;
        public static final int topOffset = 2130969174;
        public static final int topScroll = 2130969175;
        public static final int topType = 2130969176;
        public static final int turnCancel = 2130969181;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int SwipeDrawer_autoClose = 0;
        public static final int SwipeDrawer_autoLayout = 1;
        public static final int SwipeDrawer_bottomDragOpen = 2;
        public static final int SwipeDrawer_bottomDragRange = 3;
        public static final int SwipeDrawer_bottomLayout = 4;
        public static final int SwipeDrawer_bottomMode = 5;
        public static final int SwipeDrawer_bottomOffset = 6;
        public static final int SwipeDrawer_bottomScroll = 7;
        public static final int SwipeDrawer_bottomType = 8;
        public static final int SwipeDrawer_dragClose = 9;
        public static final int SwipeDrawer_dragCloseType = 10;
        public static final int SwipeDrawer_dragDamping = 11;
        public static final int SwipeDrawer_dragRange = 12;
        public static final int SwipeDrawer_dragSlop = 13;
        public static final int SwipeDrawer_duration = 14;
        public static final int SwipeDrawer_interpolator = 15;
        public static final int SwipeDrawer_leftDragOpen = 16;
        public static final int SwipeDrawer_leftDragRange = 17;
        public static final int SwipeDrawer_leftLayout = 18;
        public static final int SwipeDrawer_leftMode = 19;
        public static final int SwipeDrawer_leftOffset = 20;
        public static final int SwipeDrawer_leftScroll = 21;
        public static final int SwipeDrawer_leftType = 22;
        public static final int SwipeDrawer_mainLayout = 23;
        public static final int SwipeDrawer_mainOpen = 24;
        public static final int SwipeDrawer_mainScroll = 25;
        public static final int SwipeDrawer_mainType = 26;
        public static final int SwipeDrawer_mask = 27;
        public static final int SwipeDrawer_maskClose = 28;
        public static final int SwipeDrawer_maskColor = 29;
        public static final int SwipeDrawer_maxDragSize = 30;
        public static final int SwipeDrawer_mode = 31;
        public static final int SwipeDrawer_open = 32;
        public static final int SwipeDrawer_parentDrawer = 33;
        public static final int SwipeDrawer_rightDragOpen = 34;
        public static final int SwipeDrawer_rightDragRange = 35;
        public static final int SwipeDrawer_rightLayout = 36;
        public static final int SwipeDrawer_rightMode = 37;
        public static final int SwipeDrawer_rightOffset = 38;
        public static final int SwipeDrawer_rightScroll = 39;
        public static final int SwipeDrawer_rightType = 40;
        public static final int SwipeDrawer_scrollOuterDrag = 41;
        public static final int SwipeDrawer_showLayout = 42;
        public static final int SwipeDrawer_shrinkRange = 43;
        public static final int SwipeDrawer_topDragOpen = 44;
        public static final int SwipeDrawer_topDragRange = 45;
        public static final int SwipeDrawer_topLayout = 46;
        public static final int SwipeDrawer_topMode = 47;
        public static final int SwipeDrawer_topOffset = 48;
        public static final int SwipeDrawer_topScroll = 49;
        public static final int SwipeDrawer_topType = 50;
        public static final int SwipeDrawer_turnCancel = 51;
        public static final int[] SwipeDrawer = {2130968625, 2130968627, 2130968651, 2130968652, 2130968653, 2130968654, 2130968656, 2130968657, 2130968660, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968782, 2130968860, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968978, 2130968982, 2130968989, 2130968998, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969043, 2130969052, 2130969056, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969181};

        private styleable() {
        }
    }
}
