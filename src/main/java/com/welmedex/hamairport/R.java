package com.welmedex.hamairport;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int Grau=0x7f060001;
        public static final int Weiss=0x7f060000;
    }
    public static final class dimen {
        public static final int dimWidgetMarginLeftRight=0x7f050001;
        public static final int dimWidgetMarginTopBottom=0x7f050000;
    }
    public static final class drawable {
        public static final int hamairport=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int splash=0x7f020003;
        public static final int widgetbackground=0x7f020004;
    }
    public static final class id {
        public static final int layoutWidget=0x7f080000;
        public static final int txtAktualisierung=0x7f080002;
        public static final int txtFlughafen=0x7f080004;
        public static final int txtFlugnummer=0x7f080003;
        public static final int txtMeinFlug=0x7f080001;
        public static final int txtStatus=0x7f080006;
        public static final int txtZeit=0x7f080005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int widgetlayout=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int sAktualisierung=0x7f070007;
        public static final int sBEM_U=0x7f070012;
        public static final int sBEM_V=0x7f070011;
        public static final int sBEM_X=0x7f070010;
        public static final int sBtnRefresh=0x7f070004;
        public static final int sBtnRefreshDesc=0x7f070005;
        public static final int sFSC_E=0x7f07000f;
        public static final int sFSC_F=0x7f07000d;
        public static final int sFSC_L=0x7f07000a;
        public static final int sFSC_N=0x7f07000b;
        public static final int sFSC_Plus=0x7f070009;
        public static final int sFSC_S=0x7f07000e;
        public static final int sFSC_Stern=0x7f07000c;
        public static final int sMeinFlug=0x7f070001;
        public static final int sMeinFlugNone=0x7f070002;
        public static final int sMeinFlugTitel=0x7f070006;
        public static final int sNix=0x7f070003;
        public static final int sUhr=0x7f070008;
    }
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int hamairportwidgetinfo=0x7f040001;
    }
}
