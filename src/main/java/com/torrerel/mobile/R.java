package com.torrerel.mobile;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int gcm_defaultSenderId = 2131755127;
        public static int google_api_key = 2131755131;
        public static int google_app_id = 2131755132;
        public static int project_id = 2131755257;
        public static int app_name = 2131755038;
        public static int api_base_url = 2131755037;
        public static int portal_url = 2131755255;
        public static int react_native_dev_server_ip = 2131755259;
    }

    public static final class drawable {
        private drawable() {}
        public static int __node_modules_pnpm_reactnavigationelements2944_reactnavigationnative750_reactnative0870_b_61c87b1fcd8c9fc33dbc3e83dda08c03_node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230760;
        public static int __node_modules_pnpm_reactnavigationelements2944_reactnavigationnative750_reactnative0870_b_61c87b1fcd8c9fc33dbc3e83dda08c03_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230761;
        public static int __node_modules_pnpm_reactnavigationelements2944_reactnavigationnative750_reactnative0870_b_61c87b1fcd8c9fc33dbc3e83dda08c03_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230762;
        public static int __node_modules_pnpm_reactnavigationelements2944_reactnavigationnative750_reactnative0870_b_61c87b1fcd8c9fc33dbc3e83dda08c03_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230763;
        public static int __node_modules_pnpm_reactnavigationelements2944_reactnavigationnative750_reactnative0870_b_61c87b1fcd8c9fc33dbc3e83dda08c03_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230764;
    }

    public static final class raw {
        private raw() {}
        public static int keep = 2131689473;
    }

    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 2131361862;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 2131820557;
    }
}
