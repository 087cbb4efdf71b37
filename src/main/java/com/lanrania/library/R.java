package com.lanrania.library;

public final class R {
	public static final class anim {
		/** 从底部出现 */
		public static final int slide_in_from_bottom = 0x7f04001e;
		/** 从顶部出现 */
		public static final int slide_in_from_top = 0x7f040021;
		/** 向下滑出 */
		public static final int slide_out_to_bottom = 0x7f040022;
		/** 向顶部滑出 */
		public static final int slide_out_to_top = 0x7f040025;
		
	}
	public static final class drawable {
		public static final int css_delete_selector = 0x7f0200ce;
		public static final int ic_launcher = 0x7f020116;
		
		public static final int default_ptr_flip = 0x7f0200d3;
		public static final int default_ptr_rotate = 0x7f0200d4;
		/* 弹出的框 */
		public static final int wheel_bg = 0x7f0202e3;
		/* 弹出的框 选中的 */
		public static final int wheel_val = 0x7f0202e4;
		
		/** 清除字符的选择框selector Button*/
		public static final int search_clear_normal = 0x7f020224;
		public static final int search_clear_pressed = 0x7f020225;
		/** Viewflow的IndicatorView的选中框*/
		public static final int indicator_arrow = 0x7f0201b7;
		public static final int indicator_bg_bottom = 0x7f0201b8;
		public static final int indicator_bg_top = 0x7f0201b9;
		
		public static final int drop_down_list_arrow = 0x7f0200d6;
	}
	public static final class id {
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_footer_button = 0x7f0a0246;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_footer_progress_bar = 0x7f0a0245;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_default_text_layout = 0x7f0a0248;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_default_text = 0x7f0a024a;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_image = 0x7f0a0249;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_progress_bar = 0x7f0a0247;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_second_text = 0x7f0a024b;
		
		/** 下拉刷新上拉加载 */
		public static final int pull_to_refresh_image = 0x7f0a0326;
		public static final int pull_to_refresh_progress = 0x7f0a0327;
		public static final int pull_to_refresh_text = 0x7f0a0328;
		public static final int pull_to_refresh_sub_text = 0x7f0a0329;
		
		public static final int gridview = 0x7f0a0009;
		public static final int scrollview = 0x7f0a000b;
		public static final int webview = 0x7f0a000a;
		public static final int fl_inner = 0x7f0a0325;
		
		//Mode attributes
		public static final int disabled = 0x7f0a0027;
		public static final int manualOnly = 0x7f0a0028;
		public static final int pullDownFromTop = 0x7f0a0029;
		public static final int pullFromEnd = 0x7f0a002a;
		public static final int pullFromStart = 0x7f0a002b;
		public static final int pullUpFromBottom = 0x7f0a002c; 
		public static final int both = 0x7f0a0026; 
		
		public static final int left = 0x7f0a0030; 
		
		 public static final int rotate = 0x7f0a002e; 
		 public static final int flip = 0x7f0a002d; 
		 
		 public static final int lay_down = 0x7f0a0033; 
		 public static final int pull_out = 0x7f0a0034; 
		
		public static final int right = 0x7f0a0031;
		public static final int top = 0x7f0a0032;
		 public static final int bottom = 0x7f0a002f;
	}
	public static final class layout {
		/** 下拉刷新上拉加载 */
		public static final int drop_down_list_footer = 0x7f03008f;
		public static final int drop_down_list_header = 0x7f030090;
		/** 下拉刷新上拉加载*/
		public static final int pull_to_refresh_header_horizontal = 0x7f0300e3;
		public static final int pull_to_refresh_header_vertical = 0x7f0300e4;
	}
	public static final class string {
		public static final int app_name = 0x7f0b0017;
		public static final int hello_world = 0x7f0b0018;
		public static final int image_content = 0x7f0b0020;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_footer_default_text = 0x7f0b001d;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_footer_loading_text = 0x7f0b001e;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_footer_no_more_text = 0x7f0b001f;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_header_default_text = 0x7f0b0019;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_header_loading_text = 0x7f0b001c;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_header_pull_text = 0x7f0b001a;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int drop_down_list_header_release_text = 0x7f0b001b;
		
