package com.ats.etrackecmlink;

public final class R {
    public static final class xml {
        public static final int device_filter=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class string {
        public static final int GLOBAL_AppID_Warning=0x7f050000;
        public static final int GLOBAL_AppVersion_Warning=0x7f050001;
        public static final int GLOBAL_Bluetooth_Outage=0x7f050002;
        public static final int GLOBAL_Broadcast_Send=0x7f050003;
        public static final int GLOBAL_CANCEL=0x7f050004;
        public static final int GLOBAL_CONTINUE=0x7f050005;
        public static final int GLOBAL_Copyright=0x7f050006;
        public static final int GLOBAL_ECMConnectionID_Selected=0x7f050007;
        public static final int GLOBAL_ECMConnection_Detected=0x7f050008;
        public static final int GLOBAL_ECMConnection_Wait=0x7f050009;
        public static final int GLOBAL_ECMLinkType_Selection=0x7f05000a;
        public static final int GLOBAL_Exception=0x7f05000b;
        public static final int GLOBAL_Exiting_Loop=0x7f05000c;
        public static final int GLOBAL_From=0x7f05000d;
        public static final int GLOBAL_GPS_Download_Started=0x7f05000e;
        public static final int GLOBAL_Internal_Error_BusIsNA=0x7f05000f;
        public static final int GLOBAL_Interrupted_Exception=0x7f050010;
        public static final int GLOBAL_LOCATION_MODE_SETUP=0x7f050011;
        public static final int GLOBAL_LOCATION_MODE_TITLE=0x7f050012;
        public static final int GLOBAL_Log_sent_to_eTrackECMLink_Support=0x7f050013;
        public static final int GLOBAL_MissingDriver_Error=0x7f050014;
        public static final int GLOBAL_NO_BYTES=0x7f050015;
        public static final int GLOBAL_No_default_Bluetooth=0x7f050016;
        public static final int GLOBAL_No_device_found=0x7f050017;
        public static final int GLOBAL_No_paired_devices=0x7f050018;
        public static final int GLOBAL_Now_Running=0x7f050019;
        public static final int GLOBAL_OK=0x7f05001a;
        public static final int GLOBAL_Occurred_Error=0x7f05001b;
        public static final int GLOBAL_Please_make_sure_your_engine_is_running=0x7f05001c;
        public static final int GLOBAL_Received_Message=0x7f05001d;
        public static final int GLOBAL_RestartApp_Warning=0x7f05001e;
        public static final int GLOBAL_Send_Current_LogCat=0x7f05001f;
        public static final int GLOBAL_Starting_Loop=0x7f050020;
        public static final int GLOBAL_Starting_Odometer_Entered=0x7f050021;
        public static final int GLOBAL_Starting_Odometer_GreaterThanZero=0x7f050022;
        public static final int GLOBAL_Unexpected_Exception=0x7f050023;
        public static final int GLOBAL_Unknown_Error=0x7f050024;
        public static final int GLOBAL_Updated=0x7f050025;
        public static final int GLOBAL_VINChanged_Warning=0x7f050026;
        public static final int GLOBAL_VINMismatch_Error=0x7f050027;
        public static final int GLOBAL_WrongApp_Warning=0x7f050028;
        public static final int GLOBAL_reconnect_this_application=0x7f050029;
        public static final int GLOBAL_stop_this_application=0x7f05002a;
        public static final int Main2_btnContinue_Text=0x7f05002b;
        public static final int Main2_btnDiagnosticDataTransfer_Text=0x7f05002c;
        public static final int Main2_btnDiagnosticMissingData_Text=0x7f05002d;
        public static final int Main2_btnDiagnosticOther_Text=0x7f05002e;
        public static final int Main2_btnDiagnosticPower_Text=0x7f05002f;
        public static final int Main2_btnDiagnosticSynchronization_Text=0x7f050030;
        public static final int Main2_btnDiagnosticUnidentified_Text=0x7f050031;
        public static final int Main2_btnEnter_Text=0x7f050032;
        public static final int Main2_btnMalfunctionDataRecording_Text=0x7f050033;
        public static final int Main2_btnMalfunctionDataTransfer_Text=0x7f050034;
        public static final int Main2_btnMalfunctionOther_Text=0x7f050035;
        public static final int Main2_btnMalfunctionPositioning_Text=0x7f050036;
        public static final int Main2_btnMalfunctionPower_Text=0x7f050037;
        public static final int Main2_btnMalfunctionSynchronization_Text=0x7f050038;
        public static final int Main2_btnMalfunctionTiming_Text=0x7f050039;
        public static final int Main2_btnOutOfVehicle_Text=0x7f05003a;
        public static final int Main2_btnReconnect_Text=0x7f05003b;
        public static final int Main2_btnSendDb_Text=0x7f05003c;
        public static final int Main2_btnSendLogCat_Text=0x7f05003d;
        public static final int Main2_btnSetOdometer_Hint=0x7f05003e;
        public static final int Main2_btnSetOdometer_Text=0x7f05003f;
        public static final int Main2_btnStopApp_Text=0x7f050040;
        public static final int Main2_tvBaseOdometerLabel_Text=0x7f050041;
        public static final int Main2_tvDiagnostic_Text=0x7f050042;
        public static final int Main2_tvECMLinkFooter_Text=0x7f050043;
        public static final int Main2_tvHeaderLineRight_Text=0x7f050044;
        public static final int Main2_tvMalfunction_Text=0x7f050045;
        public static final int Main2_tvTest_Text=0x7f050046;
        public static final int action_settings=0x7f050047;
        public static final int activity_loginscreen__loginbutton_sidemargin_weight=0x7f05004a;
        public static final int activity_main2__setodometerbutton_width_weight=0x7f05004b;
        public static final int app_name=0x7f05004c;
        public static final int hello_world=0x7f050048;
        public static final int launchFilterLabel=0x7f05004d;
        public static final int title_activity_main22=0x7f050049;
        public static final int title_text_fullProductName=0x7f05004e;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_main2=0x7f030001;
        public static final int activity_send_log=0x7f030002;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0026;
        public static final int btnContinue=0x7f0a001e;
        public static final int btnDiagnosticDataTransfer=0x7f0a0019;
        public static final int btnDiagnosticMissingData=0x7f0a0018;
        public static final int btnDiagnosticOther=0x7f0a001b;
        public static final int btnDiagnosticPower=0x7f0a0016;
        public static final int btnDiagnosticSynchronization=0x7f0a0017;
        public static final int btnDiagnosticUnidentified=0x7f0a001a;
        public static final int btnDismiss=0x7f0a0025;
        public static final int btnEnter=0x7f0a0013;
        public static final int btnMalfunctionDataRecording=0x7f0a000b;
        public static final int btnMalfunctionDataTransfer=0x7f0a000c;
        public static final int btnMalfunctionOther=0x7f0a000d;
        public static final int btnMalfunctionPositioning=0x7f0a000a;
        public static final int btnMalfunctionPower=0x7f0a0007;
        public static final int btnMalfunctionSynchronization=0x7f0a0008;
        public static final int btnMalfunctionTiming=0x7f0a0009;
        public static final int btnOutOfVehicle=0x7f0a001f;
        public static final int btnSendAppReconnect=0x7f0a0023;
        public static final int btnSendAppStop=0x7f0a0022;
        public static final int btnSendCurrentLogCat=0x7f0a0021;
        public static final int btnSendDb=0x7f0a001d;
        public static final int btnSetOdometer=0x7f0a0020;
        public static final int btnStart=0x7f0a0000;
        public static final int evBaseOdometerValue=0x7f0a0012;
        public static final int llDiagnostic=0x7f0a0014;
        public static final int llMalfunction=0x7f0a0005;
        public static final int rrButtons=0x7f0a001c;
        public static final int svScroll=0x7f0a0001;
        public static final int tvBaseOdometerLabel=0x7f0a0011;
        public static final int tvCopyright=0x7f0a000e;
        public static final int tvDiagnostic=0x7f0a0015;
        public static final int tvECMLinkFooter=0x7f0a0024;
        public static final int tvErrorMessage=0x7f0a0010;
        public static final int tvHeaderLineProductName=0x7f0a0003;
        public static final int tvHeaderLineRight=0x7f0a0004;
        public static final int tvMalfunction=0x7f0a0006;
        public static final int tvScroll=0x7f0a0002;
        public static final int tvTest=0x7f0a000f;
    }
    public static final class drawable {
        public static final int atsicon=0x7f020000;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines. */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_loginscreen__loginbutton_textsize=0x7f060001;
        public static final int activity_loginscreen__tvcopyright_margintop=0x7f060002;
        public static final int activity_loginscreen__tvcopyright_textsize=0x7f060003;
        public static final int activity_main2__ECMLinkFooter_fontsize=0x7f060004;
        public static final int activity_main2__button_fontsize=0x7f060005;
        public static final int activity_main2__text_fontsize=0x7f060006;
        public static final int activity_main2_btnDiagnosticDataTransfer_Text_layoutheight=0x7f06000a;
        public static final int activity_main2_btnDiagnosticMissingData_Text_layoutheight=0x7f06000b;
        public static final int activity_main2_btnDiagnosticOther_Text_layoutheight=0x7f06000c;
        public static final int activity_main2_btnDiagnosticPower_Text_layoutheight=0x7f06000d;
        public static final int activity_main2_btnDiagnosticSynchronization_Text_layoutheight=0x7f06000e;
        public static final int activity_main2_btnDiagnosticUnidentified_Text_layoutheight=0x7f06000f;
        public static final int activity_main2_btnMalfunctionDataRecording_Text_layoutheight=0x7f060010;
        public static final int activity_main2_btnMalfunctionDataTransfer_Text_layoutheight=0x7f060011;
        public static final int activity_main2_btnMalfunctionOther_Text_layoutheight=0x7f060012;
        public static final int activity_main2_btnMalfunctionPositioning_Text_layoutheight=0x7f060013;
        public static final int activity_main2_btnMalfunctionPower_Text_layoutheight=0x7f060014;
        public static final int activity_main2_btnMalfunctionSynchronization_Text_layoutheight=0x7f060015;
        public static final int activity_main2_btnMalfunctionTiming_Text_layoutheight=0x7f060016;
        public static final int activity_main2_tvErrorMessage_textsize=0x7f060017;
        public static final int activity_main2_tvHeaderLineProductName_layoutheight=0x7f060018;
        public static final int activity_main2_tvHeaderLineRight_textsize=0x7f060019;
        public static final int activity_main2_tvTest_textsize=0x7f060007;
        public static final int activity_title_text_fullProductName_textsize=0x7f060008;
        /** Default screen margins, per the Android Design guidelines. */
        public static final int activity_vertical_margin=0x7f060009;
    }
    public static final class color {
        public static final int ATS_Copyright=0x7f080000;
        public static final int DiagnosticYellow=0x7f080001;
        public static final int Header_baseColor=0x7f080002;
        public static final int MalfunctionRed=0x7f080003;
    }
    public static final class attr {
    }
}
