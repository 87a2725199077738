package com.dornelin.addresspickerlibrary;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dialog_enter = 2130772012;
        public static final int dialog_exit = 2130772015;

        private anim() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099789;

        private color() {
        }
    }

    public static final class id {
        public static final int address_picker = 2131361897;
        public static final int btn_ok = 2131362043;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_address_picker = 2131558653;

        private layout() {
        }
    }

    public static final class raw {
        public static final int cities = 2131820544;
        public static final int districts = 2131820545;
        public static final int provinces = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886180;

        private string() {
        }
    }

    public static final class style {
        public static final int PickerDialogAnimation = 2131951924;

        private style() {
        }
    }
}