		/** 下拉刷新 */
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0b0014;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0b0016;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0b0015;
		public static final int pull_to_refresh_pull_label = 0x7f0b0011;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b0013;
		public static final int pull_to_refresh_release_label = 0x7f0b0012;
	}
	public static final class attr {
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int isDropDownStyle = 0x7f0100c7;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int isOnBottomStyle = 0x7f0100c8;
		/** AppListView，下拉刷新和底部自动加载*/
		public static final int isAutoLoadOnBottom = 0x7f0100c9;
		
		public static final int circleProgressStyle = 0x7f0100ed;
		public static final int arcProgressStyle = 0x7f0100ef;
		public static final int gifSource = 0x7f0100f0;
		public static final int isOpaque = 0x7f0100f1;
		public static final int freezesAnimation = 0x7f0100f2;
		public static final int ptrRefreshableViewBackground = 0x7f0100f3;
		public static final int ptrHeaderBackground = 0x7f0100f4;
		public static final int ptrHeaderTextColor = 0x7f0100f5;
		public static final int ptrHeaderSubTextColor = 0x7f0100f6;
		public static final int ptrMode = 0x7f0100f7;
		public static final int ptrShowIndicator = 0x7f0100f8;
		public static final int ptrDrawable = 0x7f0100f9; //列表下拉刷新插件
		public static final int ptrDrawableStart = 0x7f0100fa;
		public static final int ptrDrawableEnd = 0x7f0100fb;
		public static final int ptrOverScroll = 0x7f0100fc;
		public static final int ptrHeaderTextAppearance = 0x7f0100fd;
		public static final int ptrSubHeaderTextAppearance = 0x7f0100fe;
		public static final int ptrAnimationStyle = 0x7f0100ff;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010100;
		public static final int ptrListViewExtrasEnabled = 0x7f010101;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010102;
		public static final int ptrAdapterViewBackground = 0x7f010103;
		public static final int ptrDrawableTop = 0x7f010104;
		public static final int ptrDrawableBottom = 0x7f010105;

		public static final int circle_progress = 0x7f0100ca;
		public static final int circle_max = 0x7f0100cb;
		public static final int circle_unfinished_color = 0x7f0100cc;
		public static final int circle_finished_color = 0x7f0100cd;
		public static final int circle_text_size = 0x7f0100ce;
		public static final int circle_text_color = 0x7f0100cf;
		public static final int circle_prefix_text = 0x7f0100d0;
		public static final int circle_suffix_text = 0x7f0100d1;
		public static final int border_width = 0x7f010108;
		public static final int border_color = 0x7f010109;
		public static final int border_overlay = 0x7f01010a;
		public static final int arc_progress = 0x7f0100e0;

		public static final int arc_angle = 0x7f0100e1;
		public static final int arc_stroke_width = 0x7f0100e2;
		public static final int arc_max = 0x7f0100e3;
		public static final int arc_unfinished_color = 0x7f0100e4;
		public static final int arc_finished_color = 0x7f0100e5;
		public static final int arc_text_size = 0x7f0100e6;
		public static final int arc_text_color = 0x7f0100e7;
		public static final int arc_suffix_text = 0x7f0100e8;
		public static final int arc_suffix_text_size = 0x7f0100e9;
		public static final int arc_suffix_text_padding = 0x7f0100ea;
		public static final int arc_bottom_text = 0x7f0100eb;
		public static final int arc_bottom_text_size = 0x7f0100ec;
		public static final int donutProgressStyle = 0x7f0100ee;
		public static final int donut_progress = 0x7f0100d2;
		public static final int donut_max = 0x7f0100d3;
		public static final int donut_unfinished_color = 0x7f0100d4;
		public static final int donut_finished_color = 0x7f0100d5;
		public static final int donut_finished_stroke_width = 0x7f0100d6;
		public static final int donut_unfinished_stroke_width = 0x7f0100d7;
		public static final int donut_text_size = 0x7f0100d8;
		public static final int donut_text_color = 0x7f0100d9;
		public static final int donut_prefix_text = 0x7f0100da;
		public static final int donut_suffix_text = 0x7f0100db;
		public static final int donut_background_color = 0x7f0100dc;
		public static final int donut_inner_bottom_text = 0x7f0100dd;
		public static final int donut_inner_bottom_text_size = 0x7f0100de;
		public static final int donut_inner_bottom_text_color = 0x7f0100df;

