package studio.teltanix.nw.dev;

public final class R {

    public static final class id {
        public static final int launchpageimageview = 2130771968;
    }

    public static final class layout {
        public static final int launch_screen = 2130837504;
        public static final int vendor_screen = 2130837505;
    }


    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int launch = 2130903041;
        public static final int vendor = 2130903042;
    }

    public static final class string {
        public static final int go = 2130968578;
        public static final int next = 2130968581;
        public static final int search = 2130968582;
        public static final int leave = 2130968580;
        public static final int app_name = 2130968576;
        public static final int go_on = 2130968579;
        public static final int send = 2130968583;
        public static final int to_leave_game = 2130968584;
        public static final int done = 2130968577;
    }
}
