/*
 * Holds request parameter names, header names and shared-preference keys as public static strings,
 * plus a few fixed values sent with requests. None of the fields is final, so any code can
 * reassign one and every later request reads the new value.
 */
package unnamed;

public class RequestParams
{
    public static  String deviceToken="device_token";
    public static  String deviceName="device_name";
    public static  String deviceModel="device_model";
    public static  String deviceOs="device_os";
    public static  String deviceApi="device_api";
    public static  String lastLat="last_lat";
    public static  String lastLong="last_long";
    public static  String deviceMemory="device_memory";
    public static  String deviceId="device_id";
    public static  String pinCode="pin_code";
    public static  String timezone="timezone";
    public static  String email="email";
    public static  String appType="app_type";
    public static  String appCode="app_code";
    public static  String appCodeValue= "YOUR_APP_CODE";
    /**
     * Joined with the device id in PushRegistrar.getEncryptionKey.
     */
    public static  String secondaryKey= "YOUR_SECONDARY_KEY";
    public static  String deviceIdKey = "device_id";
    public static  String androidId = "android_id";
    public static  String deviceType = "device_type";
    public static  String tableCode = "tbl_code";
    public static  String authorization = "Authorization";
    public static  String fieldValue = "field_value";
    /**
     * The preference key under which registration stores the returned api_key.
     */
    public static  String apiKey = "api_key";
    public static  String userField = "user_field";
    public static  String clientKey = "Clientkey";
    /**
     * The request parameter name under which requestLiveUrl sends that stored key.
     */
    public static  String apiKeyHeader = "Apikey";
    /**
     * Serves both as the registration body parameter name and as the preference key for the
     * returned app_version.
     */
    public static  String appVersion = "app_version";
    public static  String appVersionValue = "1.5";
    public static  String syncDate = "syn_date";
    public static  String favourite = "favourite";
    public static  String date = "date";
    public static  String cityId = "city_id";
    /**
     * The preference key for the returned web key; it differs from the response's JSON field name
     * "web_key".
     */
    public static  String webKey = "Webkey";
    public static  String idToken = "IdToken";

}
