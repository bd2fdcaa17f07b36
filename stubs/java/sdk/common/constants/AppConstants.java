// Stand-in for the camera vendor SDK's constants: the request code of the device settings screens.
package sdk.common.constants;

public class AppConstants {
    public static final int REQUEST_MODIFY = 0x1001;
}