		public static final int drag_edge = 0x7f010106;
		public static final int show_mode = 0x7f010107;
		/** 左右滚动粗细，高度**/
		public static final int dividerWidth = 0x7f01010b;
		/** 短时间内滑动距离 **/
		public static final int scrollPosition =0x7f01010c;
		/** 滚动结束，滚动到当前视图位置与边缘修正数值 **/
		public static final int endScrollMultiplier =0x7f01010e;
		/** 视图位置与边缘距离 **/
		public static final int distanceFromText =0x7f01010f;
		/** 字幕运动角度 **/
		public static final int angle = 0x7f01010d;
	}
	public static final class dimen {
		/** AppListView，下拉刷新和底部自动加载 */
		public static final int drop_down_list_header_padding_top = 0x7f080042;
		/** AppListView，下拉刷新和底部自动加载 */
		public static final int drop_down_list_header_padding_bottom = 0x7f080043;
		/** 大于该距离，释放刷新 */
		public static final int drop_down_list_header_release_min_distance = 0x7f080044;

		public static final int drop_down_list_header_progress_bar_height = 0x7f080045;
		public static final int drop_down_list_footer_progress_bar_height = 0x7f080046;
		public static final int drop_down_list_footer_button_margin_left = 0x7f080047;
		public static final int drop_down_list_footer_button_height = 0x7f080048;
		public static final int indicator_right_padding = 0x7f080049;
		/** 边框距离下面的文字的距离，即左右微调 */
		public static final int indicator_internal_padding = 0x7f08004b;
		
		public static final int indicator_corner_radius = 0x7f08004a;
		 public static final int header_footer_left_right_padding = 0x7f08004c; 
		 public static final int header_footer_top_bottom_padding = 0x7f08004d;
	}
	public static final class color {
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_font_color = 0x7f070033;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_header_second_font_color = 0x7f070034;
		/** AppListView，下拉和底部自动加载 */
		public static final int drop_down_list_footer_font_color = 0x7f070035;
		
		public static final int province_line_border = 0x7f070036;
	}
	public static final class style {
		/** 下拉刷新和底部自动加载 */
		public static final int drop_down_list_header_font_style = 0x7f0c011f;
		public static final int drop_down_list_header_second_font_style = 0x7f0c0120;
		public static final int drop_down_list_header_progress_bar_style = 0x7f0c011d;
		public static final int drop_down_list_footer_progress_bar_style = 0x7f0c011e;
		public static final int drop_down_list_footer_font_style = 0x7f0c0121;
		public static final int AppBaseTheme = 0x7f0c011b;
	    public static final int AppTheme = 0x7f0c011c;
		
	}
	public static final class styleable {
		public static final int[] drop_down_list_attr = { 
			R.attr.isDropDownStyle, 
			R.attr.isOnBottomStyle, 
			R.attr.isAutoLoadOnBottom 
		};
		public static final int drop_down_list_attr_isDropDownStyle = 0;
		public static final int drop_down_list_attr_isOnBottomStyle = 1;
		public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
		
