package com.eltefen.collocations.sgm;

public final class R {
    public static final class anim {
        public static final int button_press=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int fav=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int otherapps=0x7f020003;
        public static final int separator=0x7f020004;
        public static final int share=0x7f020005;
        public static final int splash=0x7f020006;
        public static final int talk=0x7f020007;
        public static final int unfav=0x7f020008;
        public static final int words=0x7f020009;
    }
    public static final class id {
        public static final int btn_favorite=0x7f060012;
        public static final int btn_share=0x7f060011;
        public static final int btn_talk=0x7f060013;
        public static final int edit_search=0x7f060004;
        public static final int edit_search_favorite=0x7f060007;
        public static final int imageView1=0x7f06000d;
        public static final int linearLayout1=0x7f060002;
        public static final int lst_otherapps=0x7f06000a;
        public static final int lst_words=0x7f060005;
        public static final int lst_words_favorite=0x7f060008;
        public static final int scv_definition=0x7f06000f;
        public static final int tab1=0x7f060003;
        public static final int tab2=0x7f060006;
        public static final int tab3=0x7f060009;
        public static final int tab_host=0x7f060001;
        public static final int txt_about_app=0x7f060000;
        public static final int txt_definition=0x7f060010;
        public static final int txt_description=0x7f06000c;
        public static final int txt_title=0x7f06000b;
        public static final int txt_word=0x7f06000e;
    }
    public static final class layout {
        public static final int about_app=0x7f030000;
        public static final int main=0x7f030001;
        public static final int other_apps=0x7f030002;
        public static final int otherapp_listitem=0x7f030003;
        public static final int splash=0x7f030004;
        public static final int word=0x7f030005;
        public static final int words_listitem=0x7f030006;
    }
    public static final class string {
        public static final int about_app=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int exit_confirm=0x7f050009;
        public static final int favorites=0x7f050002;
        public static final int no_word_found=0x7f050006;
        public static final int other_apps=0x7f050003;
        public static final int search_hint=0x7f050004;
        public static final int share_using=0x7f050005;
        public static final int speaking=0x7f050008;
        public static final int volumeoff=0x7f050007;
        public static final int words=0x7f050001;
    }
}
