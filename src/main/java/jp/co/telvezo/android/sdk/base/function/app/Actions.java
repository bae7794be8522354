package jp.co.telvezo.android.sdk.base.function.app;

/**
 * <pre>
 *  アクションを保持するだけのクラス.
 * </pre>
 *
 */
public class Actions {
    
    /** マウントされた時のアクション */
    public static final String ACTION_MEDIA_MOUNTED_ARROWS = "android.intent.action.MEDIA_SD_MOUNTED";
    
    /** アンマウントされた時のアクション */
    public static final String ACTION_MEDIA_UNMOUNTED_ARROWS = "android.intent.action.MEDIA_SD_UNMOUNTED";
    
    /** ePadExternal Mounted  */
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_MOUNTED";
    
    /** ePadExternal Unmounted */
    public static final String ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED = "android.intent.action.EPAD_EXTERNAL_MEDIA_UNMOUNTED";
    
    /** アンシェアドされた時のアクション */
    public static final String ACTION_MEDIA_UNSHARED = "android.intent.action.MEDIA_UNSHARED";
    
    /** USBの接続/切断が行われた時のアクション */
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
}
