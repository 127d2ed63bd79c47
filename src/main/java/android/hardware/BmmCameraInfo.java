/*
 * Parses a system property that maps camera tags to numeric ids, in the form "tag:id;tag:id;",
 * into static id fields and a list of tags that resolved to a non-negative id. The property is
 * read by reflection on android.os.SystemProperties, with a built-in default string when the value
 * is empty or unreadable. All public queries except getCameraTag and getValidCameraTag first clear
 * the list and parse the property again, so their results follow the property's current value.
 * getCameraTag maps an id back to a tag using the id fields from the last parse.
 */
package android.hardware;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Returns camera information read from the vehicle camera property.
 * <p>
 * A camera's information is looked up by giving its tag string or cameraId.
 *
 */
public class BmmCameraInfo {
    public static final String CAMERA_CAR_PANO_H = "pano_h";
    public static final String CAMERA_CAR_FRONT = "front";
    public static final String CAMERA_CAR_REAR = "rear";
    public static final String CAMERA_CAR_PANO_L = "pano_l";
    public static final String CAMERA_CAR_PANO_APA = "apa";
    public static final String CAMERA_CAR_BYD_APA = "byd_apa";
    public static final String CAMERA_CAR_DMS = "dms";
    public static final String CAMERA_CAR_FACE = "face";
    public static final String CAMERA_CAR_RVS = "rvs";
    public static final String CAMERA_CAR_RF = "rf";
    public static final String CAMERA_CAR_D954_H_MAIN = "d954_h_m";
    public static final String CAMERA_CAR_D954_H_SUB = "d954_h_s";
    public static final String CAMERA_CAR_D954_L_MAIN = "d954_l_m";
    public static final String CAMERA_CAR_D954_L_SUB = "d954_l_s";

    private static final String CAMERA_CAR_PROPERTY = "vehicle.config.cam_sort";


    private static final String TAG = "BmmCameraInfo";

    private static final ArrayList<String> mValidCamera = new ArrayList<String>();

    /**
     * The ten fields set through put are rewritten on every parse, with -1 when the tag is absent;
     * the four pano and APA fields are written only when the chain in processCamProperty reaches
     * them.
     */
    private static int mRearCameraId = -1;
    private static int mFrontCameraId = -1;
    private static int mDmsCameraId = -1;
    private static int mFaceCameraId = -1;
    private static int mRFCameraId = -1;
    private static int mRVSCameraId = -1;
    private static int mPanoCameraHId = -1;
    private static int mPanoCameraLId = -1;
    private static int mPanoCameraAPAId = -1;
    private static int mBYDAPACameraId = -1;
    private static int mD954HMainCameraId = -1;
    private static int mD954HSubCameraId = -1;
    private static int mD954LMainCameraId = -1;
    private static int mD954LSubCameraId = -1;
    // Reflect and use "android.os.SystemProperties" method to get the
    // system property by giving the key