			public static final int[] PullToRefresh = { 
				R.attr.ptrRefreshableViewBackground
				 , R.attr.ptrHeaderBackground
		    	, R.attr.ptrHeaderTextColor
		    	, R.attr.ptrHeaderSubTextColor
		    	, R.attr.ptrMode
		    	, R.attr.ptrShowIndicator
		    	, R.attr.ptrDrawable
		    	, R.attr.ptrDrawableStart
		    	, R.attr.ptrDrawableEnd
		    	, R.attr.ptrOverScroll
		    	, R.attr.ptrHeaderTextAppearance
		    	, R.attr.ptrSubHeaderTextAppearance
		    	, R.attr.ptrAnimationStyle
		    	, R.attr.ptrScrollingWhileRefreshingEnabled
		    	, R.attr.ptrListViewExtrasEnabled
		    	, R.attr.ptrRotateDrawableWhilePulling
		    	, R.attr.ptrAdapterViewBackground
		    	, R.attr.ptrDrawableTop
		    	, R.attr.ptrDrawableBottom
			 };
			public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
			public static final int PullToRefresh_ptrHeaderBackground = 1;
			public static final int PullToRefresh_ptrHeaderTextColor = 2;
			public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
			public static final int PullToRefresh_ptrMode = 4;
			public static final int PullToRefresh_ptrShowIndicator = 5;
			public static final int PullToRefresh_ptrDrawable = 6;
			public static final int PullToRefresh_ptrDrawableStart = 7;
			public static final int PullToRefresh_ptrDrawableEnd = 8;
			public static final int PullToRefresh_ptrOverScroll = 9;
			public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
			public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
			public static final int PullToRefresh_ptrAnimationStyle = 12;
			public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
			public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
			public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
			public static final int PullToRefresh_ptrAdapterViewBackground = 16;
			public static final int PullToRefresh_ptrDrawableTop = 17;
			public static final int PullToRefresh_ptrDrawableBottom = 18;



			public static final int[] SwipeLayout = { 
		    	R.attr.drag_edge
		    	, R.attr.show_mode
		    };
			public static final int SwipeLayout_drag_edge = 0;
			public static final int SwipeLayout_show_mode = 1;
			
			
			public static final int[] Themes = { 
		    	R.attr.circleProgressStyle
		    	, R.attr.donutProgressStyle
		    	, R.attr.arcProgressStyle
		    };
			public static final int Themes_circleProgressStyle =0;
			public static final int Themes_donutProgressStyle = 1;
			public static final int Themes_arcProgressStyle =2;
			
			public static final int[] ArcProgress = { 
		    	R.attr.arc_progress
		    	, R.attr.arc_angle
				, R.attr.arc_stroke_width
				, R.attr.arc_max
				, R.attr.arc_unfinished_color
				, R.attr.arc_finished_color
				, R.attr.arc_text_size,
				R.attr.arc_text_color,
				R.attr.arc_suffix_text
				, R.attr.arc_suffix_text_size
				, R.attr.arc_suffix_text_padding
				, R.attr.arc_bottom_text
				, R.attr.arc_bottom_text_size
		    };
			public static final int ArcProgress_arc_progress =0;
			public static final int ArcProgress_arc_angle = 1;
			public static final int ArcProgress_arc_stroke_width = 2;
			public static final int ArcProgress_arc_max = 3;
			public static final int ArcProgress_arc_unfinished_color = 4;
			public static final int ArcProgress_arc_finished_color =5;
			public static final int ArcProgress_arc_text_size = 6;
			public static final int ArcProgress_arc_text_color = 7;
			public static final int ArcProgress_arc_suffix_text = 8;
			public static final int ArcProgress_arc_suffix_text_size =9;
			public static final int ArcProgress_arc_suffix_text_padding =10;
			public static final int ArcProgress_arc_bottom_text =11;
			public static final int ArcProgress_arc_bottom_text_size =12;
			
