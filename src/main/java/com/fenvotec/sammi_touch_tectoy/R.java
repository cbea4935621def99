package com.fenvotec.sammi_touch_tectoy;

public final class R {
    private R() {}

    public static final class drawable {
        public static int arroz = 0x7f070078;
        public static int back = 0x7f07007b;
        public static int background_blurry = 0x7f07007c;
        public static int background_troco = 0x7f07007d;
        public static int border = 0x7f07007e;
        public static int ic_logo_sammi = 0x7f070098;
        public static int ic_logo_fenvotec = 0x7f070099;
        public static int launch_background = 0x7f0700a2;
        public static int number_box_background = 0x7f0700eb;
        public static int qr_code_background = 0x7f0700ec;
        public static int tecno = 0x7f0700ed;

        private drawable() {}
    }

    public static final class id {
        public static int ivQrCode = 0x7f0800ec;
        public static int mPlayerView = 0x7f0800fc;
        public static int playerContainer = 0x7f08016b;
        public static int prodName1 = 0x7f08016f;
        public static int prodName2 = 0x7f080170;
        public static int prodName3 = 0x7f080171;
        public static int prodPreco1 = 0x7f080172;
        public static int prodPreco2 = 0x7f080173;
        public static int prodPreco3 = 0x7f080174;
        public static int prodQtd1 = 0x7f080175;
        public static int prodQtd2 = 0x7f080176;
        public static int prodQtd3 = 0x7f080177;
        public static int prodTotal1 = 0x7f080178;
        public static int prodTotal2 = 0x7f080179;
        public static int prodTotal3 = 0x7f08017a;
        public static int qr_code_container = 0x7f08017d;
        public static int qr_code_image_view = 0x7f08017e;
        public static int space = 0x7f0801b1;
        public static int text_block = 0x7f0801df;
        public static int title_text_view = 0x7f0801ed;
        public static int tvNFCeNumber = 0x7f0801fb;
        public static int tvNFCeStatus = 0x7f0801fc;
        public static int tvQrCodeLabel = 0x7f0801fd;
        public static int tvTitle = 0x7f0801fe;
        public static int tvTroco = 0x7f0801ff;
        public static int tvVolteSempre = 0x7f080200;
        public static int tv_qtd = 0x7f080201;
        public static int tv_total = 0x7f080202;
        public static int value_text_view = 0x7f080208;

        private id() {}
    }

    public static final class layout {
        public static int activity_segundo_display = 0x7f0b001c;
        public static int vice_qrcode_layout = 0x7f0b0075;
        public static int vice_text_min2_layout = 0x7f0b0076;
        public static int vice_text_min_layout = 0x7f0b0077;
        public static int vice_video_layout = 0x7f0b0078;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_adaptive_back = 0x7f0d0001;
        public static int ic_launcher_adaptive_fore = 0x7f0d0002;
        public static int ic_launhcer = 0x7f0d0004;

        private mipmap() {}
    }

    public static final class style {
        public static int Base_Theme_SegundoDisplay = 0x7f100079;
        public static int LaunchTheme = 0x7f100124;
        public static int NormalTheme = 0x7f100139;
        public static int Theme_SegundoDisplay = 0x7f10027a;

        private style() {}
    }

    public static final class xml {
        public static int devices = 0x7f120002;
        public static int provider_paths = 0x7f120004;

        private xml() {}
    }
}