    private static String getSystemProperty(String key) {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", String.class);
            // get(String) is static, so invoke takes null as the receiver.
            Object object = getMethod.invoke(null, key);
            return (String) object;
        } catch (Throwable t) {
            // Any reflection or invocation failure yields null, which processCamProperty treats
            // like an empty value.
            Log.w(TAG, "SystemProperties.get failed: " + t.getMessage());
            return null;
        }
    }

    /**
     * 通过相机字符串标识获取该相机的cameraId。
     *
     * @param cameraTag 相机标识，由此类提供接口获取
     * @return 若无对应cameraid，则返回-1.
     */
    public static int getCameraId(String cameraTag) {
        // reset empties the list, so the size check below always succeeds and the property is
        // parsed on every call.
        reset();
        if (mValidCamera.size() == 0) {
            processCamProperty();
        }
        // The null check comes after parsing, so even a null tag refreshes the id fields.
        if (cameraTag == null) {
            return -1;
        }

        // Tags are compared exactly; a tag not in this chain yields -1, as does a known tag whose
        // id was not found.
        if (cameraTag.equals(CAMERA_CAR_FRONT)) {
            return mFrontCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_REAR)) {
            return mRearCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_PANO_L)) {
            return mPanoCameraLId;
        } else if (cameraTag.equals(CAMERA_CAR_PANO_H)) {
            return mPanoCameraHId;
        } else if (cameraTag.equals(CAMERA_CAR_PANO_APA)) {
            return mPanoCameraAPAId;
        } else if (cameraTag.equals(CAMERA_CAR_BYD_APA)) {
            return mBYDAPACameraId;
        } else if (cameraTag.equals(CAMERA_CAR_RF)) {
            return mRFCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_RVS)) {
            return mRVSCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_DMS)) {
            return mDmsCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_FACE)) {
            return mFaceCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_D954_H_MAIN)) {
            return mD954HMainCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_D954_H_SUB)) {
            return mD954HSubCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_D954_L_MAIN)) {
            return mD954LMainCameraId;
        } else if (cameraTag.equals(CAMERA_CAR_D954_L_SUB)) {
            return mD954LSubCameraId;
        }
        return -1;
    }
    /**
     * 获取有效相机的tag列表，由此类中提供的tag字段列出
     *
     * @see #CAMERA_CAR_PANO_H
     * @see #CAMERA_CAR_PANO_L
     * @see #CAMERA_CAR_REAR
     * @see #CAMERA_CAR_FRONT
     */
    public static ArrayList<String> getValidCameraTag() {
        // Returns the shared list itself without parsing, so it holds the tags of the last parse,
        // and a later reset clears it in place for every holder.
        return mValidCamera;
    }

    /**
     * 获取有效相机的数目
     *
     * @return 有效相机的数目
     */
    public static int getCameraNumbers() {
        // Counts tags from a fresh parse; with the default string that is 3 (rear, front, pano_h).
        reset();
        if (mValidCamera.size() == 0) {
            processCamProperty();
        }
        return mValidCamera.size();
    }

    private static void reset() {
        mValidCamera.clear();
    }

    /**
     * 获取当前此相机id对应标识，即{@link #CAMERA_CAR_REAR}等
     *
     * @param cameraId 相机Id
     * @return 如果cameraId无效，则返回""。
     */
    public static String getCameraTag(int cameraId) {
        // Negative ids return "" up front, which also keeps -1 from matching any tag whose id
        // field is unset.
        if (cameraId < 0) {
            return "";
        }

        // Ids are compared with the fields left by the last parse, without re-reading the
        // property; if two tags share an id, the first one in this order wins.
        if (cameraId == mRearCameraId) {
            return "rear";
        } else if (cameraId == mFrontCameraId) {
            return "front";
        } else if (cameraId == mRVSCameraId) {
            return "rvs";
        } else if (cameraId == mRFCameraId) {
            return "rf";
        } else if (cameraId == mDmsCameraId) {
            return "dms";
        } else if (cameraId == mFaceCameraId) {
            return "face";
        } else if (cameraId == mBYDAPACameraId) {
            return "byd_apa";
        } else if (cameraId == mPanoCameraAPAId) {
            return "apa";
        } else if (cameraId == mPanoCameraHId) {
            return "pano_h";
        } else if (cameraId == mPanoCameraLId) {
            return "pano_l";
        } else if (cameraId == mD954HMainCameraId) {
            return CAMERA_CAR_D954_H_MAIN;
        } else if (cameraId == mD954HSubCameraId) {
            return CAMERA_CAR_D954_H_SUB;
        } else if (cameraId == mD954LMainCameraId) {
            return CAMERA_CAR_D954_L_MAIN;
        } else if (cameraId == mD954LSubCameraId) {
            return CAMERA_CAR_D954_L_SUB;
        }

        return "";
    }

    private static int processCamProperty() {
        String str = getSystemProperty(CAMERA_CAR_PROPERTY);
        if (TextUtils.isEmpty(str)) {
            // Parsed like a real value, this fallback yields rear 0, front 1 and pano_h 3, while
            // its pano_960 entry matches no keyword.
            str = "rear:0;front:1;pano_960:2;pano_h:3;";
        }

        // Each put sets the tag's id field and, when the id is non-negative, records the tag in
        // the list.
        put(str, CAMERA_CAR_REAR);
        put(str, CAMERA_CAR_FRONT);
        put(str, CAMERA_CAR_RVS);
        put(str, CAMERA_CAR_DMS);
        put(str, CAMERA_CAR_FACE);
        put(str, CAMERA_CAR_D954_H_MAIN);
        put(str, CAMERA_CAR_D954_H_SUB);
        put(str, CAMERA_CAR_D954_L_MAIN);
        put(str, CAMERA_CAR_D954_L_SUB);
        put(str, CAMERA_CAR_RF);

        // Only the first of pano_h, pano_l, byd_apa and apa that parses to a non-negative id is
        // recorded. Because the assignments sit in the conditions, the fields after that one are
        // not written in this parse. With the default string pano_h matches at once, so
        // mPanoCameraLId keeps its earlier value.
        if ((mPanoCameraHId = processCameraPropertyString(str, CAMERA_CAR_PANO_H)) >= 0) {
            mValidCamera.add(CAMERA_CAR_PANO_H);
        } else if ((mPanoCameraLId = processCameraPropertyString(str, CAMERA_CAR_PANO_L)) >= 0) {
            mValidCamera.add(CAMERA_CAR_PANO_L);
        } else if ((mBYDAPACameraId = processCameraPropertyString(str, CAMERA_CAR_BYD_APA)) >= 0) {
            mValidCamera.add(CAMERA_CAR_BYD_APA);
        } else if ((mPanoCameraAPAId = processCameraPropertyString(str, CAMERA_CAR_PANO_APA)) >= 0) {
            mValidCamera.add(CAMERA_CAR_PANO_APA);
        }
        return mValidCamera.size();
    }

    private static int processCameraPropertyString(String str, String keyword) {
        int ret;
        int keyMaxIdx;
        // indexOf finds the first occurrence anywhere in the string, so a keyword is also found
        // where it appears inside another entry's text.
        ret = str.indexOf(keyword);
        if (ret < 0) {
            return -1;
        }

        // Skips the keyword plus one separator character; traced on the default string for
        // "pano_h", the match is at 26, so parsing starts at 33 and leaves "3;".
        keyMaxIdx = ret + keyword.length() + 1;
        str = str.substring(keyMaxIdx);
        if (str == null) {
            return -1;
        }

        // Without a following ';' the rest of the string is taken as the value.
        keyMaxIdx = str.indexOf(";");
        if (keyMaxIdx >= 0) {
            str = str.substring(0, keyMaxIdx);
        }
        if (str == null) {
            return -1;
        }

        try {
            // trim tolerates spaces around the number; negative numbers and non-numeric text both
            // give -1.
            Integer i = Integer.valueOf(str.trim());
            if (i < 0) {
                return -1;
            } else {
                return i.intValue();
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void put(String str, String keyword) {
        int value = processCameraPropertyString(str, keyword);
        if (keyword.equals(CAMERA_CAR_REAR)) {
            mRearCameraId = value;
        } else if (keyword.equals(CAMERA_CAR_FRONT)) {
            mFrontCameraId = value;
        } else if (keyword.equals(CAMERA_CAR_RVS)) {
            mRVSCameraId = value;
        } else if (keyword.equals(CAMERA_CAR_DMS)) {
            mDmsCameraId = value;
        } else if (keyword.equals(CAMERA_CAR_FACE)) {
            mFaceCameraId = value;
        } else if (CAMERA_CAR_D954_H_MAIN.equals(keyword)) {
            mD954HMainCameraId = value;
        } else if (CAMERA_CAR_D954_H_SUB.equals(keyword)) {
            mD954HSubCameraId = value;
        } else if (CAMERA_CAR_D954_L_MAIN.equals(keyword)) {
            mD954LMainCameraId = value;
        } else if (CAMERA_CAR_D954_L_SUB.equals(keyword)) {
            mD954LSubCameraId = value;
        } else if (keyword.equals(CAMERA_CAR_RF)) {
            mRFCameraId = value;
        }
        
        // The contains check keeps a tag from being listed twice.
        if (value >= 0 && !mValidCamera.contains(keyword)) {
            mValidCamera.add(keyword);
        }
    }

    /**
     * 获取当前类获取到的指定相机是否有效
     *
     * @param cameraTag {@link #getCameraTag(int)}获取标识
     * @return true代表有效，false则无
     * @see #getValidCameraTag()
     */
    public static boolean isValidCamera(String cameraTag) {
        reset();
        if (mValidCamera.size() == 0) {
            processCamProperty();
        }

        // True when the tag resolved to a non-negative id in this fresh parse; a null or unknown
        // tag gives false.
        return mValidCamera.contains(cameraTag);
    }

    /**
     * 获取当前类获取到的指定相机是否有效
     *
     * @param cameraId 由{@link #getCameraId(String)}获取到的cameraid
     * @return true代表有效，false则无
     * @see #getValidCameraTag()
     */
    public static boolean isValidCamera(int cameraId) {
        reset();
        if (mValidCamera.size() == 0) {
            processCamProperty();
        }

        // Maps the id to its tag from the fresh parse, then checks the list; an unknown or
        // negative id maps to "", which is never added to the list.
        return mValidCamera.contains(getCameraTag(cameraId));
    }
}
