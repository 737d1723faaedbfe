package com.ixrorio.game2048;

public final class R {

  private R() {}

  public static final class color {

    public static int background = 2131034141;

    public static int black = 2131034146;

    public static int btn_normal = 2131034153;

    public static int btn_selected = 2131034154;

    public static int grid_border = 2131034208;

    public static int title_text_color = 2131034857;

    public static int white = 2131034868;

    public static int yellow = 2131034869;

    private color() {}
  }

  public static final class drawable {

    public static int ic_launcher_background = 2131165323;

    public static int ic_launcher_foreground = 2131165324;

    public static int launch_screen = 2131165333;

    public static int logo_2048 = 2131165336;

    public static int process_circle = 2131165409;

    public static int process_corner = 2131165410;

    public static int rounded_corner = 2131165411;

    public static int sound_off = 2131165412;

    public static int sound_on = 2131165413;

    public static int title_corner = 2131165415;

    private drawable() {}
  }

  public static final class id {

    public static int bestScore = 2131230812;

    public static int best_merger_num = 2131230813;

    public static int first_line = 2131230912;

    public static int grid_main_game = 2131230930;

    public static int hard_bestMergerNum = 2131230934;

    public static int hard_bestScore = 2131230935;

    public static int hard_score = 2131230936;

    public static int ll_game4096_win = 2131230975;

    public static int ll_game8192_win = 2131230976;

    public static int ll_game_win = 2131230977;

    public static int ll_main = 2131230978;

    public static int ll_progressBar = 2131230979;

    public static int main = 2131230981;

    public static int out_llayout = 2131231077;

    public static int progressBar = 2131231098;

    public static int reset = 2131231106;

    public static int score = 2131231118;

    public static int second_line = 2131231135;

    public static int sound_icon = 2131231153;

    public static int tv_btn_easy = 2131231242;

    public static int tv_btn_hard = 2131231243;

    private id() {}
  }

  public static final class layout {

    public static int activity_main = 2131427356;

    private layout() {}
  }

  public static final class mipmap {

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class raw {

    public static int merge = 2131689472;

    public static int move = 2131689473;

    public static int win = 2131689474;

    private raw() {}
  }

  public static final class string {

    public static int app_name = 2131755036;

    public static int dotted_line = 2131755048;

    public static int text_hard = 2131755171;

    public static int text_normal = 2131755172;

    private string() {}
  }

  public static final class style {

    public static int AppTheme_Launcher = 2131820556;

    public static int Base_Theme_Game2048 = 2131820635;

    public static int ButtonStyle = 2131820836;

    public static int Theme_Game2048 = 2131821114;

    private style() {}
  }

  public static final class xml {

    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int pangle_file_paths = 2131951618;

    private xml() {}
  }
}
