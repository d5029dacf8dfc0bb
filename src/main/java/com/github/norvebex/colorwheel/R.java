package com.github.norvebex.colorwheel;

public final class R {
    private R() {}

    public static final class attr {
        public static final int asb_barSize = 2130968653;
        public static final int gsb_barCornersRadius = 2130969225;
        public static final int gsb_endColor = 2130969226;
        public static final int gsb_offset = 2130969227;
        public static final int gsb_orientation = 2130969228;
        public static final int gsb_startColor = 2130969229;
        public static final int tb_thumbColor = 2130969904;
        public static final int tb_thumbColorCircleScale = 2130969905;
        public static final int tb_thumbRadius = 2130969906;
        public static final int tb_thumbStrokeColor = 2130969907;

        private attr() {}
    }

    public static final class color {
        public static final int default_thumb_color = 2131099746;
        public static final int default_thumb_stroke_color = 2131099747;

        private color() {}
    }

    public static final class dimen {
        public static final int default_thumb_color_circle_scale = 2131165322;
        public static final int default_thumb_radius = 2131165323;

        private dimen() {}
    }

    public static final class id {
        public static final int horizontal = 2131362369;
        public static final int vertical = 2131363301;

        private id() {}
    }

    public static final class style {
        public static final int ColorWheelDefaultStyle = 2132082985;
        public static final int GradientSeekBarDefaultStyle = 2132082988;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ColorWheel = new int[]{
            2130969904,
            2130969905,
            2130969906,
            2130969907
        };
        public static final int ColorWheel_tb_thumbColor = 0;
        public static final int ColorWheel_tb_thumbColorCircleScale = 1;
        public static final int ColorWheel_tb_thumbRadius = 2;
        public static final int ColorWheel_tb_thumbStrokeColor = 3;
        public static final int[] GradientSeekBar = new int[]{
            2130968653,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969904,
            2130969905,
            2130969906,
            2130969907
        };
        public static final int GradientSeekBar_asb_barSize = 0;
        public static final int GradientSeekBar_gsb_barCornersRadius = 1;
        public static final int GradientSeekBar_gsb_endColor = 2;
        public static final int GradientSeekBar_gsb_offset = 3;
        public static final int GradientSeekBar_gsb_orientation = 4;
        public static final int GradientSeekBar_gsb_startColor = 5;
        public static final int GradientSeekBar_tb_thumbColor = 6;
        public static final int GradientSeekBar_tb_thumbColorCircleScale = 7;
        public static final int GradientSeekBar_tb_thumbRadius = 8;
        public static final int GradientSeekBar_tb_thumbStrokeColor = 9;

        private styleable() {}
    }
}
