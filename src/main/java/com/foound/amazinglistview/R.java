package com.foound.amazinglistview;

public final class R {
    public static final class color {
        public static final int application_menu_background=0x7f060001;
        public static final int catalog_filtre_gray_bg_color=0x7f060010;
        public static final int catalog_filtre_rl_bg_color=0x7f06000f;
        public static final int catalog_filtre_separation_color=0x7f060012;
        public static final int catalog_filtre_slider_rl_bg_color=0x7f060011;
        public static final int catalog_produit_engagement_color=0x7f060003;
        public static final int catalog_produit_marque_color=0x7f060002;
        public static final int catalog_produit_nouveaute_icon_bg_color=0x7f060004;
        public static final int chargement_bg=0x7f060000;
        public static final int fiche_produit_btn_simuler_bg_color=0x7f060005;
        public static final int fiche_produit_btn_simuler_contour_color=0x7f060006;
        public static final int fiche_produit_btn_simuler_text_color=0x7f060007;
        public static final int fiche_produit_detail_technique_text_color=0x7f060008;
        public static final int fiche_produit_points_color=0x7f06000e;
        public static final int fiche_produit_reliquat_payer_color=0x7f06000d;
        public static final int fiche_produit_simuler_rl_solide_color=0x7f06000a;
        public static final int fiche_produit_simuler_rl_strock_color=0x7f060009;
        public static final int fiche_produit_simuler_seekbar_bg_color=0x7f06000b;
        public static final int fiche_produit_simuler_seekbar_progress_color=0x7f06000c;
        public static final int map_cont=0x7f06001b;
        public static final int map_pays=0x7f06001c;
        public static final int nonvalid=0x7f060020;
        public static final int numero_util_blue_btn=0x7f060014;
        public static final int roaming_bp_content=0x7f06001a;
        public static final int roaming_bp_title_selected=0x7f060019;
        public static final int roaming_bp_title_unselected=0x7f060018;
        public static final int roaming_item_selected=0x7f060017;
        public static final int roaming_selected=0x7f060016;
        public static final int roaming_unselected=0x7f060015;
        public static final int spinner=0x7f06001d;
        public static final int spinnersel=0x7f06001e;
        public static final int text_orange_apropos=0x7f060013;
        public static final int valid=0x7f06001f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200da;
    }
    public static final class layout {
        public static final int main=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
}