			public static final int[] CircleProgress = { 
		    	R.attr.circle_progress
		    	, R.attr.circle_max
				, R.attr.circle_unfinished_color
				, R.attr.circle_finished_color
				, R.attr.circle_text_size
				, R.attr.circle_text_color
				, R.attr.circle_prefix_text
				, R.attr.circle_suffix_text
		    };
			
			public static final int CircleProgress_circle_progress =0;
			public static final int CircleProgress_circle_max = 1;
			public static final int CircleProgress_circle_unfinished_color = 2;
			public static final int CircleProgress_circle_finished_color = 3;
			public static final int CircleProgress_circle_text_size = 4;
			public static final int CircleProgress_circle_text_color =5;
			public static final int CircleProgress_circle_prefix_text = 6;
			public static final int CircleProgress_circle_suffix_text = 7;
			
			
			public static final int[] CircleImageView = { 
		    	R.attr.border_width
		    	, R.attr.border_color
				, R.attr.border_overlay
		     };
			public static final int CircleImageView_border_width = 0;
			public static final int CircleImageView_border_color = 1;
			public static final int CircleImageView_border_overlay = 2;
			
			/**
			 * 横向滚动列表
			 */
			public static final int[] HorizontalListView = { 
		    	android.R.attr.fadingEdgeLength,
				android.R.attr.divider,
				android.R.attr.requiresFadingEdge,
				R.attr.dividerWidth
		     };
			
			
			public static final int HorizontalListView_android_fadingEdgeLength = 0;
			public static final int HorizontalListView_android_divider =1;
			public static final int HorizontalListView_android_requiresFadingEdge =2;
			public static final int HorizontalListView_dividerWidth =3;

			public static final int[] GifView = { 
		    	R.attr.freezesAnimation
		     };
			
			public static final int GifView_freezesAnimation = 0;
			
			public static final int [] DonutProgress={
					R.attr.donut_progress
					,R.attr.donut_max
					,R.attr.donut_unfinished_color
					,R.attr.donut_finished_color
					,R.attr.donut_finished_stroke_width
					,R.attr.donut_unfinished_stroke_width
					,R.attr.donut_text_size
					,R.attr.donut_text_color
					,R.attr.donut_prefix_text
					,R.attr.donut_suffix_text
					,R.attr.donut_background_color
					,R.attr.donut_inner_bottom_text
					,R.attr.donut_inner_bottom_text_size
					,R.attr.donut_inner_bottom_text_color
				};
			public static final int DonutProgress_donut_progress=0;
			public static final int DonutProgress_donut_max=1;
			public static final int DonutProgress_donut_unfinished_color=2;
			public static final int DonutProgress_donut_finished_color=3;
			public static final int DonutProgress_donut_finished_stroke_width=4;
			public static final int DonutProgress_donut_unfinished_stroke_width=5;
			public static final int DonutProgress_donut_text_size =6;
			public static final int DonutProgress_donut_text_color=7;
			public static final int DonutProgress_donut_prefix_text=8;
			public static final int DonutProgress_donut_suffix_text=9;
			public static final int DonutProgress_donut_background_color=10;
			public static final int DonutProgress_donut_inner_bottom_text =11;
			public static final int DonutProgress_donut_inner_bottom_text_size =12;
			public static final int DonutProgress_donut_inner_bottom_text_color =13;
			
			public static final int [] GifTextureView={
					R.attr.gifSource
					,R.attr.isOpaque
					
				};
			
			public static final int GifTextureView_gifSource=0;
			public static final int GifTextureView_isOpaque=1;
			
			public static final int [] CreditsRollView={
				R.attr.scrollPosition,
				R.attr.angle,
				R.attr.endScrollMultiplier,
				R.attr.distanceFromText
			};

			public static final int CreditsRollView_scrollPosition=0;
			public static final int CreditsRollView_angle=1;
			public static final int CreditsRollView_endScrollMultiplier=2;
			public static final int CreditsRollView_distanceFromText=3;

	}
}
